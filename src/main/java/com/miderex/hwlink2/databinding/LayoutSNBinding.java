/*
 * Binds layout_s_n, a ConstraintLayout holding three TextViews and one MySpinner, into a holder
 * whose fields are set once. Here item_edit_2 is typed as a plain TextView, while LayoutSEBinding
 * types the same id as an EditText. Code that casts between the two holders' itemEdit2 fields must
 * therefore not assume the field is editable. Both inflate overloads go through bind, which fails
 * on the first child it cannot find.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.MySpinner;

public final class LayoutSNBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemEdit2;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  @NonNull
  public final MySpinner itemSpinner1;

  private LayoutSNBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit2,
      @NonNull TextView itemName1, @NonNull TextView itemName2, @NonNull MySpinner itemSpinner1) {
    this.rootView = rootView;
    this.itemEdit2 = itemEdit2;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
    this.itemSpinner1 = itemSpinner1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSNBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, a null parent
    // makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.layout_s_n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSNBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and the first one that returns null exits the block with id
    // left at that value. If none is null, the method returns from inside the block and never
    // reaches the error path.
    missingId: {
      id = R.id.item_edit_2;
      TextView itemEdit2 = ViewBindings.findChildViewById(rootView, id);
      if (itemEdit2 == null) {
        break missingId;
      }

      id = R.id.item_name_1;
      TextView itemName1 = ViewBindings.findChildViewById(rootView, id);
      if (itemName1 == null) {
        break missingId;
      }

      id = R.id.item_name_2;
      TextView itemName2 = ViewBindings.findChildViewById(rootView, id);
      if (itemName2 == null) {
        break missingId;
      }

      id = R.id.item_spinner_1;
      MySpinner itemSpinner1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSpinner1 == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LayoutSNBinding((ConstraintLayout) rootView, itemEdit2, itemName1, itemName2,
          itemSpinner1);
    }
    // getResourceName yields "package:type/entry", for example
    // "com.miderex.hwlink2:id/item_edit_2" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

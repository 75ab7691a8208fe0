/*
 * Gives typed access to the four required children of layout_s_e (an EditText, two TextViews and a
 * MySpinner) under a ConstraintLayout root. Both inflate overloads end in bind, which finds each
 * child by id and either builds the holder or throws an exception naming the missing view. All
 * fields are final and set once in the constructor, so a holder stays tied to the single view tree
 * it was bound from.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.MySpinner;

public final class LayoutSEBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText itemEdit2;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  @NonNull
  public final MySpinner itemSpinner1;

  private LayoutSEBinding(@NonNull ConstraintLayout rootView, @NonNull EditText itemEdit2,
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
  public static LayoutSEBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSEBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent only to build layout params.
    // Attaching is a separate step, so bind receives the same root either way. When attachToParent
    // is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.layout_s_e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSEBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the one error path below. Because id still holds the failing
    // id, the order of the lookups decides which view is reported when several are absent.
    missingId: {
      id = R.id.item_edit_2;
      EditText itemEdit2 = ViewBindings.findChildViewById(rootView, id);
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

      // The cast throws ClassCastException if the bound view is not a ConstraintLayout.
      return new LayoutSEBinding((ConstraintLayout) rootView, itemEdit2, itemName1, itemName2,
          itemSpinner1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the layout_e_s view tree as typed final fields: a ConstraintLayout root holding one edit
 * field, two text labels and a MySpinner. Both inflate methods end in bind, which finds each child
 * by id and builds the holder. bind can also be called directly on a view that was inflated
 * elsewhere.
 */
package com.miderex.app.databinding;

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

import com.miderex.app.R;
import com.miderex.app.widget.MySpinner;

public final class LayoutESBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText itemEdit1;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  @NonNull
  public final MySpinner itemSpinner2;

  public LayoutESBinding(@NonNull ConstraintLayout rootView, @NonNull EditText itemEdit1,
      @NonNull TextView itemName1, @NonNull TextView itemName2,
      @NonNull MySpinner itemSpinner2) {
    this.rootView = rootView;
    this.itemEdit1 = itemEdit1;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
    this.itemSpinner2 = itemSpinner2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutESBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutESBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by hand below. So
    // attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.layout_e_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutESBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break leaves it naming the absent view. For example,
    // if item_spinner_2 is missing, the first three lookups succeed and the message names
    // item_spinner_2.
    missingId: {
      id = R.id.item_edit_1;
      EditText itemEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (itemEdit1 == null) {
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

      id = R.id.item_spinner_2;
      MySpinner itemSpinner2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSpinner2 == null) {
        break missingId;
      }

      return new LayoutESBinding((ConstraintLayout) rootView, itemEdit1, itemName1, itemName2,
          itemSpinner2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_e_e layout: a root ConstraintLayout holding two EditTexts and two TextViews.
 * The inflate overloads inflate the layout and then call bind, which also accepts a view inflated
 * elsewhere. bind looks up the two EditTexts and then the two TextViews by id. It builds the
 * binding only when all four are present, and otherwise throws NullPointerException naming the
 * first missing id.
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

public final class LayoutEEBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Unlike the layout_e_n binding, both edit fields here are EditText instances.
   */
  @NonNull
  public final EditText itemEdit1;

  @NonNull
  public final EditText itemEdit2;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  public LayoutEEBinding(@NonNull ConstraintLayout rootView, @NonNull EditText itemEdit1,
      @NonNull EditText itemEdit2, @NonNull TextView itemName1, @NonNull TextView itemName2) {
    this.rootView = rootView;
    this.itemEdit1 = itemEdit1;
    this.itemEdit2 = itemEdit2;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEEBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEEBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind requires. The parent
    // still decides the layout params of that root.
    View root = inflater.inflate(R.layout.layout_e_e, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEEBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the failed one. Lookups run edit 1,
    // edit 2, name 1, name 2, so with only item_name_2 missing the message names item_name_2.
    missingId: {
      id = R.id.item_edit_1;
      EditText itemEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (itemEdit1 == null) {
        break missingId;
      }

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

      // The root is cast, so a layout whose root is not a ConstraintLayout throws
      // ClassCastException here.
      return new LayoutEEBinding((ConstraintLayout) rootView, itemEdit1, itemEdit2, itemName1,
          itemName2);
    }
    // This line is reached only through a break. The numeric id is turned into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

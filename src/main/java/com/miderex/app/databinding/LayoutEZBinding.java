/*
 * Gives typed access to the layout_e_z views: a ConstraintLayout root with one edit field and two
 * labels. Every inflate call finishes in bind, which resolves each child by id before calling the
 * constructor.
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

public final class LayoutEZBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText itemEdit1;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  public LayoutEZBinding(@NonNull ConstraintLayout rootView, @NonNull EditText itemEdit1,
      @NonNull TextView itemName1, @NonNull TextView itemName2) {
    this.rootView = rootView;
    this.itemEdit1 = itemEdit1;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEZBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEZBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater size the root from the parent's layout
    // params. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_e_z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEZBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup, control jumps past the return with id still set to the id that was
    // not found.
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

      // The cast requires the root view to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new LayoutEZBinding((ConstraintLayout) rootView, itemEdit1, itemName1, itemName2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

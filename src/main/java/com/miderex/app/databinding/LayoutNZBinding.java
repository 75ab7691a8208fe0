/*
 * Gives typed access to the layout_n_z tree, a root ConstraintLayout with three TextView children.
 * The inflate overloads build the tree and delegate to bind. bind resolves the three children by
 * ID in a fixed order and either returns a binding holding them or throws a NullPointerException
 * naming the first ID it could not find.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.app.R;

public final class LayoutNZBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemEdit1;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  /**
   * Stores the given views as they are; only the bind path checks that they exist.
   */
  public LayoutNZBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit1,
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
  public static LayoutNZBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false.
   */
  @NonNull
  public static LayoutNZBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the new root itself, which is the view bind
    // expects to search and cast.
    View root = inflater.inflate(R.layout.layout_n_z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNZBinding bind(@NonNull View rootView) {
    int id;
    // Example: if item_name_1 is absent, the first lookup succeeds and the second returns null.
    // The break leaves id at R.id.item_name_1, item_name_2 is never searched, and the message ends
    // with that resource's name.
    missingId: {
      id = R.id.item_edit_1;
      TextView itemEdit1 = ViewBindings.findChildViewById(rootView, id);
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

      // rootView must be a ConstraintLayout, or this cast throws.
      return new LayoutNZBinding((ConstraintLayout) rootView, itemEdit1, itemName1, itemName2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

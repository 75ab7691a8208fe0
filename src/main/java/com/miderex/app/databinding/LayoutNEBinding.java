/*
 * Holds typed references to the root ConstraintLayout and four children of the layout_n_e tree, so
 * callers read fields instead of looking views up by ID. Both inflate overloads end in bind, which
 * resolves each child once. The fields are final, so the references stay fixed for the binding's
 * life. If a required ID is absent from the tree, bind throws a NullPointerException naming the
 * first one it could not find.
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

public final class LayoutNEBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemEdit1;

  /**
   * Typed as EditText, unlike the other children, so bind throws ClassCastException if the view
   * under item_edit_2 is not an EditText.
   */
  @NonNull
  public final EditText itemEdit2;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  public LayoutNEBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit1,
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

  /**
   * Builds a detached tree: no parent supplies layout params and nothing is attached.
   */
  @NonNull
  public static LayoutNEBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent must be false when parent is null, or parent.addView throws.
   */
  @NonNull
  public static LayoutNEBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because with true LayoutInflater would return parent instead of
    // the new root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.layout_n_e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNEBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the ID that was not found.
    // For example, if item_edit_2 is absent the block exits there, item_name_1 and item_name_2 are
    // never searched, and the message names item_edit_2.
    missingId: {
      id = R.id.item_edit_1;
      TextView itemEdit1 = ViewBindings.findChildViewById(rootView, id);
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

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutNEBinding((ConstraintLayout) rootView, itemEdit1, itemEdit2, itemName1,
          itemName2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

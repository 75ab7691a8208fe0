/*
 * Holds typed references to the root ConstraintLayout and four TextView children of the layout_n_n
 * tree, giving callers fields in place of ID lookups. Either inflate overload creates the tree and
 * hands it to bind. bind searches the children in a fixed order and builds the binding only when
 * all four are present. A missing child aborts with a NullPointerException carrying that ID's
 * resource name.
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

public final class LayoutNNBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemEdit1;

  /**
   * Declared as TextView here, so any TextView subclass under item_edit_2 passes the lookup's
   * cast.
   */
  @NonNull
  public final TextView itemEdit2;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  public LayoutNNBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit1,
      @NonNull TextView itemEdit2, @NonNull TextView itemName1, @NonNull TextView itemName2) {
    this.rootView = rootView;
    this.itemEdit1 = itemEdit1;
    this.itemEdit2 = itemEdit2;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
  }

  /**
   * Returns the view that bind received, not any parent it may have been added to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNNBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added to it
   * directly.
   */
  @NonNull
  public static LayoutNNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false: with true, LayoutInflater would return parent instead of the
    // inflated root, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.layout_n_n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNNBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the ID just searched. The exception
    // therefore reports the earliest missing view in the order item_edit_1, item_edit_2,
    // item_name_1, item_name_2.
    missingId: {
      id = R.id.item_edit_1;
      TextView itemEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (itemEdit1 == null) {
        break missingId;
      }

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

      return new LayoutNNBinding((ConstraintLayout) rootView, itemEdit1, itemEdit2, itemName1,
          itemName2);
    }
    // getResourceName turns the integer ID into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

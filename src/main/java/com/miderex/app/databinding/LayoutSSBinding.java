/*
 * Holds typed references to the layout_s_s tree: a root ConstraintLayout, two TextViews and two
 * MySpinner views. Both inflate overloads produce the tree and pass it to bind. bind finds the
 * four children by ID in a fixed order and returns a binding only if all are present. When one is
 * absent it throws a NullPointerException naming that ID, and a child of the wrong type fails its
 * cast.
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
import com.miderex.app.widget.MySpinner;

public final class LayoutSSBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  /**
   * item_spinner_1 and item_spinner_2 are separate IDs, so each spinner field refers to a
   * different view.
   */
  @NonNull
  public final MySpinner itemSpinner1;

  @NonNull
  public final MySpinner itemSpinner2;

  public LayoutSSBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemName1,
      @NonNull TextView itemName2, @NonNull MySpinner itemSpinner1,
      @NonNull MySpinner itemSpinner2) {
    this.rootView = rootView;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
    this.itemSpinner1 = itemSpinner1;
    this.itemSpinner2 = itemSpinner2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflate: no parent and no attaching.
   */
  @NonNull
  public static LayoutSSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the inflated layout; parent, if given, only provides layout
    // params here.
    View root = inflater.inflate(R.layout.layout_s_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSSBinding bind(@NonNull View rootView) {
    int id;
    // Names are resolved before spinners, so a missing item_name_1 is reported even when the
    // spinners are also missing.
    missingId: {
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

      id = R.id.item_spinner_2;
      MySpinner itemSpinner2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSpinner2 == null) {
        break missingId;
      }

      // All four children were found; the root must also be a ConstraintLayout for this cast to
      // succeed.
      return new LayoutSSBinding((ConstraintLayout) rootView, itemName1, itemName2, itemSpinner1,
          itemSpinner2);
    }
    // getResourceName turns the ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

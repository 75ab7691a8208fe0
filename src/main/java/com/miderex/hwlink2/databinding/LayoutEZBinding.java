/*
 * Binds a layout with one EditText and two TextView labels. inflate creates the view tree and
 * passes its root to bind, which finds the three children by id in a fixed order and returns a
 * binding holding them, or throws, naming the first id it could not find. The root must be a
 * ConstraintLayout.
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

public final class LayoutEZBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText itemEdit1;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  /**
   * Private, so bind is the only way to obtain an instance, and it supplies three non-null views.
   */
  private LayoutEZBinding(@NonNull ConstraintLayout rootView, @NonNull EditText itemEdit1,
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
    // Uses no parent, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEZBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides the root's LayoutParams; attachment is done by hand below so that
    // bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.layout_e_z, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEZBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is edit 1, name 1, name 2. For example, if only item_name_2 is missing, the first
    // two lookups pass and the message names item_name_2.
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

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutEZBinding((ConstraintLayout) rootView, itemEdit1, itemName1, itemName2);
    }
    // Converts the failing id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

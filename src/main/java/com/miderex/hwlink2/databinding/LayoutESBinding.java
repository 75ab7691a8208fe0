/*
 * Binds a two-row layout with a text field in the first row and a MySpinner in the second, each
 * with a label. inflate builds the tree and hands its root to bind, which finds the four children
 * by id and returns a binding with final references, or throws naming the first absent id. The
 * root must be a ConstraintLayout.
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

public final class LayoutESBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText itemEdit1;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  /**
   * Typed as MySpinner, so the view with this id in the layout must be a MySpinner or a subclass
   * of it.
   */
  @NonNull
  public final MySpinner itemSpinner2;

  /**
   * Private, so every instance comes from bind with all four views present.
   */
  private LayoutESBinding(@NonNull ConstraintLayout rootView, @NonNull EditText itemEdit1,
      @NonNull TextView itemName1, @NonNull TextView itemName2, @NonNull MySpinner itemSpinner2) {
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
    // Passes no parent, so nothing is attached and the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutESBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build fitting LayoutParams; attaching
    // happens below so that bind gets the layout root.
    View root = inflater.inflate(R.layout.layout_e_s, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutESBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order edit 1, name 1, name 2, spinner 2, and id holds whichever one
    // failed first.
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
      // The generic result is cast to MySpinner when it is assigned, so a view of another class
      // under this id throws ClassCastException rather than the missing-view exception.
      MySpinner itemSpinner2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSpinner2 == null) {
        break missingId;
      }

      return new LayoutESBinding((ConstraintLayout) rootView, itemEdit1, itemName1, itemName2,
          itemSpinner2);
    }
    // Looks up the full resource name of the failing id, so the message names the exact layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

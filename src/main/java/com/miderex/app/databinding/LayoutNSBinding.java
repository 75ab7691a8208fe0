/*
 * Binds the layout_n_s tree, a root ConstraintLayout holding three TextViews and a MySpinner, each
 * exposed as a final field. inflate creates the tree, attaches it only on request, and passes it
 * to bind. bind looks each child up once by ID and constructs the binding only if every lookup
 * succeeds. Otherwise it throws a NullPointerException naming the missing ID.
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

public final class LayoutNSBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemEdit1;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  /**
   * Found under item_spinner_2. The lookup's generic result is cast to MySpinner, so a view of
   * another type under that ID throws ClassCastException.
   */
  @NonNull
  public final MySpinner itemSpinner2;

  public LayoutNSBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit1,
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

  /**
   * Shortcut for a tree with no parent, so no container supplies layout params and nothing is
   * attached.
   */
  @NonNull
  public static LayoutNSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; the parent still supplies layout
    // params when one is given.
    View root = inflater.inflate(R.layout.layout_n_s, parent, false);
    // Attaching happens here, after inflating, so a true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNSBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order item_edit_1, item_name_1, item_name_2, item_spinner_2. The first
    // null breaks out with id still naming that view, and the remaining lookups are skipped.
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

      id = R.id.item_spinner_2;
      MySpinner itemSpinner2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSpinner2 == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a ConstraintLayout.
      return new LayoutNSBinding((ConstraintLayout) rootView, itemEdit1, itemName1, itemName2,
          itemSpinner2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

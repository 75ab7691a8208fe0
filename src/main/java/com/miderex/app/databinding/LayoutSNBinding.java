/*
 * Binds the layout_s_n tree, a root ConstraintLayout with three TextViews and a MySpinner, each
 * held in a final field. inflate creates the tree, attaches it only on request, and hands it to
 * bind. bind resolves the children by ID one after another and builds the binding only when every
 * one is present. Otherwise it throws a NullPointerException that names the first missing ID.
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

public final class LayoutSNBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as TextView here, whereas the same ID is bound as an EditText in LayoutSEBinding.
   */
  @NonNull
  public final TextView itemEdit2;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  @NonNull
  public final MySpinner itemSpinner1;

  public LayoutSNBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit2,
      @NonNull TextView itemName1, @NonNull TextView itemName2,
      @NonNull MySpinner itemSpinner1) {
    this.rootView = rootView;
    this.itemEdit2 = itemEdit2;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
    this.itemSpinner1 = itemSpinner1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent, so attachToParent must stay false here.
   */
  @NonNull
  public static LayoutSNBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself. With true it would return
    // parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.layout_s_n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSNBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id at the ID just searched. If item_edit_2 is missing, the three later
    // lookups never run and the message names item_edit_2.
    missingId: {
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

      id = R.id.item_spinner_1;
      MySpinner itemSpinner1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSpinner1 == null) {
        break missingId;
      }

      return new LayoutSNBinding((ConstraintLayout) rootView, itemEdit2, itemName1, itemName2,
          itemSpinner1);
    }
    // The message is the fixed prefix followed by the resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

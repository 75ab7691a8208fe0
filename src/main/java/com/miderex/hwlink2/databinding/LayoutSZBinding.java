/*
 * Binds layout_s_z, a ConstraintLayout with two labels and one MySpinner, the smallest of the
 * item_name/item_spinner layouts here. Inflation and binding follow the same path as the sibling
 * holders: inflate without attaching, optionally addView, then bind. bind stops at the first
 * missing child.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.MySpinner;

public final class LayoutSZBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  @NonNull
  public final MySpinner itemSpinner1;

  private LayoutSZBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemName1,
      @NonNull TextView itemName2, @NonNull MySpinner itemSpinner1) {
    this.rootView = rootView;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
    this.itemSpinner1 = itemSpinner1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSZBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSZBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the parent only shapes layout params. The separate addView needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_s_z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSZBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups run in order, and id keeps the last id tried, so the message names the first
    // missing view.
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

      // This cast throws ClassCastException when the view handed to bind is not a
      // ConstraintLayout.
      return new LayoutSZBinding((ConstraintLayout) rootView, itemName1, itemName2, itemSpinner1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the two children of the my_spinner layout, an arrow ImageView and a value TextView, under
 * a ConstraintLayout root. The inflate overloads produce the root and pass it to bind, which looks
 * up both children and builds the holder only if both exist. Unlike the other layouts here, the
 * ids in this layout are camelCase (itemArrow, itemValue).
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class MySpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemArrow;

  @NonNull
  public final TextView itemValue;

  private MySpinnerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemArrow,
      @NonNull TextView itemValue) {
    this.rootView = rootView;
    this.itemArrow = itemArrow;
    this.itemValue = itemValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MySpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MySpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the parent only supplies layout params. When attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.my_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MySpinnerBinding bind(@NonNull View rootView) {
    int id;
    // The arrow is looked up first, so when both views are absent the exception reports itemArrow.
    missingId: {
      id = R.id.itemArrow;
      ImageView itemArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemArrow == null) {
        break missingId;
      }

      id = R.id.itemValue;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root is a ConstraintLayout.
      return new MySpinnerBinding((ConstraintLayout) rootView, itemArrow, itemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message reads e.g. "Missing required view with ID: com.miderex.hwlink2:id/itemValue".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

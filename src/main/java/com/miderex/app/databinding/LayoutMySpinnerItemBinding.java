/*
 * Binds layout_my_spinner_item, whose root is itself an AppCompatTextView with no children, so
 * both fields hold the same view object. There is no id lookup; bind only checks for null and
 * casts.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.miderex.app.R;

public final class LayoutMySpinnerItemBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView itemDefaultText;

  public LayoutMySpinnerItemBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView itemDefaultText) {
    this.rootView = rootView;
    this.itemDefaultText = itemDefaultText;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMySpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMySpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the text view itself, which bind casts directly.
    View root = inflater.inflate(R.layout.layout_my_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMySpinnerItemBinding bind(@NonNull View rootView) {
    // This check runs at runtime despite @NonNull, since Java callers can still pass null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast and the one below throw ClassCastException if the root is any other view type.
    AppCompatTextView itemDefaultText = (AppCompatTextView) rootView;

    return new LayoutMySpinnerItemBinding((AppCompatTextView) rootView, itemDefaultText);
  }
}

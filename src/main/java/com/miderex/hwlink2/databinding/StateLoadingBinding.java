/*
 * Binds state_loading, a ConstraintLayout containing a SpinKitView from the spinkit library and a
 * TextView for the loading message. Inflate and bind work together as in the other holders. The
 * finished holder exposes both children as final fields, and getRoot returns the ConstraintLayout
 * root.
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

import com.github.ybq.android.spinkit.SpinKitView;
import com.miderex.hwlink2.R;

public final class StateLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SpinKitView skv;

  @NonNull
  public final TextView tvLoadingMsg;

  private StateLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull SpinKitView skv,
      @NonNull TextView tvLoadingMsg) {
    this.rootView = rootView;
    this.skv = skv;
    this.tvLoadingMsg = tvLoadingMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. When attachToParent is true and parent is null,
    // addView throws.
    View root = inflater.inflate(R.layout.state_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateLoadingBinding bind(@NonNull View rootView) {
    int id;
    // skv is checked first, then tv_loading_msg. The first id that is not found is the one named
    // in the exception.
    missingId: {
      id = R.id.skv;
      SpinKitView skv = ViewBindings.findChildViewById(rootView, id);
      if (skv == null) {
        break missingId;
      }

      id = R.id.tv_loading_msg;
      TextView tvLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMsg == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new StateLoadingBinding((ConstraintLayout) rootView, skv, tvLoadingMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_curve layout, which exposes no child views. The binding only holds the root
 * ConstraintLayout that inflate creates and bind wraps.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.miderex.app.R;

public final class FragmentCurveBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FragmentCurveBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_curve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind looks up no children, so any ConstraintLayout passes. A null argument throws
   * NullPointerException with message "rootView", and a root of another type throws
   * ClassCastException at the cast.
   */
  @NonNull
  public static FragmentCurveBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentCurveBinding((ConstraintLayout) rootView);
  }
}

/*
 * Wraps the fragment_curve layout, whose only exposed view is its ConstraintLayout root; no
 * children are looked up, so bind just checks and casts the view it receives.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.miderex.hwlink2.R;

public final class FragmentCurveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentCurveBinding(@NonNull ConstraintLayout rootView) {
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

  @NonNull
  public static FragmentCurveBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast unchanged and be stored, making getRoot()
    // return null despite its @NonNull contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null view that is not a ConstraintLayout fails here with ClassCastException.
    return new FragmentCurveBinding((ConstraintLayout) rootView);
  }
}

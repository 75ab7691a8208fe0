/*
 * Wraps the offline record layout, binding only its ConstraintLayout root, which getRoot returns.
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

public final class FragmentOfflineRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentOfflineRecordBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. The root is attached below on request, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_offline_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineRecordBinding bind(@NonNull View rootView) {
    // No child lookup touches rootView, and casting null would succeed. This check is what keeps a
    // null root out of a binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a ConstraintLayout.
    return new FragmentOfflineRecordBinding((ConstraintLayout) rootView);
  }
}

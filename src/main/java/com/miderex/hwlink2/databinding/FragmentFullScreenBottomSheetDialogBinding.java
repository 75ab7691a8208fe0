/*
 * Wraps the full screen bottom sheet dialog layout, whose LinearLayout root has no child views
 * bound, so the binding exposes only that root through getRoot.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.miderex.hwlink2.R;

public final class FragmentFullScreenBottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentFullScreenBottomSheetDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullScreenBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullScreenBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached below when requested, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_full_screen_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullScreenBottomSheetDialogBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else touches rootView, and casting null succeeds in Java.
    // Without this check, a binding with a null root could be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentFullScreenBottomSheetDialogBinding((LinearLayout) rootView);
  }
}

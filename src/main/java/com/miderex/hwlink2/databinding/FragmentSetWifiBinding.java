/*
 * Binds the Wi-Fi settings layout to typed, final fields: two MyTextView buttons and a bottom
 * ImageView under a ConstraintLayout root. inflate builds the view tree and hands its root to
 * bind. bind looks up each child by ID and either builds the binding or throws naming the missing
 * one.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.MyTextView;

public final class FragmentSetWifiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnBaud;

  @NonNull
  public final MyTextView btnName;

  @NonNull
  public final ImageView layoutBottom;

  private FragmentSetWifiBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView btnBaud,
      @NonNull MyTextView btnName, @NonNull ImageView layoutBottom) {
    this.rootView = rootView;
    this.btnBaud = btnBaud;
    this.btnName = btnName;
    this.layoutBottom = layoutBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so bind always receives the layout root.
    // Attaching, when requested, needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetWifiBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw below, and id keeps the ID that was being
    // searched.
    missingId: {
      id = R.id.btnBaud;
      MyTextView btnBaud = ViewBindings.findChildViewById(rootView, id);
      if (btnBaud == null) {
        break missingId;
      }

      id = R.id.btnName;
      MyTextView btnName = ViewBindings.findChildViewById(rootView, id);
      if (btnName == null) {
        break missingId;
      }

      // Must resolve to an ImageView; another view class under layout_bottom throws
      // ClassCastException at this assignment.
      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. A non-ConstraintLayout root fails this cast.
      return new FragmentSetWifiBinding((ConstraintLayout) rootView, btnBaud, btnName,
          layoutBottom);
    }
    // For example, a missing btnName produces a message ending in id/btnName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

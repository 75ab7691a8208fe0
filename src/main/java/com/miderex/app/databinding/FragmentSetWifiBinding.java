/*
 * Binds the fragment_set_wifi layout, holding two MyTextView controls and a bottom ImageView under
 * a ConstraintLayout root. Callers go through inflate, which may attach the root to a parent, or
 * call bind on an existing root. bind resolves btnBaud, btnName and layout_bottom in that order.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.app.R;
import com.miderex.app.widget.MyTextView;

public final class FragmentSetWifiBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnBaud;

  @NonNull
  public final MyTextView btnName;

  @NonNull
  public final ImageView layoutBottom;

  /**
   * btnBaud and btnName share a type, so swapping these two arguments compiles but binds each name
   * to the other view.
   */
  public FragmentSetWifiBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView btnBaud,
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
    // The inflater does not attach the root; attaching happens below with addView, which needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_set_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetWifiBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id set to the first missing ID, so a layout lacking both btnName and
    // layout_bottom reports btnName.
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

      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The cast requires the supplied root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new FragmentSetWifiBinding((ConstraintLayout) rootView, btnBaud, btnName, layoutBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

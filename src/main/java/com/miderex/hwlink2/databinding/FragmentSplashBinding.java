/*
 * Binds the splash layout to three ImageView fields under a ConstraintLayout root. inflate builds
 * the view tree and passes the root to bind. bind finds each image by ID or throws naming the
 * first missing one.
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

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView layoutBottom;

  @NonNull
  public final ImageView splashCenter;

  @NonNull
  public final ImageView topLogo;

  private FragmentSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView layoutBottom, @NonNull ImageView splashCenter,
      @NonNull ImageView topLogo) {
    this.rootView = rootView;
    this.layoutBottom = layoutBottom;
    this.splashCenter = splashCenter;
    this.topLogo = topLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so getRoot() must be added to a hierarchy by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root. Attaching below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order layout_bottom, splash_center, topLogo, and any failure breaks to
    // the throw below.
    missingId: {
      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.splash_center;
      ImageView splashCenter = ViewBindings.findChildViewById(rootView, id);
      if (splashCenter == null) {
        break missingId;
      }

      id = R.id.topLogo;
      ImageView topLogo = ViewBindings.findChildViewById(rootView, id);
      if (topLogo == null) {
        break missingId;
      }

      // All three images were found. The cast fails with ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new FragmentSplashBinding((ConstraintLayout) rootView, layoutBottom, splashCenter,
          topLogo);
    }
    // id still holds the failed lookup. For example, a missing topLogo gives a message ending in
    // id/topLogo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

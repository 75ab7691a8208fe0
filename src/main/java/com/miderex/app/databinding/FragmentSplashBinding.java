/*
 * Gives typed access to the root ConstraintLayout and the three ImageViews of the fragment_splash
 * layout. Both inflate overloads inflate that layout and then call bind, which can also be called
 * directly on a view inflated elsewhere. bind builds the binding only when every ImageView is
 * found, and otherwise throws NullPointerException naming the first missing id.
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

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView layoutBottom;

  @NonNull
  public final ImageView splashCenter;

  @NonNull
  public final ImageView topLogo;

  public FragmentSplashBinding(@NonNull ConstraintLayout rootView,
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is passed as false so that inflate returns the layout's own root rather than the
    // parent. The parent is still passed so the root gets layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. After a failed lookup breaks out, id still holds
    // that id. Lookups run in field order, so the first missing view is the one reported.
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new FragmentSplashBinding((ConstraintLayout) rootView, layoutBottom, splashCenter,
          topLogo);
    }
    // This line is reached only through a break. getResourceName returns text such as
    // package:id/splash_center for the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_about layout, whose ConstraintLayout root contains two MyTextView views and
 * an ImageView. inflate loads the layout and hands its root to bind. bind looks up each child by
 * id and builds the object only when all three exist; otherwise it throws a NullPointerException
 * naming the missing id.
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

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView appVersion;

  @NonNull
  public final MyTextView dbVersion;

  @NonNull
  public final ImageView layoutBottom;

  private FragmentAboutBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView appVersion,
      @NonNull MyTextView dbVersion, @NonNull ImageView layoutBottom) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.dbVersion = dbVersion;
    this.layoutBottom = layoutBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    // Attaching is done separately so that bind still receives the inflated root rather than the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.appVersion;
      MyTextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.dbVersion;
      MyTextView dbVersion = ViewBindings.findChildViewById(rootView, id);
      if (dbVersion == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; a root of any other type
      // fails here with a ClassCastException.
      return new FragmentAboutBinding((ConstraintLayout) rootView, appVersion, dbVersion,
          layoutBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

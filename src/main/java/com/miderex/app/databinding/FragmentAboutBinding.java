/*
 * Binds the fragment_about layout. inflate creates the tree and passes its root to bind, which
 * finds appVersion, dbVersion and layout_bottom in that order. It then builds a binding that holds
 * them, or throws a NullPointerException naming the first one that is absent.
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

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MyTextView appVersion;

  @NonNull
  public final MyTextView dbVersion;

  @NonNull
  public final ImageView layoutBottom;

  /**
   * Keeps the given views without any check, so code that calls the constructor directly must
   * supply views from a real tree.
   */
  public FragmentAboutBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView appVersion,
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

  /**
   * Calls addView itself rather than letting the inflater attach the view, so the value passed to
   * bind is the inflated root and not parent. A null parent with attachToParent true fails at
   * addView.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. If dbVersion and layout_bottom were
    // both missing, only dbVersion would be named, since id is reassigned just before each lookup.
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

      // The root element of fragment_about must be a ConstraintLayout or this cast throws.
      return new FragmentAboutBinding((ConstraintLayout) rootView, appVersion, dbVersion,
          layoutBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

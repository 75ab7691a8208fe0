/*
 * Binds the settings menu layout to typed, final fields: seven MyTextView entries and a bottom
 * ImageView under a ConstraintLayout root. Both inflate overloads end in bind. bind searches the
 * root's children for each required ID in field order and passes the results to the private
 * constructor. Any missing view stops binding with a NullPointerException naming its resource ID,
 * so a constructed binding always has every field set.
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

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to ConstraintLayout, so the layout's outermost
   * element must be that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnAbout;

  @NonNull
  public final MyTextView btnHelp;

  @NonNull
  public final MyTextView btnLanguage;

  @NonNull
  public final MyTextView btnMode;

  @NonNull
  public final MyTextView btnPolicy;

  @NonNull
  public final MyTextView btnSetBle;

  @NonNull
  public final MyTextView btnSetWiFi;

  @NonNull
  public final ImageView layoutBottom;

  /**
   * Only bind calls this, after checking every argument, which keeps the NonNull annotations true.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnAbout, @NonNull MyTextView btnHelp, @NonNull MyTextView btnLanguage,
      @NonNull MyTextView btnMode, @NonNull MyTextView btnPolicy, @NonNull MyTextView btnSetBle,
      @NonNull MyTextView btnSetWiFi, @NonNull ImageView layoutBottom) {
    this.rootView = rootView;
    this.btnAbout = btnAbout;
    this.btnHelp = btnHelp;
    this.btnLanguage = btnLanguage;
    this.btnMode = btnMode;
    this.btnPolicy = btnPolicy;
    this.btnSetBle = btnSetBle;
    this.btnSetWiFi = btnSetWiFi;
    this.layoutBottom = layoutBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout parameters until the caller attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; passing the parent still
    // gives the root fitting layout parameters.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Requires parent to be non-null; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block without returning and falls to the throw, where id names the
    // lookup that failed.
    missingId: {
      id = R.id.btnAbout;
      MyTextView btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      MyTextView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      MyTextView btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btnMode;
      MyTextView btnMode = ViewBindings.findChildViewById(rootView, id);
      if (btnMode == null) {
        break missingId;
      }

      id = R.id.btnPolicy;
      MyTextView btnPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.btnSetBle;
      MyTextView btnSetBle = ViewBindings.findChildViewById(rootView, id);
      if (btnSetBle == null) {
        break missingId;
      }

      // The ID is btnSetWiFi with that exact capitalisation; a layout ID differing only in case is
      // a different resource and would not be found.
      id = R.id.btnSetWiFi;
      MyTextView btnSetWiFi = ViewBindings.findChildViewById(rootView, id);
      if (btnSetWiFi == null) {
        break missingId;
      }

      // Must be an ImageView; another class under layout_bottom throws ClassCastException on
      // assignment.
      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null views.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, btnAbout, btnHelp,
          btnLanguage, btnMode, btnPolicy, btnSetBle, btnSetWiFi, layoutBottom);
    }
    // getResourceName gives the package:type/entry form. For example, a missing btnHelp yields a
    // message ending in id/btnHelp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

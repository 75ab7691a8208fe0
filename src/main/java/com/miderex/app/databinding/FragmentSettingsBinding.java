/*
 * Binds the fragment_settings layout: seven MyTextView entries and a bottom ImageView inside a
 * ConstraintLayout root. inflate builds the tree without attaching it, adds it to parent when
 * asked, and then calls bind. bind fetches the eight children in field order and either returns
 * the binding or throws. The exception names the first ID that was not found.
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

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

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
   * All seven MyTextView parameters share one type, so only their position ties each view to its
   * field. An argument placed out of order still compiles but binds the wrong entry.
   */
  public FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView btnAbout,
      @NonNull MyTextView btnHelp, @NonNull MyTextView btnLanguage, @NonNull MyTextView btnMode,
      @NonNull MyTextView btnPolicy, @NonNull MyTextView btnSetBle, @NonNull MyTextView btnSetWiFi,
      @NonNull ImageView layoutBottom) {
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater apply the parent's layout params while
    // leaving the attach decision to the line below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // A null parent with attachToParent true fails here, because addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for every failed lookup. id is written before each
    // search, so after a break it holds the ID of the first absent view.
    missingId: {
      id = R.id.btnAbout;
      MyTextView btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      // findChildViewById looks among the root's descendants and returns null when the ID is not
      // present.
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

      id = R.id.btnSetWiFi;
      MyTextView btnSetWiFi = ViewBindings.findChildViewById(rootView, id);
      if (btnSetWiFi == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; if the root is not a ConstraintLayout, this
      // cast throws ClassCastException.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, btnAbout, btnHelp,
          btnLanguage, btnMode, btnPolicy, btnSetBle, btnSetWiFi, layoutBottom);
    }
    // The numeric ID is turned into its resource name, such as one ending in id/btnHelp, so the
    // message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_set_ble layout: five MyTextView controls, a bottom ImageView and the
 * ConstraintLayout root. inflate creates the tree, attaches it by hand if asked, and hands it to
 * bind. bind looks up the six children in order and stops at the first one missing. The root
 * serves twice, as rootView and as layoutSetBle, so both fields refer to one object.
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

public final class FragmentSetBleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnFirmware;

  @NonNull
  public final MyTextView btnKernel;

  @NonNull
  public final MyTextView btnName;

  @NonNull
  public final MyTextView btnPassword;

  @NonNull
  public final MyTextView btnReset;

  @NonNull
  public final ImageView layoutBottom;

  /**
   * Same object as rootView. Changing its layout params or visibility through either field affects
   * the single root.
   */
  @NonNull
  public final ConstraintLayout layoutSetBle;

  /**
   * The five MyTextView parameters share a type, so their order must match the field order or
   * views are silently swapped between names.
   */
  public FragmentSetBleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnFirmware, @NonNull MyTextView btnKernel, @NonNull MyTextView btnName,
      @NonNull MyTextView btnPassword, @NonNull MyTextView btnReset, @NonNull ImageView layoutBottom,
      @NonNull ConstraintLayout layoutSetBle) {
    this.rootView = rootView;
    this.btnFirmware = btnFirmware;
    this.btnKernel = btnKernel;
    this.btnName = btnName;
    this.btnPassword = btnPassword;
    this.btnReset = btnReset;
    this.layoutBottom = layoutBottom;
    this.layoutSetBle = layoutSetBle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetBleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that the later manual addView is the only attach and
    // the root is never added twice.
    View root = inflater.inflate(R.layout.fragment_set_ble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetBleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search; after a break it holds the ID of the first absent view,
    // for example layout_bottom when only the bottom image is missing.
    missingId: {
      id = R.id.btnFirmware;
      MyTextView btnFirmware = ViewBindings.findChildViewById(rootView, id);
      if (btnFirmware == null) {
        break missingId;
      }

      id = R.id.btnKernel;
      MyTextView btnKernel = ViewBindings.findChildViewById(rootView, id);
      if (btnKernel == null) {
        break missingId;
      }

      id = R.id.btnName;
      MyTextView btnName = ViewBindings.findChildViewById(rootView, id);
      if (btnName == null) {
        break missingId;
      }

      id = R.id.btnPassword;
      MyTextView btnPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnPassword == null) {
        break missingId;
      }

      id = R.id.btnReset;
      MyTextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The layout's root view is also the bound layoutSetBle view.
      ConstraintLayout layoutSetBle = (ConstraintLayout) rootView;

      return new FragmentSetBleBinding((ConstraintLayout) rootView, btnFirmware, btnKernel, btnName,
          btnPassword, btnReset, layoutBottom, layoutSetBle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

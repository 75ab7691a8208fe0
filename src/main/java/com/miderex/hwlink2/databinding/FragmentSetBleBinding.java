/*
 * Binds the BLE settings layout to typed, final fields: six MyTextView buttons, a bottom ImageView
 * and the root layout. inflate builds the view tree without attaching it and passes the root to
 * bind. bind finds each required child by ID, or throws naming the first one missing. layoutSetBle
 * is not looked up: bind takes it from the root view itself.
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

public final class FragmentSetBleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnFirmware;

  @NonNull
  public final MyTextView btnKernel;

  @NonNull
  public final MyTextView btnName;

  @NonNull
  public final MyTextView btnParams;

  @NonNull
  public final MyTextView btnPassword;

  @NonNull
  public final MyTextView btnReset;

  @NonNull
  public final ImageView layoutBottom;

  /**
   * Filled from the root by a cast, not by an ID search, so it can never trigger the missing-view
   * error.
   */
  @NonNull
  public final ConstraintLayout layoutSetBle;

  private FragmentSetBleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnFirmware, @NonNull MyTextView btnKernel, @NonNull MyTextView btnName,
      @NonNull MyTextView btnParams, @NonNull MyTextView btnPassword, @NonNull MyTextView btnReset,
      @NonNull ImageView layoutBottom, @NonNull ConstraintLayout layoutSetBle) {
    this.rootView = rootView;
    this.btnFirmware = btnFirmware;
    this.btnKernel = btnKernel;
    this.btnName = btnName;
    this.btnParams = btnParams;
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
    // attachToRoot is false so the layout root, not the parent, reaches bind. The parent supplies
    // only layout parameters here.
    View root = inflater.inflate(R.layout.fragment_set_ble, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetBleBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup skips the return and reaches the throw below, with id still naming
    // the lookup that failed.
    missingId: {
      id = R.id.btnFirmware;
      // Lookups run in field order. For example, if btnKernel and btnReset were both absent, only
      // btnKernel would be reported.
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

      id = R.id.btnParams;
      MyTextView btnParams = ViewBindings.findChildViewById(rootView, id);
      if (btnParams == null) {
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

      // The view under layout_bottom must be an ImageView; any other class fails this assignment
      // with ClassCastException.
      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // Taken from the root directly instead of searched for among its children. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout layoutSetBle = (ConstraintLayout) rootView;

      return new FragmentSetBleBinding((ConstraintLayout) rootView, btnFirmware, btnKernel, btnName,
          btnParams, btnPassword, btnReset, layoutBottom, layoutSetBle);
    }
    // Resolves the failing numeric ID to its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

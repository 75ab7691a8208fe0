/*
 * Binds the BLE firmware layout, R.layout.fragment_firmware_ble, to an update button, four
 * MyTextView fields and a bottom ImageView under a ConstraintLayout root. inflate creates the
 * views and calls bind. bind resolves each child by id in declaration order and either returns the
 * complete binding or throws naming the first id it could not resolve. All fields are final and
 * set once in the private constructor, so a binding cannot be built partly filled.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.MyTextView;

public final class FragmentFirmwareBleBinding implements ViewBinding {
  /**
   * The view passed to bind, exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final MyTextView escFirmware;

  @NonNull
  public final MyTextView escHardware;

  @NonNull
  public final MyTextView escModel;

  @NonNull
  public final MyTextView escTarget;

  @NonNull
  public final ImageView layoutBottom;

  private FragmentFirmwareBleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnUpdate, @NonNull MyTextView escFirmware, @NonNull MyTextView escHardware,
      @NonNull MyTextView escModel, @NonNull MyTextView escTarget,
      @NonNull ImageView layoutBottom) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.escFirmware = escFirmware;
    this.escHardware = escHardware;
    this.escModel = escModel;
    this.escTarget = escTarget;
    this.layoutBottom = layoutBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirmwareBleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirmwareBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root matching layout params.
    // attachToParent true needs a non-null parent, since the next line calls addView on it.
    View root = inflater.inflate(R.layout.fragment_firmware_ble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirmwareBleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, with escHardware missing, the break happens with id set to R.id.escHardware,
    // and btnUpdate and escFirmware are discarded.
    missingId: {
      id = R.id.btnUpdate;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.escFirmware;
      // Each lookup's result type comes from its variable. A view of another class under this id
      // throws ClassCastException here instead of being reported as missing.
      MyTextView escFirmware = ViewBindings.findChildViewById(rootView, id);
      if (escFirmware == null) {
        break missingId;
      }

      id = R.id.escHardware;
      MyTextView escHardware = ViewBindings.findChildViewById(rootView, id);
      if (escHardware == null) {
        break missingId;
      }

      id = R.id.escModel;
      MyTextView escModel = ViewBindings.findChildViewById(rootView, id);
      if (escModel == null) {
        break missingId;
      }

      id = R.id.escTarget;
      MyTextView escTarget = ViewBindings.findChildViewById(rootView, id);
      if (escTarget == null) {
        break missingId;
      }

      // The resource id is layout_bottom, while the field is layoutBottom; error messages use the
      // resource name.
      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // All six views exist at this point. A root that is not a ConstraintLayout throws
      // ClassCastException.
      return new FragmentFirmwareBleBinding((ConstraintLayout) rootView, btnUpdate, escFirmware,
          escHardware, escModel, escTarget, layoutBottom);
    }
    // Resolves the int id to its name so the thrown message identifies which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

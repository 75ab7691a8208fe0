/*
 * Gives typed access to the firmware layout's update button, four MyTextView fields and bottom
 * ImageView. Either inflate overload builds the tree from R.layout.fragment_firmware and forwards
 * the root to bind. bind returns a binding only when all six children are found, and otherwise
 * throws naming the first missing id. The field names, types and lookup order match
 * FragmentFirmwareBleBinding; only the inflated layout differs.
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

public final class FragmentFirmwareBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is the view given to bind, not a copy or a wrapper.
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

  private FragmentFirmwareBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnUpdate,
      @NonNull MyTextView escFirmware, @NonNull MyTextView escHardware,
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
  public static FragmentFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachment happens just below. A null parent
    // with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.fragment_firmware, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirmwareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // btnUpdate is checked first, so a layout missing both btnUpdate and escTarget reports
    // btnUpdate.
    missingId: {
      id = R.id.btnUpdate;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.escFirmware;
      // The target variable's type fixes the expected class. If the view with this id is not a
      // MyTextView, this assignment throws ClassCastException rather than breaking out.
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

      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentFirmwareBinding((ConstraintLayout) rootView, btnUpdate, escFirmware,
          escHardware, escModel, escTarget, layoutBottom);
    }
    // Converts the id of the first missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

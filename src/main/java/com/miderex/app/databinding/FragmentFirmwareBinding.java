/*
 * Binds the fragment_firmware layout. inflate creates the tree and passes its root to bind, which
 * finds btnUpdate, the four esc text views and layout_bottom in that order. bind builds a binding
 * that holds all six, or throws a NullPointerException naming the first ID that is absent.
 */
package com.miderex.app.databinding;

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

import com.miderex.app.R;
import com.miderex.app.widget.MyTextView;

public final class FragmentFirmwareBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnUpdate;

  /**
   * escFirmware, escHardware, escModel and escTarget share the MyTextView type, so the compiler
   * will not catch swapped constructor arguments.
   */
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

  /**
   * Takes the views in field order and stores them unchecked; bind is the only path here that
   * confirms they exist.
   */
  public FragmentFirmwareBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnUpdate,
      @NonNull MyTextView escFirmware, @NonNull MyTextView escHardware,
      @NonNull MyTextView escModel, @NonNull MyTextView escTarget, @NonNull ImageView layoutBottom) {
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
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent by hand, and only when attachToParent is true; parent must then be
   * non-null. Passing false to the inflater keeps its return value as the layout root that bind
   * expects.
   */
  @NonNull
  public static FragmentFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_firmware, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirmwareBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw below. Because id is set just before each search, the
    // error names exactly the first missing view in this order.
    missingId: {
      id = R.id.btnUpdate;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.escFirmware;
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

      // Uses the same R.id.layout_bottom as the about layout. IDs are searched only within this
      // root's tree, so the two layouts do not clash.
      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // Reached only when all six views were found. The layout's root element must be a
      // ConstraintLayout or the cast throws.
      return new FragmentFirmwareBinding((ConstraintLayout) rootView, btnUpdate, escFirmware,
          escHardware, escModel, escTarget, layoutBottom);
    }
    // Turns the failed numeric ID into its "package:id/name" text so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

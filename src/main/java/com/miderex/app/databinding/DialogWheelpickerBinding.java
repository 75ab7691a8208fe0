/*
 * Wraps the views of the dialog_wheelpicker layout in typed final fields. The two inflate methods
 * build the view tree and hand its root to bind. bind looks up five required child views by ID and
 * returns a binding that holds them, or throws naming the first ID it cannot find. The binding
 * keeps only view references and no other state, and each call returns a new instance over the
 * tree it was given.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aigestudio.wheelpicker.WheelPicker;
import com.miderex.app.R;

public final class DialogWheelpickerBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to ConstraintLayout; getRoot returns it so callers
   * can add it to a window or dialog.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final WheelPicker wheelPicker;

  /**
   * Stores the references as given and checks nothing; bind is the path that proves each view
   * exists in the tree.
   */
  public DialogWheelpickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull TextView itemName, @NonNull ConstraintLayout layoutTitle,
      @NonNull WheelPicker wheelPicker) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.itemName = itemName;
    this.layoutTitle = layoutTitle;
    this.wheelPicker = wheelPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWheelpickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null because parent.addView is called on it.
   * Inflation always uses attachToRoot false so that the call returns the layout's own root rather
   * than the parent, and bind receives the right view.
   */
  @NonNull
  public static DialogWheelpickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wheelpicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWheelpickerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below, and id still holds the ID that
    // failed. For example, if btn_ok is absent, the lookups stop there and the message ends in
    // ":id/btn_ok".
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.wheel_picker;
      WheelPicker wheelPicker = ViewBindings.findChildViewById(rootView, id);
      if (wheelPicker == null) {
        break missingId;
      }

      // Needs the layout's root element to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogWheelpickerBinding((ConstraintLayout) rootView, btnCancel, btnOk, itemName,
          layoutTitle, wheelPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the dialog_seekbar layout: a ConstraintLayout root containing two nested
 * ConstraintLayouts, four TextViews and a BubbleSeekBar. inflate builds the tree and calls bind,
 * which finds each child by id in a fixed order and throws, naming the first one missing. Several
 * field names differ from the layout ids they are found by, e.g. btnCancel from btn_cancel and
 * mySeekbar from my_seekbar.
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

import com.miderex.app.R;
import com.xw.repo.BubbleSeekBar;

public final class DialogSeekbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemValue;

  /**
   * Found by searching under the root view, so this and layoutValue are nested layouts, distinct
   * from rootView.
   */
  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final ConstraintLayout layoutValue;

  @NonNull
  public final BubbleSeekBar mySeekbar;

  /**
   * Four parameters share the TextView type and two share ConstraintLayout, so their positions
   * here and in the call from bind must line up or views end up in the wrong fields.
   */
  public DialogSeekbarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull TextView itemName, @NonNull TextView itemValue,
      @NonNull ConstraintLayout layoutTitle, @NonNull ConstraintLayout layoutValue,
      @NonNull BubbleSeekBar mySeekbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.itemName = itemName;
    this.itemValue = itemValue;
    this.layoutTitle = layoutTitle;
    this.layoutValue = layoutValue;
    this.mySeekbar = mySeekbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done manually below; attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSeekbarBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the first view not found, checked in
    // the order btn_cancel, btn_ok, itemName, itemValue, layout_title, layout_value, my_seekbar.
    int id;
    missingId: {
      // The error message uses the layout id, not the field name, so a missing btnCancel is
      // reported as id/btn_cancel.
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

      id = R.id.itemValue;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layout_value;
      ConstraintLayout layoutValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutValue == null) {
        break missingId;
      }

      id = R.id.my_seekbar;
      BubbleSeekBar mySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (mySeekbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout, even when
      // all seven children were found.
      return new DialogSeekbarBinding((ConstraintLayout) rootView, btnCancel, btnOk, itemName,
          itemValue, layoutTitle, layoutValue, mySeekbar);
    }
    // The resource name has the form package:id/entry, e.g. ending in id/my_seekbar when the seek
    // bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the dialog_updating layout, a ConstraintLayout root holding two TextViews
 * and a Wavee view. inflate builds the view tree and calls bind, which finds the three children by
 * id in a fixed order. bind either returns an object with every field set or throws, naming the
 * first missing view.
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
import com.miderex.app.widget.Wavee;

public final class DialogUpdatingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView updateMsg;

  @NonNull
  public final TextView updateTitle;

  @NonNull
  public final Wavee wlvProgress;

  /**
   * The constructor checks nothing; only bind makes sure the references it receives were actually
   * found under the root.
   */
  public DialogUpdatingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView updateMsg,
      @NonNull TextView updateTitle, @NonNull Wavee wlvProgress) {
    this.rootView = rootView;
    this.updateMsg = updateMsg;
    this.updateTitle = updateTitle;
    this.wlvProgress = wlvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below, so parent must not be
    // null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_updating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdatingBinding bind(@NonNull View rootView) {
    // Lookups run updateMsg, updateTitle, wlv_progress, with id assigned first each time so that a
    // break leaves it naming the view that was not found.
    int id;
    missingId: {
      id = R.id.updateMsg;
      TextView updateMsg = ViewBindings.findChildViewById(rootView, id);
      if (updateMsg == null) {
        break missingId;
      }

      id = R.id.updateTitle;
      TextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      // The layout id differs from the field name, so a missing wlvProgress is reported as
      // id/wlv_progress.
      id = R.id.wlv_progress;
      Wavee wlvProgress = ViewBindings.findChildViewById(rootView, id);
      if (wlvProgress == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new DialogUpdatingBinding((ConstraintLayout) rootView, updateMsg, updateTitle,
          wlvProgress);
    }
    // getResourceName gives package:id/entry, so the message names the view, e.g. ending in
    // id/updateTitle, instead of a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_updating layout: a ConstraintLayout root with message and title TextViews and a
 * Wavee view. inflate builds the tree from the layout resource and passes it to bind, which can
 * also take an existing tree. bind looks up updateMsg, updateTitle and wlvProgress in that order,
 * and builds the binding only when all three are found. Otherwise it throws with the name of the
 * first missing id.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.Wavee;

public final class DialogUpdatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView updateMsg;

  @NonNull
  public final TextView updateTitle;

  /**
   * Bound from the id wlv_progress; bind requires the view there to be a Wavee, or the assignment
   * throws ClassCastException.
   */
  @NonNull
  public final Wavee wlvProgress;

  /**
   * updateMsg and updateTitle share a type, so their argument order must match the field names;
   * bind passes them in lookup order.
   */
  private DialogUpdatingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView updateMsg,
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
    // The root is inflated unattached so root is the layout root. Attaching is done by hand and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_updating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdatingBinding bind(@NonNull View rootView) {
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

      // The id uses an underscore while the field is camel case, so a rename in the layout means
      // updating this line.
      id = R.id.wlv_progress;
      Wavee wlvProgress = ViewBindings.findChildViewById(rootView, id);
      if (wlvProgress == null) {
        break missingId;
      }

      return new DialogUpdatingBinding((ConstraintLayout) rootView, updateMsg, updateTitle,
          wlvProgress);
    }
    // id holds the failed lookup. If updateTitle is missing, the message names it and wlv_progress
    // is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

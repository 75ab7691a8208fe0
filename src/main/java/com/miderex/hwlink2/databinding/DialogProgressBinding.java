/*
 * Binds the dialog_progress layout to typed fields: a cancel TextView, a CircleProgressBar and a
 * title TextView under a ConstraintLayout root. inflate builds the view tree from the layout
 * resource and then hands it to bind. bind can also wrap a tree the caller already has. bind looks
 * up each child by id and builds the binding only when all three are present; otherwise it throws.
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
import com.miderex.hwlink2.widget.CircleProgressBar;

public final class DialogProgressBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns the same object bind cast from its
   * argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final CircleProgressBar cpbProgress;

  @NonNull
  public final TextView tvTitle;

  private DialogProgressBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull CircleProgressBar cpbProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.cpbProgress = cpbProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a tree with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself rather than the parent. When a
    // parent is given, it only supplies layout params, and attaching is done by hand below. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block after a failed lookup skips the constructor, and id
    // still holds the id that failed.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cpbProgress;
      CircleProgressBar cpbProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpbProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new DialogProgressBinding((ConstraintLayout) rootView, btnCancel, cpbProgress,
          tvTitle);
    }
    // Reached only after a null lookup. If cpbProgress is missing, the message carries its
    // resource name and tvTitle is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the dialog_progress layout, whose ConstraintLayout root holds two TextViews and a
 * CircleProgressBar, each exposed as a public final field. Both inflate overloads end in bind, and
 * bind is also the entry point for a view inflated elsewhere. bind either returns an object with
 * every field set or throws, so code holding an instance never needs null checks on these views.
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
import com.miderex.app.widget.CircleProgressBar;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final CircleProgressBar cpbProgress;

  @NonNull
  public final TextView tvTitle;

  public DialogProgressBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull CircleProgressBar cpbProgress, @NonNull TextView tvTitle) {
    // The constructor checks nothing; only bind makes sure the references it receives were
    // actually found in the layout.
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is always left to the step below,
    // which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // id is updated before every lookup so that, after a break, it holds the first missing view in
    // the order btnCancel, cpbProgress, tvTitle; a layout lacking both cpbProgress and tvTitle
    // reports only cpbProgress.
    int id;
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

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException after all
      // lookups have succeeded.
      return new DialogProgressBinding((ConstraintLayout) rootView, btnCancel, cpbProgress, tvTitle);
    }
    // The int id is turned into its resource name, e.g. package:id/cpbProgress, so the exception
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

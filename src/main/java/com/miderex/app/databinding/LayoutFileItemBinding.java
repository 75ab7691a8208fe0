/*
 * Holds the views of one file row from layout_file_item: date, name and size labels plus a radio
 * button under a ConstraintLayout root. The single-argument inflate defers to the three-argument
 * one, which inflates and hands the root to bind. bind checks all four children before anything is
 * constructed, so a partly filled holder never exists.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.app.R;

public final class LayoutFileItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView fileDate;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final RadioButton fileRadio;

  @NonNull
  public final TextView fileSize;

  public LayoutFileItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fileDate,
      @NonNull TextView fileName, @NonNull RadioButton fileRadio, @NonNull TextView fileSize) {
    this.rootView = rootView;
    this.fileDate = fileDate;
    this.fileName = fileName;
    this.fileRadio = fileRadio;
    this.fileSize = fileSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row itself rather than the parent, which
    // is what bind expects.
    View root = inflater.inflate(R.layout.layout_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run date, name, radio, size. The first null breaks out with id still set to that
    // view's id, so a row missing only fileRadio is reported as fileRadio, and fileSize is never
    // checked.
    missingId: {
      id = R.id.fileDate;
      TextView fileDate = ViewBindings.findChildViewById(rootView, id);
      if (fileDate == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileRadio;
      RadioButton fileRadio = ViewBindings.findChildViewById(rootView, id);
      if (fileRadio == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout root has
      // another type.
      return new LayoutFileItemBinding((ConstraintLayout) rootView, fileDate, fileName, fileRadio,
          fileSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of a history row from layout_history_item: date, name and size labels and a
 * radio button inside a ConstraintLayout root. It uses the same ids and field set as
 * LayoutFileItemBinding but inflates its own layout resource. Both inflate overloads finish in
 * bind, which looks every child up by id and constructs the holder only when all are present.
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

public final class LayoutHistoryItemBinding implements ViewBinding {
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

  public LayoutHistoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fileDate,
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
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the call returns the row root, which bind needs. A caller passing
    // attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.layout_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks with id holding that view's id. For example, a missing fileDate
    // stops at the first check and is the one reported.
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

      return new LayoutHistoryItemBinding((ConstraintLayout) rootView, fileDate, fileName,
          fileRadio, fileSize);
    }
    // Reached only when a required child is absent. The NullPointerException names the resource
    // rather than the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

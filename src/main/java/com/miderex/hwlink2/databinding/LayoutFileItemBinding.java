/*
 * Binds a layout with three TextViews and a RadioButton. An inflate overload builds the tree and
 * passes its root to bind, which finds the four children by id and returns a binding exposing
 * them, or throws, naming the first id it could not find. The root must be a ConstraintLayout.
 */
package com.miderex.hwlink2.databinding;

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

import com.miderex.hwlink2.R;

public final class LayoutFileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fileDate;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final RadioButton fileRadio;

  @NonNull
  public final TextView fileSize;

  /**
   * Private, so every instance comes from bind, with all four views found.
   */
  private LayoutFileItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fileDate,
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
    // Passes no parent, so no LayoutParams are built from a container and the root is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach off gives the root LayoutParams suited to that parent, while
    // attaching stays with the caller unless attachToParent asks for it below.
    View root = inflater.inflate(R.layout.layout_file_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup leaves the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutFileItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is date, name, radio, size. For example, if fileRadio and fileSize are both
    // missing, id stops at R.id.fileRadio and only that id is reported.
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

      // Runs only after all four lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new LayoutFileItemBinding((ConstraintLayout) rootView, fileDate, fileName, fileRadio,
          fileSize);
    }
    // The full resource name of the failing id goes into the exception text, so the message points
    // at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the history layout: three TextView buttons, a bottom ImageView and the RecyclerView
 * rvHistory under a ConstraintLayout root. inflate forwards its root to bind. bind finds the five
 * children by id in field order and throws on the first one it cannot find. The field names, types
 * and lookup order are the same as in FragmentHistoryFileBinding; only the layout resource
 * differs.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class FragmentHistoryBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; it is the same object bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAll;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnView;

  @NonNull
  public final ImageView layoutBottom;

  @NonNull
  public final RecyclerView rvHistory;

  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAll,
      @NonNull TextView btnDelete, @NonNull TextView btnView, @NonNull ImageView layoutBottom,
      @NonNull RecyclerView rvHistory) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnDelete = btnDelete;
    this.btnView = btnView;
    this.layoutBottom = layoutBottom;
    this.rvHistory = rvHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Attachment follows only when attachToParent
    // is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if btnView and rvHistory are both missing, the break happens at btnView with id set
    // to R.id.btnView, so only that one is reported.
    missingId: {
      id = R.id.btnAll;
      TextView btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnView;
      TextView btnView = ViewBindings.findChildViewById(rootView, id);
      if (btnView == null) {
        break missingId;
      }

      // The resource id is layout_bottom, while the field is layoutBottom; a failure here reports
      // the underscore name.
      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      // Reached only when all five children exist. The root must be a ConstraintLayout for the
      // cast to succeed.
      return new FragmentHistoryBinding((ConstraintLayout) rootView, btnAll, btnDelete, btnView,
          layoutBottom, rvHistory);
    }
    // Looks up the name of the id that caused the break, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

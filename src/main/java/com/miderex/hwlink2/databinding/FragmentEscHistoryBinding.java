/*
 * Binds the fragment_esc_history layout: three text buttons, a bottom ImageView and a RecyclerView
 * under a ConstraintLayout root. inflate builds the view tree and delegates to bind, which
 * resolves the five children by id. bind constructs the binding only when every child exists, and
 * otherwise throws an exception naming the missing id. Nothing here sets an adapter or layout
 * manager on the RecyclerView.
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

public final class FragmentEscHistoryBinding implements ViewBinding {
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

  private FragmentEscHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAll,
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
  public static FragmentEscHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEscHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root, which bind
    // needs for its lookups and cast; attachment happens on the next line instead.
    View root = inflater.inflate(R.layout.fragment_esc_history, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEscHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by name.
    int id;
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

      // The cast is valid only if the layout's top view is a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new FragmentEscHistoryBinding((ConstraintLayout) rootView, btnAll, btnDelete, btnView,
          layoutBottom, rvHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

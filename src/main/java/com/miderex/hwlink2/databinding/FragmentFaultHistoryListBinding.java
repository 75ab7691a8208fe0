/*
 * Binds the fault history list layout to typed fields, so callers reach its six child views
 * without doing their own id lookups. Both inflate overloads build the view tree and pass its root
 * to bind. bind looks up each required child by id in a fixed order. It returns a binding holding
 * all of them, or throws naming the first one it cannot find. A built binding never holds a null
 * field, and it keeps no state beyond these view references.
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

public final class FragmentFaultHistoryListBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout, and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnMultiSelectDelete;

  @NonNull
  public final ImageView layoutBottom;

  @NonNull
  public final ConstraintLayout multiSelectToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvSelectedCount;

  private FragmentFaultHistoryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnMultiSelectDelete, @NonNull ImageView layoutBottom,
      @NonNull ConstraintLayout multiSelectToolbar, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvEmptyHint, @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.btnMultiSelectDelete = btnMultiSelectDelete;
    this.layoutBottom = layoutBottom;
    this.multiSelectToolbar = multiSelectToolbar;
    this.recyclerView = recyclerView;
    this.tvEmptyHint = tvEmptyHint;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaultHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the inflated root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaultHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from the
    // parent while leaving attachment to the next step. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_fault_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaultHistoryListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order. For example, if recyclerView is absent, id holds
    // R.id.recyclerView at the break, and the three views already found are dropped.
    missingId: {
      id = R.id.btnMultiSelectDelete;
      TextView btnMultiSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiSelectDelete == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.multiSelectToolbar;
      ConstraintLayout multiSelectToolbar = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectToolbar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentFaultHistoryListBinding((ConstraintLayout) rootView,
          btnMultiSelectDelete, layoutBottom, multiSelectToolbar, recyclerView, tvEmptyHint,
          tvSelectedCount);
    }
    // Turns the numeric id into its resource name, so the exception shows the id name rather than
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

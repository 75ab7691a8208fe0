/*
 * Binds R.layout.fragment_history_file to three TextView buttons, a bottom ImageView and the
 * RecyclerView rvHistory. Either inflate overload builds the tree and calls bind. bind resolves
 * the five children in declaration order and returns a fully filled binding, or throws naming the
 * first unresolved id. The binding only keeps these references and never changes them after
 * construction.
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

public final class FragmentHistoryFileBinding implements ViewBinding {
  /**
   * The view handed to bind, returned as-is by getRoot.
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

  private FragmentHistoryFileBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAll,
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
  public static FragmentHistoryFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching. A true attachToParent with
    // a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_history_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryFileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // btnAll is checked first. A layout lacking btnAll reports it even if later views are also
    // missing.
    missingId: {
      id = R.id.btnAll;
      // The expected class comes from the variable type. A non-TextView under this id throws
      // ClassCastException rather than counting as missing.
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

      // Last lookup. If it fails, id already holds R.id.rvHistory for the message.
      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      // The cast throws if the layout root is not a ConstraintLayout.
      return new FragmentHistoryFileBinding((ConstraintLayout) rootView, btnAll, btnDelete, btnView,
          layoutBottom, rvHistory);
    }
    // Maps the failing id to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_fault_item layout: a ConstraintLayout root containing a divider, a Barrier, and
 * four text views for a fault's name, count, last power count, and last run time. inflate creates
 * the item from the layout and passes the root to bind. bind fetches the six children in order and
 * stops at the first absent ID, reporting its resource name. If none is missing, the private
 * constructor stores them all, and getRoot returns the root.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class ItemFaultItemBinding implements ViewBinding {
  /**
   * bind casts the supplied view to ConstraintLayout, so the layout's root must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any view class placed under this ID satisfies the lookup.
   */
  @NonNull
  public final View faultItemDivider;

  /**
   * A Barrier is a ConstraintLayout helper but still a View in the tree, so it is looked up and
   * required like the others.
   */
  @NonNull
  public final Barrier faultItemTitleBottom;

  @NonNull
  public final TextView tvFaultCount;

  @NonNull
  public final TextView tvFaultName;

  @NonNull
  public final TextView tvLastPowerCount;

  @NonNull
  public final TextView tvLastRunTime;

  private ItemFaultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View faultItemDivider, @NonNull Barrier faultItemTitleBottom,
      @NonNull TextView tvFaultCount, @NonNull TextView tvFaultName,
      @NonNull TextView tvLastPowerCount, @NonNull TextView tvLastRunTime) {
    this.rootView = rootView;
    this.faultItemDivider = faultItemDivider;
    this.faultItemTitleBottom = faultItemTitleBottom;
    this.tvFaultCount = tvFaultCount;
    this.tvFaultName = tvFaultName;
    this.tvLastPowerCount = tvLastPowerCount;
    this.tvLastRunTime = tvLastRunTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the new item root is returned, not the parent; attachment is done by
    // the next lines if requested.
    View root = inflater.inflate(R.layout.item_fault_item, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaultItemBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.faultItemDivider;
      View faultItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (faultItemDivider == null) {
        break missingId;
      }

      id = R.id.faultItemTitleBottom;
      Barrier faultItemTitleBottom = ViewBindings.findChildViewById(rootView, id);
      if (faultItemTitleBottom == null) {
        break missingId;
      }

      id = R.id.tvFaultCount;
      TextView tvFaultCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFaultCount == null) {
        break missingId;
      }

      id = R.id.tvFaultName;
      TextView tvFaultName = ViewBindings.findChildViewById(rootView, id);
      if (tvFaultName == null) {
        break missingId;
      }

      id = R.id.tvLastPowerCount;
      TextView tvLastPowerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPowerCount == null) {
        break missingId;
      }

      id = R.id.tvLastRunTime;
      TextView tvLastRunTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastRunTime == null) {
        break missingId;
      }

      // Runs only when all six lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new ItemFaultItemBinding((ConstraintLayout) rootView, faultItemDivider,
          faultItemTitleBottom, tvFaultCount, tvFaultName, tvLastPowerCount, tvLastRunTime);
    }
    // For example, if tvLastRunTime is absent, id still holds it and the thrown message ends in
    // id/tvLastRunTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to every view with an ID in the fragment_fault layout, so callers avoid
 * repeated lookups. Either inflate overload builds the view tree from that layout and passes its
 * root to bind. bind looks up each required child by ID and throws at the first one it cannot
 * find; when all are found, it passes them to the private constructor. getRoot returns the top
 * NestedScrollView, which a fragment can return as its view. Every field is final and is set once,
 * so one binding always refers to one inflated tree.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.miderex.hwlink2.R;

public final class FragmentFaultBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind casts the given view to NestedScrollView, so a layout whose root
   * has another type fails there with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnClearData;

  @NonNull
  public final MaterialButton btnSelectAll;

  @NonNull
  public final MaterialButton btnViewData;

  @NonNull
  public final RecyclerView faultsRecyclerView;

  @NonNull
  public final MaterialCardView statisticsCard;

  @NonNull
  public final TextView tvBootRunTime;

  @NonNull
  public final AppCompatTextView tvFaultTotal;

  @NonNull
  public final TextView tvFaultTotalLabel;

  @NonNull
  public final TextView tvFaultTotalUnit;

  @NonNull
  public final TextView tvPowerCount;

  @NonNull
  public final TextView tvTotalRunTime;

  /**
   * Private so instances come only from bind, after every view was found non-null; several
   * parameters share the TextView type, so the argument order in bind must match this list
   * exactly.
   */
  private FragmentFaultBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnClearData, @NonNull MaterialButton btnSelectAll,
      @NonNull MaterialButton btnViewData, @NonNull RecyclerView faultsRecyclerView,
      @NonNull MaterialCardView statisticsCard, @NonNull TextView tvBootRunTime,
      @NonNull AppCompatTextView tvFaultTotal, @NonNull TextView tvFaultTotalLabel,
      @NonNull TextView tvFaultTotalUnit, @NonNull TextView tvPowerCount,
      @NonNull TextView tvTotalRunTime) {
    this.rootView = rootView;
    this.btnClearData = btnClearData;
    this.btnSelectAll = btnSelectAll;
    this.btnViewData = btnViewData;
    this.faultsRecyclerView = faultsRecyclerView;
    this.statisticsCard = statisticsCard;
    this.tvBootRunTime = tvBootRunTime;
    this.tvFaultTotal = tvFaultTotal;
    this.tvFaultTotalLabel = tvFaultTotalLabel;
    this.tvFaultTotalUnit = tvFaultTotalUnit;
    this.tvPowerCount = tvPowerCount;
    this.tvTotalRunTime = tvTotalRunTime;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the layout's root element have no container to
    // resolve against and are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflate with attachToRoot true would return the
    // parent instead of the new root; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_fault, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaultBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it names the first view that was
    // missing.
    int id;
    // Any null lookup breaks out of this block, so the statements after it run only in the
    // missing-view case; reaching the return means all eleven views were found.
    missingId: {
      id = R.id.btnClearData;
      MaterialButton btnClearData = ViewBindings.findChildViewById(rootView, id);
      if (btnClearData == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      MaterialButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btnViewData;
      MaterialButton btnViewData = ViewBindings.findChildViewById(rootView, id);
      if (btnViewData == null) {
        break missingId;
      }

      id = R.id.faultsRecyclerView;
      RecyclerView faultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (faultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.statisticsCard;
      MaterialCardView statisticsCard = ViewBindings.findChildViewById(rootView, id);
      if (statisticsCard == null) {
        break missingId;
      }

      id = R.id.tvBootRunTime;
      TextView tvBootRunTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBootRunTime == null) {
        break missingId;
      }

      id = R.id.tvFaultTotal;
      AppCompatTextView tvFaultTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvFaultTotal == null) {
        break missingId;
      }

      id = R.id.tvFaultTotalLabel;
      TextView tvFaultTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFaultTotalLabel == null) {
        break missingId;
      }

      id = R.id.tvFaultTotalUnit;
      TextView tvFaultTotalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvFaultTotalUnit == null) {
        break missingId;
      }

      id = R.id.tvPowerCount;
      TextView tvPowerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerCount == null) {
        break missingId;
      }

      id = R.id.tvTotalRunTime;
      TextView tvTotalRunTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRunTime == null) {
        break missingId;
      }

      return new FragmentFaultBinding((NestedScrollView) rootView, btnClearData, btnSelectAll,
          btnViewData, faultsRecyclerView, statisticsCard, tvBootRunTime, tvFaultTotal,
          tvFaultTotalLabel, tvFaultTotalUnit, tvPowerCount, tvTotalRunTime);
    }
    // getResourceName turns the numeric ID back into its package:type/name form, so if btnViewData
    // is absent the exception message ends with id/btnViewData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

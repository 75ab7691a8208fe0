/*
 * Binds a fault-history item layout, whose root is a MaterialCardView, to typed, final fields: a
 * selection indicator view and four TextViews. inflate builds the card and hands it to bind. bind
 * finds each child by ID and either constructs the binding or throws naming the first missing
 * view.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.miderex.hwlink2.R;

public final class ItemFaultHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as plain View, so whatever view class the layout places under selectionIndicator is
   * accepted without a cast failure.
   */
  @NonNull
  public final View selectionIndicator;

  @NonNull
  public final TextView tvFaultCount;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvHardwareVersion;

  @NonNull
  public final TextView tvTimestamp;

  private ItemFaultHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull View selectionIndicator, @NonNull TextView tvFaultCount,
      @NonNull TextView tvFileName, @NonNull TextView tvHardwareVersion,
      @NonNull TextView tvTimestamp) {
    this.rootView = rootView;
    this.selectionIndicator = selectionIndicator;
    this.tvFaultCount = tvFaultCount;
    this.tvFileName = tvFileName;
    this.tvHardwareVersion = tvHardwareVersion;
    this.tvTimestamp = tvTimestamp;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaultHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaultHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the card itself is returned. A given parent supplies only its
    // layout parameters unless attachToParent asks for addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_fault_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaultHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.selectionIndicator;
      // Lookups run in field order. A null result breaks to the throw with id still set to the ID
      // being searched.
      View selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      id = R.id.tvFaultCount;
      // The four text fields must resolve to TextView or a subclass; another class throws
      // ClassCastException at assignment.
      TextView tvFaultCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFaultCount == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvHardwareVersion;
      TextView tvHardwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvHardwareVersion == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so the layout's outermost element must be that class
      // or a subclass.
      return new ItemFaultHistoryBinding((MaterialCardView) rootView, selectionIndicator,
          tvFaultCount, tvFileName, tvHardwareVersion, tvTimestamp);
    }
    // For example, a missing tvTimestamp gives a message ending in id/tvTimestamp, built from the
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

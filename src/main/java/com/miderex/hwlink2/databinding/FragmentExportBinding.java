/*
 * Binds the fragment_export layout, exposing a text button, a RecyclerView, an ImageView, a nested
 * ConstraintLayout, a title TextView and a NestedScrollView beneath a ConstraintLayout root.
 * Either inflate method builds the tree and passes its root to bind. bind checks the six ids one
 * after another and returns a binding only when all of them are present. A missing id ends the
 * lookups at once with a NullPointerException carrying that id's resource name, so later ids are
 * never checked.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class FragmentExportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnExport;

  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final ImageView sheepImage;

  @NonNull
  public final ConstraintLayout sheepTop;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final NestedScrollView svDetails;

  /**
   * Fields are assigned exactly from the positional parameters; bind supplies them in the same
   * order it looks them up.
   */
  private FragmentExportBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnExport,
      @NonNull RecyclerView rvDetail, @NonNull ImageView sheepImage,
      @NonNull ConstraintLayout sheepTop, @NonNull TextView sheetTitle,
      @NonNull NestedScrollView svDetails) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.rvDetail = rvDetail;
    this.sheepImage = sheepImage;
    this.sheepTop = sheepTop;
    this.sheetTitle = sheetTitle;
    this.svDetails = svDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the inflated root, not parent; passing true would
    // make bind search and cast the parent view.
    View root = inflater.inflate(R.layout.fragment_export, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.btnExport;
      TextView btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.rvDetail;
      RecyclerView rvDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvDetail == null) {
        break missingId;
      }

      id = R.id.sheepImage;
      ImageView sheepImage = ViewBindings.findChildViewById(rootView, id);
      if (sheepImage == null) {
        break missingId;
      }

      id = R.id.sheepTop;
      ConstraintLayout sheepTop = ViewBindings.findChildViewById(rootView, id);
      if (sheepTop == null) {
        break missingId;
      }

      id = R.id.sheetTitle;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      id = R.id.svDetails;
      NestedScrollView svDetails = ViewBindings.findChildViewById(rootView, id);
      if (svDetails == null) {
        break missingId;
      }

      return new FragmentExportBinding((ConstraintLayout) rootView, btnExport, rvDetail, sheepImage,
          sheepTop, sheetTitle, svDetails);
    }
    // Example: if svDetails is the only absent child, the five earlier lookups succeed, id is left
    // at R.id.svDetails, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

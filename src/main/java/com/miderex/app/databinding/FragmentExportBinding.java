/*
 * Binds the fragment_export layout. inflate builds the tree and passes its root to bind, which
 * resolves btnExport, rvDetail, sheepImage, sheepTop and sheetTitle. bind returns a binding that
 * holds them, or stops at the first missing ID and throws a NullPointerException naming it.
 */
package com.miderex.app.databinding;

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

import com.miderex.app.R;

public final class FragmentExportBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnExport;

  /**
   * The RecyclerView found by ID; the binding only holds it and sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final ImageView sheepImage;

  @NonNull
  public final ConstraintLayout sheepTop;

  @NonNull
  public final TextView sheetTitle;

  /**
   * Stores references as given without checks; views built elsewhere must still match the layout's
   * types.
   */
  public FragmentExportBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnExport,
      @NonNull RecyclerView rvDetail, @NonNull ImageView sheepImage,
      @NonNull ConstraintLayout sheepTop, @NonNull TextView sheetTitle) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.rvDetail = rvDetail;
    this.sheepImage = sheepImage;
    this.sheepTop = sheepTop;
    this.sheetTitle = sheetTitle;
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

  /**
   * Inflates with attachToRoot false so the return value is the layout root, then attaches it
   * manually only on request. With attachToParent true, a null parent fails at addView.
   */
  @NonNull
  public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order, and a null result jumps to the throw below with id set to the
    // failed ID. For example, a missing sheepTop gives "Missing required view with ID:
    // …:id/sheepTop".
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

      // The root element of fragment_export has to be a ConstraintLayout for this cast to succeed.
      return new FragmentExportBinding((ConstraintLayout) rootView, btnExport, rvDetail, sheepImage,
          sheepTop, sheetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the inflated curve-point layout and holds typed references to its line chart, seek bars,
 * guidelines, arrow and step buttons, value labels and action buttons, so callers never look these
 * views up by id. Both inflate overloads end in bind, and bind can also be called directly on a
 * root that was inflated elsewhere. bind resolves every required child in a fixed order and either
 * returns a fully populated binding or throws, naming the first id it could not find. The root
 * must be a ConstraintLayout, because bind casts it.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.EasySeekBar;

/**
 * All fields are final and set once by the constructor, so an instance keeps pointing at the same
 * views; re-inflating the layout needs a new binding.
 */
public final class LayoutCurvepointBinding implements ViewBinding {
  /**
   * The top-level view returned by getRoot; bind stores the same object in chartLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout BaseControl;

  @NonNull
  public final ImageView BtnAdd;

  @NonNull
  public final ImageView BtnDel;

  @NonNull
  public final ImageView BtnNext;

  @NonNull
  public final ImageView BtnPrev;

  @NonNull
  public final ImageView BtnXAdd;

  @NonNull
  public final ImageView BtnXMinus;

  @NonNull
  public final ImageView BtnYAdd;

  @NonNull
  public final ImageView BtnYMinus;

  @NonNull
  public final Guideline HGuideline;

  @NonNull
  public final EasySeekBar HSeekbar;

  @NonNull
  public final Guideline HalfLine;

  @NonNull
  public final Guideline VGuideline;

  @NonNull
  public final EasySeekBar VSeekbar;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView btnReset;

  /**
   * Not looked up by id: bind assigns the root view itself here, so chartLayout and getRoot() are
   * the same object.
   */
  @NonNull
  public final ConstraintLayout chartLayout;

  @NonNull
  public final TextView graphTitle;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView xValue;

  @NonNull
  public final TextView yValue;

  /**
   * Private so that instances come only from bind, after each argument has been found and checked
   * for null.
   */
  private LayoutCurvepointBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout BaseControl, @NonNull ImageView BtnAdd, @NonNull ImageView BtnDel,
      @NonNull ImageView BtnNext, @NonNull ImageView BtnPrev, @NonNull ImageView BtnXAdd,
      @NonNull ImageView BtnXMinus, @NonNull ImageView BtnYAdd, @NonNull ImageView BtnYMinus,
      @NonNull Guideline HGuideline, @NonNull EasySeekBar HSeekbar, @NonNull Guideline HalfLine,
      @NonNull Guideline VGuideline, @NonNull EasySeekBar VSeekbar, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull TextView btnReset, @NonNull ConstraintLayout chartLayout,
      @NonNull TextView graphTitle, @NonNull ConstraintLayout layoutTitle,
      @NonNull LineChart lineChart, @NonNull TextView xValue, @NonNull TextView yValue) {
    this.rootView = rootView;
    this.BaseControl = BaseControl;
    this.BtnAdd = BtnAdd;
    this.BtnDel = BtnDel;
    this.BtnNext = BtnNext;
    this.BtnPrev = BtnPrev;
    this.BtnXAdd = BtnXAdd;
    this.BtnXMinus = BtnXMinus;
    this.BtnYAdd = BtnYAdd;
    this.BtnYMinus = BtnYMinus;
    this.HGuideline = HGuideline;
    this.HSeekbar = HSeekbar;
    this.HalfLine = HalfLine;
    this.VGuideline = VGuideline;
    this.VSeekbar = VSeekbar;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnReset = btnReset;
    this.chartLayout = chartLayout;
    this.graphTitle = graphTitle;
    this.layoutTitle = layoutTitle;
    this.lineChart = lineChart;
    this.xValue = xValue;
    this.yValue = yValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCurvepointBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so LayoutInflater builds no layout params for the root and nothing is
    // attached; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCurvepointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can create matching LayoutParams for the root.
    // Attachment is forced off here and done by hand below, because inflating with attach on would
    // return the parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.layout_curvepoint, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutCurvepointBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so after a break, id still holds the view that
    // was not found. For example, if BtnDel is absent, BaseControl and BtnAdd pass, the block is
    // left at the BtnDel check, and id stays at R.id.BtnDel.
    missingId: {
      id = R.id.BaseControl;
      ConstraintLayout BaseControl = ViewBindings.findChildViewById(rootView, id);
      if (BaseControl == null) {
        break missingId;
      }

      id = R.id.BtnAdd;
      ImageView BtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (BtnAdd == null) {
        break missingId;
      }

      id = R.id.BtnDel;
      ImageView BtnDel = ViewBindings.findChildViewById(rootView, id);
      if (BtnDel == null) {
        break missingId;
      }

      id = R.id.BtnNext;
      ImageView BtnNext = ViewBindings.findChildViewById(rootView, id);
      if (BtnNext == null) {
        break missingId;
      }

      id = R.id.BtnPrev;
      ImageView BtnPrev = ViewBindings.findChildViewById(rootView, id);
      if (BtnPrev == null) {
        break missingId;
      }

      id = R.id.BtnXAdd;
      ImageView BtnXAdd = ViewBindings.findChildViewById(rootView, id);
      if (BtnXAdd == null) {
        break missingId;
      }

      id = R.id.BtnXMinus;
      ImageView BtnXMinus = ViewBindings.findChildViewById(rootView, id);
      if (BtnXMinus == null) {
        break missingId;
      }

      id = R.id.BtnYAdd;
      ImageView BtnYAdd = ViewBindings.findChildViewById(rootView, id);
      if (BtnYAdd == null) {
        break missingId;
      }

      id = R.id.BtnYMinus;
      ImageView BtnYMinus = ViewBindings.findChildViewById(rootView, id);
      if (BtnYMinus == null) {
        break missingId;
      }

      id = R.id.HGuideline;
      Guideline HGuideline = ViewBindings.findChildViewById(rootView, id);
      if (HGuideline == null) {
        break missingId;
      }

      id = R.id.HSeekbar;
      EasySeekBar HSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (HSeekbar == null) {
        break missingId;
      }

      id = R.id.HalfLine;
      Guideline HalfLine = ViewBindings.findChildViewById(rootView, id);
      if (HalfLine == null) {
        break missingId;
      }

      id = R.id.VGuideline;
      Guideline VGuideline = ViewBindings.findChildViewById(rootView, id);
      if (VGuideline == null) {
        break missingId;
      }

      id = R.id.VSeekbar;
      EasySeekBar VSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (VSeekbar == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnReset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      // No lookup and no id update happen at this step, so it can never trigger the missing-view
      // path. If the root is not a ConstraintLayout, this cast throws ClassCastException instead.
      ConstraintLayout chartLayout = (ConstraintLayout) rootView;

      id = R.id.graph_title;
      TextView graphTitle = ViewBindings.findChildViewById(rootView, id);
      if (graphTitle == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.xValue;
      TextView xValue = ViewBindings.findChildViewById(rootView, id);
      if (xValue == null) {
        break missingId;
      }

      id = R.id.yValue;
      TextView yValue = ViewBindings.findChildViewById(rootView, id);
      if (yValue == null) {
        break missingId;
      }

      // Reached only when all 22 child lookups have returned non-null views; the root is passed
      // twice, as rootView and as chartLayout.
      return new LayoutCurvepointBinding((ConstraintLayout) rootView, BaseControl, BtnAdd, BtnDel,
          BtnNext, BtnPrev, BtnXAdd, BtnXMinus, BtnYAdd, BtnYMinus, HGuideline, HSeekbar, HalfLine,
          VGuideline, VSeekbar, btnCancel, btnOk, btnReset, chartLayout, graphTitle, layoutTitle,
          lineChart, xValue, yValue);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // points at the exact layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // When the layout and the binding disagree, callers see a NullPointerException whose message
    // reads like "Missing required view with ID: pkg:id/BtnDel".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

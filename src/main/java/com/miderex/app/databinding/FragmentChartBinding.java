/*
 * Binds the fragment_chart layout, which has three LineChart views, ten ChartTextView titles, a
 * zoom button and two container layouts. inflate builds the tree and passes its root to bind. bind
 * checks all sixteen child IDs in a fixed order and throws a NullPointerException naming the first
 * one it cannot find. On success, one binding object holds every reference, and getRoot exposes
 * the ConstraintLayout root for the fragment to return as its view.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miderex.app.R;
import com.miderex.app.widget.ChartTextView;

public final class FragmentChartBinding implements ViewBinding {
  /**
   * Root of the inflated tree; every other field is a descendant of it found by ID in bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnZoom;

  /**
   * chart1, chart2 and chart3 are separate LineChart instances, so settings applied to one do not
   * carry over to the others.
   */
  @NonNull
  public final LineChart chart1;

  @NonNull
  public final LineChart chart2;

  @NonNull
  public final LineChart chart3;

  @NonNull
  public final RelativeLayout chartLayout;

  @NonNull
  public final ConstraintLayout controlLayout;

  /**
   * The title fields are declared in string order: title1, title10, title2 and on to title9. The
   * constructor parameters and bind follow that same order.
   */
  @NonNull
  public final ChartTextView title1;

  @NonNull
  public final ChartTextView title10;

  @NonNull
  public final ChartTextView title2;

  @NonNull
  public final ChartTextView title3;

  @NonNull
  public final ChartTextView title4;

  @NonNull
  public final ChartTextView title5;

  @NonNull
  public final ChartTextView title6;

  @NonNull
  public final ChartTextView title7;

  @NonNull
  public final ChartTextView title8;

  @NonNull
  public final ChartTextView title9;

  /**
   * All ten title parameters have the same type, so the compiler will not catch arguments passed
   * out of place. The order after title1 is title10 and then title2 through title9, not numeric
   * order.
   */
  public FragmentChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnZoom, @NonNull LineChart chart1, @NonNull LineChart chart2,
      @NonNull LineChart chart3, @NonNull RelativeLayout chartLayout,
      @NonNull ConstraintLayout controlLayout, @NonNull ChartTextView title1,
      @NonNull ChartTextView title10, @NonNull ChartTextView title2, @NonNull ChartTextView title3,
      @NonNull ChartTextView title4, @NonNull ChartTextView title5, @NonNull ChartTextView title6,
      @NonNull ChartTextView title7, @NonNull ChartTextView title8, @NonNull ChartTextView title9) {
    this.rootView = rootView;
    this.btnZoom = btnZoom;
    this.chart1 = chart1;
    this.chart2 = chart2;
    this.chart3 = chart3;
    this.chartLayout = chartLayout;
    this.controlLayout = controlLayout;
    this.title1 = title1;
    this.title10 = title10;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.title5 = title5;
    this.title6 = title6;
    this.title7 = title7;
    this.title8 = title8;
    this.title9 = title9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false so that the inflater returns the chart layout's
   * root, which bind needs. It is added to parent by hand only when attachToParent is true, and
   * parent must then be non-null.
   */
  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks to the throw after this block. id is updated before each
    // lookup, so it always names the view that failed.
    missingId: {
      id = R.id.btnZoom;
      FloatingActionButton btnZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnZoom == null) {
        break missingId;
      }

      id = R.id.chart1;
      LineChart chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      id = R.id.chart2;
      LineChart chart2 = ViewBindings.findChildViewById(rootView, id);
      if (chart2 == null) {
        break missingId;
      }

      id = R.id.chart3;
      LineChart chart3 = ViewBindings.findChildViewById(rootView, id);
      if (chart3 == null) {
        break missingId;
      }

      id = R.id.chartLayout;
      RelativeLayout chartLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartLayout == null) {
        break missingId;
      }

      id = R.id.controlLayout;
      ConstraintLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      // Title IDs are looked up in the same string order as the fields: title_1, then title_10,
      // then title_2 to title_9. If both title_10 and title_2 were missing, the error would name
      // title_10.
      id = R.id.title_1;
      ChartTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title_10;
      ChartTextView title10 = ViewBindings.findChildViewById(rootView, id);
      if (title10 == null) {
        break missingId;
      }

      id = R.id.title_2;
      ChartTextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title_3;
      ChartTextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title_4;
      ChartTextView title4 = ViewBindings.findChildViewById(rootView, id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.title_5;
      ChartTextView title5 = ViewBindings.findChildViewById(rootView, id);
      if (title5 == null) {
        break missingId;
      }

      id = R.id.title_6;
      ChartTextView title6 = ViewBindings.findChildViewById(rootView, id);
      if (title6 == null) {
        break missingId;
      }

      id = R.id.title_7;
      ChartTextView title7 = ViewBindings.findChildViewById(rootView, id);
      if (title7 == null) {
        break missingId;
      }

      id = R.id.title_8;
      ChartTextView title8 = ViewBindings.findChildViewById(rootView, id);
      if (title8 == null) {
        break missingId;
      }

      id = R.id.title_9;
      ChartTextView title9 = ViewBindings.findChildViewById(rootView, id);
      if (title9 == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast needs the layout's root element
      // to be a ConstraintLayout. Arguments follow the constructor's string-ordered title
      // sequence.
      return new FragmentChartBinding((ConstraintLayout) rootView, btnZoom, chart1, chart2, chart3,
          chartLayout, controlLayout, title1, title10, title2, title3, title4, title5, title6,
          title7, title8, title9);
    }
    // getResourceName turns the numeric ID into its readable "package:id/name" form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

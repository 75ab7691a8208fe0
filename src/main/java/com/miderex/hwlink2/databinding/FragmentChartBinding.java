/*
 * Binds the fragment_chart layout and exposes its views as final fields: a switch ImageView, a
 * FloatingActionButton, three LineChart views, two container layouts and ten ChartTextView labels.
 * Both inflate methods funnel into bind, which looks up all seventeen children in field order. It
 * either returns a fully populated binding or throws a NullPointerException naming the first id it
 * could not find. The fields are public and final, so holders read them directly; nothing here
 * configures the charts or labels.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.ChartTextView;

public final class FragmentChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSwitch;

  @NonNull
  public final FloatingActionButton btnZoom;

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
   * The title fields are declared in string order, so title10 sits between title1 and title2; the
   * constructor parameters and bind follow the same order.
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
   * Parameters are positional and several share a type, so swapping two ChartTextView or LineChart
   * arguments would still compile but wire the wrong view to a field; bind passes them in the
   * declared order.
   */
  private FragmentChartBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnSwitch,
      @NonNull FloatingActionButton btnZoom, @NonNull LineChart chart1, @NonNull LineChart chart2,
      @NonNull LineChart chart3, @NonNull RelativeLayout chartLayout,
      @NonNull ConstraintLayout controlLayout, @NonNull ChartTextView title1,
      @NonNull ChartTextView title10, @NonNull ChartTextView title2, @NonNull ChartTextView title3,
      @NonNull ChartTextView title4, @NonNull ChartTextView title5, @NonNull ChartTextView title6,
      @NonNull ChartTextView title7, @NonNull ChartTextView title8, @NonNull ChartTextView title9) {
    this.rootView = rootView;
    this.btnSwitch = btnSwitch;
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
    // Inflates detached with no parent, leaving the caller to add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root itself; with true it would
    // return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_chart, parent, false);
    // A true flag with a null parent fails on addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.btnSwitch;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // rather than throwing when nothing matches.
      ImageView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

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

      id = R.id.title_1;
      ChartTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      // Because title_10 is checked right after title_1, a layout missing both title_10 and
      // title_2 reports title_10, not title_2.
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

      // Reached only when all seventeen lookups returned non-null; the root is cast to
      // ConstraintLayout, so a layout whose top view has another type throws ClassCastException
      // here.
      return new FragmentChartBinding((ConstraintLayout) rootView, btnSwitch, btnZoom, chart1,
          chart2, chart3, chartLayout, controlLayout, title1, title10, title2, title3, title4,
          title5, title6, title7, title8, title9);
    }
    // id still holds the value assigned just before the failing lookup, and getResourceName turns
    // that numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

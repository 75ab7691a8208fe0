/*
 * Binds the fault-record screen's layout to typed, final fields. Either inflate overload builds
 * the view tree and hands its root to bind. bind looks up fifteen required children by ID: a zoom
 * button, four LineChart views, two container layouts and eight ChartTextView titles. It passes
 * them to the private constructor. An instance exists only after bind has found every one of them,
 * so callers never need null checks on the fields.
 */
package com.miderex.hwlink2.databinding;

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
import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.ChartTextView;

public final class FragmentRecordFaultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnZoom;

  @NonNull
  public final LineChart chart1;

  @NonNull
  public final LineChart chart2;

  @NonNull
  public final LineChart chart3;

  @NonNull
  public final LineChart chart4;

  @NonNull
  public final RelativeLayout chartLayout;

  @NonNull
  public final ConstraintLayout controlLayout;

  @NonNull
  public final ChartTextView title1;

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

  /**
   * Private so that bind is the only way to get an instance, and every argument has already been
   * null-checked there.
   */
  private FragmentRecordFaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnZoom, @NonNull LineChart chart1, @NonNull LineChart chart2,
      @NonNull LineChart chart3, @NonNull LineChart chart4, @NonNull RelativeLayout chartLayout,
      @NonNull ConstraintLayout controlLayout, @NonNull ChartTextView title1,
      @NonNull ChartTextView title2, @NonNull ChartTextView title3, @NonNull ChartTextView title4,
      @NonNull ChartTextView title5, @NonNull ChartTextView title6, @NonNull ChartTextView title7,
      @NonNull ChartTextView title8) {
    this.rootView = rootView;
    this.btnZoom = btnZoom;
    this.chart1 = chart1;
    this.chart2 = chart2;
    this.chart3 = chart3;
    this.chart4 = chart4;
    this.chartLayout = chartLayout;
    this.controlLayout = controlLayout;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.title5 = title5;
    this.title6 = title6;
    this.title7 = title7;
    this.title8 = title8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container. The caller must add
   * getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static FragmentRecordFaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordFaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root rather than the
    // parent. Any parent is used only to build the root's layout parameters; attaching happens in
    // the step below.
    View root = inflater.inflate(R.layout.fragment_record_fault, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordFaultBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break it names the view that was not
    // found.
    int id;
    // Every break jumps past the return to the throw after this block. Only a run in which all
    // fifteen lookups succeed builds a binding.
    missingId: {
      id = R.id.btnZoom;
      // The lookup searches the root's child views and yields null when none has this ID. A view
      // of another class under this ID fails the assignment with ClassCastException instead.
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

      id = R.id.chart4;
      LineChart chart4 = ViewBindings.findChildViewById(rootView, id);
      if (chart4 == null) {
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

      // Checks run in the order written, so if both title_1 and title_5 were missing, only title_1
      // would be reported.
      id = R.id.title_1;
      ChartTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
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

      // All fifteen views were found, so each constructor argument is non-null. The root is cast
      // here rather than looked up.
      return new FragmentRecordFaultBinding((ConstraintLayout) rootView, btnZoom, chart1, chart2,
          chart3, chart4, chartLayout, controlLayout, title1, title2, title3, title4, title5,
          title6, title7, title8);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name. For example, a
    // missing chart3 gives a message ending in id/chart3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

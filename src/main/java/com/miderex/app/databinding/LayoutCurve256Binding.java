/*
 * Binds the layout_curve256 layout to typed fields for three action TextViews, a LinearLayout, a
 * title TextView, a nested ConstraintLayout and the root. The inflate paths end in bind, which
 * looks up the six children by id and reuses the root as chartLayout. The binding is built only if
 * every lookup succeeds; otherwise NullPointerException reports the first missing id. Apart from
 * the inflated layout resource, the structure matches the curve64 and curve128 bindings.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.app.R;

public final class LayoutCurve256Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView btnReset;

  /**
   * This field is the root view itself rather than a separate child, so it is always the same
   * object as rootView.
   */
  @NonNull
  public final ConstraintLayout chartLayout;

  @NonNull
  public final LinearLayout graph;

  @NonNull
  public final TextView graphTitle;

  @NonNull
  public final ConstraintLayout layoutTitle;

  public LayoutCurve256Binding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull TextView btnReset, @NonNull ConstraintLayout chartLayout,
      @NonNull LinearLayout graph, @NonNull TextView graphTitle,
      @NonNull ConstraintLayout layoutTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnReset = btnReset;
    this.chartLayout = chartLayout;
    this.graph = graph;
    this.graphTitle = graphTitle;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCurve256Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCurve256Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout root that bind needs.
    // Passing parent only influences the root's layout params.
    View root = inflater.inflate(R.layout.layout_curve256, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this addView call throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCurve256Binding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it at the child that failed. With graph
    // and layout_title both missing, graph is reported because it is checked first.
    missingId: {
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

      // This step needs no lookup and does not touch id, so it cannot trigger the missing-view
      // exception.
      ConstraintLayout chartLayout = (ConstraintLayout) rootView;

      id = R.id.graph;
      LinearLayout graph = ViewBindings.findChildViewById(rootView, id);
      if (graph == null) {
        break missingId;
      }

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

      // The same root instance fills both rootView and chartLayout. ClassCastException would
      // already have been thrown at the earlier cast if the root were not a ConstraintLayout.
      return new LayoutCurve256Binding((ConstraintLayout) rootView, btnCancel, btnOk, btnReset,
          chartLayout, graph, graphTitle, layoutTitle);
    }
    // This line is reached only by a break. The numeric id is converted to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

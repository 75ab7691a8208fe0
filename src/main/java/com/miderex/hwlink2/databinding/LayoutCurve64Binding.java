/*
 * Wraps an inflated layout_curve64 view, exposing the same seven fields as LayoutCurve128Binding
 * and LayoutCurve256Binding, bound from layout_curve64 instead. Callers inflate through either
 * overload or call bind on an existing view; bind finds three TextViews, a LinearLayout graph, a
 * title TextView and a title ConstraintLayout by id, and throws a NullPointerException with the
 * resource name of the first one absent. chartLayout and getRoot both yield the root
 * ConstraintLayout.
 */
package com.miderex.hwlink2.databinding;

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

import com.miderex.hwlink2.R;

/**
 * Curve layout (64) with title, graph and OK, Cancel and Reset buttons
 */
public final class LayoutCurve64Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final TextView btnReset;

    /**
     * Set from the root itself in bind, so it is the same view getRoot returns.
     */
    @NonNull
    public final ConstraintLayout chartLayout;

    @NonNull
    public final LinearLayout graph;

    @NonNull
    public final TextView graphTitle;

    @NonNull
    public final ConstraintLayout layoutTitle;

    private LayoutCurve64Binding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextView btnCancel,
        @NonNull TextView btnOk,
        @NonNull TextView btnReset,
        @NonNull ConstraintLayout chartLayout,
        @NonNull LinearLayout graph,
        @NonNull TextView graphTitle,
        @NonNull ConstraintLayout layoutTitle
    ) {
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
    public static LayoutCurve64Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so layout params declared on the root tag are not applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCurve64Binding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent is given only for LayoutParams; attaching waits for addView, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_curve64, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LayoutCurve64Binding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, so the exception names exactly the view that broke
        // out: with btnCancel present but btnOk missing, id is R.id.btnOk and later views go
        // unchecked.
        missingId: {
            id = R.id.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) break missingId;
            id = R.id.btnOk;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) break missingId;
            id = R.id.btnReset;
            TextView btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) break missingId;
            // Taken by cast because chartLayout is the root; a root that is not a ConstraintLayout
            // throws ClassCastException here, after the button checks.
            ConstraintLayout chartLayout = (ConstraintLayout) rootView;
            id = R.id.graph;
            LinearLayout graph = ViewBindings.findChildViewById(rootView, id);
            if (graph == null) break missingId;
            id = R.id.graph_title;
            TextView graphTitle = ViewBindings.findChildViewById(rootView, id);
            if (graphTitle == null) break missingId;
            id = R.id.layout_title;
            ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitle == null) break missingId;
            return new LayoutCurve64Binding((ConstraintLayout) rootView, btnCancel, btnOk, btnReset,
                    chartLayout, graph, graphTitle, layoutTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

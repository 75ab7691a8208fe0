/*
 * Wraps an inflated layout_chart_textview view: a ConstraintLayout root, a nested ConstraintLayout
 * and two TextViews. Both inflate overloads feed the inflated root to bind, which finds the three
 * children by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

/**
 * Chart text item showing a name and a value
 */
public final class LayoutChartTextviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by id lookup in bind, unlike the root, which is taken from the view passed in.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final TextView itemName;

    @NonNull
    public final TextView itemValue;

    private LayoutChartTextviewBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout itemLayout,
        @NonNull TextView itemName,
        @NonNull TextView itemValue
    ) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.itemName = itemName;
        this.itemValue = itemValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutChartTextviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutChartTextviewBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent, when given, is used only to build the root's LayoutParams; attaching happens
        // in the next line and needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_chart_textview, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LayoutChartTextviewBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress: if itemLayout and itemName are found but itemValue is
        // not, the break leaves id at R.id.itemValue for the message.
        int id;
        missingId: {
            id = R.id.itemLayout;
            ConstraintLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
            if (itemLayout == null) break missingId;
            id = R.id.itemName;
            TextView itemName = ViewBindings.findChildViewById(rootView, id);
            if (itemName == null) break missingId;
            id = R.id.itemValue;
            TextView itemValue = ViewBindings.findChildViewById(rootView, id);
            if (itemValue == null) break missingId;
            // The unchecked cast fails with ClassCastException if the root is not a
            // ConstraintLayout.
            return new LayoutChartTextviewBinding((ConstraintLayout) rootView, itemLayout, itemName,
                    itemValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

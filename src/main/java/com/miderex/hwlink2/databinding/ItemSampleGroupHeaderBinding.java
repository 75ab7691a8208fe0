/*
 * Wraps an inflated item_sample_group_header view, holding its MaterialCardView root plus a
 * LinearLayout, an ImageView and two TextViews. inflate(inflater) delegates with no parent, the
 * three-argument inflate inflates and optionally attaches, and both end in bind, the only caller
 * of the private constructor. bind looks up the four children in order and stops at the first that
 * is absent, throwing a NullPointerException with that id's resource name.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.miderex.hwlink2.R;

/**
 * Group header for sample data groups with an expand icon
 */
public final class ItemSampleGroupHeaderBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ImageView ivExpandIcon;

    @NonNull
    public final TextView tvFaultName;

    @NonNull
    public final TextView tvGroupTitle;

    private ItemSampleGroupHeaderBinding(
        @NonNull MaterialCardView rootView,
        @NonNull LinearLayout headerLayout,
        @NonNull ImageView ivExpandIcon,
        @NonNull TextView tvFaultName,
        @NonNull TextView tvGroupTitle
    ) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.ivExpandIcon = ivExpandIcon;
        this.tvFaultName = tvFaultName;
        this.tvGroupTitle = tvGroupTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSampleGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSampleGroupHeaderBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToRoot is false even when attachToParent is true, so addView below does the
        // attaching; it needs a non-null parent.
        View root = inflater.inflate(R.layout.item_sample_group_header, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemSampleGroupHeaderBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block works as an early exit: any null lookup breaks to the error path with
        // id still set to that view. For instance, a layout lacking ivExpandIcon breaks after the
        // second lookup, and tvFaultName and tvGroupTitle are never searched.
        missingId: {
            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) break missingId;
            id = R.id.ivExpandIcon;
            ImageView ivExpandIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivExpandIcon == null) break missingId;
            id = R.id.tvFaultName;
            TextView tvFaultName = ViewBindings.findChildViewById(rootView, id);
            if (tvFaultName == null) break missingId;
            id = R.id.tvGroupTitle;
            TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupTitle == null) break missingId;
            // Reached only when all four lookups succeeded; the root cast is unchecked.
            return new ItemSampleGroupHeaderBinding((MaterialCardView) rootView, headerLayout,
                    ivExpandIcon, tvFaultName, tvGroupTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

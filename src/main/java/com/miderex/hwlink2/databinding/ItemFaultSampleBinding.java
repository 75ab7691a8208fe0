/*
 * Wraps an inflated item_fault_sample view, keeping direct references to its MaterialCardView
 * root, two LinearLayouts and two TextViews so callers skip repeated lookups. Both inflate
 * overloads end in bind, which is also the entry point for a view inflated elsewhere. bind checks
 * the four children in a fixed order and throws a NullPointerException naming the first absent id,
 * so a returned binding never holds a null view.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.miderex.hwlink2.R;

/**
 * Fault sample data container with headers and data rows
 */
public final class ItemFaultSampleBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout llDataHeaders;

    @NonNull
    public final LinearLayout llSampleDataContainer;

    @NonNull
    public final TextView tvFaultCode;

    @NonNull
    public final TextView tvGroupTitle;

    /**
     * Private, so every instance has passed the id checks in bind.
     */
    private ItemFaultSampleBinding(
        @NonNull MaterialCardView rootView,
        @NonNull LinearLayout llDataHeaders,
        @NonNull LinearLayout llSampleDataContainer,
        @NonNull TextView tvFaultCode,
        @NonNull TextView tvGroupTitle
    ) {
        this.rootView = rootView;
        this.llDataHeaders = llDataHeaders;
        this.llSampleDataContainer = llSampleDataContainer;
        this.tvFaultCode = tvFaultCode;
        this.tvGroupTitle = tvGroupTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFaultSampleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFaultSampleBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing the parent lets the inflater build matching LayoutParams for the root, while
        // attaching is left to the next line; with attachToParent true the parent must be
        // non-null, or addView throws.
        View root = inflater.inflate(R.layout.item_fault_sample, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemFaultSampleBinding bind(@NonNull View rootView) {
        // Each id is assigned before its lookup, so a break leaves id naming the missing view: if
        // llDataHeaders is found but llSampleDataContainer is not, the message names
        // llSampleDataContainer and the last two ids go unchecked.
        int id;
        missingId: {
            id = R.id.llDataHeaders;
            LinearLayout llDataHeaders = ViewBindings.findChildViewById(rootView, id);
            if (llDataHeaders == null) break missingId;
            id = R.id.llSampleDataContainer;
            LinearLayout llSampleDataContainer = ViewBindings.findChildViewById(rootView, id);
            if (llSampleDataContainer == null) break missingId;
            id = R.id.tvFaultCode;
            TextView tvFaultCode = ViewBindings.findChildViewById(rootView, id);
            if (tvFaultCode == null) break missingId;
            id = R.id.tvGroupTitle;
            TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupTitle == null) break missingId;
            // The unchecked cast throws ClassCastException when the root is not a
            // MaterialCardView, even after every child was found.
            return new ItemFaultSampleBinding((MaterialCardView) rootView, llDataHeaders,
                    llSampleDataContainer, tvFaultCode, tvGroupTitle);
        }
        // Gives the full name, such as com.miderex.hwlink2:id/tvFaultCode, rather than the bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

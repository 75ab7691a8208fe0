/*
 * Wraps an inflated item_sample_data_row view: a MaterialCardView root holding a LinearLayout and
 * a TextView. The inflate overloads inflate the layout and hand the root to bind, which looks up
 * both children and either builds the binding or throws a NullPointerException naming the absent
 * id.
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
 * Single row of sample data showing index and values
 */
public final class ItemSampleDataRowBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout llDataList;

    @NonNull
    public final TextView tvSampleIndex;

    private ItemSampleDataRowBinding(
        @NonNull MaterialCardView rootView,
        @NonNull LinearLayout llDataList,
        @NonNull TextView tvSampleIndex
    ) {
        this.rootView = rootView;
        this.llDataList = llDataList;
        this.tvSampleIndex = tvSampleIndex;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSampleDataRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSampleDataRowBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent only supplies LayoutParams here; the root is added by hand below, so
        // attachToParent true with a null parent fails in addView.
        View root = inflater.inflate(R.layout.item_sample_data_row, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemSampleDataRowBinding bind(@NonNull View rootView) {
        // If llDataList is present but tvSampleIndex is not, the break leaves id at
        // R.id.tvSampleIndex, and that name goes into the exception message.
        int id;
        missingId: {
            id = R.id.llDataList;
            LinearLayout llDataList = ViewBindings.findChildViewById(rootView, id);
            if (llDataList == null) break missingId;
            id = R.id.tvSampleIndex;
            TextView tvSampleIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvSampleIndex == null) break missingId;
            // Children are checked before the root is cast, so a root of another type passes the
            // lookups and then fails here with ClassCastException.
            return new ItemSampleDataRowBinding((MaterialCardView) rootView, llDataList,
                    tvSampleIndex);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

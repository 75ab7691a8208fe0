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

public final class LayoutNZBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView itemEdit1;

    @NonNull
    public final TextView itemName1;

    @NonNull
    public final TextView itemName2;

    /**
     * Only bind constructs instances, and only after all three lookups have returned non-null
     * views.
     */
    private LayoutNZBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit1,
            @NonNull TextView itemName1, @NonNull TextView itemName2) {
        this.rootView = rootView;
        this.itemEdit1 = itemEdit1;
        this.itemName1 = itemName1;
        this.itemName2 = itemName2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNZBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNZBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_n_z, parent, false);
        // When attachToParent is true, the view is added at the end of parent's children; parent
        // must then be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNZBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.item_edit_1;
            TextView itemEdit1 = ViewBindings.findChildViewById(rootView, id);
            if (itemEdit1 == null) {
                break missingId;
            }

            id = R.id.item_name_1;
            TextView itemName1 = ViewBindings.findChildViewById(rootView, id);
            if (itemName1 == null) {
                break missingId;
            }

            id = R.id.item_name_2;
            TextView itemName2 = ViewBindings.findChildViewById(rootView, id);
            if (itemName2 == null) {
                break missingId;
            }

            // The cast means the layout root must be a ConstraintLayout; any other root type
            // throws ClassCastException after the lookups succeed.
            return new LayoutNZBinding((ConstraintLayout) rootView, itemEdit1, itemName1,
                    itemName2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

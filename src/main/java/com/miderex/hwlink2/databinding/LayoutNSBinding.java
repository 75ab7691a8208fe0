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
import com.miderex.hwlink2.widget.MySpinner;

public final class LayoutNSBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView itemEdit1;

    @NonNull
    public final TextView itemName1;

    @NonNull
    public final TextView itemName2;

    /**
     * Declared with the MySpinner type, so the view under item_spinner_2 must be that class or a
     * subclass of it.
     */
    @NonNull
    public final MySpinner itemSpinner2;

    private LayoutNSBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit1,
            @NonNull TextView itemName1, @NonNull TextView itemName2,
            @NonNull MySpinner itemSpinner2) {
        this.rootView = rootView;
        this.itemEdit1 = itemEdit1;
        this.itemName1 = itemName1;
        this.itemName2 = itemName2;
        this.itemSpinner2 = itemSpinner2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNSBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNSBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching returns the inflated root itself, which is
        // what bind expects. addView then attaches it when requested, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_n_s, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNSBinding bind(@NonNull View rootView) {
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

            id = R.id.item_spinner_2;
            // The result is assigned to MySpinner, so a view of another type under this id raises
            // ClassCastException here rather than the missing-view error.
            MySpinner itemSpinner2 = ViewBindings.findChildViewById(rootView, id);
            if (itemSpinner2 == null) {
                break missingId;
            }

            return new LayoutNSBinding((ConstraintLayout) rootView, itemEdit1, itemName1, itemName2,
                    itemSpinner2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class LayoutNEBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView itemEdit1;

    /**
     * Typed as EditText here, while LayoutNNBinding binds the same id as a plain TextView, so code
     * shared between the two can rely only on TextView methods.
     */
    @NonNull
    public final EditText itemEdit2;

    @NonNull
    public final TextView itemName1;

    @NonNull
    public final TextView itemName2;

    private LayoutNEBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemEdit1,
            @NonNull EditText itemEdit2, @NonNull TextView itemName1,
            @NonNull TextView itemName2) {
        this.rootView = rootView;
        this.itemEdit1 = itemEdit1;
        this.itemEdit2 = itemEdit2;
        this.itemName1 = itemName1;
        this.itemName2 = itemName2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNEBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNEBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_n_e, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNEBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.item_edit_1;
            TextView itemEdit1 = ViewBindings.findChildViewById(rootView, id);
            if (itemEdit1 == null) {
                break missingId;
            }

            id = R.id.item_edit_2;
            // The result is assigned to EditText, so a layout whose item_edit_2 is some other view
            // type fails here with ClassCastException instead of taking the missing-view path.
            EditText itemEdit2 = ViewBindings.findChildViewById(rootView, id);
            if (itemEdit2 == null) {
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

            return new LayoutNEBinding((ConstraintLayout) rootView, itemEdit1, itemEdit2, itemName1,
                    itemName2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the fragment_record_car layout, a ConstraintLayout root holding one SmartTable under the
 * id mTable, the same id name used by the record-air binding. Both inflate overloads end in bind,
 * which returns the binding or throws, naming the missing id. Lookups search only below the root
 * passed in.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bin.david.form.core.SmartTable;
import com.miderex.hwlink2.R;

public final class FragmentRecordCarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SmartTable mTable;

    private FragmentRecordCarBinding(@NonNull ConstraintLayout rootView,
            @NonNull SmartTable mTable) {
        this.rootView = rootView;
        this.mTable = mTable;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRecordCarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRecordCarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so bind receives this layout's root. When attaching
        // is requested, it happens before bind runs.
        View root = inflater.inflate(R.layout.fragment_record_car, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRecordCarBinding bind(@NonNull View rootView) {
        int id = R.id.mTable;
        // A view with this id that is not a SmartTable fails the cast on assignment with
        // ClassCastException.
        SmartTable mTable = ViewBindings.findChildViewById(rootView, id);
        if (mTable == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a ConstraintLayout or this cast fails.
        return new FragmentRecordCarBinding((ConstraintLayout) rootView, mTable);
    }
}

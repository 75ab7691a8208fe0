package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class LayoutHistoryItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView fileDate;

    @NonNull
    public final TextView fileName;

    @NonNull
    public final RadioButton fileRadio;

    @NonNull
    public final TextView fileSize;

    /**
     * Only bind calls this, after every lookup has succeeded, so the fields are final and never
     * null.
     */
    private LayoutHistoryItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView fileDate, @NonNull TextView fileName, @NonNull RadioButton fileRadio,
            @NonNull TextView fileSize) {
        this.rootView = rootView;
        this.fileDate = fileDate;
        this.fileName = fileName;
        this.fileRadio = fileRadio;
        this.fileSize = fileSize;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent: the root is inflated without a parent to build its layout
        // params against, and it is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHistoryItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.fileDate;
            // Lookups run in the order fileDate, fileName, fileRadio, fileSize; if several are
            // absent, only the first one reached is reported.
            TextView fileDate = ViewBindings.findChildViewById(rootView, id);
            if (fileDate == null) {
                break missingId;
            }

            id = R.id.fileName;
            TextView fileName = ViewBindings.findChildViewById(rootView, id);
            if (fileName == null) {
                break missingId;
            }

            id = R.id.fileRadio;
            RadioButton fileRadio = ViewBindings.findChildViewById(rootView, id);
            if (fileRadio == null) {
                break missingId;
            }

            id = R.id.fileSize;
            TextView fileSize = ViewBindings.findChildViewById(rootView, id);
            if (fileSize == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind is handed a root that is not a
            // ConstraintLayout, even when all four ids are present.
            return new LayoutHistoryItemBinding((ConstraintLayout) rootView, fileDate, fileName,
                    fileRadio, fileSize);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

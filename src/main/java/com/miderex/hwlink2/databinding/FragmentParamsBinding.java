/*
 * Binds the views of the fragment_params layout into one object, so callers reach them as typed
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each child by id and stops at the first one it cannot find, throwing
 * with that id's resource name. Otherwise it builds the binding through the private constructor.
 * The root ConstraintLayout is held twice: getRoot returns it, and the public layoutParams field
 * holds it, because bind reuses the root for that field instead of searching for it.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.miderex.hwlink2.R;

public final class FragmentParamsBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the view handed to bind, so the layout's root must be a
     * ConstraintLayout or the cast in bind fails.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnEdit;

    @NonNull
    public final TextView btnExport;

    @NonNull
    public final TextView btnFactory;

    @NonNull
    public final TextView btnImport;

    @NonNull
    public final TextView btnSave;

    @NonNull
    public final ImageView layoutBottom;

    /**
     * Same object as rootView. bind takes it from the root rather than from a child lookup, so it
     * is never searched for and never reported missing.
     */
    @NonNull
    public final ConstraintLayout layoutParams;

    @NonNull
    public final RecyclerView rvParams;

    @NonNull
    public final SmartMaterialSpinner spProfile;

    private FragmentParamsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnEdit,
            @NonNull TextView btnExport, @NonNull TextView btnFactory, @NonNull TextView btnImport,
            @NonNull TextView btnSave, @NonNull ImageView layoutBottom,
            @NonNull ConstraintLayout layoutParams, @NonNull RecyclerView rvParams,
            @NonNull SmartMaterialSpinner spProfile) {
        this.rootView = rootView;
        this.btnEdit = btnEdit;
        this.btnExport = btnExport;
        this.btnFactory = btnFactory;
        this.btnImport = btnImport;
        this.btnSave = btnSave;
        this.layoutBottom = layoutBottom;
        this.layoutParams = layoutParams;
        this.rvParams = rvParams;
        this.spProfile = spProfile;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentParamsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentParamsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so the inflater returns the layout's own root for
        // bind. Passing parent still lets the inflater apply that parent's layout params to the
        // root.
        View root = inflater.inflate(R.layout.fragment_params, parent, false);
        // The root is added to parent before bind runs, so it is already attached even if bind
        // then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentParamsBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing id is reported below.
        int id;
        // Each failed lookup breaks out of this labeled block and skips the return, with id still
        // holding the id just tried. For example, if btnEdit, btnExport and btnFactory are found
        // but btnImport is not, control leaves with id equal to R.id.btnImport.
        missingId: {
            id = R.id.btnEdit;
            // The generic result is cast to the declared type on assignment, so a view of another
            // class under this id throws ClassCastException here rather than breaking out.
            TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.btnExport;
            TextView btnExport = ViewBindings.findChildViewById(rootView, id);
            if (btnExport == null) {
                break missingId;
            }

            id = R.id.btnFactory;
            TextView btnFactory = ViewBindings.findChildViewById(rootView, id);
            if (btnFactory == null) {
                break missingId;
            }

            id = R.id.btnImport;
            TextView btnImport = ViewBindings.findChildViewById(rootView, id);
            if (btnImport == null) {
                break missingId;
            }

            id = R.id.btnSave;
            TextView btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.layout_bottom;
            ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottom == null) {
                break missingId;
            }

            // This cast runs only after the six views above were found. Like the cast in the
            // return, it throws ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout layoutParams = (ConstraintLayout) rootView;

            id = R.id.rvParams;
            RecyclerView rvParams = ViewBindings.findChildViewById(rootView, id);
            if (rvParams == null) {
                break missingId;
            }

            id = R.id.spProfile;
            SmartMaterialSpinner spProfile = ViewBindings.findChildViewById(rootView, id);
            if (spProfile == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned views. The same root object is passed
            // as both rootView and layoutParams.
            return new FragmentParamsBinding((ConstraintLayout) rootView, btnEdit, btnExport,
                    btnFactory, btnImport, btnSave, layoutBottom, layoutParams, rvParams, spProfile);
        }
        // getResourceName turns the failed id into its full package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the views of the layout_file_manager layout so callers reach its three image buttons and
 * its RecyclerView through typed final fields instead of repeated id lookups. Both inflate
 * overloads create the layout and hand the new root to bind. bind looks up each child by id and
 * either builds the holder or throws naming the first id it could not find. bind can also be
 * called directly on a root obtained elsewhere, as long as that root is a LinearLayout containing
 * all four ids.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class LayoutFileManagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView BtnAdd;

    @NonNull
    public final ImageView BtnDel;

    @NonNull
    public final ImageView btnRename;

    @NonNull
    public final RecyclerView rvFile;

    /**
     * Private, so the only way to get an instance is through bind, which passes only views it has
     * found; every field is therefore non-null.
     */
    private LayoutFileManagerBinding(@NonNull LinearLayout rootView, @NonNull ImageView BtnAdd,
            @NonNull ImageView BtnDel, @NonNull ImageView btnRename,
            @NonNull RecyclerView rvFile) {
        this.rootView = rootView;
        this.BtnAdd = BtnAdd;
        this.BtnDel = BtnDel;
        this.btnRename = btnRename;
        this.rvFile = rvFile;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFileManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the root's layout params be built for that
        // parent without adding it. The addView below does the attaching, and it needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_file_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFileManagerBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.BtnAdd;
            ImageView BtnAdd = ViewBindings.findChildViewById(rootView, id);
            if (BtnAdd == null) {
                break missingId;
            }

            id = R.id.BtnDel;
            ImageView BtnDel = ViewBindings.findChildViewById(rootView, id);
            if (BtnDel == null) {
                break missingId;
            }

            id = R.id.btnRename;
            ImageView btnRename = ViewBindings.findChildViewById(rootView, id);
            if (btnRename == null) {
                break missingId;
            }

            id = R.id.rvFile;
            RecyclerView rvFile = ViewBindings.findChildViewById(rootView, id);
            if (rvFile == null) {
                break missingId;
            }

            return new LayoutFileManagerBinding((LinearLayout) rootView, BtnAdd, BtnDel, btnRename,
                    rvFile);
        }
        // Reached only through a break, so id is the first of the four lookups that came back
        // null. getResourceName turns it into a readable package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

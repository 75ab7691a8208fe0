/*
 * Binds the fragment_params_ble layout: a TextView, two MyTextView fields and an ImageView, all
 * found below a ConstraintLayout root. Both inflate overloads build the tree and hand its root to
 * bind. bind returns a binding only when all four ids resolve, and otherwise throws, naming the
 * first id that did not.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.MyTextView;

public final class FragmentParamsBleBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the view it is given, so the layout's root must be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnUpdate;

    @NonNull
    public final MyTextView escFirmware;

    @NonNull
    public final MyTextView escTarget;

    @NonNull
    public final ImageView layoutBottom;

    private FragmentParamsBleBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnUpdate, @NonNull MyTextView escFirmware,
            @NonNull MyTextView escTarget, @NonNull ImageView layoutBottom) {
        this.rootView = rootView;
        this.btnUpdate = btnUpdate;
        this.escFirmware = escFirmware;
        this.escTarget = escTarget;
        this.layoutBottom = layoutBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentParamsBleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentParamsBleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so bind always receives the layout's own root;
        // attaching happens separately below.
        View root = inflater.inflate(R.layout.fragment_params_ble, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentParamsBleBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing id is reported below.
        int id;
        // A failed lookup breaks out with id holding the id just tried. If btnUpdate is found but
        // escFirmware is not, id is left at R.id.escFirmware and the return is skipped.
        missingId: {
            id = R.id.btnUpdate;
            TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdate == null) {
                break missingId;
            }

            id = R.id.escFirmware;
            // A view with this id that is not a MyTextView fails the cast on assignment with
            // ClassCastException instead of reaching the missing-id path.
            MyTextView escFirmware = ViewBindings.findChildViewById(rootView, id);
            if (escFirmware == null) {
                break missingId;
            }

            id = R.id.escTarget;
            MyTextView escTarget = ViewBindings.findChildViewById(rootView, id);
            if (escTarget == null) {
                break missingId;
            }

            id = R.id.layout_bottom;
            ImageView layoutBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottom == null) {
                break missingId;
            }

            // Reached only when all four lookups returned views.
            return new FragmentParamsBleBinding((ConstraintLayout) rootView, btnUpdate, escFirmware,
                    escTarget, layoutBottom);
        }
        // The failed id is turned into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

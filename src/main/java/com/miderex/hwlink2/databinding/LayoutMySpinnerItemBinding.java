package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.miderex.hwlink2.R;

public final class LayoutMySpinnerItemBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    /**
     * Same instance as rootView, set from the same cast in bind.
     */
    @NonNull
    public final AppCompatTextView itemDefaultText;

    private LayoutMySpinnerItemBinding(@NonNull AppCompatTextView rootView,
            @NonNull AppCompatTextView itemDefaultText) {
        this.rootView = rootView;
        this.itemDefaultText = itemDefaultText;
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMySpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMySpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        View root = inflater.inflate(R.layout.layout_my_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMySpinnerItemBinding bind(@NonNull View rootView) {
        // This bind has no id lookup that would fail on a null root, so the check is explicit; the
        // message names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is any other view type.
        AppCompatTextView itemDefaultText = (AppCompatTextView) rootView;

        return new LayoutMySpinnerItemBinding((AppCompatTextView) rootView, itemDefaultText);
    }
}

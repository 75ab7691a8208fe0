/*
 * Binds the fragment_record_air layout, whose only required child is a SmartTable under a
 * ConstraintLayout root. Both inflate overloads inflate without attaching, optionally add the root
 * to parent, and then call bind, which either returns the binding or throws.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bin.david.form.core.SmartTable;
import com.miderex.app.R;

public final class FragmentRecordAirBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SmartTable mTable;

  public FragmentRecordAirBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentRecordAirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordAirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_record_air, parent, false);
    // When attachToParent is true, parent must not be null, since the attach is done here by hand
    // through addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordAirBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, breaking out of the block always reports mTable, and the cast below
    // requires the root to be a ConstraintLayout.
    missingId: {
      id = R.id.mTable;
      SmartTable mTable = ViewBindings.findChildViewById(rootView, id);
      if (mTable == null) {
        break missingId;
      }

      return new FragmentRecordAirBinding((ConstraintLayout) rootView, mTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

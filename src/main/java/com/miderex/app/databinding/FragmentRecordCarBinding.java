/*
 * Binds the fragment_record_car layout, which holds one SmartTable inside a ConstraintLayout root.
 * inflate builds the tree without attaching it, adds it to parent on request, and passes it to
 * bind, which fails with the table's resource name if the table is absent.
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

public final class FragmentRecordCarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SmartTable mTable;

  public FragmentRecordCarBinding(@NonNull ConstraintLayout rootView,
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
    View root = inflater.inflate(R.layout.fragment_record_car, parent, false);
    // addView is called on parent directly, so a null parent combined with attachToParent true
    // cannot succeed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordCarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mTable;
      SmartTable mTable = ViewBindings.findChildViewById(rootView, id);
      if (mTable == null) {
        break missingId;
      }

      // Reached only when mTable is found; a root that is not a ConstraintLayout throws
      // ClassCastException at this cast.
      return new FragmentRecordCarBinding((ConstraintLayout) rootView, mTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_fault_group_header layout, whose root LinearLayout holds an expand icon and two
 * text views for a group's name and count. inflate builds the row and passes its root to bind.
 * bind looks up the three children by ID, throws with the resource name of the first one missing,
 * and otherwise builds the binding.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class ItemFaultGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, since bind fills both from the one root view.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView ivExpandIcon;

  @NonNull
  public final TextView tvGroupCount;

  @NonNull
  public final TextView tvGroupName;

  private ItemFaultGroupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull ImageView ivExpandIcon,
      @NonNull TextView tvGroupCount, @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.ivExpandIcon = ivExpandIcon;
    this.tvGroupCount = tvGroupCount;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaultGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaultGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached so that inflate returns it rather than the parent; a non-null
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.item_fault_group_header, parent, false);
    // parent must be non-null here, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaultGroupHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No ID lookup is made for the header; the root itself is cast, which throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout headerLayout = (LinearLayout) rootView;

      id = R.id.ivExpandIcon;
      ImageView ivExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandIcon == null) {
        break missingId;
      }

      id = R.id.tvGroupCount;
      TextView tvGroupCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCount == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      return new ItemFaultGroupHeaderBinding((LinearLayout) rootView, headerLayout, ivExpandIcon,
          tvGroupCount, tvGroupName);
    }
    // Only the three child lookups can reach this line, and id then holds the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

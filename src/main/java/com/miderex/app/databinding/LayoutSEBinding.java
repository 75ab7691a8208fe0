/*
 * Exposes the layout_s_e tree as typed fields: a root ConstraintLayout, an EditText, two TextViews
 * and a MySpinner. Both inflate overloads lead to bind, which looks up the four children by ID
 * once, in a fixed order. It builds the binding only if all four are found. Otherwise it reports
 * the first missing ID through a NullPointerException built from that ID's resource name.
 */
package com.miderex.app.databinding;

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

import com.miderex.app.R;
import com.miderex.app.widget.MySpinner;

public final class LayoutSEBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as EditText, so the view under item_edit_2 must be an EditText or bind throws
   * ClassCastException.
   */
  @NonNull
  public final EditText itemEdit2;

  @NonNull
  public final TextView itemName1;

  @NonNull
  public final TextView itemName2;

  /**
   * The spinner sits under item_spinner_1; this binding has no item_edit_1 field.
   */
  @NonNull
  public final MySpinner itemSpinner1;

  public LayoutSEBinding(@NonNull ConstraintLayout rootView, @NonNull EditText itemEdit2,
      @NonNull TextView itemName1, @NonNull TextView itemName2,
      @NonNull MySpinner itemSpinner1) {
    this.rootView = rootView;
    this.itemEdit2 = itemEdit2;
    this.itemName1 = itemName1;
    this.itemName2 = itemName2;
    this.itemSpinner1 = itemSpinner1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: nothing supplies layout params and nothing is attached.
   */
  @NonNull
  public static LayoutSEBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSEBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root. The explicit addView below attaches it
    // and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.layout_s_e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSEBinding bind(@NonNull View rootView) {
    int id;
    // The search order is item_edit_2, item_name_1, item_name_2, item_spinner_1, and id holds
    // whichever lookup failed first. For example, a missing item_name_2 is reported even if
    // item_spinner_1 is also absent.
    missingId: {
      id = R.id.item_edit_2;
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

      id = R.id.item_spinner_1;
      MySpinner itemSpinner1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSpinner1 == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the cast still needs a
      // ConstraintLayout root.
      return new LayoutSEBinding((ConstraintLayout) rootView, itemEdit2, itemName1, itemName2,
          itemSpinner1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

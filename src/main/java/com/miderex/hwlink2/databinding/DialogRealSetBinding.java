/*
 * Gives typed access to eleven views of the dialog_real_set layout under a ScrollView root. These
 * are three EditText inputs, a PowerSpinnerView and seven TextViews for names, labels and tips.
 * inflate creates the tree from the layout and runs bind on it, while bind alone works on a tree
 * the caller already holds. bind looks up the views one at a time in a fixed order and returns a
 * binding only if every one is present. The first missing view stops the search and raises an
 * exception naming it.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.skydoves.powerspinner.PowerSpinnerView;

public final class DialogRealSetBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the fields below are all descendants of this view.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etPole;

  @NonNull
  public final EditText etRatio;

  @NonNull
  public final EditText etWheel;

  @NonNull
  public final PowerSpinnerView psvUnit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPole;

  @NonNull
  public final TextView tvPoleTips;

  @NonNull
  public final TextView tvRatioTips;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvWheel;

  @NonNull
  public final TextView tvWheelTips;

  /**
   * Private, so instances come only from bind, which passes only views it actually found.
   */
  private DialogRealSetBinding(@NonNull ScrollView rootView, @NonNull EditText etPole,
      @NonNull EditText etRatio, @NonNull EditText etWheel, @NonNull PowerSpinnerView psvUnit,
      @NonNull TextView tvName, @NonNull TextView tvPole, @NonNull TextView tvPoleTips,
      @NonNull TextView tvRatioTips, @NonNull TextView tvUnit, @NonNull TextView tvWheel,
      @NonNull TextView tvWheelTips) {
    this.rootView = rootView;
    this.etPole = etPole;
    this.etRatio = etRatio;
    this.etWheel = etWheel;
    this.psvUnit = psvUnit;
    this.tvName = tvName;
    this.tvPole = tvPole;
    this.tvPoleTips = tvPoleTips;
    this.tvRatioTips = tvRatioTips;
    this.tvUnit = tvUnit;
    this.tvWheel = tvWheel;
    this.tvWheelTips = tvWheelTips;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRealSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a tree with no parent that is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRealSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that root is the layout's own root view. It is
    // added to parent afterwards only on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_real_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRealSetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break after any failed lookup leaves the failing
    // id for the message below. The order of these lookups decides which view is reported when
    // several are missing.
    missingId: {
      id = R.id.etPole;
      EditText etPole = ViewBindings.findChildViewById(rootView, id);
      if (etPole == null) {
        break missingId;
      }

      id = R.id.etRatio;
      EditText etRatio = ViewBindings.findChildViewById(rootView, id);
      if (etRatio == null) {
        break missingId;
      }

      id = R.id.etWheel;
      EditText etWheel = ViewBindings.findChildViewById(rootView, id);
      if (etWheel == null) {
        break missingId;
      }

      id = R.id.psvUnit;
      // The lookup result is assigned to the declared type, so a view with this id but a different
      // class fails with ClassCastException instead of returning null.
      PowerSpinnerView psvUnit = ViewBindings.findChildViewById(rootView, id);
      if (psvUnit == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPole;
      TextView tvPole = ViewBindings.findChildViewById(rootView, id);
      if (tvPole == null) {
        break missingId;
      }

      id = R.id.tvPoleTips;
      TextView tvPoleTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPoleTips == null) {
        break missingId;
      }

      id = R.id.tvRatioTips;
      TextView tvRatioTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRatioTips == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvWheel;
      TextView tvWheel = ViewBindings.findChildViewById(rootView, id);
      if (tvWheel == null) {
        break missingId;
      }

      id = R.id.tvWheelTips;
      TextView tvWheelTips = ViewBindings.findChildViewById(rootView, id);
      if (tvWheelTips == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The root must also be a ScrollView for the
      // cast to pass.
      return new DialogRealSetBinding((ScrollView) rootView, etPole, etRatio, etWheel, psvUnit,
          tvName, tvPole, tvPoleTips, tvRatioTips, tvUnit, tvWheel, tvWheelTips);
    }
    // Example: if etPole, etRatio, etWheel and psvUnit are found but tvName is not, id holds
    // R.id.tvName here and the message ends with its resource name. The six views after it are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

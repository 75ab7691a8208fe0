/*
 * Gives typed access to the dialog_real_set layout: a ScrollView root with three EditTexts, one
 * PowerSpinnerView and seven TextViews. inflate creates the tree and passes it to bind, which
 * looks up all eleven children by id and constructs the object only if every one is found. A
 * missing child stops the lookups at once and raises an exception naming it, so each field of a
 * returned instance refers to a view inside rootView.
 */
package com.miderex.app.databinding;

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

import com.miderex.app.R;
import com.skydoves.powerspinner.PowerSpinnerView;

public final class DialogRealSetBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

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
   * Eleven views are passed by position, and seven of them share the TextView type, so swapping
   * two TextView arguments here or in the call from bind still compiles but wires the wrong views
   * to the fields.
   */
  public DialogRealSetBinding(@NonNull ScrollView rootView, @NonNull EditText etPole,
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
    // A null parent gives the root no container layout params and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRealSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching happens in the step below, which
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_real_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRealSetBinding bind(@NonNull View rootView) {
    // id is assigned before each of the eleven lookups, which run in the same order as the fields
    // are declared; when one returns null the break leaves id naming that view, so a layout
    // lacking both tvUnit and tvWheel reports only tvUnit because its check runs first.
    int id;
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

      // The argument order matches the constructor's parameter order, which matters because most
      // parameters have the same type.
      return new DialogRealSetBinding((ScrollView) rootView, etPole, etRatio, etWheel, psvUnit,
          tvName, tvPole, tvPoleTips, tvRatioTips, tvUnit, tvWheel, tvWheelTips);
    }
    // getResourceName turns the numeric id into package:id/entry, e.g. ending in id/psvUnit, and
    // throws Resources.NotFoundException itself if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

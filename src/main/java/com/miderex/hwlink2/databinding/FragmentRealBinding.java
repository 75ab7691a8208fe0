/*
 * Holds typed references to the views of the fragment_real layout: five text-view buttons, a fault
 * banner with its code and name, a DoubleMeter, an image, and ten RealTextView views. inflate
 * creates the tree from that layout and passes its root to bind. bind resolves all twenty children
 * by ID in a fixed order and fails on the first missing one with the ID's resource name. Otherwise
 * it hands them to the private constructor, and getRoot then returns the NestedScrollView at the
 * top.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.miderex.hwlink2.widget.DoubleMeter;
import com.miderex.hwlink2.widget.RealTextView;

public final class FragmentRealBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to NestedScrollView, so the layout's root
   * must be that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnGyro;

  @NonNull
  public final TextView btnHistory;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnSetting;

  @NonNull
  public final TextView btnSwitch;

  @NonNull
  public final LinearLayout faultBanner;

  @NonNull
  public final TextView faultCode;

  @NonNull
  public final TextView faultName;

  @NonNull
  public final DoubleMeter gauge;

  /**
   * Maps the layout ID my_bottom, whose snake_case name becomes this camelCase field.
   */
  @NonNull
  public final ImageView myBottom;

  @NonNull
  public final RealTextView rtv1;

  @NonNull
  public final RealTextView rtv10;

  @NonNull
  public final RealTextView rtv2;

  @NonNull
  public final RealTextView rtv3;

  @NonNull
  public final RealTextView rtv4;

  @NonNull
  public final RealTextView rtv5;

  @NonNull
  public final RealTextView rtv6;

  @NonNull
  public final RealTextView rtv7;

  @NonNull
  public final RealTextView rtv8;

  @NonNull
  public final RealTextView rtv9;

  /**
   * Parameters run in name-sorted order, so rtv10 comes right after rtv1; because all ten share
   * the RealTextView type, swapping two arguments in bind would still compile but bind the wrong
   * views.
   */
  private FragmentRealBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnGyro,
      @NonNull TextView btnHistory, @NonNull TextView btnSave, @NonNull TextView btnSetting,
      @NonNull TextView btnSwitch, @NonNull LinearLayout faultBanner, @NonNull TextView faultCode,
      @NonNull TextView faultName, @NonNull DoubleMeter gauge, @NonNull ImageView myBottom,
      @NonNull RealTextView rtv1, @NonNull RealTextView rtv10, @NonNull RealTextView rtv2,
      @NonNull RealTextView rtv3, @NonNull RealTextView rtv4, @NonNull RealTextView rtv5,
      @NonNull RealTextView rtv6, @NonNull RealTextView rtv7, @NonNull RealTextView rtv8,
      @NonNull RealTextView rtv9) {
    this.rootView = rootView;
    this.btnGyro = btnGyro;
    this.btnHistory = btnHistory;
    this.btnSave = btnSave;
    this.btnSetting = btnSetting;
    this.btnSwitch = btnSwitch;
    this.faultBanner = faultBanner;
    this.faultCode = faultCode;
    this.faultName = faultName;
    this.gauge = gauge;
    this.myBottom = myBottom;
    this.rtv1 = rtv1;
    this.rtv10 = rtv10;
    this.rtv2 = rtv2;
    this.rtv3 = rtv3;
    this.rtv4 = rtv4;
    this.rtv5 = rtv5;
    this.rtv6 = rtv6;
    this.rtv7 = rtv7;
    this.rtv8 = rtv8;
    this.rtv9 = rtv9;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRealBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout_* attributes on the layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the call returns the inflated root itself, which bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_real, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRealBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up, so the error after the block reports exactly the view that
    // failed.
    int id;
    missingId: {
      id = R.id.btnGyro;
      // findChildViewById searches the descendants of rootView and returns null when no descendant
      // has the ID, which triggers the break below.
      TextView btnGyro = ViewBindings.findChildViewById(rootView, id);
      if (btnGyro == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      TextView btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSetting;
      TextView btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btnSwitch;
      TextView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.faultBanner;
      LinearLayout faultBanner = ViewBindings.findChildViewById(rootView, id);
      if (faultBanner == null) {
        break missingId;
      }

      id = R.id.faultCode;
      TextView faultCode = ViewBindings.findChildViewById(rootView, id);
      if (faultCode == null) {
        break missingId;
      }

      id = R.id.faultName;
      TextView faultName = ViewBindings.findChildViewById(rootView, id);
      if (faultName == null) {
        break missingId;
      }

      id = R.id.gauge;
      // DoubleMeter is a custom widget type, and the cast is inferred from the variable's type; a
      // view of another class under this ID would fail here with ClassCastException.
      DoubleMeter gauge = ViewBindings.findChildViewById(rootView, id);
      if (gauge == null) {
        break missingId;
      }

      id = R.id.my_bottom;
      ImageView myBottom = ViewBindings.findChildViewById(rootView, id);
      if (myBottom == null) {
        break missingId;
      }

      id = R.id.rtv1;
      RealTextView rtv1 = ViewBindings.findChildViewById(rootView, id);
      if (rtv1 == null) {
        break missingId;
      }

      id = R.id.rtv10;
      RealTextView rtv10 = ViewBindings.findChildViewById(rootView, id);
      if (rtv10 == null) {
        break missingId;
      }

      id = R.id.rtv2;
      RealTextView rtv2 = ViewBindings.findChildViewById(rootView, id);
      if (rtv2 == null) {
        break missingId;
      }

      id = R.id.rtv3;
      RealTextView rtv3 = ViewBindings.findChildViewById(rootView, id);
      if (rtv3 == null) {
        break missingId;
      }

      id = R.id.rtv4;
      RealTextView rtv4 = ViewBindings.findChildViewById(rootView, id);
      if (rtv4 == null) {
        break missingId;
      }

      id = R.id.rtv5;
      RealTextView rtv5 = ViewBindings.findChildViewById(rootView, id);
      if (rtv5 == null) {
        break missingId;
      }

      id = R.id.rtv6;
      RealTextView rtv6 = ViewBindings.findChildViewById(rootView, id);
      if (rtv6 == null) {
        break missingId;
      }

      id = R.id.rtv7;
      RealTextView rtv7 = ViewBindings.findChildViewById(rootView, id);
      if (rtv7 == null) {
        break missingId;
      }

      id = R.id.rtv8;
      RealTextView rtv8 = ViewBindings.findChildViewById(rootView, id);
      if (rtv8 == null) {
        break missingId;
      }

      id = R.id.rtv9;
      RealTextView rtv9 = ViewBindings.findChildViewById(rootView, id);
      if (rtv9 == null) {
        break missingId;
      }

      // Reached only when none of the twenty lookups broke out of the block; the argument order
      // mirrors the constructor's parameter list.
      return new FragmentRealBinding((NestedScrollView) rootView, btnGyro, btnHistory, btnSave,
          btnSetting, btnSwitch, faultBanner, faultCode, faultName, gauge, myBottom, rtv1, rtv10,
          rtv2, rtv3, rtv4, rtv5, rtv6, rtv7, rtv8, rtv9);
    }
    // Converts the last ID to its package:type/name string; for example, a layout lacking rtv5
    // produces a message ending in id/rtv5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, direct access to the views of the fragment_real layout, so callers do not have to
 * look each one up again. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * resolves every required child by ID. It then either returns an instance whose final fields are
 * all filled, or throws naming the first ID it could not find. getRoot returns the
 * NestedScrollView at the top of that tree.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.miderex.app.R;
import com.miderex.app.widget.DoubleMeter;
import com.miderex.app.widget.RealTextView;

public final class FragmentRealBinding implements ViewBinding {
  /**
   * Top of the inflated tree, typed as NestedScrollView because bind casts the supplied root to
   * that type; every other field holds a descendant of it.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView btnHistory;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnSetting;

  @NonNull
  public final TextView btnSwitch;

  @NonNull
  public final DoubleMeter gauge;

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

  @NonNull
  public final SwitchMaterial swGyro;

  /**
   * Parameters follow the field order, which places rtv10 between rtv1 and rtv2. The ten
   * RealTextView parameters share one type, so passing them in another order still compiles but
   * binds the wrong view to each name.
   */
  public FragmentRealBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnHistory,
      @NonNull TextView btnSave, @NonNull TextView btnSetting, @NonNull TextView btnSwitch,
      @NonNull DoubleMeter gauge, @NonNull ImageView myBottom, @NonNull RealTextView rtv1,
      @NonNull RealTextView rtv10, @NonNull RealTextView rtv2, @NonNull RealTextView rtv3,
      @NonNull RealTextView rtv4, @NonNull RealTextView rtv5, @NonNull RealTextView rtv6,
      @NonNull RealTextView rtv7, @NonNull RealTextView rtv8, @NonNull RealTextView rtv9,
      @NonNull SwitchMaterial swGyro) {
    this.rootView = rootView;
    this.btnHistory = btnHistory;
    this.btnSave = btnSave;
    this.btnSetting = btnSetting;
    this.btnSwitch = btnSwitch;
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
    this.swGyro = swGyro;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentRealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, even when attachToParent is true. Passing parent
    // still lets it build layout params for the root, and the attach is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_real, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes its ID into id before searching, so when a break leaves the labeled block, id
   * still names the view that was absent. Lookups run in field order and stop at the first miss,
   * so if both gauge and swGyro are missing, only gauge is reported.
   */
  @NonNull
  public static FragmentRealBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnHistory;
      // findChildViewById searches below rootView rather than rootView itself, and yields null
      // when no descendant has the ID.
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

      id = R.id.gauge;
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

      id = R.id.swGyro;
      SwitchMaterial swGyro = ViewBindings.findChildViewById(rootView, id);
      if (swGyro == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the cast throws ClassCastException if the
      // supplied root is not a NestedScrollView.
      return new FragmentRealBinding((NestedScrollView) rootView, btnHistory, btnSave, btnSetting,
          btnSwitch, gauge, myBottom, rtv1, rtv10, rtv2, rtv3, rtv4, rtv5, rtv6, rtv7, rtv8, rtv9,
          swGyro);
    }
    // getResourceName turns the numeric ID into its package:id/name form, for example ending in
    // id/gauge, so the exception message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

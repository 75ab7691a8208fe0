/*
 * Binds the home layout's eight child views: four TextView buttons, the ImageView btnConnect, and
 * three further ImageViews including homeBottom and homeCenter. Either inflate overload creates
 * the tree from R.layout.fragment_home and passes the root to bind. bind checks every child by id
 * in field order and builds the binding only when all eight are found. Otherwise it throws with
 * the name of the first missing id. The binding holds view references only, set once in the
 * private constructor.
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

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final TextView btnFirmware;

  @NonNull
  public final TextView btnParams;

  @NonNull
  public final TextView btnReal;

  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final ImageView homeBottom;

  @NonNull
  public final ImageView homeCenter;

  @NonNull
  public final ImageView topLogo;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnConnect,
      @NonNull TextView btnFirmware, @NonNull TextView btnParams, @NonNull TextView btnReal,
      @NonNull TextView btnSettings, @NonNull ImageView homeBottom, @NonNull ImageView homeCenter,
      @NonNull ImageView topLogo) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnFirmware = btnFirmware;
    this.btnParams = btnParams;
    this.btnReal = btnReal;
    this.btnSettings = btnSettings;
    this.homeBottom = homeBottom;
    this.homeCenter = homeCenter;
    this.topLogo = topLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params at this step. The root is attached just
    // below if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Eight checks run in a fixed order. For example, a layout missing home_center reports
    // R.id.home_center, and the six views already found are dropped.
    missingId: {
      id = R.id.btnConnect;
      // btnConnect is typed ImageView, unlike the other btn fields. A view of a different class
      // under this id throws ClassCastException here.
      ImageView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnFirmware;
      TextView btnFirmware = ViewBindings.findChildViewById(rootView, id);
      if (btnFirmware == null) {
        break missingId;
      }

      id = R.id.btnParams;
      TextView btnParams = ViewBindings.findChildViewById(rootView, id);
      if (btnParams == null) {
        break missingId;
      }

      id = R.id.btnReal;
      TextView btnReal = ViewBindings.findChildViewById(rootView, id);
      if (btnReal == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      // The resource ids home_bottom and home_center map to the fields homeBottom and homeCenter.
      // Error messages show the underscore names.
      id = R.id.home_bottom;
      ImageView homeBottom = ViewBindings.findChildViewById(rootView, id);
      if (homeBottom == null) {
        break missingId;
      }

      id = R.id.home_center;
      ImageView homeCenter = ViewBindings.findChildViewById(rootView, id);
      if (homeCenter == null) {
        break missingId;
      }

      id = R.id.topLogo;
      ImageView topLogo = ViewBindings.findChildViewById(rootView, id);
      if (topLogo == null) {
        break missingId;
      }

      // All eight views were found. The root must be a ConstraintLayout for this cast.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnConnect, btnFirmware,
          btnParams, btnReal, btnSettings, homeBottom, homeCenter, topLogo);
    }
    // Resolves the failing int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

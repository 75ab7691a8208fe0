/*
 * Binds the dialog_pwd layout, a ScrollView root holding a PinEditText and a TextView, to typed
 * fields. inflate builds the view tree and hands it to bind, which resolves both children by id
 * and throws naming the first one missing, so every returned instance has all fields set.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.app.R;
import com.oakkub.android.PinEditText;

public final class DialogPwdBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final PinEditText pinEditText;

  @NonNull
  public final TextView tvTips;

  public DialogPwdBinding(@NonNull ScrollView rootView, @NonNull PinEditText pinEditText,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.pinEditText = pinEditText;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater; when attachToParent is true the root is added
    // manually, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPwdBinding bind(@NonNull View rootView) {
    // Lookups run pinEditText then tvTips; id is set before each so that a break out of the
    // labelled block leaves it naming the first view not found.
    int id;
    missingId: {
      id = R.id.pinEditText;
      PinEditText pinEditText = ViewBindings.findChildViewById(rootView, id);
      if (pinEditText == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a ScrollView.
      return new DialogPwdBinding((ScrollView) rootView, pinEditText, tvTips);
    }
    // A missing tvTips gives the message "Missing required view with ID: " followed by a name of
    // the form package:id/tvTips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

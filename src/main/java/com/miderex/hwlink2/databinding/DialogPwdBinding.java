/*
 * Holds typed references to the dialog_pwd layout: a ScrollView root with a PinEditText and a tips
 * TextView. inflate builds the tree from the layout and passes it to bind, and bind can also take
 * a tree built elsewhere. bind finds pinEditText first and then tvTips, and constructs the binding
 * only when both exist.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;
import com.oakkub.android.PinEditText;

public final class DialogPwdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final PinEditText pinEditText;

  @NonNull
  public final TextView tvTips;

  private DialogPwdBinding(@NonNull ScrollView rootView, @NonNull PinEditText pinEditText,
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
    // The root is inflated unattached so the returned view is the layout root. When attachToParent
    // is set it is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPwdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pinEditText;
      PinEditText pinEditText = ViewBindings.findChildViewById(rootView, id);
      // A missing pinEditText ends the search here, so tvTips is not looked up and the error names
      // pinEditText.
      if (pinEditText == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast means the layout root must be a ScrollView, or a ClassCastException is thrown.
      return new DialogPwdBinding((ScrollView) rootView, pinEditText, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

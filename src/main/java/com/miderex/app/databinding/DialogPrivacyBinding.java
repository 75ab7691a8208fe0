/*
 * Gives typed access to the FrameLayout root and three TextViews of the dialog_privacy layout. A
 * caller either inflates the layout through one of the two inflate overloads, which both finish in
 * bind, or passes an already inflated view straight to bind. bind looks up each child by id and
 * throws if any is absent, so a returned object always has all four fields filled.
 */
package com.miderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.app.R;

public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnAccept;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvSub;

  public DialogPrivacyBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAccept,
      @NonNull TextView tvContent, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.tvContent = tvContent;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is never attached,
    // so the caller must add it to a window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root's layout params can be built for it;
    // attachment is always left false here and done below instead, so attachToParent set to true
    // with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    // Each step stores the id before its lookup, so a null result breaks out of the labelled block
    // with id still naming the first missing view, checked in the order btnAccept, tvContent,
    // tvSub.
    int id;
    missingId: {
      id = R.id.btnAccept;
      TextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the view passed to bind is not a FrameLayout, even
      // when all three children were found.
      return new DialogPrivacyBinding((FrameLayout) rootView, btnAccept, tvContent, tvSub);
    }
    // getResourceName turns the int id into a name of the form package:id/entry, so a missing
    // tvContent ends the message with id/tvContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

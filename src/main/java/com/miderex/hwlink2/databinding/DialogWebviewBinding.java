/*
 * Binds the dialog_webview layout: a FrameLayout root with accept and cancel TextViews and a
 * WebView, webPrivacy. inflate creates the tree from the layout and hands it to bind, and bind can
 * also wrap an existing tree. bind resolves btnAccept, btnCancel and webPrivacy in that order, and
 * returns a binding only when all three exist. Otherwise it throws naming the first absent id.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class DialogWebviewBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the other bindings here, this root is a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAccept;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final WebView webPrivacy;

  /**
   * btnAccept and btnCancel are both TextViews, so swapping their arguments would compile but bind
   * each field to the other view.
   */
  private DialogWebviewBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAccept,
      @NonNull TextView btnCancel, @NonNull WebView webPrivacy) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCancel = btnCancel;
    this.webPrivacy = webPrivacy;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAccept;
      TextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.webPrivacy;
      // The view with id webPrivacy must be a WebView, or the assignment throws ClassCastException
      // instead of reaching the null check.
      WebView webPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (webPrivacy == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root must also be a FrameLayout for the
      // cast to pass.
      return new DialogWebviewBinding((FrameLayout) rootView, btnAccept, btnCancel, webPrivacy);
    }
    // id is the last id tried. For example, a missing btnCancel reports its resource name and
    // webPrivacy is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

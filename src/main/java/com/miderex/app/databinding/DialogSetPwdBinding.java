/*
 * Gives typed access to the dialog_set_pwd layout: a ScrollView root holding two EditTexts and
 * four TextViews, in parallel new and old pairs. The inflate overloads create the tree and pass it
 * to bind, which finds all six children by id before building the object. If any lookup fails,
 * bind throws with the first missing view's resource name, so every field of a returned instance
 * is set.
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

public final class DialogSetPwdBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final EditText etNew;

  @NonNull
  public final EditText etOld;

  @NonNull
  public final TextView tvNew;

  @NonNull
  public final TextView tvOld;

  @NonNull
  public final TextView tvTipsNew;

  @NonNull
  public final TextView tvTipsOld;

  /**
   * Parameters of the same type sit next to each other (etNew and etOld, tvNew and tvOld,
   * tvTipsNew and tvTipsOld), so reversing a pair here or in bind compiles silently and swaps the
   * new and old views.
   */
  public DialogSetPwdBinding(@NonNull ScrollView rootView, @NonNull EditText etNew,
      @NonNull EditText etOld, @NonNull TextView tvNew, @NonNull TextView tvOld,
      @NonNull TextView tvTipsNew, @NonNull TextView tvTipsOld) {
    this.rootView = rootView;
    this.etNew = etNew;
    this.etOld = etOld;
    this.tvNew = tvNew;
    this.tvOld = tvOld;
    this.tvTipsNew = tvTipsNew;
    this.tvTipsOld = tvTipsOld;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done in the step below, not by the inflater; attachToParent set to true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_set_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetPwdBinding bind(@NonNull View rootView) {
    // id is set before each lookup, in the order etNew, etOld, tvNew, tvOld, tvTipsNew, tvTipsOld;
    // if both EditTexts are missing, only etNew is reported because the first break ends the
    // block.
    int id;
    missingId: {
      id = R.id.etNew;
      EditText etNew = ViewBindings.findChildViewById(rootView, id);
      if (etNew == null) {
        break missingId;
      }

      id = R.id.etOld;
      EditText etOld = ViewBindings.findChildViewById(rootView, id);
      if (etOld == null) {
        break missingId;
      }

      id = R.id.tvNew;
      TextView tvNew = ViewBindings.findChildViewById(rootView, id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tvOld;
      TextView tvOld = ViewBindings.findChildViewById(rootView, id);
      if (tvOld == null) {
        break missingId;
      }

      id = R.id.tvTipsNew;
      TextView tvTipsNew = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsNew == null) {
        break missingId;
      }

      id = R.id.tvTipsOld;
      TextView tvTipsOld = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsOld == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ScrollView.
      return new DialogSetPwdBinding((ScrollView) rootView, etNew, etOld, tvNew, tvOld, tvTipsNew,
          tvTipsOld);
    }
    // The id is turned into package:id/entry, e.g. ending in id/tvTipsOld, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_set_pwd layout under a ScrollView root. It holds two EditText inputs, etOld and
 * etNew, plus a label TextView and a tips TextView for each. inflate builds the tree from the
 * layout and passes it to bind, and bind also accepts an existing tree. bind looks the six views
 * up in a fixed order and returns a binding only when all are found. Otherwise it throws with the
 * name of the first missing id.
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

public final class DialogSetPwdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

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
   * Parameter order matches the lookups in bind, new before old. The two EditTexts share a type,
   * as do the four TextViews, so swapping arguments would compile yet bind the wrong views.
   */
  private DialogSetPwdBinding(@NonNull ScrollView rootView, @NonNull EditText etNew,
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
    // Creates the tree with no parent and no attach, leaving the caller to place getRoot in a
    // dialog or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root. When attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_set_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetPwdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run etNew, etOld, tvNew, tvOld, tvTipsNew, tvTipsOld, so when both inputs are
      // missing the error names etNew.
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

      // Every lookup succeeded here. The cast additionally requires the root to be a ScrollView.
      return new DialogSetPwdBinding((ScrollView) rootView, etNew, etOld, tvNew, tvOld, tvTipsNew,
          tvTipsOld);
    }
    // Reached only via a break; id is the last id tried, for example R.id.tvOld when tvNew was
    // found but tvOld was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_tips layout, a ConstraintLayout root holding one TextView, tipsMsg. inflate
 * builds the tree from the layout and then calls bind, and bind also wraps a tree the caller
 * already has. If tipsMsg is not found, bind throws instead of returning.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class DialogTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child bound from this layout; bind fails unless the tree has a TextView with id
   * tipsMsg.
   */
  @NonNull
  public final TextView tipsMsg;

  private DialogTipsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tipsMsg) {
    this.rootView = rootView;
    this.tipsMsg = tipsMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root. With attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single required view, a null lookup here is the only path to the exception below.
      id = R.id.tipsMsg;
      TextView tipsMsg = ViewBindings.findChildViewById(rootView, id);
      if (tipsMsg == null) {
        break missingId;
      }

      return new DialogTipsBinding((ConstraintLayout) rootView, tipsMsg);
    }
    // getResourceName converts R.id.tipsMsg into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

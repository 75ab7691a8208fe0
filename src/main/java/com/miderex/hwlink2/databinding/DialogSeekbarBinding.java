/*
 * Maps the dialog_seekbar layout onto typed fields under a ConstraintLayout root. These are cancel
 * and OK TextViews, a name and a value TextView, two nested ConstraintLayouts and a BubbleSeekBar.
 * inflate builds the tree from the layout resource and passes it to bind, and bind may also be
 * given an existing tree. bind resolves the seven views by id in declaration order and constructs
 * the binding only when all are found. Otherwise it throws, naming the first missing id.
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
import com.xw.repo.BubbleSeekBar;

public final class DialogSeekbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemValue;

  /**
   * A nested container looked up by id like the leaf views; bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final ConstraintLayout layoutValue;

  @NonNull
  public final BubbleSeekBar mySeekbar;

  /**
   * Parameters follow the lookup order in bind. Several share the type TextView or
   * ConstraintLayout, so swapping two of them would still compile and bind the wrong views.
   */
  private DialogSeekbarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull TextView itemName, @NonNull TextView itemValue,
      @NonNull ConstraintLayout layoutTitle, @NonNull ConstraintLayout layoutValue,
      @NonNull BubbleSeekBar mySeekbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.itemName = itemName;
    this.itemValue = itemValue;
    this.layoutTitle = layoutTitle;
    this.layoutValue = layoutValue;
    this.mySeekbar = mySeekbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is the layout root. Attaching happens below only when asked,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSeekbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ids use underscores (btn_cancel, btn_ok, layout_title, layout_value,
      // my_seekbar) while the fields use camel case. Renaming an id in the layout means changing
      // the matching line here.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.itemValue;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layout_value;
      ConstraintLayout layoutValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutValue == null) {
        break missingId;
      }

      id = R.id.my_seekbar;
      BubbleSeekBar mySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (mySeekbar == null) {
        break missingId;
      }

      // Every lookup succeeded, so all seven arguments are non-null. The root must still be a
      // ConstraintLayout for the cast.
      return new DialogSeekbarBinding((ConstraintLayout) rootView, btnCancel, btnOk, itemName,
          itemValue, layoutTitle, layoutValue, mySeekbar);
    }
    // id holds the id whose lookup returned null. For example, a missing btn_ok reports that id
    // and leaves the remaining five unsearched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

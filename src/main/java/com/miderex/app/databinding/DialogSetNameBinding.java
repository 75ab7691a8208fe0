/*
 * Binds the dialog_set_name layout, a ScrollView root holding a PrefixEditText and a TextView, to
 * public final fields. Both inflate overloads end in bind, which finds the two children by id and
 * throws, naming the first one missing, so a returned instance never has a null field.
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
import com.miderex.app.widget.PrefixEditText;

public final class DialogSetNameBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final PrefixEditText editText;

  @NonNull
  public final TextView tvTips;

  public DialogSetNameBinding(@NonNull ScrollView rootView, @NonNull PrefixEditText editText,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.editText = editText;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true the root is added here
    // by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_set_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetNameBinding bind(@NonNull View rootView) {
    // The order is editText, then tvTips; id always holds the id of the lookup that ran last, so a
    // break leaves it naming the view that was not found.
    int id;
    missingId: {
      id = R.id.editText;
      PrefixEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a ScrollView.
      return new DialogSetNameBinding((ScrollView) rootView, editText, tvTips);
    }
    // A missing editText produces "Missing required view with ID: " followed by a name ending in
    // id/editText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

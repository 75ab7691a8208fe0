/*
 * Binds the dialog_set_name layout: a ScrollView root holding a PrefixEditText and a tips
 * TextView. inflate creates the tree from the layout and hands it to bind, which can also wrap a
 * tree built elsewhere. bind resolves editText and then tvTips, and throws naming the first one
 * that is absent.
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
import com.miderex.hwlink2.widget.PrefixEditText;

public final class DialogSetNameBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up under the id editText and required to be a PrefixEditText, or the assignment in bind
   * fails with ClassCastException.
   */
  @NonNull
  public final PrefixEditText editText;

  @NonNull
  public final TextView tvTips;

  private DialogSetNameBinding(@NonNull ScrollView rootView, @NonNull PrefixEditText editText,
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
    // The root is not attached during inflation so that root is the layout root. The manual
    // addView that follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_set_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editText;
      // If this lookup returns null, id still equals R.id.editText, and that name is what the
      // exception reports.
      PrefixEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new DialogSetNameBinding((ScrollView) rootView, editText, tvTips);
    }
    // Only reached after a failed lookup; getResourceName turns the stored id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds tableview_column_header_layout. The LinearLayout root is exposed both as getRoot and as
 * columnHeaderContainer, beside a sort ImageButton and a header TextView. The inflate overloads
 * produce the root and pass it to bind, which casts the root first and then looks up the two
 * children in order. The holder is built only when both children exist, and otherwise the first
 * missing id is reported.
 */
package com.miderex.hwlink2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miderex.hwlink2.R;

public final class TableviewColumnHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout columnHeaderContainer;

  @NonNull
  public final ImageButton columnHeaderSortImageButton;

  @NonNull
  public final TextView columnHeaderTextView;

  private TableviewColumnHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout columnHeaderContainer,
      @NonNull ImageButton columnHeaderSortImageButton,
      @NonNull TextView columnHeaderTextView) {
    this.rootView = rootView;
    this.columnHeaderContainer = columnHeaderContainer;
    this.columnHeaderSortImageButton = columnHeaderSortImageButton;
    this.columnHeaderTextView = columnHeaderTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableviewColumnHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableviewColumnHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The optional addView step needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.tableview_column_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableviewColumnHeaderLayoutBinding bind(@NonNull View rootView) {
    // The root view itself is the column header container.
    LinearLayout columnHeaderContainer = (LinearLayout) rootView;

    // By this point the root has already been cast. A wrong root type therefore fails with
    // ClassCastException, not with the missing-view message.
    int id;
    // The sort button is looked up before the text view, so it is the one named when both are
    // missing.
    missingId: {
      id = R.id.column_header_sort_imageButton;
      ImageButton columnHeaderSortImageButton = ViewBindings.findChildViewById(rootView, id);
      if (columnHeaderSortImageButton == null) {
        break missingId;
      }

      id = R.id.column_header_textView;
      TextView columnHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (columnHeaderTextView == null) {
        break missingId;
      }

      // The first two arguments are the same LinearLayout, so getRoot and columnHeaderContainer
      // return one object.
      return new TableviewColumnHeaderLayoutBinding((LinearLayout) rootView, columnHeaderContainer,
          columnHeaderSortImageButton, columnHeaderTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

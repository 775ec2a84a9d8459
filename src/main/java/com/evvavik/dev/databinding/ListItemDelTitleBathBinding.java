/*
 * Wraps the inflated list_item_del_title_bath layout in typed fields for its select-all checkbox,
 * mode image, notice and date text, and three record and unit text view pairs. An inflate overload
 * builds the tree and passes its root to bind. bind checks all ten child ids in a fixed order, and
 * none of them is optional. It either constructs the binding or throws, naming the first id it
 * could not find.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ListItemDelTitleBathBinding implements ViewBinding {
  /**
   * Unlike the table-based bindings, this root is a LinearLayout, and no field other than this one
   * refers to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageView imageViewMode;

  @NonNull
  public final TextView norticeTextView;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView tvRecord1;

  @NonNull
  public final TextView tvRecord2;

  @NonNull
  public final TextView tvRecord3;

  @NonNull
  public final TextView tvUnit1;

  @NonNull
  public final TextView tvUnit2;

  @NonNull
  public final TextView tvUnit3;

  /**
   * The constructor is private, so every instance comes from bind with all ten views already
   * verified as non-null.
   */
  private ListItemDelTitleBathBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxAll, @NonNull ImageView imageViewMode,
      @NonNull TextView norticeTextView, @NonNull TextView textViewDate,
      @NonNull TextView tvRecord1, @NonNull TextView tvRecord2, @NonNull TextView tvRecord3,
      @NonNull TextView tvUnit1, @NonNull TextView tvUnit2, @NonNull TextView tvUnit3) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.imageViewMode = imageViewMode;
    this.norticeTextView = norticeTextView;
    this.textViewDate = textViewDate;
    this.tvRecord1 = tvRecord1;
    this.tvRecord2 = tvRecord2;
    this.tvRecord3 = tvRecord3;
    this.tvUnit1 = tvUnit1;
    this.tvUnit2 = tvUnit2;
    this.tvUnit3 = tvUnit3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelTitleBathBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelTitleBathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attachment is done by hand below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_del_title_bath, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelTitleBathBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this labeled block with id still set to that view's id. Falling
    // through to the return means all ten lookups succeeded.
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.imageViewMode;
      ImageView imageViewMode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMode == null) {
        break missingId;
      }

      id = R.id.norticeTextView;
      TextView norticeTextView = ViewBindings.findChildViewById(rootView, id);
      if (norticeTextView == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      // The resource ids use underscores, as in tv_record1, while the fields are named in camel
      // case, as in tvRecord1. The message uses the resource form.
      id = R.id.tv_record1;
      TextView tvRecord1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord1 == null) {
        break missingId;
      }

      id = R.id.tv_record2;
      TextView tvRecord2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord2 == null) {
        break missingId;
      }

      id = R.id.tv_record3;
      TextView tvRecord3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord3 == null) {
        break missingId;
      }

      id = R.id.tv_unit1;
      TextView tvUnit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit1 == null) {
        break missingId;
      }

      id = R.id.tv_unit2;
      TextView tvUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit2 == null) {
        break missingId;
      }

      id = R.id.tv_unit3;
      TextView tvUnit3 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit3 == null) {
        break missingId;
      }

      // The LinearLayout cast happens only here, after every lookup. So a root of another type
      // whose children are all present fails with ClassCastException rather than with the
      // missing-view message.
      return new ListItemDelTitleBathBinding((LinearLayout) rootView, checkBoxAll, imageViewMode,
          norticeTextView, textViewDate, tvRecord1, tvRecord2, tvRecord3, tvUnit1, tvUnit2,
          tvUnit3);
    }
    // For example, if tv_record1 and tv_record2 exist but tv_record3 does not, id equals
    // R.id.tv_record3 here. getResourceName turns it into the name reported in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

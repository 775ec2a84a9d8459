/*
 * Wraps the inflated list_item_del_title_avg layout in typed fields, so callers can fill its
 * image, date, notice and paired value and unit text views without looking up ids. An inflate
 * overload builds the tree and hands it to bind. bind checks eight child ids in a fixed order and
 * treats all of them as required, so no field of a returned binding is null. The first missing id
 * aborts with an exception naming it.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ListItemDelTitleAvgBinding implements ViewBinding {
  /**
   * This is the same TableLayout instance as itemList, because bind casts the one root view for
   * both fields.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imageViewMode;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TextView norticeTextView;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewSys1;

  @NonNull
  public final TextView textViewUnit;

  @NonNull
  public final TextView textViewUnit1;

  /**
   * The constructor is private, so instances come only from bind after all of its checks have
   * passed.
   */
  private ListItemDelTitleAvgBinding(@NonNull TableLayout rootView,
      @NonNull ImageView imageViewMode, @NonNull TableLayout itemList,
      @NonNull TextView norticeTextView, @NonNull TableRow tableRow1,
      @NonNull TextView textViewDate, @NonNull TextView textViewSys,
      @NonNull TextView textViewSys1, @NonNull TextView textViewUnit,
      @NonNull TextView textViewUnit1) {
    this.rootView = rootView;
    this.imageViewMode = imageViewMode;
    this.itemList = itemList;
    this.norticeTextView = norticeTextView;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
    this.textViewSys1 = textViewSys1;
    this.textViewUnit = textViewUnit;
    this.textViewUnit1 = textViewUnit1;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelTitleAvgBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the new root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelTitleAvgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to generate layout params. Attachment is done below by hand, so
    // attachToParent true also requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_del_title_avg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelTitleAvgBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this labeled block with id naming it. The lookups run in the
    // order imageViewMode, norticeTextView, tableRow1, textViewDate, textViewSys, textViewSys1,
    // textViewUnit, textViewUnit1, so only the first absent one is ever reported.
    missingId: {
      id = R.id.imageViewMode;
      ImageView imageViewMode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMode == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a TableLayout. It runs only after
      // imageViewMode has been found.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.norticeTextView;
      TextView norticeTextView = ViewBindings.findChildViewById(rootView, id);
      if (norticeTextView == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      id = R.id.textViewSys1;
      TextView textViewSys1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys1 == null) {
        break missingId;
      }

      id = R.id.textViewUnit;
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit == null) {
        break missingId;
      }

      id = R.id.textViewUnit1;
      TextView textViewUnit1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit1 == null) {
        break missingId;
      }

      return new ListItemDelTitleAvgBinding((TableLayout) rootView, imageViewMode, itemList,
          norticeTextView, tableRow1, textViewDate, textViewSys, textViewSys1, textViewUnit,
          textViewUnit1);
    }
    // For example, if every view through textViewSys is present but textViewSys1 is not, id equals
    // R.id.textViewSys1 here and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never get a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

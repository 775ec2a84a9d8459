/*
 * Wraps the inflated list_item_del_title_kb layout in typed fields for a select-all checkbox,
 * several image views, a table row and a date text view, and every one of them is required. An
 * inflate overload builds the tree and calls bind. bind looks up each id in a fixed order and
 * returns a fully populated binding, or throws naming the first missing id.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ListItemDelTitleKbBinding implements ViewBinding {
  /**
   * This is the same TableLayout object as itemList, since bind casts the root once for both.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageView imageViewMode2;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView prev;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final ImageView titelImageView;

  /**
   * The constructor is private, so only bind creates instances, and each argument has already been
   * checked for null.
   */
  private ListItemDelTitleKbBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull ImageView imageViewMode2, @NonNull TableLayout itemList, @NonNull ImageView next,
      @NonNull ImageView prev, @NonNull TableRow tableRow1, @NonNull TextView textViewDate,
      @NonNull ImageView titelImageView) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.imageViewMode2 = imageViewMode2;
    this.itemList = itemList;
    this.next = next;
    this.prev = prev;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.titelImageView = titelImageView;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelTitleKbBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelTitleKbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attachment happens below by hand, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_del_title_kb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelTitleKbBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this labeled block with id holding its id. The lookup order
    // decides which missing view is reported when several are absent.
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.imageViewMode2;
      ImageView imageViewMode2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMode2 == null) {
        break missingId;
      }

      // This cast throws ClassCastException for a non-TableLayout root, but only after checkBoxAll
      // and imageViewMode2 have been found.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageView prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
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

      id = R.id.titelImageView;
      ImageView titelImageView = ViewBindings.findChildViewById(rootView, id);
      if (titelImageView == null) {
        break missingId;
      }

      return new ListItemDelTitleKbBinding((TableLayout) rootView, checkBoxAll, imageViewMode2,
          itemList, next, prev, tableRow1, textViewDate, titelImageView);
    }
    // For example, if every view up to prev exists but tableRow1 does not, id equals
    // R.id.tableRow1 here, and its resource name becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

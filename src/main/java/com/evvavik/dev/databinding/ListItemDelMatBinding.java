/*
 * Wraps the inflated list_item_del_mat layout in typed fields for one checkbox, two table rows and
 * one text view, and all of them are required. An inflate overload builds the tree and calls bind.
 * bind looks up each id in turn and either builds the binding or throws, naming the first id it
 * could not find.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ListItemDelMatBinding implements ViewBinding {
  /**
   * This is the same object as itemList, since bind casts the root for both.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxSelect;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TextView textViewSys;

  private ListItemDelMatBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxSelect,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @NonNull TableRow tableRow2,
      @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.checkBoxSelect = checkBoxSelect;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelMatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelMatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens by hand below, and it needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_del_mat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelMatBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the code after this block with id set to the missing view's id.
    // Only a complete set reaches the constructor.
    missingId: {
      id = R.id.checkBoxSelect;
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the root is not a TableLayout. It runs only
      // after checkBoxSelect was found.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      return new ListItemDelMatBinding((TableLayout) rootView, checkBoxSelect, itemList, tableRow1,
          tableRow2, textViewSys);
    }
    // For example, with every view present except textViewSys, id holds R.id.textViewSys at this
    // point, and getResourceName turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

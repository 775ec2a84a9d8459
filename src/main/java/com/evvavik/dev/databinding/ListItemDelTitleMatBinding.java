/*
 * Binds the list_item_del_title_mat layout, a TableLayout root holding a check box, a row and a
 * date text view, to typed fields. inflate builds the tree and hands it to bind, while bind on its
 * own wraps a tree the caller already has. bind returns only when all three looked-up views exist,
 * and otherwise throws with the first missing id.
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

public final class ListItemDelTitleMatBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  private ListItemDelTitleMatBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1,
      @NonNull TextView textViewDate) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelTitleMatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelTitleMatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so attaching happens only through the addView below when
    // attachToParent is true, and a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.list_item_del_title_mat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelTitleMatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      // itemList is the root itself cast to TableLayout, and any other root type throws
      // ClassCastException here.
      TableLayout itemList = (TableLayout) rootView;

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

      return new ListItemDelTitleMatBinding((TableLayout) rootView, checkBoxAll, itemList,
          tableRow1, textViewDate);
    }
    // id still holds the id of the lookup that broke out, for example R.id.tableRow1 when only
    // that row is missing, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_item_title_mat layout, a TableLayout root with one table row and three text
 * views, to public final fields. inflate creates the views and delegates to bind, which checks
 * that each required child exists and otherwise throws a NullPointerException with the missing
 * view's resource name.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ListItemTitleMatBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * Not a separate child: bind assigns the root itself, so this field and getRoot return the same
   * TableLayout.
   */
  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDia;

  @NonNull
  public final TextView textViewSys;

  private ListItemTitleMatBinding(@NonNull TableLayout rootView, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewDia,
      @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleMatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTitleMatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only while attachToParent is false; otherwise addView below is
    // called on it.
    View root = inflater.inflate(R.layout.list_item_title_mat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTitleMatBinding bind(@NonNull View rootView) {
    // The cast is done ahead of the labeled block, so a root of another type fails with
    // ClassCastException before any lookup rather than with the missing-view message.
    TableLayout itemList = (TableLayout) rootView;
    int id;
    missingId: {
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

      id = R.id.textViewDia;
      TextView textViewDia = ViewBindings.findChildViewById(rootView, id);
      if (textViewDia == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      return new ListItemTitleMatBinding((TableLayout) rootView, itemList, tableRow1, textViewDate,
          textViewDia, textViewSys);
    }
    // id still holds the ID assigned just before the failed lookup; getResourceName turns that
    // number into the full resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

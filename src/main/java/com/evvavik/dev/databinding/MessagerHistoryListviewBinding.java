/*
 * Binds the messager_history_listview layout, a TableLayout whose row holds date, sender, message
 * and time text views. inflate hands the inflated root to bind. bind checks date and from, casts
 * the root to itemList, then checks message, tableRow1 and time. It either returns the binding or
 * throws naming the first missing view.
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

public final class MessagerHistoryListviewBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView from;

  /**
   * The root TableLayout itself, not a nested table.
   */
  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TextView message;

  /**
   * Required like the text views, and bind resolves it by its own ID.
   */
  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView time;

  private MessagerHistoryListviewBinding(@NonNull TableLayout rootView, @NonNull TextView date,
      @NonNull TextView from, @NonNull TableLayout itemList, @NonNull TextView message,
      @NonNull TableRow tableRow1, @NonNull TextView time) {
    this.rootView = rootView;
    this.date = date;
    this.from = from;
    this.itemList = itemList;
    this.message = message;
    this.tableRow1 = tableRow1;
    this.time = time;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagerHistoryListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagerHistoryListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout parameters. The explicit addView below does the
    // attaching, and it throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.messager_history_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagerHistoryListviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups and checks alternate, so a missing date stops binding before from is even looked
      // up.
      TextView date = ViewBindings.findChildViewById(rootView, R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }
      TextView from = ViewBindings.findChildViewById(rootView, R.id.from);
      if (from == null) {
        id = R.id.from;
        break missingId;
      }
      // Cast between lookups, so a root that is not a TableLayout throws ClassCastException here,
      // once date and from were found.
      TableLayout itemList = (TableLayout) rootView;

      TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
      if (message == null) {
        id = R.id.message;
        break missingId;
      }
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, R.id.tableRow1);
      if (tableRow1 == null) {
        id = R.id.tableRow1;
        break missingId;
      }
      TextView time = ViewBindings.findChildViewById(rootView, R.id.time);
      if (time == null) {
        id = R.id.time;
        break missingId;
      }
      return new MessagerHistoryListviewBinding((TableLayout) rootView, date, from, itemList,
          message, tableRow1, time);
    }
    // id is set on every path that reaches here, because each break assigns it first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

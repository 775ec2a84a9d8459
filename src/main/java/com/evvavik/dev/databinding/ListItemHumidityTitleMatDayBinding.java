/*
 * Binds the list_item_humidity_title_mat_day layout, a TableLayout root with one row and four text
 * views, to typed fields. inflate creates the tree and passes it to bind, and bind can also wrap a
 * tree the caller already has. bind returns only when every lookup succeeds, and otherwise throws
 * with the first missing id in the order written.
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

public final class ListItemHumidityTitleMatDayBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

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

  @NonNull
  public final TextView textViewSys4;

  private ListItemHumidityTitleMatDayBinding(@NonNull TableLayout rootView,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @NonNull TextView textViewDate,
      @NonNull TextView textViewDia, @NonNull TextView textViewSys,
      @NonNull TextView textViewSys4) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewSys = textViewSys;
    this.textViewSys4 = textViewSys4;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHumidityTitleMatDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHumidityTitleMatDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.list_item_humidity_title_mat_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHumidityTitleMatDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is unassigned until the first lookup, but every break comes after an assignment, so each
    // path out of this block has set id.
    missingId: {
      // Runs first, so a root that is not a TableLayout throws ClassCastException before any child
      // is checked.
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

      id = R.id.textViewSys4;
      TextView textViewSys4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys4 == null) {
        break missingId;
      }

      return new ListItemHumidityTitleMatDayBinding((TableLayout) rootView, itemList, tableRow1,
          textViewDate, textViewDia, textViewSys, textViewSys4);
    }
    // Example: if textViewSys4 alone is missing, the four earlier lookups pass and the message
    // ends with that id's resource name, such as com.evvavik.dev:id/textViewSys4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

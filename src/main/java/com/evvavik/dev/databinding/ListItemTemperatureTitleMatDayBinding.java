/*
 * Holds references to the views of the list_item_temperature_title_mat_day layout: a table row and
 * six text views found under a TableLayout root that is also the list container. inflate creates
 * the tree and calls bind. bind finds the row and each text view by ID in order and passes them to
 * the private constructor. All are required; the first one not found makes bind throw a
 * NullPointerException naming it, so any instance has every field non-null.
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

/**
 * The base binding class for the list_item_temperature_title_mat_day.xml layout asset.
 */
public final class ListItemTemperatureTitleMatDayBinding implements ViewBinding {
  /**
   * Identical to itemList; both come from casting the root in bind.
   */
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
  public final TextView textViewSys3;

  @NonNull
  public final TextView textViewSys4;

  @NonNull
  public final TextView textViewSys5;

  /**
   * Private, so instances come only from bind once every lookup has passed.
   */
  private ListItemTemperatureTitleMatDayBinding(@NonNull TableLayout rootView,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @NonNull TextView textViewDate,
      @NonNull TextView textViewDia, @NonNull TextView textViewSys, @NonNull TextView textViewSys3,
      @NonNull TextView textViewSys4, @NonNull TextView textViewSys5) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewSys = textViewSys;
    this.textViewSys3 = textViewSys3;
    this.textViewSys4 = textViewSys4;
    this.textViewSys5 = textViewSys5;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTemperatureTitleMatDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ListItemTemperatureTitleMatDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the row root rather than parent reaches bind; parent, if
    // present, supplies layout parameters.
    View root = inflater.inflate(R.layout.list_item_temperature_title_mat_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTemperatureTitleMatDayBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup, so the error after a break names it.
    int id;
    missingId: {
      // Cast first, before any lookup, so a root that is not a TableLayout fails with
      // ClassCastException rather than the missing-ID error.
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

      id = R.id.textViewSys3;
      TextView textViewSys3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys3 == null) {
        break missingId;
      }

      id = R.id.textViewSys4;
      TextView textViewSys4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys4 == null) {
        break missingId;
      }

      id = R.id.textViewSys5;
      TextView textViewSys5 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys5 == null) {
        break missingId;
      }

      return new ListItemTemperatureTitleMatDayBinding((TableLayout) rootView, itemList, tableRow1,
          textViewDate, textViewDia, textViewSys, textViewSys3, textViewSys4, textViewSys5);
    }
    // Example: if textViewSys and textViewSys3 are found but textViewSys4 is not, the break leaves
    // id at the textViewSys4 ID, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

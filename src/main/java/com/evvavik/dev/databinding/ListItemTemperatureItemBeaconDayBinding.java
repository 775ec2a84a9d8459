/*
 * Holds references to the views of the list_item_temperature_item_beacon_day layout for one row.
 * inflate creates the view tree and passes the root to bind. bind looks up two image views, the
 * table row and three text views by ID, then calls the private constructor. Every lookup is
 * required; the first missing one aborts bind with a NullPointerException that names its resource.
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

/**
 * The base binding class for the list_item_temperature_item_beacon_day.xml layout asset.
 */
public final class ListItemTemperatureItemBeaconDayBinding implements ViewBinding {
  /**
   * Also stored as itemList; both are the same TableLayout.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imgAnimmal;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  /**
   * Declared as ImageView, so the view with this ID in the layout must be an ImageView or a
   * subclass.
   */
  @NonNull
  public final ImageView textViewSys4;

  @NonNull
  public final TextView textViewTime;

  private ListItemTemperatureItemBeaconDayBinding(@NonNull TableLayout rootView,
      @NonNull ImageView imgAnimmal, @NonNull TableLayout itemList, @NonNull TableRow tableRow1,
      @NonNull TextView textViewDate, @NonNull TextView textViewSys,
      @NonNull ImageView textViewSys4, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.imgAnimmal = imgAnimmal;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
    this.textViewSys4 = textViewSys4;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTemperatureItemBeaconDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on it.
   */
  @NonNull
  public static ListItemTemperatureItemBeaconDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the row root, while parent lends its
    // layout parameters.
    View root = inflater.inflate(R.layout.list_item_temperature_item_beacon_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTemperatureItemBeaconDayBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves it naming the view not found.
    int id;
    missingId: {
      id = R.id.img_animmal;
      ImageView imgAnimmal = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimmal == null) {
        break missingId;
      }

      // The list container is the root, so it is cast rather than looked up.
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

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      id = R.id.textViewSys4;
      // findChildViewById is generic, so a view of another type under this ID fails with
      // ClassCastException on assignment rather than at the null check.
      ImageView textViewSys4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys4 == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      return new ListItemTemperatureItemBeaconDayBinding((TableLayout) rootView, imgAnimmal,
          itemList, tableRow1, textViewDate, textViewSys, textViewSys4, textViewTime);
    }
    // Example: if img_animmal and tableRow1 are found but textViewDate is not, the message names
    // the textViewDate resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

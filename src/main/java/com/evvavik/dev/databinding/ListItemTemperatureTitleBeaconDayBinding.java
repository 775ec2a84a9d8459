/*
 * Keeps references to the views of the list_item_temperature_title_beacon_day layout, whose
 * TableLayout root doubles as the list container. inflate builds the views and calls bind. bind
 * looks up the image view Icon3160, scaleText, the table row and two more text views in order,
 * then calls the private constructor. Each lookup is required, and the first one that fails makes
 * bind throw a NullPointerException naming that resource.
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
 * The base binding class for the list_item_temperature_title_beacon_day.xml layout asset.
 */
public final class ListItemTemperatureTitleBeaconDayBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * Bound from the resource ID Icon_3160; the underscore is dropped in the field name.
   */
  @NonNull
  public final ImageView Icon3160;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TextView scaleText;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  private ListItemTemperatureTitleBeaconDayBinding(@NonNull TableLayout rootView,
      @NonNull ImageView Icon3160, @NonNull TableLayout itemList, @NonNull TextView scaleText,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.Icon3160 = Icon3160;
    this.itemList = itemList;
    this.scaleText = scaleText;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTemperatureTitleBeaconDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, as addView is called on it.
   */
  @NonNull
  public static ListItemTemperatureTitleBeaconDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the returned view is the layout root itself; parent only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.list_item_temperature_title_beacon_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTemperatureTitleBeaconDayBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so it still names the failed view after a break.
    int id;
    missingId: {
      id = R.id.Icon_3160;
      ImageView Icon3160 = ViewBindings.findChildViewById(rootView, id);
      if (Icon3160 == null) {
        break missingId;
      }

      // The root is the list container, so no lookup is needed.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.scaleText;
      TextView scaleText = ViewBindings.findChildViewById(rootView, id);
      if (scaleText == null) {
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

      return new ListItemTemperatureTitleBeaconDayBinding((TableLayout) rootView, Icon3160,
          itemList, scaleText, tableRow1, textViewDate, textViewSys);
    }
    // Only a break reaches here. Example: if scaleText is missing, id holds the scaleText ID and
    // the message uses its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

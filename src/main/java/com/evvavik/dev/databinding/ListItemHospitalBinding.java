/*
 * Binds the list_item_hospital layout to typed fields: a TableLayout root, a check box, one row
 * and two text views. inflate builds the tree and passes it to bind, or bind wraps a tree the
 * caller already has. bind looks up each required view by id in order and throws on the first that
 * is missing, so a returned instance has every field set.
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

public final class ListItemHospitalBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  private ListItemHospitalBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @NonNull TextView textViewDate,
      @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.itemList = itemList;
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
  public static ListItemHospitalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHospitalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_hospital, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so the same lookups and failures apply on
    // both paths.
    return bind(root);
  }

  @NonNull
  public static ListItemHospitalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The root is reused as itemList. Calling bind on a view that is not a TableLayout throws
      // ClassCastException here, once checkBox has been found.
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

      return new ListItemHospitalBinding((TableLayout) rootView, checkBox, itemList, tableRow1,
          textViewDate, textViewSys);
    }
    // Example: with textViewSys absent, the three earlier lookups succeed, id ends as
    // R.id.textViewSys, and the message names that id's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_item_title_kd layout, a TableLayout root holding a button, two image views, a row
 * and a year-month text view, into final public fields. inflate builds the tree from the layout
 * resource and passes it to bind. bind finds each required child in a fixed order and builds the
 * binding only when all are present; otherwise it throws a NullPointerException carrying the
 * resource name of the first one missing.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ListItemTitleKdBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final Button buttonToDay;

  @NonNull
  public final ImageView imageNext;

  @NonNull
  public final ImageView imagePrevious;

  /**
   * Holds the root cast to TableLayout, so it is the same view that getRoot returns.
   */
  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textYearMonth;

  private ListItemTitleKdBinding(@NonNull TableLayout rootView, @NonNull Button buttonToDay,
      @NonNull ImageView imageNext, @NonNull ImageView imagePrevious,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @NonNull TextView textYearMonth) {
    this.rootView = rootView;
    this.buttonToDay = buttonToDay;
    this.imageNext = imageNext;
    this.imagePrevious = imagePrevious;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textYearMonth = textYearMonth;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleKdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTitleKdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters without attaching;
    // addView then attaches once, and a null parent with attachToParent true would fail there.
    View root = inflater.inflate(R.layout.list_item_title_kd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTitleKdBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order buttonToDay, imageNext, imagePrevious, tableRow1, textYearMonth; id
    // is set before each one so breaking out reports the first missing view in this order.
    missingId: {
      id = R.id.buttonToDay;
      Button buttonToDay = ViewBindings.findChildViewById(rootView, id);
      if (buttonToDay == null) {
        break missingId;
      }

      id = R.id.imageNext;
      ImageView imageNext = ViewBindings.findChildViewById(rootView, id);
      if (imageNext == null) {
        break missingId;
      }

      id = R.id.imagePrevious;
      ImageView imagePrevious = ViewBindings.findChildViewById(rootView, id);
      if (imagePrevious == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a TableLayout throws ClassCastException here,
      // after the three earlier lookups have already run.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.textYearMonth;
      TextView textYearMonth = ViewBindings.findChildViewById(rootView, id);
      if (textYearMonth == null) {
        break missingId;
      }

      return new ListItemTitleKdBinding((TableLayout) rootView, buttonToDay, imageNext,
          imagePrevious, itemList, tableRow1, textYearMonth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

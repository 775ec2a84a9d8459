/*
 * Holds references to the views of the list_item_mat_new layout, whose root TableLayout is also
 * the list container. inflate creates the views and calls bind. bind looks up the table row and
 * five text views by ID and hands them to the private constructor. All of them are required; the
 * first that cannot be found makes bind throw a NullPointerException with its resource name.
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
 * The base binding class for the list_item_mat_new.xml layout asset.
 */
public final class ListItemMatNewBinding implements ViewBinding {
  /**
   * Returned by getRoot; identical to itemList.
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
  public final TextView textViewPulse;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewTime;

  private ListItemMatNewBinding(@NonNull TableLayout rootView, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewDia,
      @NonNull TextView textViewPulse, @NonNull TextView textViewSys, @NonNull TextView textViewTime
      ) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewPulse = textViewPulse;
    this.textViewSys = textViewSys;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMatNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, since the root is added to it with
   * addView.
   */
  @NonNull
  public static ListItemMatNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row root; parent, when given, only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.list_item_mat_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMatNewBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so a failed check can report it.
    int id;
    missingId: {
      // The first statement casts rootView, so a root that is not a TableLayout fails here with
      // ClassCastException before any ID is checked.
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

      id = R.id.textViewPulse;
      TextView textViewPulse = ViewBindings.findChildViewById(rootView, id);
      if (textViewPulse == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      return new ListItemMatNewBinding((TableLayout) rootView, itemList, tableRow1, textViewDate,
          textViewDia, textViewPulse, textViewSys, textViewTime);
    }
    // Only a break leads here, and every break follows an assignment to id. Example: a missing
    // textViewPulse reports the textViewPulse resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

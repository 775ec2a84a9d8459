/*
 * Binds the list_item_del_title_kp layout, a TableLayout root with two rows, a check box and five
 * text views, to typed fields. Callers get an instance from inflate, which builds the tree and
 * passes it to bind, or by calling bind on a tree they already hold. bind checks each required id
 * in the order written. It either returns a fully populated instance or throws for the first id it
 * cannot find, so every public field is non-null once construction succeeds.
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

public final class ListItemDelTitleKpBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  /**
   * Holds the root itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDia;

  @NonNull
  public final TextView textViewPulse;

  @NonNull
  public final TextView textViewScale;

  @NonNull
  public final TextView textViewSys;

  private ListItemDelTitleKpBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @NonNull TableRow tableRow2,
      @NonNull TextView textViewDate, @NonNull TextView textViewDia, @NonNull TextView textViewPulse,
      @NonNull TextView textViewScale, @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewPulse = textViewPulse;
    this.textViewScale = textViewScale;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelTitleKpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelTitleKpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params, while attaching
    // is left to the explicit addView below.
    View root = inflater.inflate(R.layout.list_item_del_title_kp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelTitleKpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first null breaks out with id set to that view's id,
    // skipping the rest.
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      // The root serves as itemList. A root that is not a TableLayout throws ClassCastException
      // here, after checkBoxAll has already been found.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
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

      id = R.id.textViewScale;
      TextView textViewScale = ViewBindings.findChildViewById(rootView, id);
      if (textViewScale == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      return new ListItemDelTitleKpBinding((TableLayout) rootView, checkBoxAll, itemList, tableRow1,
          tableRow2, textViewDate, textViewDia, textViewPulse, textViewScale, textViewSys);
    }
    // Example: if tableRow2 and textViewDia are both absent, only tableRow2 is named, because its
    // lookup runs first and the break skips the other.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the views of the list_item_del_kg layout in typed fields, with one child allowed to be
 * missing. inflate builds the tree and passes the root to bind. bind requires the checkbox, image
 * and three texts, and throws a NullPointerException naming the first of them it cannot find.
 * tableRow1 is looked up but may come back null and still yields a binding. The root must be a
 * TableLayout and is stored as both rootView and itemList.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * Immutable after construction. Unlike the other row bindings, one field here can be null.
 */
public final class ListItemDelKgBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxSelect;

  @NonNull
  public final ImageView imageViewACPC;

  @NonNull
  public final TableLayout itemList;

  /**
   * Callers must null-check this field before use, because bind stores whatever the lookup
   * returns, including null.
   */
  @Nullable
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewGlucose;

  @NonNull
  public final TextView textViewTime;

  private ListItemDelKgBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxSelect,
      @NonNull ImageView imageViewACPC, @NonNull TableLayout itemList,
      @Nullable TableRow tableRow1, @NonNull TextView textViewDate,
      @NonNull TextView textViewGlucose, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.checkBoxSelect = checkBoxSelect;
    this.imageViewACPC = imageViewACPC;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewGlucose = textViewGlucose;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelKgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelKgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens through addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_del_kg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelKgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Required lookups set id first, so a break leaves the id of the missing view for the error
    // message.
    missingId: {
      id = R.id.checkBoxSelect;
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      id = R.id.imageViewACPC;
      ImageView imageViewACPC = ViewBindings.findChildViewById(rootView, id);
      if (imageViewACPC == null) {
        break missingId;
      }

      // The root serves as this view directly. The cast fails with ClassCastException if the root
      // is another type.
      TableLayout itemList = (TableLayout) rootView;

      // Optional view: may be absent in some layout variants.
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, R.id.tableRow1);

      // The optional lookup above does not write id, so if a later required view were absent the
      // message would still name that required view and not tableRow1.
      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewGlucose;
      TextView textViewGlucose = ViewBindings.findChildViewById(rootView, id);
      if (textViewGlucose == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // tableRow1 is passed through unchecked, so the instance may hold null in that field.
      return new ListItemDelKgBinding((TableLayout) rootView, checkBoxSelect, imageViewACPC,
          itemList, tableRow1, textViewDate, textViewGlucose, textViewTime);
    }
    // Builds a readable name such as com.evvavik.dev:id/textViewGlucose for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_item_title_kp layout, whose TableLayout root holds two image views, two table
 * rows and five text views, to final fields. Callers get a binding either from inflate, which
 * creates the tree and forwards it to bind, or from bind on an existing tree. bind looks up views
 * in a fixed order and throws a NullPointerException naming the first required one it cannot find;
 * imageViewIPD alone may be absent and is then stored as null.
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

public final class ListItemTitleKpBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * The only nullable view field; callers must check it before use, since a layout without this ID
   * still binds.
   */
  @Nullable
  public final ImageView imageViewIPD;

  @NonNull
  public final ImageView imageViewWho;

  /**
   * Refers to the root TableLayout itself, the same object getRoot returns.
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

  private ListItemTitleKpBinding(@NonNull TableLayout rootView, @Nullable ImageView imageViewIPD,
      @NonNull ImageView imageViewWho, @NonNull TableLayout itemList, @NonNull TableRow tableRow1,
      @NonNull TableRow tableRow2, @NonNull TextView textViewDate, @NonNull TextView textViewDia,
      @NonNull TextView textViewPulse, @NonNull TextView textViewScale,
      @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.imageViewIPD = imageViewIPD;
    this.imageViewWho = imageViewWho;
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
  public static ListItemTitleKpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTitleKpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout parameters while leaving attachment to
    // addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_title_kp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTitleKpBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress so that the code after the labeled block can report
    // which required view was missing.
    int id;
    missingId: {
      // imageViewIPD is optional in this layout
      ImageView imageViewIPD = ViewBindings.findChildViewById(rootView, R.id.imageViewIPD);

      id = R.id.imageViewWho;
      ImageView imageViewWho = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWho == null) {
        break missingId;
      }

      // A cast rather than a lookup: the root must itself be a TableLayout, or a
      // ClassCastException is thrown once imageViewWho has been found.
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

      return new ListItemTitleKpBinding((TableLayout) rootView, imageViewIPD, imageViewWho,
          itemList, tableRow1, tableRow2, textViewDate, textViewDia, textViewPulse, textViewScale,
          textViewSys);
    }
    // Only the first missing view is reported; e.g. if tableRow2 and textViewScale are both
    // absent, the break at tableRow2 leaves id at R.id.tableRow2 and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

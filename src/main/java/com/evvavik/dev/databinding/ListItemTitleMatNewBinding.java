/*
 * Binds the list_item_title_mat_new layout, a TableLayout root holding one table row and seven
 * text views, where the dia, pulse and sys views each come as a plain one and one suffixed 2. Both
 * inflate overloads create the tree and pass it to bind. bind casts the root, then finds the eight
 * children in a fixed order and builds the binding only if each one exists. A missing child ends
 * binding with a NullPointerException naming that child's resource.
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

public final class ListItemTitleMatNewBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * Set from the root cast to TableLayout, so it is the root view, not a nested table.
   */
  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDia;

  /**
   * Paired with textViewDia; both IDs must be present, and each is looked up separately.
   */
  @NonNull
  public final TextView textViewDia2;

  @NonNull
  public final TextView textViewPulse;

  @NonNull
  public final TextView textViewPulse2;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewSys2;

  private ListItemTitleMatNewBinding(@NonNull TableLayout rootView, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewDia,
      @NonNull TextView textViewDia2, @NonNull TextView textViewPulse,
      @NonNull TextView textViewPulse2, @NonNull TextView textViewSys,
      @NonNull TextView textViewSys2) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewDia2 = textViewDia2;
    this.textViewPulse = textViewPulse;
    this.textViewPulse2 = textViewPulse2;
    this.textViewSys = textViewSys;
    this.textViewSys2 = textViewSys2;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleMatNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTitleMatNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching; when attachToParent is true, addView attaches
    // the root, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.list_item_title_mat_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTitleMatNewBinding bind(@NonNull View rootView) {
    // Runs first, so a root that is not a TableLayout throws ClassCastException before any child
    // is looked up.
    TableLayout itemList = (TableLayout) rootView;
    int id;
    // Lookup order sets which ID is reported: tableRow1, textViewDate, textViewDia, textViewDia2,
    // textViewPulse, textViewPulse2, textViewSys, textViewSys2. For example, if only
    // textViewPulse2 and textViewSys2 are missing, the break after textViewPulse2 leaves id at
    // that ID and textViewSys2 is never searched.
    missingId: {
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

      id = R.id.textViewDia2;
      TextView textViewDia2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewDia2 == null) {
        break missingId;
      }

      id = R.id.textViewPulse;
      TextView textViewPulse = ViewBindings.findChildViewById(rootView, id);
      if (textViewPulse == null) {
        break missingId;
      }

      id = R.id.textViewPulse2;
      TextView textViewPulse2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPulse2 == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      id = R.id.textViewSys2;
      TextView textViewSys2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys2 == null) {
        break missingId;
      }

      return new ListItemTitleMatNewBinding((TableLayout) rootView, itemList, tableRow1,
          textViewDate, textViewDia, textViewDia2, textViewPulse, textViewPulse2, textViewSys,
          textViewSys2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_item_title_kg layout, whose TableLayout root holds an image view, an optional
 * table row and four text views, to typed fields. Both inflate overloads end in bind, where all
 * lookups happen. Unlike the required views, a missing tableRow1 is accepted and stored as null,
 * so callers must check that field before use.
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

public final class ListItemTitleKgBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imageViewAcPc;

  @NonNull
  public final TableLayout itemList;

  /**
   * Null when the inflated layout has no view with this ID; every other view field is non-null
   * once bind returns.
   */
  @Nullable
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewPulse;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewUnit;

  private ListItemTitleKgBinding(@NonNull TableLayout rootView, @NonNull ImageView imageViewAcPc,
      @NonNull TableLayout itemList, @Nullable TableRow tableRow1, @NonNull TextView textViewDate,
      @NonNull TextView textViewPulse, @NonNull TextView textViewSys,
      @NonNull TextView textViewUnit) {
    this.rootView = rootView;
    this.imageViewAcPc = imageViewAcPc;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewPulse = textViewPulse;
    this.textViewSys = textViewSys;
    this.textViewUnit = textViewUnit;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleKgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTitleKgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, is used only for layout parameters here; it must be non-null when
    // attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_title_kg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTitleKgBinding bind(@NonNull View rootView) {
    int id;
    // id names the view being sought so a break can report it; the tableRow1 lookup leaves id
    // unchanged because its absence never breaks out.
    missingId: {
      id = R.id.imageViewAcPc;
      ImageView imageViewAcPc = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAcPc == null) {
        break missingId;
      }

      // itemList is the root itself cast to TableLayout, not a child; a root of another type
      // throws ClassCastException after imageViewAcPc was already found.
      TableLayout itemList = (TableLayout) rootView;

      // tableRow1 is optional in this layout
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, R.id.tableRow1);

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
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

      id = R.id.textViewUnit;
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit == null) {
        break missingId;
      }

      return new ListItemTitleKgBinding((TableLayout) rootView, imageViewAcPc, itemList, tableRow1,
          textViewDate, textViewPulse, textViewSys, textViewUnit);
    }
    // Reached only through a break; e.g. if imageViewAcPc is found but textViewPulse is not, id
    // still equals R.id.textViewPulse and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

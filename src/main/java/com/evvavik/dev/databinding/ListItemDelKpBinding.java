/*
 * Wraps the inflated list_item_del_kp layout in typed view references so callers reach its widgets
 * through fields instead of repeated id lookups. Either inflate overload builds the view tree and
 * hands it to bind. bind resolves each child id in a fixed order, stops at the first required one
 * that is missing, and otherwise passes everything to the private constructor. imageViewIPD and
 * textViewScale may be null after bind returns. Every other field holds a view that bind found.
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

public final class ListItemDelKpBinding implements ViewBinding {
  /**
   * This is the same TableLayout object as itemList, because bind casts the one root view for
   * both. getRoot returns it.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxSelect;

  /**
   * This is null when the inflated layout has no view with this id, so callers must check it
   * before use.
   */
  @Nullable
  public final ImageView imageViewIPD;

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

  /**
   * Like imageViewIPD, this may be null, and its absence never makes bind fail.
   */
  @Nullable
  public final TextView textViewScale;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewTime;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which has
   * already checked each argument marked non-null.
   */
  private ListItemDelKpBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxSelect,
      @Nullable ImageView imageViewIPD, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TableRow tableRow2, @NonNull TextView textViewDate,
      @NonNull TextView textViewDia, @NonNull TextView textViewPulse,
      @Nullable TextView textViewScale, @NonNull TextView textViewSys, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.checkBoxSelect = checkBoxSelect;
    this.imageViewIPD = imageViewIPD;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewPulse = textViewPulse;
    this.textViewScale = textViewScale;
    this.textViewSys = textViewSys;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelKpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelKpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated from it. Attaching is
    // done by hand below, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_del_kp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelKpBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path, with id still holding
    // the id that was not found. Reaching the return inside the block means every required view
    // exists.
    missingId: {
      id = R.id.checkBoxSelect;
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      ImageView imageViewIPD = ViewBindings.findChildViewById(rootView, R.id.imageViewIPD);

      // The root itself is exposed as itemList. The cast throws ClassCastException if the view
      // given to bind is not a TableLayout, once checkBoxSelect has been found.
      TableLayout itemList = (TableLayout) rootView;

      // id is reassigned only before required lookups. The optional imageViewIPD lookup never
      // touches it, so the error message can never name that view.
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

      // Optional view: may be absent in some layout variants
      TextView textViewScale = ViewBindings.findChildViewById(rootView, R.id.textViewScale);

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

      return new ListItemDelKpBinding((TableLayout) rootView, checkBoxSelect, imageViewIPD,
          itemList, tableRow1, tableRow2, textViewDate, textViewDia, textViewPulse, textViewScale,
          textViewSys, textViewTime);
    }
    // For example, if checkBoxSelect and both rows exist but textViewDate does not, id still
    // equals R.id.textViewDate here. getResourceName then turns it into its full package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_item_bbt layout, rooted at a TableLayout, to typed references for four image
 * views, one table row and three text views. It also exposes the root under the name itemList. The
 * inflate overloads create the tree and call bind. bind looks up each child in a fixed order and
 * takes itemList from the root midway through. It returns a complete binding, or throws an
 * exception naming the first missing id.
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

public final class ListItemBbtBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imageViewEmail;

  @NonNull
  public final ImageView imageViewMenses;

  @NonNull
  public final ImageView imageViewSMS;

  @NonNull
  public final ImageView imageViewSex;

  /**
   * The root itself rather than a looked-up child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final TableLayout itemList;

  /**
   * Found by id within the root; bind checks it for null like the other looked-up children.
   */
  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewTime;

  /**
   * Private, so only bind creates instances, after all eight lookups have succeeded.
   */
  private ListItemBbtBinding(@NonNull TableLayout rootView, @NonNull ImageView imageViewEmail,
      @NonNull ImageView imageViewMenses, @NonNull ImageView imageViewSMS,
      @NonNull ImageView imageViewSex, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewSys,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.imageViewEmail = imageViewEmail;
    this.imageViewMenses = imageViewMenses;
    this.imageViewSMS = imageViewSMS;
    this.imageViewSex = imageViewSex;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBbtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBbtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. A true attachToParent requires a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.list_item_bbt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBbtBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order imageViewEmail, imageViewMenses, imageViewSMS, imageViewSex,
    // tableRow1, textViewDate, textViewSys, textViewTime. Each one stores its id first, so a
    // missing textViewDate leaves id as R.id.textViewDate, and the last two are not searched.
    missingId: {
      id = R.id.imageViewEmail;
      ImageView imageViewEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEmail == null) {
        break missingId;
      }

      id = R.id.imageViewMenses;
      ImageView imageViewMenses = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMenses == null) {
        break missingId;
      }

      id = R.id.imageViewSMS;
      ImageView imageViewSMS = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSMS == null) {
        break missingId;
      }

      id = R.id.imageViewSex;
      ImageView imageViewSex = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSex == null) {
        break missingId;
      }

      // Taken by a cast, not a lookup, so it needs no null check. The id from the previous step is
      // replaced before any further break can read it.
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

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // The root must be a TableLayout; any other type throws ClassCastException here. The
      // arguments follow the constructor's parameter order.
      return new ListItemBbtBinding((TableLayout) rootView, imageViewEmail, imageViewMenses,
          imageViewSMS, imageViewSex, itemList, tableRow1, textViewDate, textViewSys,
          textViewTime);
    }
    // The stored id is converted to its package:id/name resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

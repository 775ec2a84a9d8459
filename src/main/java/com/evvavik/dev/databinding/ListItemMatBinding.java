/*
 * Keeps references to the views of the list_item_mat layout for filling one row. inflate builds
 * the view tree and passes its root to bind. bind finds each child by ID in order and stores them
 * through the private constructor. Every child here is required: the first one not found ends bind
 * with a NullPointerException naming its resource, so any instance has all fields set.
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

/**
 * The base binding class for the list_item_mat.xml layout asset.
 */
public final class ListItemMatBinding implements ViewBinding {
  /**
   * Same object as itemList; bind casts the root once for each.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imageViewWho;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDia;

  @NonNull
  public final TextView textViewIpd;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewTemp;

  @NonNull
  public final TextView textViewTime;

  /**
   * Reached only from bind, after every lookup has succeeded.
   */
  private ListItemMatBinding(@NonNull TableLayout rootView, @NonNull ImageView imageViewWho,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @NonNull TextView textViewDate,
      @NonNull TextView textViewDia, @NonNull TextView textViewIpd, @NonNull TextView textViewSys,
      @NonNull TextView textViewTemp, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.imageViewWho = imageViewWho;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewIpd = textViewIpd;
    this.textViewSys = textViewSys;
    this.textViewTemp = textViewTemp;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ListItemMatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the row root rather than parent; parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.list_item_mat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a TableLayout, or the cast below throws ClassCastException.
   */
  @NonNull
  public static ListItemMatBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.imageViewWho;
      ImageView imageViewWho = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWho == null) {
        break missingId;
      }

      // The list container is the root itself, so it needs no ID lookup.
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

      id = R.id.textViewIpd;
      TextView textViewIpd = ViewBindings.findChildViewById(rootView, id);
      if (textViewIpd == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      id = R.id.textViewTemp;
      TextView textViewTemp = ViewBindings.findChildViewById(rootView, id);
      if (textViewTemp == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      return new ListItemMatBinding((TableLayout) rootView, imageViewWho, itemList, tableRow1,
          textViewDate, textViewDia, textViewIpd, textViewSys, textViewTemp, textViewTime);
    }
    // Reached only by a break. Example: if every view up to textViewIpd is found but textViewSys
    // is not, id is the textViewSys ID and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

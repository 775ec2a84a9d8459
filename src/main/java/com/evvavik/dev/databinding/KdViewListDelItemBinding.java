/*
 * Binds the views of the kd_view_list_del_item layout: a RelativeLayout root, also exposed as
 * itemList, holding a CheckBox, an ImageView and three TextViews. inflate creates the tree and
 * calls bind, which checks each child by id in a fixed order and throws on the first absent one.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class KdViewListDelItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBoxSelect;

  @NonNull
  public final ImageView imageViewGrade;

  /**
   * The root view itself, so it is always the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout itemList;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewResult;

  @NonNull
  public final TextView textViewTime;

  private KdViewListDelItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBoxSelect, @NonNull ImageView imageViewGrade,
      @NonNull RelativeLayout itemList, @NonNull TextView textViewDate,
      @NonNull TextView textViewResult, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.checkBoxSelect = checkBoxSelect;
    this.imageViewGrade = imageViewGrade;
    this.itemList = itemList;
    this.textViewDate = textViewDate;
    this.textViewResult = textViewResult;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdViewListDelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdViewListDelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still takes LayoutParams from parent, and addView then attaches.
    // attachToParent true therefore requires parent to be non-null.
    View root = inflater.inflate(R.layout.kd_view_list_del_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdViewListDelItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.checkBoxSelect;
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      id = R.id.imageViewGrade;
      // The found view is cast to ImageView without a check. An id on another view type throws
      // ClassCastException rather than breaking out.
      ImageView imageViewGrade = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGrade == null) {
        break missingId;
      }

      // Cast, not searched, because the root is not among the views findChildViewById scans. A
      // root of another type throws ClassCastException here, after two lookups.
      RelativeLayout itemList = (RelativeLayout) rootView;

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewResult;
      TextView textViewResult = ViewBindings.findChildViewById(rootView, id);
      if (textViewResult == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      return new KdViewListDelItemBinding((RelativeLayout) rootView, checkBoxSelect, imageViewGrade,
          itemList, textViewDate, textViewResult, textViewTime);
    }
    // Example: if checkBoxSelect and imageViewGrade are found and textViewDate is absent, id
    // equals R.id.textViewDate. textViewResult and textViewTime are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the kd_view_list_alarm_item layout: a RelativeLayout root, exposed again as
 * itemList, with three TextViews, two CheckBoxes and an ImageView among its descendants. inflate
 * builds the tree and passes its root to bind, which resolves every child once. A binding exists
 * only if all six children were found.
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

public final class KdViewListAlarmItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TextViewAlarmTime;

  @NonNull
  public final CheckBox checkBoxCF;

  @NonNull
  public final CheckBox checkBoxSelect;

  @NonNull
  public final ImageView imageViewTitle;

  @NonNull
  public final RelativeLayout itemList;

  @NonNull
  public final TextView textViewData;

  @NonNull
  public final TextView textViewUnit;

  /**
   * Private, and bind is the only caller. It passes the root twice, as rootView and as itemList.
   */
  private KdViewListAlarmItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TextViewAlarmTime, @NonNull CheckBox checkBoxCF,
      @NonNull CheckBox checkBoxSelect, @NonNull ImageView imageViewTitle,
      @NonNull RelativeLayout itemList, @NonNull TextView textViewData,
      @NonNull TextView textViewUnit) {
    this.rootView = rootView;
    this.TextViewAlarmTime = TextViewAlarmTime;
    this.checkBoxCF = checkBoxCF;
    this.checkBoxSelect = checkBoxSelect;
    this.imageViewTitle = imageViewTitle;
    this.itemList = itemList;
    this.textViewData = textViewData;
    this.textViewUnit = textViewUnit;
  }

  /**
   * Returns the root as a RelativeLayout, narrowing the View return type of the interface.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdViewListAlarmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdViewListAlarmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the view is only given LayoutParams from parent. Attaching is done by
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.kd_view_list_alarm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdViewListAlarmItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.TextViewAlarmTime;
      // Only the children of rootView are searched. A rootView that is not a ViewGroup finds
      // nothing, so the error names TextViewAlarmTime, the first id tried.
      TextView TextViewAlarmTime = ViewBindings.findChildViewById(rootView, id);
      if (TextViewAlarmTime == null) {
        break missingId;
      }

      id = R.id.checkBoxCF;
      CheckBox checkBoxCF = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxCF == null) {
        break missingId;
      }

      id = R.id.checkBoxSelect;
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      id = R.id.imageViewTitle;
      ImageView imageViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTitle == null) {
        break missingId;
      }

      // itemList is the root itself, cast rather than looked up. A root that is not a
      // RelativeLayout throws ClassCastException here, after the first four lookups.
      RelativeLayout itemList = (RelativeLayout) rootView;

      id = R.id.textViewData;
      TextView textViewData = ViewBindings.findChildViewById(rootView, id);
      if (textViewData == null) {
        break missingId;
      }

      id = R.id.textViewUnit;
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit == null) {
        break missingId;
      }

      return new KdViewListAlarmItemBinding((RelativeLayout) rootView, TextViewAlarmTime, checkBoxCF,
          checkBoxSelect, imageViewTitle, itemList, textViewData, textViewUnit);
    }
    // Example: if TextViewAlarmTime and checkBoxCF are found and checkBoxSelect is absent, id
    // stays at R.id.checkBoxSelect. That name ends the message, and the three later views are not
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

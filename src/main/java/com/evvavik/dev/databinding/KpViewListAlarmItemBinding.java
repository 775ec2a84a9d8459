/*
 * Binds the kp_view_list_alarm_item row, a RelativeLayout holding an alarm time text, two
 * checkboxes, a title image, a next-page image and data and unit texts. Callers either inflate it
 * or wrap an existing root with bind. bind checks seven ids in field order and throws a
 * NullPointerException naming the first missing one. No field of a returned binding is null, and
 * itemList is the root itself, not a child.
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

public final class KpViewListAlarmItemBinding implements ViewBinding {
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

  /**
   * Aliases rootView; both names point at one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout itemList;

  /**
   * Required like the rest; a layout without this image makes bind throw rather than leave the
   * field null.
   */
  @NonNull
  public final ImageView nextPageButton;

  @NonNull
  public final TextView textViewData;

  @NonNull
  public final TextView textViewUnit;

  private KpViewListAlarmItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TextViewAlarmTime, @NonNull CheckBox checkBoxCF,
      @NonNull CheckBox checkBoxSelect, @NonNull ImageView imageViewTitle,
      @NonNull RelativeLayout itemList, @NonNull ImageView nextPageButton,
      @NonNull TextView textViewData, @NonNull TextView textViewUnit) {
    this.rootView = rootView;
    this.TextViewAlarmTime = TextViewAlarmTime;
    this.checkBoxCF = checkBoxCF;
    this.checkBoxSelect = checkBoxSelect;
    this.imageViewTitle = imageViewTitle;
    this.itemList = itemList;
    this.nextPageButton = nextPageButton;
    this.textViewData = textViewData;
    this.textViewUnit = textViewUnit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KpViewListAlarmItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a root that has no parent-derived layout params and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KpViewListAlarmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only shapes the layout params, and attachment
    // happens below.
    View root = inflater.inflate(R.layout.kp_view_list_alarm_item, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KpViewListAlarmItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.TextViewAlarmTime;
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

      // The cast sits between lookups: a root of the wrong type with an earlier view missing
      // reports that view, and otherwise this line throws ClassCastException.
      RelativeLayout itemList = (RelativeLayout) rootView;

      id = R.id.nextPageButton;
      // Looked up after the root cast, so a missing nextPageButton is reported only when the root
      // is a RelativeLayout.
      ImageView nextPageButton = ViewBindings.findChildViewById(rootView, id);
      if (nextPageButton == null) {
        break missingId;
      }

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

      // Reached only if every one of the seven lookups found its view; itemList and rootView get
      // the same object.
      return new KpViewListAlarmItemBinding((RelativeLayout) rootView, TextViewAlarmTime,
          checkBoxCF, checkBoxSelect, imageViewTitle, itemList, nextPageButton, textViewData,
          textViewUnit);
    }
    // id holds the lookup that broke out; a missing textViewUnit, the last one checked, yields a
    // message ending in package:id/textViewUnit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

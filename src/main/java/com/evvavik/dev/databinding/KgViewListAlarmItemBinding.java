/*
 * Binds the views of the kg_view_list_alarm_item row layout, rooted in a RelativeLayout, to typed
 * fields. inflate builds the tree and passes its root to bind, which checks six ids in field order
 * and throws on the first one missing. Every view is required, so no field of a returned binding
 * is null. itemList is never looked up: it is the root itself, the same view getRoot returns.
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

public final class KgViewListAlarmItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * If the view carrying this id is of another type, the assignment in bind throws
   * ClassCastException, because the generic lookup result is cast there.
   */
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

  private KgViewListAlarmItemBinding(@NonNull RelativeLayout rootView,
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KgViewListAlarmItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row whose layout params are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KgViewListAlarmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; the flag below decides attachment, and a
    // true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.kg_view_list_alarm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KgViewListAlarmItemBinding bind(@NonNull View rootView) {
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

      // The cast comes after four lookups, so a wrong-typed root with one of those views missing
      // reports the missing id rather than a ClassCastException.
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

      // Reached only when all six lookups succeeded; one root object fills both rootView and
      // itemList.
      return new KgViewListAlarmItemBinding((RelativeLayout) rootView, TextViewAlarmTime, checkBoxCF,
          checkBoxSelect, imageViewTitle, itemList, textViewData, textViewUnit);
    }
    // id still names the lookup that broke out, e.g. R.id.checkBoxCF when only that view is
    // missing, and getResourceName turns it into its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

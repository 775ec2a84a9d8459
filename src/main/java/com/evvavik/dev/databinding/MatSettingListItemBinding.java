/*
 * Binds the mat_setting_list_item layout, a LinearLayout row with a title image and two text
 * views. inflate passes the inflated root to bind. bind finds the three children by ID in a fixed
 * order and either returns the binding or throws naming the first missing one.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MatSettingListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextViewAlarmTime;

  @NonNull
  public final ImageView imageViewTitle;

  /**
   * Refers to the root view itself, not to a separate child.
   */
  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView textViewData;

  private MatSettingListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TextViewAlarmTime, @NonNull ImageView imageViewTitle,
      @NonNull LinearLayout itemList, @NonNull TextView textViewData) {
    this.rootView = rootView;
    this.TextViewAlarmTime = TextViewAlarmTime;
    this.imageViewTitle = imageViewTitle;
    this.itemList = itemList;
    this.textViewData = textViewData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MatSettingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MatSettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the returned root has no parent, and the caller adds it wherever
    // it is needed.
    View root = inflater.inflate(R.layout.mat_setting_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatSettingListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each required child is checked right after its lookup, and the first null sets id and
      // jumps past the return to the exception.
      TextView TextViewAlarmTime = ViewBindings.findChildViewById(rootView, R.id.TextViewAlarmTime);
      if (TextViewAlarmTime == null) {
        id = R.id.TextViewAlarmTime;
        break missingId;
      }
      ImageView imageViewTitle = ViewBindings.findChildViewById(rootView, R.id.imageViewTitle);
      if (imageViewTitle == null) {
        id = R.id.imageViewTitle;
        break missingId;
      }
      // No lookup is needed because the root carries this ID, and the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout itemList = (LinearLayout) rootView;

      TextView textViewData = ViewBindings.findChildViewById(rootView, R.id.textViewData);
      if (textViewData == null) {
        id = R.id.textViewData;
        break missingId;
      }
      return new MatSettingListItemBinding((LinearLayout) rootView, TextViewAlarmTime, imageViewTitle,
          itemList, textViewData);
    }
    // getResourceName gives the package-qualified resource name, so the message names the missing
    // view instead of printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the messager_history_delete layout, which adds a CheckBox to the date and text fields of a
 * LinearLayout history row. inflate hands the inflated root to bind. bind checks checkboxAll, then
 * treats the root as itemList, then checks the two text views, and throws naming the first
 * required child that is absent.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MessagerHistoryDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required, so bind fails if the row has no child with this ID.
   */
  @NonNull
  public final CheckBox checkboxAll;

  /**
   * Same object as getRoot.
   */
  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  private MessagerHistoryDeleteBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxAll, @NonNull LinearLayout itemList, @NonNull TextView textViewDate,
      @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.checkboxAll = checkboxAll;
    this.itemList = itemList;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagerHistoryDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent-based layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagerHistoryDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.messager_history_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagerHistoryDeleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the root cast, so a missing checkbox is reported even when the root has the
      // wrong type.
      CheckBox checkboxAll = ViewBindings.findChildViewById(rootView, R.id.checkboxAll);
      if (checkboxAll == null) {
        id = R.id.checkboxAll;
        break missingId;
      }
      // A root that is not a LinearLayout throws ClassCastException here, after checkboxAll was
      // found.
      LinearLayout itemList = (LinearLayout) rootView;

      TextView textViewDate = ViewBindings.findChildViewById(rootView, R.id.textViewDate);
      if (textViewDate == null) {
        id = R.id.textViewDate;
        break missingId;
      }
      TextView textViewSys = ViewBindings.findChildViewById(rootView, R.id.textViewSys);
      if (textViewSys == null) {
        id = R.id.textViewSys;
        break missingId;
      }
      return new MessagerHistoryDeleteBinding((LinearLayout) rootView, checkboxAll, itemList,
          textViewDate, textViewSys);
    }
    // The message carries the resource name of the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

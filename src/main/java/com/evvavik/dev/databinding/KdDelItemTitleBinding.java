/*
 * Binds the views of the kd_del_item_title layout, a RelativeLayout root holding a CheckBox and
 * three TextViews. inflate builds the tree and hands the root to bind. bind looks up the children
 * in a fixed order and exposes the root twice, as getRoot and as itemList.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class KdDelItemTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  /**
   * Same object as rootView, because bind assigns both from the one root view.
   */
  @NonNull
  public final RelativeLayout itemList;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewPulse;

  @NonNull
  public final TextView textViewSys;

  private KdDelItemTitleBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull RelativeLayout itemList, @NonNull TextView textViewDate,
      @NonNull TextView textViewPulse, @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.itemList = itemList;
    this.textViewDate = textViewDate;
    this.textViewPulse = textViewPulse;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdDelItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdDelItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root LayoutParams from parent without adding it.
    // addView below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.kd_del_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdDelItemTitleBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      // itemList is the root itself, so it is cast rather than looked up, since findChildViewById
      // searches only below rootView. A root that is not a RelativeLayout throws
      // ClassCastException here, after checkBoxAll is found but before the TextViews are checked.
      RelativeLayout itemList = (RelativeLayout) rootView;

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

      return new KdDelItemTitleBinding((RelativeLayout) rootView, checkBoxAll, itemList,
          textViewDate, textViewPulse, textViewSys);
    }
    // Example: if checkBoxAll and textViewDate are found but textViewPulse is absent, id stays at
    // R.id.textViewPulse, and that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

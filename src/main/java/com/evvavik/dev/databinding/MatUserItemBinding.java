/*
 * Binds the mat_user_item layout: a LinearLayout root holding a title text, a caption text, two
 * radio buttons and a RelativeLayout. inflate hands the inflated root to bind. bind checks five
 * children by ID in field order, treats the root itself as itemList, and throws naming the first
 * child it cannot find.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MatUserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton female;

  /**
   * Alias of the root view.
   */
  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView listTitleText;

  @NonNull
  public final RadioButton male;

  @NonNull
  public final RelativeLayout matItemList;

  @NonNull
  public final TextView matUserItemText;

  private MatUserItemBinding(@NonNull LinearLayout rootView, @NonNull RadioButton female,
      @NonNull LinearLayout itemList, @NonNull TextView listTitleText, @NonNull RadioButton male,
      @NonNull RelativeLayout matItemList, @NonNull TextView matUserItemText) {
    this.rootView = rootView;
    this.female = female;
    this.itemList = itemList;
    this.listTitleText = listTitleText;
    this.male = male;
    this.matItemList = matItemList;
    this.matUserItemText = matUserItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MatUserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MatUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root from the parent's layout parameters without
    // attaching it, and attaching happens only through the addView call that follows.
    View root = inflater.inflate(R.layout.mat_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatUserItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: a tree with every child except male gets past female, itemList and
      // list_title_text, then stops at the male check and reports that ID.
      RadioButton female = ViewBindings.findChildViewById(rootView, R.id.female);
      if (female == null) {
        id = R.id.female;
        break missingId;
      }
      // Cast, not lookup, because the root is itemList, so a non-LinearLayout root throws
      // ClassCastException here, before the remaining lookups run.
      LinearLayout itemList = (LinearLayout) rootView;

      TextView listTitleText = ViewBindings.findChildViewById(rootView, R.id.list_title_text);
      if (listTitleText == null) {
        id = R.id.list_title_text;
        break missingId;
      }
      RadioButton male = ViewBindings.findChildViewById(rootView, R.id.male);
      if (male == null) {
        id = R.id.male;
        break missingId;
      }
      RelativeLayout matItemList = ViewBindings.findChildViewById(rootView, R.id.mat_itemList);
      if (matItemList == null) {
        id = R.id.mat_itemList;
        break missingId;
      }
      TextView matUserItemText = ViewBindings.findChildViewById(rootView, R.id.mat_user_item_text);
      if (matUserItemText == null) {
        id = R.id.mat_user_item_text;
        break missingId;
      }
      return new MatUserItemBinding((LinearLayout) rootView, female, itemList, listTitleText, male,
          matItemList, matUserItemText);
    }
    // Only reached through a break, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

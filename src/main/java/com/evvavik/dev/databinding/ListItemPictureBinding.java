/*
 * Binds the views of the list_item_picture layout: a LinearLayout root with two image views and
 * two text views found beneath it. inflate builds the tree and calls bind. bind checks each child
 * in order and fails with a NullPointerException naming the first missing ID.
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

/**
 * The base binding class for the list_item_picture.xml layout asset.
 */
public final class ListItemPictureBinding implements ViewBinding {
  /**
   * Same object as picList.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date1;

  @NonNull
  public final TextView date2;

  @NonNull
  public final LinearLayout picList;

  @NonNull
  public final ImageView picture1;

  @NonNull
  public final ImageView picture2;

  private ListItemPictureBinding(@NonNull LinearLayout rootView, @NonNull TextView date1,
      @NonNull TextView date2, @NonNull LinearLayout picList, @NonNull ImageView picture1,
      @NonNull ImageView picture2) {
    this.rootView = rootView;
    this.date1 = date1;
    this.date2 = date2;
    this.picList = picList;
    this.picture1 = picture1;
    this.picture2 = picture2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static ListItemPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the row root, not parent, is passed to bind.
    View root = inflater.inflate(R.layout.list_item_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout; the cast below throws ClassCastException otherwise.
   */
  @NonNull
  public static ListItemPictureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date1;
      TextView date1 = ViewBindings.findChildViewById(rootView, id);
      if (date1 == null) {
        break missingId;
      }

      id = R.id.date2;
      TextView date2 = ViewBindings.findChildViewById(rootView, id);
      if (date2 == null) {
        break missingId;
      }

      // picList is the root itself, so it has no lookup or null check.
      LinearLayout picList = (LinearLayout) rootView;

      id = R.id.picture1;
      ImageView picture1 = ViewBindings.findChildViewById(rootView, id);
      if (picture1 == null) {
        break missingId;
      }

      id = R.id.picture2;
      ImageView picture2 = ViewBindings.findChildViewById(rootView, id);
      if (picture2 == null) {
        break missingId;
      }

      return new ListItemPictureBinding((LinearLayout) rootView, date1, date2, picList, picture1,
          picture2);
    }
    // Example: with date1 and date2 present but picture1 absent, id still holds the picture1 ID at
    // the break, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

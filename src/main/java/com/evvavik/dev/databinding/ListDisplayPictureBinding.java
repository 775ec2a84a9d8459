/*
 * Binds the list_display_picture layout, whose root is a LinearLayout, and exposes that root a
 * second time as displayPic. No child is looked up, so bind can fail only on a null or wrongly
 * typed root.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvavik.dev.R;

public final class ListDisplayPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout displayPic;

  private ListDisplayPictureBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout displayPic) {
    this.rootView = rootView;
    this.displayPic = displayPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDisplayPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDisplayPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, because the view is added with addView after
    // inflation.
    View root = inflater.inflate(R.layout.list_display_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDisplayPictureBinding bind(@NonNull View rootView) {
    // No lookup here touches rootView, and the casts below accept null, so without this check a
    // null root would yield a binding whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself, so displayPic and getRoot return the same object.
    LinearLayout displayPic = (LinearLayout) rootView;

    return new ListDisplayPictureBinding((LinearLayout) rootView, displayPic);
  }
}

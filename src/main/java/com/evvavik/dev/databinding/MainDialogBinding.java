/*
 * Holds typed references to the children of the main_dialog layout, whose root is a LinearLayout.
 * Both inflate overloads inflate the layout and hand its root to bind. bind can also be called on
 * an existing view tree, and it either builds the binding or throws naming the first required view
 * it cannot find.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MainDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final ImageView imageViewMsg;

  /**
   * May be null, because bind looks this one up without checking the result, so test it before
   * use.
   */
  @Nullable
  public final LinearLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  private MainDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOK,
      @NonNull ImageView imageViewMsg, @Nullable LinearLayout relativeLayout1,
      @NonNull RelativeLayout relativeLayout2) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.imageViewMsg = imageViewMsg;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching is done by hand below, so
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.main_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed required lookup stores its ID and breaks out of this block, so only the first
    // missing view, in this order, is reported.
    missingId: {
      Button buttonOK = ViewBindings.findChildViewById(rootView, R.id.buttonOK);
      if (buttonOK == null) {
        id = R.id.buttonOK;
        break missingId;
      }
      ImageView imageViewMsg = ViewBindings.findChildViewById(rootView, R.id.imageViewMsg);
      if (imageViewMsg == null) {
        id = R.id.imageViewMsg;
        break missingId;
      }
      LinearLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, R.id.relativeLayout1);
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, R.id.relativeLayout2);
      if (relativeLayout2 == null) {
        id = R.id.relativeLayout2;
        break missingId;
      }
      return new MainDialogBinding((LinearLayout) rootView, buttonOK, imageViewMsg,
          relativeLayout1, relativeLayout2);
    }
    // getResourceName turns the numeric ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

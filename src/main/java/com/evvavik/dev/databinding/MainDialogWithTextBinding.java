/*
 * Binds the main_dialog_with_text layout: a LinearLayout root with two buttons, an image, a text
 * view and an inner LinearLayout. inflate inflates the layout and passes the root to bind. bind
 * resolves each child by ID, checks the five required ones in field order, and returns the filled
 * binding or throws.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MainDialogWithTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nullable, because bind never checks this lookup, so it is null whenever the tree has no child
   * with this ID.
   */
  @Nullable
  public final LinearLayout background;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final ImageView imageViewMsg;

  @NonNull
  public final LinearLayout relativeLayout2;

  @NonNull
  public final TextView textViewMsg;

  private MainDialogWithTextBinding(@NonNull LinearLayout rootView,
      @Nullable LinearLayout background, @NonNull Button buttonCancel, @NonNull Button buttonOK,
      @NonNull ImageView imageViewMsg, @NonNull LinearLayout relativeLayout2,
      @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.background = background;
    this.buttonCancel = buttonCancel;
    this.buttonOK = buttonOK;
    this.imageViewMsg = imageViewMsg;
    this.relativeLayout2 = relativeLayout2;
    this.textViewMsg = textViewMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDialogWithTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no parent-derived layout parameters
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDialogWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below rather than the inflater's own flag.
    View root = inflater.inflate(R.layout.main_dialog_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDialogWithTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up before the first check but never tested, so a missing background does not stop
      // binding.
      LinearLayout background = ViewBindings.findChildViewById(rootView, R.id.background);
      Button buttonCancel = ViewBindings.findChildViewById(rootView, R.id.buttonCancel);
      // Example: if both buttonCancel and textViewMsg are absent, only buttonCancel is reported,
      // because this check runs first and leaves the block.
      if (buttonCancel == null) {
        id = R.id.buttonCancel;
        break missingId;
      }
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
      LinearLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, R.id.relativeLayout2);
      if (relativeLayout2 == null) {
        id = R.id.relativeLayout2;
        break missingId;
      }
      TextView textViewMsg = ViewBindings.findChildViewById(rootView, R.id.textViewMsg);
      if (textViewMsg == null) {
        id = R.id.textViewMsg;
        break missingId;
      }
      // Casting the root assumes the layout's top view is a LinearLayout, and any other type
      // throws ClassCastException.
      return new MainDialogWithTextBinding((LinearLayout) rootView, background, buttonCancel,
          buttonOK, imageViewMsg, relativeLayout2, textViewMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

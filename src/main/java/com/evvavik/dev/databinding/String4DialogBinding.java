/*
 * Gives typed access to the string4_dialog layout: buttonNo, buttonYes, five edit texts, an image
 * view, a message text view and an inner LinearLayout under a LinearLayout root. inflate builds
 * the tree, optionally adds it to a parent and hands it to bind. bind resolves the ten children by
 * id in declaration order. It either returns a binding whose fields all hold non-null views or
 * throws on the first missing id.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class String4DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final EditText editText01;

  @NonNull
  public final EditText editText02;

  @NonNull
  public final EditText editText03;

  @NonNull
  public final EditText editText04;

  @NonNull
  public final EditText editText05;

  @NonNull
  public final ImageView imageViewType;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView textViewMsg;

  /**
   * Private constructor; callers get instances only through bind or inflate, so the ten child
   * fields are never null.
   */
  private String4DialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNo,
      @NonNull Button buttonYes, @NonNull EditText editText01, @NonNull EditText editText02,
      @NonNull EditText editText03, @NonNull EditText editText04, @NonNull EditText editText05,
      @NonNull ImageView imageViewType, @NonNull LinearLayout linearLayout1,
      @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.editText01 = editText01;
    this.editText02 = editText02;
    this.editText03 = editText03;
    this.editText04 = editText04;
    this.editText05 = editText05;
    this.imageViewType = imageViewType;
    this.linearLayout1 = linearLayout1;
    this.textViewMsg = textViewMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static String4DialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static String4DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the parent only lends layout params, and attachment is the explicit
    // addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.string4_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static String4DialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is rewritten before each lookup so that a break leaves it on the failed one; with ten
    // required views, only the first absent one in this order is reported.
    missingId: {
      id = R.id.buttonNo;
      Button buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonYes;
      Button buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      // The five edit texts are checked in numeric order, so a layout missing both editText02 and
      // editText04 reports editText02.
      id = R.id.editText01;
      EditText editText01 = ViewBindings.findChildViewById(rootView, id);
      if (editText01 == null) {
        break missingId;
      }

      id = R.id.editText02;
      EditText editText02 = ViewBindings.findChildViewById(rootView, id);
      if (editText02 == null) {
        break missingId;
      }

      id = R.id.editText03;
      EditText editText03 = ViewBindings.findChildViewById(rootView, id);
      if (editText03 == null) {
        break missingId;
      }

      id = R.id.editText04;
      EditText editText04 = ViewBindings.findChildViewById(rootView, id);
      if (editText04 == null) {
        break missingId;
      }

      id = R.id.editText05;
      EditText editText05 = ViewBindings.findChildViewById(rootView, id);
      if (editText05 == null) {
        break missingId;
      }

      id = R.id.imageViewType;
      ImageView imageViewType = ViewBindings.findChildViewById(rootView, id);
      if (imageViewType == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.textViewMsg;
      TextView textViewMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewMsg == null) {
        break missingId;
      }

      // The cast is unchecked until here; a root of another type throws ClassCastException rather
      // than the missing-view exception.
      return new String4DialogBinding((LinearLayout) rootView, buttonNo, buttonYes, editText01,
          editText02, editText03, editText04, editText05, imageViewType, linearLayout1, textViewMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the string6_dialog layout: buttonNo, buttonYes, a check box, an edit text,
 * an image view, a message text view and an inner LinearLayout under a LinearLayout root. Either
 * inflate overload creates the tree and calls bind, which finds the seven children by id in a
 * fixed order. A binding is returned only when every child is found; the first absent one stops
 * the search and is named in a thrown NullPointerException.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class String6DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final EditText editText01;

  @NonNull
  public final ImageView imageViewType;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView textViewMsg;

  /**
   * Private; the only caller is bind, once all seven children are found.
   */
  private String6DialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNo,
      @NonNull Button buttonYes, @NonNull CheckBox checkBox1, @NonNull EditText editText01,
      @NonNull ImageView imageViewType, @NonNull LinearLayout linearLayout1,
      @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.checkBox1 = checkBox1;
    this.editText01 = editText01;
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
  public static String6DialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static String6DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only feeds layout params to the root; attaching is the addView below, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.string6_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static String6DialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before each lookup, a break leaves it on the failed view; if checkBox1 is
    // missing, the message names checkBox1 and the later four are never searched.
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

      id = R.id.checkBox1;
      CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.editText01;
      EditText editText01 = ViewBindings.findChildViewById(rootView, id);
      if (editText01 == null) {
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

      // Every lookup passed; a root that is not a LinearLayout now throws ClassCastException.
      return new String6DialogBinding((LinearLayout) rootView, buttonNo, buttonYes, checkBox1,
          editText01, imageViewType, linearLayout1, textViewMsg);
    }
    // Reached only by a break; the id becomes its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

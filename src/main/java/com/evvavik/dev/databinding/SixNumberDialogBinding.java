/*
 * Gives typed access to the views of the six_number_dialog layout: two text views, a button and
 * two nested layouts. Both inflate overloads build the tree and pass its root to bind. bind looks
 * up each required child in a fixed order and either returns a filled binding or throws naming the
 * first absent id.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class SixNumberDialogBinding implements ViewBinding {
  /**
   * Top of the bound tree and the value getRoot returns; bind casts the passed view to
   * LinearLayout, so a layout with another root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextViewMsg;

  @NonNull
  public final TextView Texttitle;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final RelativeLayout relativeLayout1;

  /**
   * Private, so a binding only comes from bind after all five children were found.
   */
  private SixNumberDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView TextViewMsg,
      @NonNull TextView Texttitle, @NonNull Button buttonYes, @NonNull LinearLayout linearLayout1,
      @NonNull RelativeLayout relativeLayout1) {
    this.rootView = rootView;
    this.TextViewMsg = TextViewMsg;
    this.Texttitle = Texttitle;
    this.buttonYes = buttonYes;
    this.linearLayout1 = linearLayout1;
    this.relativeLayout1 = relativeLayout1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SixNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SixNumberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the parent only supplies layout params for the root, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.six_number_dialog, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SixNumberDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the lookup just tried, so breaking out of this block leaves it naming the missing
    // view.
    missingId: {
      id = R.id.TextViewMsg;
      TextView TextViewMsg = ViewBindings.findChildViewById(rootView, id);
      if (TextViewMsg == null) {
        break missingId;
      }

      id = R.id.Texttitle;
      TextView Texttitle = ViewBindings.findChildViewById(rootView, id);
      if (Texttitle == null) {
        break missingId;
      }

      id = R.id.buttonYes;
      Button buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      return new SixNumberDialogBinding((LinearLayout) rootView, TextViewMsg, Texttitle, buttonYes,
          linearLayout1, relativeLayout1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

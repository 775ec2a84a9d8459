/*
 * Binds the connect_message_dialog layout to typed fields: a message TextView, yes and no Buttons
 * and two nested containers, all under a LinearLayout root. inflate builds the tree from
 * R.layout.connect_message_dialog and hands it to bind, which resolves the five children by id in
 * the order the fields are declared. A binding is returned only when all five are present.
 * Otherwise a NullPointerException names the first id that failed, so holders of a binding can use
 * its fields without null checks.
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

public final class ConnectMessageDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot with the narrower LinearLayout type; bind casts the root view to this
   * class when it builds the binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextViewMsg;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final RelativeLayout relativeLayout1;

  /**
   * Private; instances exist only after bind has found every required child.
   */
  private ConnectMessageDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TextViewMsg, @NonNull Button buttonNo, @NonNull Button buttonYes,
      @NonNull LinearLayout linearLayout1, @NonNull RelativeLayout relativeLayout1) {
    this.rootView = rootView;
    this.TextViewMsg = TextViewMsg;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.linearLayout1 = linearLayout1;
    this.relativeLayout1 = relativeLayout1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a detached inflate: there is no parent for layout params and no attachment.
   */
  @NonNull
  public static ConnectMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the true branch calls addView on
   * it. The inflater itself never attaches, so the view is added to parent exactly once.
   */
  @NonNull
  public static ConnectMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.connect_message_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectMessageDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.TextViewMsg;
      TextView TextViewMsg = ViewBindings.findChildViewById(rootView, id);
      if (TextViewMsg == null) {
        break missingId;
      }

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

      // A root that is not a LinearLayout fails at this cast with ClassCastException instead of
      // the missing-view exception.
      return new ConnectMessageDialogBinding((LinearLayout) rootView, TextViewMsg, buttonNo,
          buttonYes, linearLayout1, relativeLayout1);
    }
    // id holds the last id that was tried. For example, if TextViewMsg and buttonNo are found but
    // buttonYes is not, the message reports buttonYes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

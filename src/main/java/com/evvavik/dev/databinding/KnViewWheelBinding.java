/*
 * Collects the controls of the kn_view_wheel layout: two buttons, a WheelView, an image, a message
 * text and an inner LinearLayout. inflate turns the layout into views and passes the root to bind.
 * bind requires all six ids and raises a NullPointerException naming the first one it cannot find.
 * No field other than rootView refers to the root; linearLayout1 is a looked-up descendant.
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

import evvavik.com.wheel.WheelView;

public final class KnViewWheelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  /**
   * If the view with id date1 is not a WheelView, the assignment in bind fails with
   * ClassCastException instead of yielding null.
   */
  @NonNull
  public final WheelView date1;

  @NonNull
  public final ImageView imageViewType;

  /**
   * Found by id among the root's descendants, so it is a different view from getRoot().
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView textViewMsg;

  private KnViewWheelBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNo,
      @NonNull Button buttonYes, @NonNull WheelView date1, @NonNull ImageView imageViewType,
      @NonNull LinearLayout linearLayout1, @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.date1 = date1;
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
  public static KnViewWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnViewWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params; a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.kn_view_wheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnViewWheelBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.buttonNo;
      // Order decides what is reported: if buttonNo and textViewMsg are both missing, the message
      // names buttonNo.
      Button buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonYes;
      Button buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.date1;
      WheelView date1 = ViewBindings.findChildViewById(rootView, id);
      if (date1 == null) {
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

      // The root is cast only here, after every lookup; a non-LinearLayout root fails with
      // ClassCastException at this point.
      return new KnViewWheelBinding((LinearLayout) rootView, buttonNo, buttonYes, date1,
          imageViewType, linearLayout1, textViewMsg);
    }
    // id holds the last value set before the break, which is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

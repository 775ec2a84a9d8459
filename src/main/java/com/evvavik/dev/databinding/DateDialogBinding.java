/*
 * Binds the date_dialog layout: yes and no Buttons, three WheelView instances, a type ImageView,
 * an inner LinearLayout and a message TextView under a LinearLayout root. inflate builds the tree
 * from R.layout.date_dialog and passes it to bind. bind resolves the eight children by id in the
 * order the fields are declared and returns a binding only when every one is found. Otherwise it
 * throws with the first missing id. The field set matches DateDialogMatBinding's; the two differ
 * only in which layout resource they inflate.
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

public final class DateDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, which is the class bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final WheelView date1;

  @NonNull
  public final WheelView date2;

  @NonNull
  public final WheelView date3;

  @NonNull
  public final ImageView imageViewType;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView textViewMsg;

  /**
   * Private; bind calls this only once all eight lookups have returned non-null views.
   */
  private DateDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNo,
      @NonNull Button buttonYes, @NonNull WheelView date1, @NonNull WheelView date2,
      @NonNull WheelView date3, @NonNull ImageView imageViewType,
      @NonNull LinearLayout linearLayout1, @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.date1 = date1;
    this.date2 = date2;
    this.date3 = date3;
    this.imageViewType = imageViewType;
    this.linearLayout1 = linearLayout1;
    this.textViewMsg = textViewMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflate: there are no parent layout params and no attachment.
   */
  @NonNull
  public static DateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is passed false so that parent only supplies layout params. The explicit addView
   * is the only attachment, and it requires a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static DateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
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

      id = R.id.date1;
      WheelView date1 = ViewBindings.findChildViewById(rootView, id);
      if (date1 == null) {
        break missingId;
      }

      id = R.id.date2;
      WheelView date2 = ViewBindings.findChildViewById(rootView, id);
      if (date2 == null) {
        break missingId;
      }

      id = R.id.date3;
      WheelView date3 = ViewBindings.findChildViewById(rootView, id);
      if (date3 == null) {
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

      // A root of any class other than LinearLayout fails here with ClassCastException, after
      // every lookup has already succeeded.
      return new DateDialogBinding((LinearLayout) rootView, buttonNo, buttonYes, date1, date2,
          date3, imageViewType, linearLayout1, textViewMsg);
    }
    // Because id is set before each lookup, it names the view that stopped the block. If both
    // buttons and date1 exist but date2 does not, the message names date2, and date3 and the views
    // after it are not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

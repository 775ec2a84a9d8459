/*
 * Binds the date_dialog_height layout: yes and no Buttons, three WheelView instances, type and
 * unit ImageViews, an inner LinearLayout and a message TextView under a LinearLayout root. inflate
 * builds the tree from R.layout.date_dialog_height and hands it to bind. bind looks up the nine
 * children by id in the order the fields are declared. It returns a binding only when all nine are
 * found and otherwise throws a NullPointerException with the first id that failed. It has the same
 * views as DateDialogBinding plus imageViewUnit, which is checked between imageViewType and
 * linearLayout1.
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

public final class DateDialogHeightBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot; it is typed LinearLayout because bind casts the root
   * view to that class.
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
  public final ImageView imageViewUnit;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView textViewMsg;

  /**
   * Private; instances are created only by bind, after all nine lookups have succeeded.
   */
  private DateDialogHeightBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNo,
      @NonNull Button buttonYes, @NonNull WheelView date1, @NonNull WheelView date2,
      @NonNull WheelView date3, @NonNull ImageView imageViewType, @NonNull ImageView imageViewUnit,
      @NonNull LinearLayout linearLayout1, @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.date1 = date1;
    this.date2 = date2;
    this.date3 = date3;
    this.imageViewType = imageViewType;
    this.imageViewUnit = imageViewUnit;
    this.linearLayout1 = linearLayout1;
    this.textViewMsg = textViewMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached: no parent supplies layout params and nothing is attached.
   */
  @NonNull
  public static DateDialogHeightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since the true branch calls
   * parent.addView. The inflater is always told not to attach, so the view is never added twice.
   */
  @NonNull
  public static DateDialogHeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_dialog_height, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateDialogHeightBinding bind(@NonNull View rootView) {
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

      // If imageViewUnit is absent, the block exits here with id set to R.id.imageViewUnit, and
      // linearLayout1 and textViewMsg are never looked up.
      id = R.id.imageViewUnit;
      ImageView imageViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUnit == null) {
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DateDialogHeightBinding((LinearLayout) rootView, buttonNo, buttonYes, date1, date2,
          date3, imageViewType, imageViewUnit, linearLayout1, textViewMsg);
    }
    // id holds the last id that was tried. For example, if the buttons, the three wheels and
    // imageViewType are found but imageViewUnit is not, the message names imageViewUnit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

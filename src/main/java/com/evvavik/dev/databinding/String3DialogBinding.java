/*
 * Gives typed access to the string3_dialog layout: four buttons, two image views, a message text
 * view and an inner LinearLayout, all under a LinearLayout root. The inflate overloads build the
 * tree and call bind, which resolves the eight children by id one after another. A binding is
 * returned only when every one is found; otherwise a NullPointerException names the first missing
 * id. Each field is final and set once in the constructor.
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

public final class String3DialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed LinearLayout because bind casts the root view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonNo1;

  @NonNull
  public final Button buttonNo2;

  @NonNull
  public final Button buttonNo3;

  @NonNull
  public final ImageView imageViewType;

  @NonNull
  public final ImageView imageViewType1;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView textViewMsg;

  /**
   * Private and reached only from bind, after all eight lookups returned non-null views.
   */
  private String3DialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNo,
      @NonNull Button buttonNo1, @NonNull Button buttonNo2, @NonNull Button buttonNo3,
      @NonNull ImageView imageViewType, @NonNull ImageView imageViewType1,
      @NonNull LinearLayout linearLayout1, @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonNo1 = buttonNo1;
    this.buttonNo2 = buttonNo2;
    this.buttonNo3 = buttonNo3;
    this.imageViewType = imageViewType;
    this.imageViewType1 = imageViewType1;
    this.linearLayout1 = linearLayout1;
    this.textViewMsg = textViewMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static String3DialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static String3DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; with attachToParent true the view is added below,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.string3_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static String3DialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes id first, so on a break it names the view that failed; for example, if
    // buttonNo2 is absent the message names buttonNo2 and buttonNo3 onward are never searched.
    missingId: {
      id = R.id.buttonNo;
      Button buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonNo1;
      Button buttonNo1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo1 == null) {
        break missingId;
      }

      id = R.id.buttonNo2;
      Button buttonNo2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo2 == null) {
        break missingId;
      }

      id = R.id.buttonNo3;
      Button buttonNo3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo3 == null) {
        break missingId;
      }

      id = R.id.imageViewType;
      ImageView imageViewType = ViewBindings.findChildViewById(rootView, id);
      if (imageViewType == null) {
        break missingId;
      }

      id = R.id.imageViewType1;
      ImageView imageViewType1 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewType1 == null) {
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

      return new String3DialogBinding((LinearLayout) rootView, buttonNo, buttonNo1, buttonNo2,
          buttonNo3, imageViewType, imageViewType1, linearLayout1, textViewMsg);
    }
    // The numeric id is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the views of the list_item_del_bath layout, whose root is a LinearLayout, in typed final
 * fields. Both inflate methods build the tree from that layout and pass the root to bind. bind
 * looks up nine children in a fixed order, and the first one it cannot find stops the search with
 * a NullPointerException carrying its resource name. The Java field names are camel-cased from the
 * resource ids, so for example ckbAll is found under R.id.ckb_all and tvResult1 under
 * R.id.tv_result1.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

/**
 * Holds a one-time snapshot of child references taken in bind. There is no itemList field here,
 * because the root is reached only through getRoot.
 */
public final class ListItemDelBathBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox ckbAll;

  @NonNull
  public final ImageView imageViewMode;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivSms;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvResult1;

  @NonNull
  public final TextView tvResult2;

  @NonNull
  public final TextView tvResult3;

  @NonNull
  public final TextView tvTime;

  private ListItemDelBathBinding(@NonNull LinearLayout rootView, @NonNull CheckBox ckbAll,
      @NonNull ImageView imageViewMode, @NonNull ImageView ivEmail, @NonNull ImageView ivSms,
      @NonNull TextView tvDate, @NonNull TextView tvResult1, @NonNull TextView tvResult2,
      @NonNull TextView tvResult3, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ckbAll = ckbAll;
    this.imageViewMode = imageViewMode;
    this.ivEmail = ivEmail;
    this.ivSms = ivSms;
    this.tvDate = tvDate;
    this.tvResult1 = tvResult1;
    this.tvResult2 = tvResult2;
    this.tvResult3 = tvResult3;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelBathBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the caller adds the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelBathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's layout params be resolved against
    // that parent without adding it yet. Calling addView below with a null parent and
    // attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_del_bath, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelBathBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single failure exit. Each step writes id before searching, so
    // after a break id still holds the id that was missing.
    missingId: {
      id = R.id.ckb_all;
      // findChildViewById searches the root's descendants and returns null when no view has this
      // id. A view of the wrong class surfaces as a ClassCastException at this assignment.
      CheckBox ckbAll = ViewBindings.findChildViewById(rootView, id);
      if (ckbAll == null) {
        break missingId;
      }

      id = R.id.imageViewMode;
      ImageView imageViewMode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMode == null) {
        break missingId;
      }

      id = R.id.iv_email;
      ImageView ivEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivEmail == null) {
        break missingId;
      }

      id = R.id.iv_sms;
      ImageView ivSms = ViewBindings.findChildViewById(rootView, id);
      if (ivSms == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_result1;
      TextView tvResult1 = ViewBindings.findChildViewById(rootView, id);
      if (tvResult1 == null) {
        break missingId;
      }

      id = R.id.tv_result2;
      TextView tvResult2 = ViewBindings.findChildViewById(rootView, id);
      if (tvResult2 == null) {
        break missingId;
      }

      id = R.id.tv_result3;
      TextView tvResult3 = ViewBindings.findChildViewById(rootView, id);
      if (tvResult3 == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout whose root is some other ViewGroup
      // fails with ClassCastException only after every child has been found.
      return new ListItemDelBathBinding((LinearLayout) rootView, ckbAll, imageViewMode, ivEmail,
          ivSms, tvDate, tvResult1, tvResult2, tvResult3, tvTime);
    }
    // The message names the missing view, for example com.evvavik.dev:id/tv_result2, instead of a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

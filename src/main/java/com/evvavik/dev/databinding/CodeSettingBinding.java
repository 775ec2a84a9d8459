/*
 * Gives typed access to the views of the code_setting layout: three WheelView instances, a lock
 * ImageView, a TableRow and a range TextView under a LinearLayout root. Both inflate methods build
 * the view tree from R.layout.code_setting and pass it to bind. bind looks up each child by id in
 * a fixed order and either returns a binding that holds all six or throws with the first id it
 * could not find. Every reference is final, so a binding stays tied to the tree it was built from.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

import evvavik.com.wheel.WheelView;

public final class CodeSettingBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; its type is LinearLayout because bind casts the
   * root view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView date1;

  @NonNull
  public final WheelView date2;

  @NonNull
  public final WheelView date3;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewRange;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private CodeSettingBinding(@NonNull LinearLayout rootView, @NonNull WheelView date1,
      @NonNull WheelView date2, @NonNull WheelView date3, @NonNull ImageView imageViewLock,
      @NonNull TableRow tableRow1, @NonNull TextView textViewRange) {
    this.rootView = rootView;
    this.date1 = date1;
    this.date2 = date2;
    this.date3 = date3;
    this.imageViewLock = imageViewLock;
    this.tableRow1 = tableRow1;
    this.textViewRange = textViewRange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is attached to
   * nothing.
   */
  @NonNull
  public static CodeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and parent only supplies layout params. The view is
   * then added by hand when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static CodeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.code_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CodeSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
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

      id = R.id.imageViewLock;
      ImageView imageViewLock = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLock == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.textViewRange;
      TextView textViewRange = ViewBindings.findChildViewById(rootView, id);
      if (textViewRange == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; this only happens
      // after all six lookups have succeeded.
      return new CodeSettingBinding((LinearLayout) rootView, date1, date2, date3, imageViewLock,
          tableRow1, textViewRange);
    }
    // If date1 is found but date2 is not, id still holds R.id.date2 here, so the message names
    // date2 and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

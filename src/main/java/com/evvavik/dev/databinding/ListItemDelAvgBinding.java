/*
 * Wraps the views of the list_item_del_avg layout so callers reach each child through a typed
 * field instead of repeated lookups. Either inflate method builds the view tree and hands its root
 * to bind. bind finds every required child by id, throws an exception naming the first one that is
 * absent, and otherwise returns one instance holding them all. The root must be a TableLayout, and
 * it is kept both as the private root and as the public itemList field.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

/**
 * Every field is final and set once by the private constructor, so an instance can only be
 * obtained through bind or one of the inflate methods.
 */
public final class ListItemDelAvgBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imageViewEmail;

  @NonNull
  public final ImageView imageViewSMS;

  /**
   * Refers to the same TableLayout object as rootView, because bind assigns the cast root here
   * instead of searching for a child.
   */
  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDia;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewTime;

  private ListItemDelAvgBinding(@NonNull TableLayout rootView, @NonNull ImageView imageViewEmail,
      @NonNull ImageView imageViewSMS, @NonNull TableLayout itemList, @NonNull TableRow tableRow1,
      @NonNull TextView textViewDate, @NonNull TextView textViewDia, @NonNull TextView textViewSys,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.imageViewEmail = imageViewEmail;
    this.imageViewSMS = imageViewSMS;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewSys = textViewSys;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelAvgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container, and the result
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelAvgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and any
    // attaching is done by addView below. The parent must be non-null when attachToParent is true,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_del_avg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelAvgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching. A break out of this labeled block therefore
    // leaves id naming the view that was not found, and only that first missing view is reported.
    missingId: {
      id = R.id.imageViewEmail;
      ImageView imageViewEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEmail == null) {
        break missingId;
      }

      id = R.id.imageViewSMS;
      ImageView imageViewSMS = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSMS == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a TableLayout.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewDia;
      TextView textViewDia = ViewBindings.findChildViewById(rootView, id);
      if (textViewDia == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // Reached only when all seven child lookups returned non-null.
      return new ListItemDelAvgBinding((TableLayout) rootView, imageViewEmail, imageViewSMS,
          itemList, tableRow1, textViewDate, textViewDia, textViewSys, textViewTime);
    }
    // getResourceName turns the numeric id into a readable name such as
    // com.evvavik.dev:id/textViewSys for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

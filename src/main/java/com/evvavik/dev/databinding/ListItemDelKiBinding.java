/*
 * Wraps the views of the list_item_del_ki layout so row code reaches its checkbox, three images
 * and three texts through typed final fields. Each inflate overload inflates that layout and
 * passes the root to bind. bind looks up eight required children in a fixed order. If any is
 * absent, it throws a NullPointerException naming the first one not found; otherwise it returns a
 * fully populated instance. The root must be a TableLayout, referenced both privately as rootView
 * and publicly as itemList.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * All references are captured once in the private constructor, so a binding always reflects the
 * tree it was bound from.
 */
public final class ListItemDelKiBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageView imageViewEmail;

  @NonNull
  public final ImageView imageViewHumidity;

  @NonNull
  public final ImageView imageViewSMS;

  /**
   * Points at the root TableLayout itself, since bind casts rootView into this field.
   */
  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewTime;

  private ListItemDelKiBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull ImageView imageViewEmail, @NonNull ImageView imageViewHumidity,
      @NonNull ImageView imageViewSMS, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewSys,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.imageViewEmail = imageViewEmail;
    this.imageViewHumidity = imageViewHumidity;
    this.imageViewSMS = imageViewSMS;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelKiBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the root's own layout params
    // are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelKiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root rather than the parent.
    // Attaching is then done explicitly, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_del_ki, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so the binding describes the view as placed in its parent.
    return bind(root);
  }

  @NonNull
  public static ListItemDelKiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup assigns id before searching. Breaking out of this block leaves id holding the
    // missing view's id, so only the first absent child is reported.
    missingId: {
      id = R.id.checkBoxAll;
      // findChildViewById returns null when no descendant of the root has this id, and that null
      // leads to the break below.
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.imageViewEmail;
      ImageView imageViewEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEmail == null) {
        break missingId;
      }

      id = R.id.imageViewHumidity;
      ImageView imageViewHumidity = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHumidity == null) {
        break missingId;
      }

      id = R.id.imageViewSMS;
      ImageView imageViewSMS = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSMS == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a TableLayout. The root needs no search,
      // because it is the view wanted.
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

      // Only reached after all eight lookups succeed, so no constructor argument is null.
      return new ListItemDelKiBinding((TableLayout) rootView, checkBoxAll, imageViewEmail,
          imageViewHumidity, imageViewSMS, itemList, tableRow1, textViewDate, textViewSys,
          textViewTime);
    }
    // The message uses the resource name, for example com.evvavik.dev:id/imageViewHumidity, so the
    // missing view can be traced to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

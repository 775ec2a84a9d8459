/*
 * Wraps the views of the list_item_del_kd2160 layout so row code can set its checkbox, four images
 * and three texts through typed fields. Both inflate overloads inflate that layout and then call
 * bind on the root. bind searches for each required child in a fixed order and stops at the first
 * absent one, throwing a NullPointerException that carries that view's resource name. When every
 * view is found, bind returns one instance. The root must be a TableLayout, which is stored both
 * as the private rootView and as the public itemList.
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
 * Each field is final and set only by the private constructor, so the references stay fixed for
 * the life of the binding.
 */
public final class ListItemDelKd2160Binding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * The field keeps the leading capital of its resource id, R.id.PeriodType, and is found under
   * that id in bind.
   */
  @NonNull
  public final ImageView PeriodType;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageView imageBlood;

  @NonNull
  public final ImageView imageHeart;

  @NonNull
  public final ImageView imageViewPicture;

  /**
   * Holds the root itself, cast to TableLayout, rather than a separate child.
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

  private ListItemDelKd2160Binding(@NonNull TableLayout rootView, @NonNull ImageView PeriodType,
      @NonNull CheckBox checkBoxAll, @NonNull ImageView imageBlood, @NonNull ImageView imageHeart,
      @NonNull ImageView imageViewPicture, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewSys,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.PeriodType = PeriodType;
    this.checkBoxAll = checkBoxAll;
    this.imageBlood = imageBlood;
    this.imageHeart = imageHeart;
    this.imageViewPicture = imageViewPicture;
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
  public static ListItemDelKd2160Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelKd2160Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. The parent is used only for layout
    // params, and attaching is left to addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_del_kd2160, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called on the root whether or not it was attached, so the same checks apply to both paths.
    return bind(root);
  }

  @NonNull
  public static ListItemDelKd2160Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a single error exit. Each step sets id before it searches, so after a
    // break id still names the view that was absent, and only the first missing view is reported.
    missingId: {
      id = R.id.PeriodType;
      // Returns null when no descendant has this id. A view of another class under this id fails
      // the assignment with a ClassCastException instead.
      ImageView PeriodType = ViewBindings.findChildViewById(rootView, id);
      if (PeriodType == null) {
        break missingId;
      }

      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.imageBlood;
      ImageView imageBlood = ViewBindings.findChildViewById(rootView, id);
      if (imageBlood == null) {
        break missingId;
      }

      id = R.id.imageHeart;
      ImageView imageHeart = ViewBindings.findChildViewById(rootView, id);
      if (imageHeart == null) {
        break missingId;
      }

      id = R.id.imageViewPicture;
      ImageView imageViewPicture = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPicture == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a TableLayout. No search is
      // made, because the root is the view wanted.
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

      // Arguments follow the constructor's parameter order, so a reordering of fields must be
      // matched here and in the constructor.
      return new ListItemDelKd2160Binding((TableLayout) rootView, PeriodType, checkBoxAll,
          imageBlood, imageHeart, imageViewPicture, itemList, tableRow1, textViewDate, textViewSys,
          textViewTime);
    }
    // The message reports a name such as com.evvavik.dev:id/imageHeart in place of the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the inflated list_item_del_title_kg layout in typed fields for a select-all checkbox, an
 * image view, a table row and three text views. An inflate overload builds the tree and calls
 * bind. bind requires every view except tableRow1, which is left null when the layout lacks it.
 * Otherwise bind throws, naming the first required id it cannot find.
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

public final class ListItemDelTitleKgBinding implements ViewBinding {
  /**
   * This is the same TableLayout object as itemList, because bind casts the root for both fields.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TableLayout itemList;

  /**
   * This is null when the inflated layout has no tableRow1, so it is the only field callers must
   * check before use.
   */
  @Nullable
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewUnit;

  private ListItemDelTitleKgBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull ImageView imageView1, @NonNull TableLayout itemList, @Nullable TableRow tableRow1,
      @NonNull TextView textViewDate, @NonNull TextView textViewSys, @NonNull TextView textViewUnit) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.imageView1 = imageView1;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
    this.textViewUnit = textViewUnit;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelTitleKgBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelTitleKgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attachment is done by hand below, and it needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_del_title_kg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelTitleKgBinding bind(@NonNull View rootView) {
    int id;
    // A failed required lookup breaks out of this labeled block with id set to that view's id. The
    // optional tableRow1 lookup never breaks here.
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a TableLayout. It runs after
      // checkBoxAll and imageView1 have been found.
      TableLayout itemList = (TableLayout) rootView;

      // Optional view: may be absent in some layout variants
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, R.id.tableRow1);

      // id still holds R.id.imageView1 from before the optional lookup, but it is overwritten here
      // before any later break, so the message can never name tableRow1.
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

      id = R.id.textViewUnit;
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit == null) {
        break missingId;
      }

      return new ListItemDelTitleKgBinding((TableLayout) rootView, checkBoxAll, imageView1,
          itemList, tableRow1, textViewDate, textViewSys, textViewUnit);
    }
    // For example, if textViewDate and textViewSys exist but textViewUnit does not, id equals
    // R.id.textViewUnit here, and getResourceName supplies the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

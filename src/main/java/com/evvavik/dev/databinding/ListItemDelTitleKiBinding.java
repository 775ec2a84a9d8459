/*
 * Binds the list_item_del_title_ki layout to typed fields, so callers reach its check box, image
 * and text views without repeated lookups. inflate builds the view tree and passes it to bind, and
 * bind can also be called on a tree the caller already holds. bind finds each required child by id
 * in the order written. It returns an instance only when all of them are found, and otherwise
 * throws with the first missing id. The root must be a TableLayout, and itemList is that same root
 * object, not a separate child.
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

public final class ListItemDelTitleKiBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageView imageViewMode;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TextView norticeTextView;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewUnit;

  @NonNull
  public final TextView typeTextView;

  private ListItemDelTitleKiBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull ImageView imageViewMode, @NonNull TableLayout itemList,
      @NonNull TextView norticeTextView, @NonNull TableRow tableRow1,
      @NonNull TextView textViewDate, @NonNull TextView textViewSys, @NonNull TextView textViewUnit,
      @NonNull TextView typeTextView) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.imageViewMode = imageViewMode;
    this.itemList = itemList;
    this.norticeTextView = norticeTextView;
    this.tableRow1 = tableRow1;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
    this.textViewUnit = textViewUnit;
    this.typeTextView = typeTextView;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDelTitleKiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelTitleKiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout params here
    // and the tree is added by hand below, before bind runs.
    View root = inflater.inflate(R.layout.list_item_del_title_ki, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDelTitleKiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block while id still holds the id it was looking for, and
    // the code after the block reports that id.
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.imageViewMode;
      ImageView imageViewMode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMode == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a TableLayout, but checkBoxAll
      // and imageViewMode have already been looked up by then.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.norticeTextView;
      TextView norticeTextView = ViewBindings.findChildViewById(rootView, id);
      if (norticeTextView == null) {
        break missingId;
      }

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

      id = R.id.textViewUnit;
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit == null) {
        break missingId;
      }

      id = R.id.typeTextView;
      TextView typeTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeTextView == null) {
        break missingId;
      }

      return new ListItemDelTitleKiBinding((TableLayout) rootView, checkBoxAll, imageViewMode,
          itemList, norticeTextView, tableRow1, textViewDate, textViewSys, textViewUnit,
          typeTextView);
    }
    // Example: if only textViewUnit is absent, id equals R.id.textViewUnit here, and
    // getResourceName yields a package:type/entry name such as com.evvavik.dev:id/textViewUnit,
    // which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the views of the list_item_del_kb layout in typed fields for a row that shows a CheckBox,
 * two ImageViews and four TextViews. inflate creates the view tree, optionally adds it to a
 * parent, and always finishes by calling bind on the new root. bind resolves each required child
 * by id in declaration order and builds the instance only when all eight are present. Otherwise it
 * throws a NullPointerException that names the first id it failed to find. The root must be a
 * TableLayout, and it appears twice, as rootView and as itemList.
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
 * Immutable after construction, and the private constructor means callers must go through bind so
 * the null checks always run.
 */
public final class ListItemDelKbBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final CheckBox checkBoxSelect;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  /**
   * Same object as the root, since bind casts rootView into this field instead of searching for
   * it.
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

  private ListItemDelKbBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkBoxSelect,
      @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull TableLayout itemList,
      @NonNull TableRow tableRow1, @NonNull TextView textViewDate, @NonNull TextView textViewDia,
      @NonNull TextView textViewSys, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.checkBoxSelect = checkBoxSelect;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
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
  public static ListItemDelKbBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's own layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDelKbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true, the explicit addView
    // below does it instead, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_del_kb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so the views are already attached when the fields are
    // captured.
    return bind(root);
  }

  @NonNull
  public static ListItemDelKbBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable is updated before every lookup. A break leaves the id of the absent view for
    // the message built after the block, so only the first missing child is named.
    missingId: {
      id = R.id.checkBoxSelect;
      // Returns null when no descendant of the root carries this id, which triggers the break just
      // below.
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // Not looked up, because the root itself serves as this view. The cast throws
      // ClassCastException for a non-TableLayout root.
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

      // All eight lookups have succeeded at this point, so every @NonNull field receives a real
      // view.
      return new ListItemDelKbBinding((TableLayout) rootView, checkBoxSelect, imageView1, imageView2,
          itemList, tableRow1, textViewDate, textViewDia, textViewSys, textViewTime);
    }
    // Converts the failing id into a name such as com.evvavik.dev:id/imageView2 so the exception
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

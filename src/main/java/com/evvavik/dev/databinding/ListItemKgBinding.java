/*
 * Binds the list_item_kg layout, a TableLayout root with three image views, two rows and three
 * text views, to typed fields. inflate builds the tree and passes it to bind, and bind can also
 * wrap an existing tree. Every lookup is required except tableRow1, which bind accepts as null.
 * Any other missing view makes bind throw with the first missing id in the order written. Callers
 * must therefore null-check tableRow1 but can use the other fields directly.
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

public final class ListItemKgBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imageViewAcPc;

  @NonNull
  public final ImageView imageViewEmail;

  @NonNull
  public final ImageView imageViewSMS;

  @NonNull
  public final TableLayout itemList;

  /**
   * Null when the inflated tree has no view with this id, and bind does not reject that case.
   */
  @Nullable
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewGlucose;

  @NonNull
  public final TextView textViewTime;

  private ListItemKgBinding(@NonNull TableLayout rootView, @NonNull ImageView imageViewAcPc,
      @NonNull ImageView imageViewEmail, @NonNull ImageView imageViewSMS,
      @NonNull TableLayout itemList, @Nullable TableRow tableRow1, @NonNull TableRow tableRow4,
      @NonNull TextView textViewDate, @NonNull TextView textViewGlucose,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.imageViewAcPc = imageViewAcPc;
    this.imageViewEmail = imageViewEmail;
    this.imageViewSMS = imageViewSMS;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.tableRow4 = tableRow4;
    this.textViewDate = textViewDate;
    this.textViewGlucose = textViewGlucose;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemKgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemKgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. Attaching is done by the addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.list_item_kg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemKgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.imageViewAcPc;
      ImageView imageViewAcPc = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAcPc == null) {
        break missingId;
      }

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

      // The root doubles as itemList. A root that is not a TableLayout throws ClassCastException
      // after the three image lookups.
      TableLayout itemList = (TableLayout) rootView;

      // Optional row: may be absent in some layout variants.
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, R.id.tableRow1);

      // The optional lookup above passes its id directly and never sets id, so a missing tableRow1
      // cannot reach the error path below.
      id = R.id.tableRow4;
      TableRow tableRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow4 == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewGlucose;
      TextView textViewGlucose = ViewBindings.findChildViewById(rootView, id);
      if (textViewGlucose == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      return new ListItemKgBinding((TableLayout) rootView, imageViewAcPc, imageViewEmail,
          imageViewSMS, itemList, tableRow1, tableRow4, textViewDate, textViewGlucose, textViewTime);
    }
    // Example: with tableRow1 and textViewGlucose absent, the tableRow1 miss is ignored, the break
    // at textViewGlucose fires, and the message names that id's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the views of the list_item_kp layout, so a caller can fill one list
 * row without repeated lookups. The inflate overloads build the view tree and pass its root to
 * bind. bind looks up each child by ID in a fixed order and passes them all to the private
 * constructor. tableRow2 and textViewScale are looked up but may be null, so code reading them
 * must check first. Every other lookup is required, and the first missing view stops binding with
 * a NullPointerException naming its ID.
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
 * The base binding class for the list_item_kp.xml layout asset.
 */
public final class ListItemKpBinding implements ViewBinding {
  /**
   * Root of the inflated row; the same object is also exposed as itemList, since bind casts the
   * root to fill both.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView imageViewAFIB;

  @NonNull
  public final ImageView imageViewEMAIL;

  @NonNull
  public final ImageView imageViewIPD;

  @NonNull
  public final ImageView imageViewSMS;

  @NonNull
  public final ImageView imageViewWho;

  @NonNull
  public final TableLayout itemList;

  @NonNull
  public final TableRow tableRow1;

  /**
   * Null when the layout has no view with this ID; bind does not require it.
   */
  @Nullable
  public final TableRow tableRow2;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDia;

  @NonNull
  public final TextView textViewPulse;

  /**
   * May be null for the same reason as tableRow2.
   */
  @Nullable
  public final TextView textViewScale;

  @NonNull
  public final TextView textViewSys;

  @NonNull
  public final TextView textViewTime;

  /**
   * Private, so instances come only from bind after every required lookup has succeeded; it only
   * stores the references.
   */
  private ListItemKpBinding(@NonNull TableLayout rootView, @NonNull ImageView imageViewAFIB,
      @NonNull ImageView imageViewEMAIL, @NonNull ImageView imageViewIPD,
      @NonNull ImageView imageViewSMS, @NonNull ImageView imageViewWho,
      @NonNull TableLayout itemList, @NonNull TableRow tableRow1, @Nullable TableRow tableRow2,
      @NonNull TextView textViewDate, @NonNull TextView textViewDia, @NonNull TextView textViewPulse,
      @Nullable TextView textViewScale, @NonNull TextView textViewSys, @NonNull TextView textViewTime
      ) {
    this.rootView = rootView;
    this.imageViewAFIB = imageViewAFIB;
    this.imageViewEMAIL = imageViewEMAIL;
    this.imageViewIPD = imageViewIPD;
    this.imageViewSMS = imageViewSMS;
    this.imageViewWho = imageViewWho;
    this.itemList = itemList;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewPulse = textViewPulse;
    this.textViewScale = textViewScale;
    this.textViewSys = textViewSys;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ListItemKpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ListItemKpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout parameters. Attaching is
    // done separately below, so bind always receives the row's own root rather than the parent.
    View root = inflater.inflate(R.layout.list_item_kp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a TableLayout, since it is cast to one below; otherwise a ClassCastException
   * is thrown.
   */
  @NonNull
  public static ListItemKpBinding bind(@NonNull View rootView) {
    // Always holds the ID being looked up, so when a check breaks out of the block it still names
    // the missing view.
    int id;
    // The block ends in a return, so code after it runs only through a break, and lookup order
    // decides which missing ID is reported. Example: if imageViewAFIB is found but imageViewEMAIL
    // is not, id equals the imageViewEMAIL ID and the message names that resource.
    missingId: {
      id = R.id.imageViewAFIB;
      ImageView imageViewAFIB = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAFIB == null) {
        break missingId;
      }

      id = R.id.imageViewEMAIL;
      ImageView imageViewEMAIL = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEMAIL == null) {
        break missingId;
      }

      id = R.id.imageViewIPD;
      ImageView imageViewIPD = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIPD == null) {
        break missingId;
      }

      id = R.id.imageViewSMS;
      ImageView imageViewSMS = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSMS == null) {
        break missingId;
      }

      id = R.id.imageViewWho;
      ImageView imageViewWho = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWho == null) {
        break missingId;
      }

      // Not a lookup: the list container is the root itself, so no ID check is needed.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      // No null check here, so a missing tableRow2 leaves the field null instead of failing the
      // bind.
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);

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

      id = R.id.textViewPulse;
      TextView textViewPulse = ViewBindings.findChildViewById(rootView, id);
      if (textViewPulse == null) {
        break missingId;
      }

      id = R.id.textViewScale;
      // Also optional; a null result is stored as is.
      TextView textViewScale = ViewBindings.findChildViewById(rootView, id);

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

      return new ListItemKpBinding((TableLayout) rootView, imageViewAFIB, imageViewEMAIL,
          imageViewIPD, imageViewSMS, imageViewWho, itemList, tableRow1, tableRow2, textViewDate,
          textViewDia, textViewPulse, textViewScale, textViewSys, textViewTime);
    }
    // getResourceName turns the numeric ID into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

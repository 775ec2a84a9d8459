/*
 * Wraps the country_layout layout: a TableLayout root with a flag ImageView and a TableRow.
 * inflate builds the tree from R.layout.country_layout and hands it to bind, which looks up flag
 * and then tableRow1 by id. It returns a binding only when both are found and otherwise throws a
 * NullPointerException that names the first missing id.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class CountryLayoutBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TableRow tableRow1;

  private CountryLayoutBinding(@NonNull TableLayout rootView, @NonNull ImageView flag,
      @NonNull TableRow tableRow1) {
    this.rootView = rootView;
    this.flag = flag;
    this.tableRow1 = tableRow1;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params only. It must be non-null when attachToParent is true, since
   * the view is then added to it by hand.
   */
  @NonNull
  public static CountryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.country_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      // The root must be a TableLayout, or this cast throws ClassCastException.
      return new CountryLayoutBinding((TableLayout) rootView, flag, tableRow1);
    }
    // With flag present but tableRow1 absent, id holds R.id.tableRow1, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

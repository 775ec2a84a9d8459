/*
 * Turns the kw_list_item_history row layout into typed references under a LinearLayout root. These
 * cover three images, a checkbox, date and time texts, and three unit and three value text views.
 * bind looks up twelve ids in field order and throws a NullPointerException naming the first
 * missing one, so a returned binding holds no null field. There is no itemList alias; the root is
 * reachable only through getRoot.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class KwListItemHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acpc;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView ipd;

  @NonNull
  public final ImageView level;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView unit1;

  @NonNull
  public final TextView unit2;

  @NonNull
  public final TextView unit3;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  @NonNull
  public final TextView value3;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private KwListItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView acpc,
      @NonNull CheckBox checkBox, @NonNull TextView date, @NonNull ImageView ipd,
      @NonNull ImageView level, @NonNull TextView time, @NonNull TextView unit1,
      @NonNull TextView unit2, @NonNull TextView unit3, @NonNull TextView value1,
      @NonNull TextView value2, @NonNull TextView value3) {
    this.rootView = rootView;
    this.acpc = acpc;
    this.checkBox = checkBox;
    this.date = date;
    this.ipd = ipd;
    this.level = level;
    this.time = time;
    this.unit1 = unit1;
    this.unit2 = unit2;
    this.unit3 = unit3;
    this.value1 = value1;
    this.value2 = value2;
    this.value3 = value3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KwListItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and attach turned off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KwListItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent, when given, only supplies layout params for the root.
    View root = inflater.inflate(R.layout.kw_list_item_history, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KwListItemHistoryBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the block name the failed
      // view; setting it after the lookup would report the previous id.
      id = R.id.acpc;
      ImageView acpc = ViewBindings.findChildViewById(rootView, id);
      if (acpc == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.ipd;
      ImageView ipd = ViewBindings.findChildViewById(rootView, id);
      if (ipd == null) {
        break missingId;
      }

      id = R.id.level;
      ImageView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // unit1 to unit3 and then value1 to value3 are checked in numbered order, so a row missing
      // both unit2 and value1 reports unit2.
      id = R.id.unit1;
      TextView unit1 = ViewBindings.findChildViewById(rootView, id);
      if (unit1 == null) {
        break missingId;
      }

      id = R.id.unit2;
      TextView unit2 = ViewBindings.findChildViewById(rootView, id);
      if (unit2 == null) {
        break missingId;
      }

      id = R.id.unit3;
      TextView unit3 = ViewBindings.findChildViewById(rootView, id);
      if (unit3 == null) {
        break missingId;
      }

      id = R.id.value1;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.value2;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = R.id.value3;
      TextView value3 = ViewBindings.findChildViewById(rootView, id);
      if (value3 == null) {
        break missingId;
      }

      // The only place the root is cast; a root that is not a LinearLayout throws
      // ClassCastException here, after all twelve lookups succeed.
      return new KwListItemHistoryBinding((LinearLayout) rootView, acpc, checkBox, date, ipd, level,
          time, unit1, unit2, unit3, value1, value2, value3);
    }
    // Lookups stop at the first failure, so only one missing id is named per call, even when
    // several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

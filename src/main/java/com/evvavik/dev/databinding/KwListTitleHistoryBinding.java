/*
 * Binds the kw_list_title_history layout, whose root is a LinearLayout, to typed references for
 * one check box and three text views. inflate builds the view tree and optionally adds it to a
 * parent, then hands it to bind. bind checks each required child in turn and builds the binding
 * only when all four exist.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class KwListTitleHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView notice;

  @NonNull
  public final TextView record;

  /**
   * Reached only from bind, once all four children have been found.
   */
  private KwListTitleHistoryBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView date, @NonNull TextView notice, @NonNull TextView record) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.date = date;
    this.notice = notice;
    this.record = record;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KwListTitleHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KwListTitleHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on to the inflater; attachment happens below, so a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.kw_list_title_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KwListTitleHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order checkBox, date, notice, record and stop at the first miss, so later
    // views are not searched. If date is missing, id holds R.id.date when the block is left.
    missingId: {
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

      id = R.id.notice;
      TextView notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.record;
      TextView record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      return new KwListTitleHistoryBinding((LinearLayout) rootView, checkBox, date, notice, record);
    }
    // getResourceName turns the stored id into a name of the form package:id/name, which is
    // appended to the fixed message of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

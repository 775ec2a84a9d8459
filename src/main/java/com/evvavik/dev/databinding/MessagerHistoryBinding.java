/*
 * Binds the messager_history layout, a LinearLayout row with a date text and a second text view.
 * inflate passes the inflated root to bind. bind takes the root as itemList, requires both text
 * views by ID, and throws naming the first missing one.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MessagerHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view under another name, and getRoot returns the same object.
   */
  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewSys;

  private MessagerHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemList,
      @NonNull TextView textViewDate, @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.textViewDate = textViewDate;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagerHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagerHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.messager_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagerHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, so a root of the wrong type fails with ClassCastException before any lookup.
      LinearLayout itemList = (LinearLayout) rootView;

      TextView textViewDate = ViewBindings.findChildViewById(rootView, R.id.textViewDate);
      if (textViewDate == null) {
        id = R.id.textViewDate;
        break missingId;
      }
      // Checked after textViewDate, so when both are missing only textViewDate is reported.
      TextView textViewSys = ViewBindings.findChildViewById(rootView, R.id.textViewSys);
      if (textViewSys == null) {
        id = R.id.textViewSys;
        break missingId;
      }
      return new MessagerHistoryBinding((LinearLayout) rootView, itemList, textViewDate, textViewSys);
    }
    // Builds the message from the resource name of the recorded ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

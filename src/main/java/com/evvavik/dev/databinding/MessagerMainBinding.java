/*
 * Binds the messager_main layout, a RelativeLayout screen whose sections, two table rows and a
 * text view are all required. inflate hands the inflated root to bind, which looks up seven
 * children by ID in field order. It returns a binding only when every one is present, and
 * otherwise throws naming the first missing ID. No field here aliases the root.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MessagerMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every field here, set once in the constructor and never reassigned.
   */
  @NonNull
  public final RelativeLayout bady;

  @NonNull
  public final RelativeLayout btm;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TextView textViewEvvavik;

  @NonNull
  public final RelativeLayout title2;

  @NonNull
  public final RelativeLayout titleBlue;

  private MessagerMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bady,
      @NonNull RelativeLayout btm, @NonNull TableRow tableRow1, @NonNull TableRow tableRow2,
      @NonNull TextView textViewEvvavik, @NonNull RelativeLayout title2,
      @NonNull RelativeLayout titleBlue) {
    this.rootView = rootView;
    this.bady = bady;
    this.btm = btm;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.textViewEvvavik = textViewEvvavik;
    this.title2 = title2;
    this.titleBlue = titleBlue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is given, and the root is attached only by the
    // explicit addView that follows.
    View root = inflater.inflate(R.layout.messager_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagerMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Seven sequential checks: for a tree lacking both btm and title2, bady passes, btm fails,
      // and btm's ID is reported without title2 ever being looked up.
      RelativeLayout bady = ViewBindings.findChildViewById(rootView, R.id.bady);
      if (bady == null) {
        id = R.id.bady;
        break missingId;
      }
      RelativeLayout btm = ViewBindings.findChildViewById(rootView, R.id.btm);
      if (btm == null) {
        id = R.id.btm;
        break missingId;
      }
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, R.id.tableRow1);
      if (tableRow1 == null) {
        id = R.id.tableRow1;
        break missingId;
      }
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, R.id.tableRow2);
      if (tableRow2 == null) {
        id = R.id.tableRow2;
        break missingId;
      }
      TextView textViewEvvavik = ViewBindings.findChildViewById(rootView, R.id.textViewEvvavik);
      if (textViewEvvavik == null) {
        id = R.id.textViewEvvavik;
        break missingId;
      }
      RelativeLayout title2 = ViewBindings.findChildViewById(rootView, R.id.title2);
      if (title2 == null) {
        id = R.id.title2;
        break missingId;
      }
      // The resource ID is title_blue while the field is titleBlue, so the message would show
      // title_blue.
      RelativeLayout titleBlue = ViewBindings.findChildViewById(rootView, R.id.title_blue);
      if (titleBlue == null) {
        id = R.id.title_blue;
        break missingId;
      }
      // Reached only if all seven lookups returned views, and the root cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new MessagerMainBinding((RelativeLayout) rootView, bady, btm, tableRow1, tableRow2,
          textViewEvvavik, title2, titleBlue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

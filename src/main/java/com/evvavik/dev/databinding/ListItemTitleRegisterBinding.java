/*
 * Binds the list_item_title_register layout, whose root is a RelativeLayout, to a binding with one
 * required text view. inflate builds the tree and hands it to bind, which returns the binding or
 * throws a NullPointerException naming textViewSys when that view is missing.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ListItemTitleRegisterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewSys;

  private ListItemTitleRegisterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.textViewSys = textViewSys;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTitleRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachToParent true calls addView on it, so
    // it must then be non-null.
    View root = inflater.inflate(R.layout.list_item_title_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTitleRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after the lookup succeeds, so a root of another
      // type throws ClassCastException here.
      return new ListItemTitleRegisterBinding((RelativeLayout) rootView, textViewSys);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

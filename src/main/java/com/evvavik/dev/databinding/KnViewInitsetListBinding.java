/*
 * Wraps the kn_view_initset_list row layout: a selection checkbox, a title and two value text
 * views inside a LinearLayout root. inflate creates the views, and bind looks up the four ids in
 * order, throwing a NullPointerException that names the first one not found. On success every
 * field is non-null, and itemList is the root itself rather than a child.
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

public final class KnViewInitsetListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxSelect;

  /**
   * Same object as rootView and getRoot(); bind never searches for it.
   */
  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView itemValue1;

  @NonNull
  public final TextView itemValue2;

  @NonNull
  public final TextView titleText;

  private KnViewInitsetListBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxSelect, @NonNull LinearLayout itemList,
      @NonNull TextView itemValue1, @NonNull TextView itemValue2, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkBoxSelect = checkBoxSelect;
    this.itemList = itemList;
    this.itemValue1 = itemValue1;
    this.itemValue2 = itemValue2;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KnViewInitsetListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attach, so the caller adds the root wherever it
    // belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnViewInitsetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kn_view_initset_list, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnViewInitsetListBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.checkBoxSelect;
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      // The cast precedes the three text view lookups, so a non-LinearLayout root throws
      // ClassCastException even if those views are also missing.
      LinearLayout itemList = (LinearLayout) rootView;

      id = R.id.itemValue1;
      TextView itemValue1 = ViewBindings.findChildViewById(rootView, id);
      if (itemValue1 == null) {
        break missingId;
      }

      id = R.id.itemValue2;
      TextView itemValue2 = ViewBindings.findChildViewById(rootView, id);
      if (itemValue2 == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only reached after all four lookups returned non-null views.
      return new KnViewInitsetListBinding((LinearLayout) rootView, checkBoxSelect, itemList,
          itemValue1, itemValue2, titleText);
    }
    // id names whichever lookup broke out; e.g. a missing titleText yields a message ending in the
    // package:id/titleText resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

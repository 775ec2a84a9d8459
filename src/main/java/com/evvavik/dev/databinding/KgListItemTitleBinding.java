/*
 * Turns the kg_list_item_title layout into one object holding typed references to its views, so
 * callers skip repeated id lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind resolves each required id in a fixed order, stops at the first one absent and
 * throws with that id's resource name. The returned binding's fields are final. Its root also
 * serves as itemList, and textViewUnit is the only field that may be null.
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

public final class KgListItemTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxAll;

  @NonNull
  public final ImageView imageViewIPD;

  /**
   * Holds the same object as rootView rather than a child view, so anything set through it applies
   * to the whole row.
   */
  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDia;

  @NonNull
  public final TextView textViewPulse;

  @NonNull
  public final TextView textViewSys;

  /**
   * Unlike every other field here, bind stores whatever the lookup returned without checking it,
   * so read this only after a null check.
   */
  @Nullable
  public final TextView textViewUnit;

  private KgListItemTitleBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBoxAll,
      @NonNull ImageView imageViewIPD, @NonNull LinearLayout itemList,
      @NonNull TextView textViewDate, @NonNull TextView textViewDia, @NonNull TextView textViewPulse,
      @NonNull TextView textViewSys, @Nullable TextView textViewUnit) {
    this.rootView = rootView;
    this.checkBoxAll = checkBoxAll;
    this.imageViewIPD = imageViewIPD;
    this.itemList = itemList;
    this.textViewDate = textViewDate;
    this.textViewDia = textViewDia;
    this.textViewPulse = textViewPulse;
    this.textViewSys = textViewSys;
    this.textViewUnit = textViewUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KgListItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KgListItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent generate the root's layout params, while
    // leaving attachment to the step below.
    View root = inflater.inflate(R.layout.kg_list_item_title, parent, false);
    // A true flag with a null parent fails with NullPointerException at addView, so callers
    // passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KgListItemTitleBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.checkBoxAll;
      CheckBox checkBoxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAll == null) {
        break missingId;
      }

      id = R.id.imageViewIPD;
      ImageView imageViewIPD = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIPD == null) {
        break missingId;
      }

      // The root itself is itemList; this cast throws ClassCastException if the layout's root is
      // not a LinearLayout.
      LinearLayout itemList = (LinearLayout) rootView;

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

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      // Optional view; may be absent in some layout variants.
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, R.id.textViewUnit);

      // The optional lookup neither changes id nor breaks, so a missing textViewUnit can never
      // reach the throw below.
      return new KgListItemTitleBinding((LinearLayout) rootView, checkBoxAll, imageViewIPD,
          itemList, textViewDate, textViewDia, textViewPulse, textViewSys, textViewUnit);
    }
    // Reached only by a break, so id holds the first missing required view; with checkBoxAll
    // absent, the message ends in a name of the form package:id/checkBoxAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

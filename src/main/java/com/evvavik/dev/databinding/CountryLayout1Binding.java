/*
 * Wraps the country_layout_1 layout, which has a RelativeLayout root holding a flag ImageView and
 * a country TextView. inflate creates the tree and passes it to bind, which finds both children by
 * id, flag first. bind returns a binding only when both are present and otherwise throws with the
 * name of the first id it failed to find.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class CountryLayout1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView textViewCountry;

  private CountryLayout1Binding(@NonNull RelativeLayout rootView, @NonNull ImageView flag,
      @NonNull TextView textViewCountry) {
    this.rootView = rootView;
    this.flag = flag;
    this.textViewCountry = textViewCountry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryLayout1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; a non-null parent only provides layout params, and attachToParent
   * adds the view by hand, so it needs a non-null parent.
   */
  @NonNull
  public static CountryLayout1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.country_layout_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryLayout1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.textViewCountry;
      TextView textViewCountry = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountry == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new CountryLayout1Binding((RelativeLayout) rootView, flag, textViewCountry);
    }
    // If flag is missing, id is still R.id.flag, so the message names flag and textViewCountry is
    // not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

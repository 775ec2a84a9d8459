/*
 * Holds typed references to the kn9510_title_layout views: three text views and the LinearLayout
 * root. bind resolves Spo2, heart and textViewDate in that order and throws a NullPointerException
 * naming the first absent id, so a returned binding has no null field. Both inflate overloads only
 * build the tree and defer to bind.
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

public final class Kn9510TitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView Spo2;

  @NonNull
  public final TextView heart;

  /**
   * Alias of the root, not a separate child view.
   */
  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView textViewDate;

  private Kn9510TitleLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView Spo2,
      @NonNull TextView heart, @NonNull LinearLayout itemList, @NonNull TextView textViewDate) {
    this.rootView = rootView;
    this.Spo2 = Spo2;
    this.heart = heart;
    this.itemList = itemList;
    this.textViewDate = textViewDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Kn9510TitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Kn9510TitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when the flag is true, parent must be non-null for the addView
    // call below.
    View root = inflater.inflate(R.layout.kn9510_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Kn9510TitleLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.Spo2;
      TextView Spo2 = ViewBindings.findChildViewById(rootView, id);
      if (Spo2 == null) {
        break missingId;
      }

      id = R.id.heart;
      TextView heart = ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      // Because the root is cast here, a root other than LinearLayout fails with
      // ClassCastException only after Spo2 and heart were found.
      LinearLayout itemList = (LinearLayout) rootView;

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      return new Kn9510TitleLayoutBinding((LinearLayout) rootView, Spo2, heart, itemList,
          textViewDate);
    }
    // With heart absent, id still holds R.id.heart, and that id's resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

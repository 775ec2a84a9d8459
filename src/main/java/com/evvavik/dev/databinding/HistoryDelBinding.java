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

/**
 * A view binding for the layout file history_del.xml.
 */
public final class HistoryDelBinding implements ViewBinding {
  /**
   * Root view; it is the same object as itemList, because that id belongs to the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view variable ("checkboxAll") represents the 'checkboxAll' view in its laid-out state.
   */
  @NonNull
  public final CheckBox checkboxAll;

  /**
   * The view variable ("itemList") represents the 'itemList' view in its laid-out state.
   */
  @NonNull
  public final LinearLayout itemList;

  /**
   * The view variable ("textViewDate") represents the 'textViewDate' view in its laid-out state.
   */
  @NonNull
  public final TextView textViewDate;

  /**
   * The view variable ("textViewSys") represents the 'textViewSys' view in its laid-out state.
   */
  @NonNull
  public final TextView textViewSys;

  private HistoryDelBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxAll,
      @NonNull LinearLayout itemList, @NonNull TextView textViewDate,
      @NonNull TextView textViewSys) {
    this.rootView = rootView;
    this.checkboxAll = checkboxAll;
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
  public static HistoryDelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryDelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation; addView below runs only when attachToParent is true, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.history_del, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryDelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkboxAll;
      CheckBox checkboxAll = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAll == null) {
        break missingId;
      }

      // itemList is the root view's own id, so it is taken from rootView by cast instead of a
      // child lookup, and it never reaches the missing-view path.
      LinearLayout itemList = (LinearLayout) rootView;

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewSys;
      TextView textViewSys = ViewBindings.findChildViewById(rootView, id);
      if (textViewSys == null) {
        break missingId;
      }

      return new HistoryDelBinding((LinearLayout) rootView, checkboxAll, itemList, textViewDate,
          textViewSys);
    }
    // id still holds the last failed lookup; itemList never sets it, because it is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

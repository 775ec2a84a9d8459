package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

/**
 * A view binding for the layout file history_listview_delect.xml.
 */
public final class HistoryListviewDelectBinding implements ViewBinding {
  /**
   * Root is a TableLayout, and itemList refers to this same view.
   */
  @NonNull
  private final TableLayout rootView;

  /**
   * The view variable ("checkbox") represents the 'checkbox' view in its laid-out state.
   */
  @NonNull
  public final CheckBox checkbox;

  /**
   * The view variable ("date") represents the 'date' view in its laid-out state.
   */
  @NonNull
  public final TextView date;

  /**
   * The view variable ("from") represents the 'from' view in its laid-out state.
   */
  @NonNull
  public final TextView from;

  /**
   * The view variable ("itemList") represents the 'itemList' view in its laid-out state.
   */
  @NonNull
  public final TableLayout itemList;

  /**
   * The view variable ("message") represents the 'message' view in its laid-out state.
   */
  @NonNull
  public final TextView message;

  /**
   * The view variable ("tableRow1") represents the 'tableRow1' view in its laid-out state.
   */
  @NonNull
  public final LinearLayout tableRow1;

  /**
   * The view variable ("time") represents the 'time' view in its laid-out state.
   */
  @NonNull
  public final TextView time;

  private HistoryListviewDelectBinding(@NonNull TableLayout rootView, @NonNull CheckBox checkbox,
      @NonNull TextView date, @NonNull TextView from, @NonNull TableLayout itemList,
      @NonNull TextView message, @NonNull LinearLayout tableRow1, @NonNull TextView time) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.date = date;
    this.from = from;
    this.itemList = itemList;
    this.message = message;
    this.tableRow1 = tableRow1;
    this.time = time;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryListviewDelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryListviewDelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.history_listview_delect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryListviewDelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      // itemList is the root's own id, so it is cast from rootView rather than looked up among the
      // children, and it cannot fail as missing.
      TableLayout itemList = (TableLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      LinearLayout tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // itemList and rootView are the same TableLayout object.
      return new HistoryListviewDelectBinding((TableLayout) rootView, checkbox, date, from,
          itemList, message, tableRow1, time);
    }
    // Names the id of the child view that was not found; the root-level itemList is never the one
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

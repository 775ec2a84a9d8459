package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

/**
 * A view binding for the layout file ibeacon_setting_list_item.xml.
 */
public final class IbeaconSettingListItemBinding implements ViewBinding {
  /**
   * Root LinearLayout; itemList2 refers to this same view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view variable ("TextViewAlarmTime") represents the 'TextViewAlarmTime' view in its
   * laid-out state.
   */
  @NonNull
  public final TextView TextViewAlarmTime;

  /**
   * The view variable ("imageViewTitle") represents the 'imageViewTitle' view in its laid-out
   * state.
   */
  @NonNull
  public final ImageView imageViewTitle;

  /**
   * The view variable ("imageViewTitle1") represents the 'imageViewTitle1' view in its laid-out
   * state.
   */
  @NonNull
  public final ImageView imageViewTitle1;

  /**
   * The view variable ("itemList2") represents the 'itemList2' view in its laid-out state.
   */
  @NonNull
  public final LinearLayout itemList2;

  /**
   * The view variable ("textViewData") represents the 'textViewData' view in its laid-out state.
   */
  @NonNull
  public final TextView textViewData;

  private IbeaconSettingListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TextViewAlarmTime, @NonNull ImageView imageViewTitle,
      @NonNull ImageView imageViewTitle1, @NonNull LinearLayout itemList2,
      @NonNull TextView textViewData) {
    this.rootView = rootView;
    this.TextViewAlarmTime = TextViewAlarmTime;
    this.imageViewTitle = imageViewTitle;
    this.imageViewTitle1 = imageViewTitle1;
    this.itemList2 = itemList2;
    this.textViewData = textViewData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IbeaconSettingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IbeaconSettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added explicitly when requested; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.ibeacon_setting_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IbeaconSettingListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The field keeps the layout id's capitalised spelling, TextViewAlarmTime, unchanged.
      id = R.id.TextViewAlarmTime;
      TextView TextViewAlarmTime = ViewBindings.findChildViewById(rootView, id);
      if (TextViewAlarmTime == null) {
        break missingId;
      }

      id = R.id.imageViewTitle;
      ImageView imageViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTitle == null) {
        break missingId;
      }

      id = R.id.imageViewTitle1;
      ImageView imageViewTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTitle1 == null) {
        break missingId;
      }

      // itemList2 is the root's own id, so the root is cast rather than searched for, and it is
      // never reported missing.
      LinearLayout itemList2 = (LinearLayout) rootView;

      id = R.id.textViewData;
      TextView textViewData = ViewBindings.findChildViewById(rootView, id);
      if (textViewData == null) {
        break missingId;
      }

      return new IbeaconSettingListItemBinding((LinearLayout) rootView, TextViewAlarmTime,
          imageViewTitle, imageViewTitle1, itemList2, textViewData);
    }
    // id holds the child lookup that failed, turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

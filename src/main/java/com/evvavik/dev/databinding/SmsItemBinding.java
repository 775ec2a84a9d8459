/*
 * Gives typed access to the views of the sms_item layout: two text views, an image, a check box
 * and the RelativeLayout root. inflate builds the tree and hands its root to bind, which fetches
 * the four children by id in order and throws on the first one not found. The root needs no lookup
 * because it is the view passed in.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class SmsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView editTextName;

  @NonNull
  public final ImageView imageViewTitle;

  /**
   * Same object as rootView; bind assigns both from the passed view.
   */
  @NonNull
  public final RelativeLayout itemList;

  @NonNull
  public final CheckBox radioButtonUser;

  @NonNull
  public final TextView textViewID;

  private SmsItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView editTextName,
      @NonNull ImageView imageViewTitle, @NonNull RelativeLayout itemList,
      @NonNull CheckBox radioButtonUser, @NonNull TextView textViewID) {
    this.rootView = rootView;
    this.editTextName = editTextName;
    this.imageViewTitle = imageViewTitle;
    this.itemList = itemList;
    this.radioButtonUser = radioButtonUser;
    this.textViewID = textViewID;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params; attaching, if asked, happens below, and asking
    // with a null parent throws from addView.
    View root = inflater.inflate(R.layout.sms_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before looking it up, so a break leaves the id of the first absent view
    // for the message below.
    missingId: {
      id = R.id.editTextName;
      TextView editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.imageViewTitle;
      ImageView imageViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTitle == null) {
        break missingId;
      }

      // Taken straight from the argument with no null check, so it can never cause the
      // missing-view exception; a root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout itemList = (RelativeLayout) rootView;

      id = R.id.radioButtonUser;
      CheckBox radioButtonUser = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonUser == null) {
        break missingId;
      }

      id = R.id.textViewID;
      TextView textViewID = ViewBindings.findChildViewById(rootView, id);
      if (textViewID == null) {
        break missingId;
      }

      return new SmsItemBinding((RelativeLayout) rootView, editTextName, imageViewTitle, itemList,
          radioButtonUser, textViewID);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

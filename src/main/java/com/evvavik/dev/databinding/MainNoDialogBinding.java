/*
 * Binds the main_no_dialog layout, whose RelativeLayout root holds one required ImageView. inflate
 * hands the inflated root to bind, which looks up the image by ID and throws naming it if it is
 * absent.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class MainNoDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewMsg;

  /**
   * The same object as the root view, exposed under its layout ID.
   */
  @NonNull
  public final RelativeLayout relativeLayout1;

  private MainNoDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageViewMsg,
      @NonNull RelativeLayout relativeLayout1) {
    this.rootView = rootView;
    this.imageViewMsg = imageViewMsg;
    this.relativeLayout1 = relativeLayout1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainNoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_no_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainNoDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup in this method, and a null here leads to the exception below.
      ImageView imageViewMsg = ViewBindings.findChildViewById(rootView, R.id.imageViewMsg);
      if (imageViewMsg == null) {
        id = R.id.imageViewMsg;
        break missingId;
      }
      // The root itself carries this ID, so it is cast rather than searched for; a root that is
      // not a RelativeLayout throws ClassCastException here.
      RelativeLayout relativeLayout1 = (RelativeLayout) rootView;

      return new MainNoDialogBinding((RelativeLayout) rootView, imageViewMsg, relativeLayout1);
    }
    // Reached only when imageViewMsg is missing, since that is the only branch that sets id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_camera_item_type layout, whose root is a RelativeLayout, to three image views
 * named CameraType1 to CameraType3. The inflate overloads create the tree and delegate to bind.
 * bind returns a binding only when all three children are found, and otherwise throws an exception
 * naming the missing one.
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

public final class LayoutCameraItemTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView CameraType1;

  @NonNull
  public final ImageView CameraType2;

  @NonNull
  public final ImageView CameraType3;

  /**
   * Private, so instances come only from bind once each of the three lookups has returned a view.
   */
  private LayoutCameraItemTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView CameraType1, @NonNull ImageView CameraType2,
      @NonNull ImageView CameraType3) {
    this.rootView = rootView;
    this.CameraType1 = CameraType1;
    this.CameraType2 = CameraType2;
    this.CameraType3 = CameraType3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraItemTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraItemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.layout_camera_item_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraItemTypeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from CameraType1 to CameraType3 and stop at the first miss. With CameraType1
    // found and CameraType2 absent, id holds R.id.CameraType2 and CameraType3 is never searched.
    missingId: {
      id = R.id.CameraType1;
      ImageView CameraType1 = ViewBindings.findChildViewById(rootView, id);
      if (CameraType1 == null) {
        break missingId;
      }

      id = R.id.CameraType2;
      ImageView CameraType2 = ViewBindings.findChildViewById(rootView, id);
      if (CameraType2 == null) {
        break missingId;
      }

      id = R.id.CameraType3;
      ImageView CameraType3 = ViewBindings.findChildViewById(rootView, id);
      if (CameraType3 == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; any other type throws ClassCastException.
      return new LayoutCameraItemTypeBinding((RelativeLayout) rootView, CameraType1, CameraType2,
          CameraType3);
    }
    // The id that failed is turned into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

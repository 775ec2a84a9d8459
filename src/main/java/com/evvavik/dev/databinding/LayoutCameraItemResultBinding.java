/*
 * Binds the layout_camera_item_result layout, rooted at a RelativeLayout, to its single image view
 * imageCamera. inflate creates the tree and bind verifies that the child exists.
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

public final class LayoutCameraItemResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageCamera;

  private LayoutCameraItemResultBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageCamera) {
    this.rootView = rootView;
    this.imageCamera = imageCamera;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraItemResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraItemResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; when attachToParent is true, addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_camera_item_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraItemResultBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only possible failure names R.id.imageCamera in the exception
    // below.
    missingId: {
      id = R.id.imageCamera;
      ImageView imageCamera = ViewBindings.findChildViewById(rootView, id);
      if (imageCamera == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new LayoutCameraItemResultBinding((RelativeLayout) rootView, imageCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

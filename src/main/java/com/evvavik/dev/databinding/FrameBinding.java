package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

/**
 * A view binding for the layout file frame.xml.
 */
public final class FrameBinding implements ViewBinding {
  /**
   * Root must be a RelativeLayout because bind() casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view variable ("frameLayout") represents the 'frameLayout' view in its laid-out state.
   */
  @NonNull
  public final AbsoluteLayout frameLayout;

  /**
   * The view variable ("img") represents the 'img' view in its laid-out state.
   */
  @NonNull
  public final ImageView img;

  /**
   * The view variable ("android.R.id.list") represents the 'android.R.id.list' view in its
   * laid-out state.
   */
  @NonNull
  public final ListView list;

  /**
   * The view variable ("surfaceViewMain") represents the 'surfaceViewMain' view in its laid-out
   * state.
   */
  @NonNull
  public final SurfaceView surfaceViewMain;

  /**
   * The view variable ("touchLayout") represents the 'touchLayout' view in its laid-out state.
   */
  @NonNull
  public final AbsoluteLayout touchLayout;

  private FrameBinding(@NonNull RelativeLayout rootView, @NonNull AbsoluteLayout frameLayout,
      @NonNull ImageView img, @NonNull ListView list, @NonNull SurfaceView surfaceViewMain,
      @NonNull AbsoluteLayout touchLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.img = img;
    this.list = list;
    this.surfaceViewMain = surfaceViewMain;
    this.touchLayout = touchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, then added manually when requested, so it is never added to parent
    // twice.
    View root = inflater.inflate(R.layout.frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.frameLayout;
      AbsoluteLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // This id is the framework's android.R.id.list, not an app id, so the layout must declare it
      // as @android:id/list for the lookup to succeed.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.surfaceViewMain;
      SurfaceView surfaceViewMain = ViewBindings.findChildViewById(rootView, id);
      if (surfaceViewMain == null) {
        break missingId;
      }

      id = R.id.touchLayout;
      AbsoluteLayout touchLayout = ViewBindings.findChildViewById(rootView, id);
      if (touchLayout == null) {
        break missingId;
      }

      // All five child views were found; the root cast throws if frame.xml's root is not a
      // RelativeLayout.
      return new FrameBinding((RelativeLayout) rootView, frameLayout, img, list, surfaceViewMain,
          touchLayout);
    }
    // Reports the name of the first id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

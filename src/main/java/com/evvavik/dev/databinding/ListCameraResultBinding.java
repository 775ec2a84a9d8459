/*
 * Binds the list_camera_result layout, rooted at a LinearLayout, to eight typed references:
 * CameraSave, CameraType1 to CameraType3, CameraTypeText1 to CameraTypeText3, and imageCamera. The
 * inflate overloads build the view tree and pass it to bind. bind resolves every child by id and
 * returns a binding only when all eight exist; otherwise it throws with the name of the first
 * missing id. The binding stores only these references.
 */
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
 * Each public field is final and set once by the private constructor, from a lookup that bind
 * checked for null.
 */
public final class ListCameraResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView CameraSave;

  @NonNull
  public final ImageView CameraType1;

  @NonNull
  public final ImageView CameraType2;

  @NonNull
  public final ImageView CameraType3;

  @NonNull
  public final TextView CameraTypeText1;

  @NonNull
  public final TextView CameraTypeText2;

  @NonNull
  public final TextView CameraTypeText3;

  @NonNull
  public final ImageView imageCamera;

  /**
   * Private, so bind is the only way to obtain an instance, and it passes its arguments in this
   * parameter order.
   */
  private ListCameraResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView CameraSave,
      @NonNull ImageView CameraType1, @NonNull ImageView CameraType2,
      @NonNull ImageView CameraType3, @NonNull TextView CameraTypeText1,
      @NonNull TextView CameraTypeText2, @NonNull TextView CameraTypeText3,
      @NonNull ImageView imageCamera) {
    this.rootView = rootView;
    this.CameraSave = CameraSave;
    this.CameraType1 = CameraType1;
    this.CameraType2 = CameraType2;
    this.CameraType3 = CameraType3;
    this.CameraTypeText1 = CameraTypeText1;
    this.CameraTypeText2 = CameraTypeText2;
    this.CameraTypeText3 = CameraTypeText3;
    this.imageCamera = imageCamera;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCameraResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout parameters from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCameraResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself. A true attachToParent leads to addView
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_camera_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCameraResultBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in declaration order and end at the first absent view. If only imageCamera is
    // absent, the seven earlier lookups succeed and id holds R.id.imageCamera when the block is
    // left. If CameraSave is absent, nothing after it is searched.
    missingId: {
      id = R.id.CameraSave;
      ImageView CameraSave = ViewBindings.findChildViewById(rootView, id);
      if (CameraSave == null) {
        break missingId;
      }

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

      id = R.id.CameraTypeText1;
      TextView CameraTypeText1 = ViewBindings.findChildViewById(rootView, id);
      if (CameraTypeText1 == null) {
        break missingId;
      }

      id = R.id.CameraTypeText2;
      TextView CameraTypeText2 = ViewBindings.findChildViewById(rootView, id);
      if (CameraTypeText2 == null) {
        break missingId;
      }

      id = R.id.CameraTypeText3;
      TextView CameraTypeText3 = ViewBindings.findChildViewById(rootView, id);
      if (CameraTypeText3 == null) {
        break missingId;
      }

      id = R.id.imageCamera;
      ImageView imageCamera = ViewBindings.findChildViewById(rootView, id);
      if (imageCamera == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new ListCameraResultBinding((LinearLayout) rootView, CameraSave, CameraType1,
          CameraType2, CameraType3, CameraTypeText1, CameraTypeText2, CameraTypeText3, imageCamera);
    }
    // Reached only after a break. The message ends with the resource name of the id that failed,
    // in the form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

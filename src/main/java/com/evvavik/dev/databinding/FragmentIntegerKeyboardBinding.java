package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

/**
 * A view binding for the layout file fragment_integer_keyboard.xml.
 */
public final class FragmentIntegerKeyboardBinding implements ViewBinding {
  /**
   * Root is cast to RelativeLayout in bind(), so the keyboard layout's root element must remain a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view variable ("btn_del") represents the 'btn_del' view in its laid-out state.
   */
  @NonNull
  public final Button btnDel;

  /**
   * The view variable ("btn_enter") represents the 'btn_enter' view in its laid-out state.
   */
  @NonNull
  public final Button btnEnter;

  /**
   * The view variable ("btn_number_0") represents the 'btn_number_0' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber0;

  /**
   * The view variable ("btn_number_1") represents the 'btn_number_1' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber1;

  /**
   * The view variable ("btn_number_2") represents the 'btn_number_2' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber2;

  /**
   * The view variable ("btn_number_3") represents the 'btn_number_3' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber3;

  /**
   * The view variable ("btn_number_4") represents the 'btn_number_4' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber4;

  /**
   * The view variable ("btn_number_5") represents the 'btn_number_5' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber5;

  /**
   * The view variable ("btn_number_6") represents the 'btn_number_6' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber6;

  /**
   * The view variable ("btn_number_7") represents the 'btn_number_7' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber7;

  /**
   * The view variable ("btn_number_8") represents the 'btn_number_8' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber8;

  /**
   * The view variable ("btn_number_9") represents the 'btn_number_9' view in its laid-out state.
   */
  @NonNull
  public final Button btnNumber9;

  /**
   * The view variable ("iv_breath") represents the 'iv_breath' view in its laid-out state.
   */
  @NonNull
  public final ImageView ivBreath;

  /**
   * The view variable ("linearLayout") represents the 'linearLayout' view in its laid-out state.
   */
  @NonNull
  public final LinearLayout linearLayout;

  /**
   * The view variable ("tv_number") represents the 'tv_number' view in its laid-out state.
   */
  @NonNull
  public final TextView tvNumber;

  /**
   * Only bind() calls this, after confirming every key button, the display and the other views
   * exist.
   */
  private FragmentIntegerKeyboardBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDel,
      @NonNull Button btnEnter, @NonNull Button btnNumber0, @NonNull Button btnNumber1,
      @NonNull Button btnNumber2, @NonNull Button btnNumber3, @NonNull Button btnNumber4,
      @NonNull Button btnNumber5, @NonNull Button btnNumber6, @NonNull Button btnNumber7,
      @NonNull Button btnNumber8, @NonNull Button btnNumber9, @NonNull ImageView ivBreath,
      @NonNull LinearLayout linearLayout, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.btnDel = btnDel;
    this.btnEnter = btnEnter;
    this.btnNumber0 = btnNumber0;
    this.btnNumber1 = btnNumber1;
    this.btnNumber2 = btnNumber2;
    this.btnNumber3 = btnNumber3;
    this.btnNumber4 = btnNumber4;
    this.btnNumber5 = btnNumber5;
    this.btnNumber6 = btnNumber6;
    this.btnNumber7 = btnNumber7;
    this.btnNumber8 = btnNumber8;
    this.btnNumber9 = btnNumber9;
    this.ivBreath = ivBreath;
    this.linearLayout = linearLayout;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntegerKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntegerKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false resolves layout params only; attaching is done separately
    // below so the view is added once.
    View root = inflater.inflate(R.layout.fragment_integer_keyboard, parent, false);
    // attachToParent true with a null parent causes a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntegerKeyboardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, so the first view missing from the layout is the one reported,
    // even if several are absent.
    missingId: {
      id = R.id.btn_del;
      Button btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_number_0;
      Button btnNumber0 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber0 == null) {
        break missingId;
      }

      id = R.id.btn_number_1;
      Button btnNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber1 == null) {
        break missingId;
      }

      id = R.id.btn_number_2;
      Button btnNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber2 == null) {
        break missingId;
      }

      id = R.id.btn_number_3;
      Button btnNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber3 == null) {
        break missingId;
      }

      id = R.id.btn_number_4;
      Button btnNumber4 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber4 == null) {
        break missingId;
      }

      id = R.id.btn_number_5;
      Button btnNumber5 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber5 == null) {
        break missingId;
      }

      id = R.id.btn_number_6;
      Button btnNumber6 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber6 == null) {
        break missingId;
      }

      id = R.id.btn_number_7;
      Button btnNumber7 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber7 == null) {
        break missingId;
      }

      id = R.id.btn_number_8;
      Button btnNumber8 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber8 == null) {
        break missingId;
      }

      id = R.id.btn_number_9;
      Button btnNumber9 = ViewBindings.findChildViewById(rootView, id);
      if (btnNumber9 == null) {
        break missingId;
      }

      id = R.id.iv_breath;
      ImageView ivBreath = ViewBindings.findChildViewById(rootView, id);
      if (ivBreath == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // Every button and view is non-null here; a rootView that is not a RelativeLayout fails the
      // cast with ClassCastException.
      return new FragmentIntegerKeyboardBinding((RelativeLayout) rootView, btnDel, btnEnter,
          btnNumber0, btnNumber1, btnNumber2, btnNumber3, btnNumber4, btnNumber5, btnNumber6,
          btnNumber7, btnNumber8, btnNumber9, ivBreath, linearLayout, tvNumber);
    }
    // Converts the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * A view binding for the layout file fragment_dcc_measure.xml.
 */
public final class FragmentDccMeasureBinding implements ViewBinding {
  /**
   * Root view of the inflated layout; bind() casts it to RelativeLayout, so the layout's root
   * element must stay a RelativeLayout or binding fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view variable ("iv_breath") represents the 'iv_breath' view in its laid-out state.
   */
  @NonNull
  public final ImageView ivBreath;

  /**
   * The view variable ("iv_ki") represents the 'iv_ki' view in its laid-out state.
   */
  @NonNull
  public final ImageView ivKi;

  /**
   * The view variable ("iv_kp") represents the 'iv_kp' view in its laid-out state.
   */
  @NonNull
  public final ImageView ivKp;

  /**
   * The view variable ("ll_section_bottom") represents the 'll_section_bottom' view in its
   * laid-out state.
   */
  @NonNull
  public final LinearLayout llSectionBottom;

  /**
   * The view variable ("rl_breath_section") represents the 'rl_breath_section' view in its
   * laid-out state.
   */
  @NonNull
  public final RelativeLayout rlBreathSection;

  /**
   * The view variable ("rl_section_left") represents the 'rl_section_left' view in its laid-out
   * state.
   */
  @NonNull
  public final RelativeLayout rlSectionLeft;

  /**
   * The view variable ("rl_section_top") represents the 'rl_section_top' view in its laid-out
   * state.
   */
  @NonNull
  public final RelativeLayout rlSectionTop;

  /**
   * The view variable ("tv_age") represents the 'tv_age' view in its laid-out state.
   */
  @NonNull
  public final TextView tvAge;

  /**
   * The view variable ("tv_bed_num") represents the 'tv_bed_num' view in its laid-out state.
   */
  @NonNull
  public final TextView tvBedNum;

  /**
   * The view variable ("tv_breath") represents the 'tv_breath' view in its laid-out state.
   */
  @NonNull
  public final TextView tvBreath;

  /**
   * The view variable ("tv_dia_value") represents the 'tv_dia_value' view in its laid-out state.
   */
  @NonNull
  public final TextView tvDiaValue;

  /**
   * The view variable ("tv_gender") represents the 'tv_gender' view in its laid-out state.
   */
  @NonNull
  public final TextView tvGender;

  /**
   * The view variable ("tv_mrn") represents the 'tv_mrn' view in its laid-out state.
   */
  @NonNull
  public final TextView tvMrn;

  /**
   * The view variable ("tv_pulse_value") represents the 'tv_pulse_value' view in its laid-out
   * state.
   */
  @NonNull
  public final TextView tvPulseValue;

  /**
   * The view variable ("tv_sys_value") represents the 'tv_sys_value' view in its laid-out state.
   */
  @NonNull
  public final TextView tvSysValue;

  /**
   * The view variable ("tv_temperature_value") represents the 'tv_temperature_value' view in its
   * laid-out state.
   */
  @NonNull
  public final TextView tvTemperatureValue;

  /**
   * Private so that instances come only from bind(), which guarantees that every field refers to a
   * view found in the layout and none is null.
   */
  private FragmentDccMeasureBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBreath,
      @NonNull ImageView ivKi, @NonNull ImageView ivKp, @NonNull LinearLayout llSectionBottom,
      @NonNull RelativeLayout rlBreathSection, @NonNull RelativeLayout rlSectionLeft,
      @NonNull RelativeLayout rlSectionTop, @NonNull TextView tvAge, @NonNull TextView tvBedNum,
      @NonNull TextView tvBreath, @NonNull TextView tvDiaValue, @NonNull TextView tvGender,
      @NonNull TextView tvMrn, @NonNull TextView tvPulseValue, @NonNull TextView tvSysValue,
      @NonNull TextView tvTemperatureValue) {
    this.rootView = rootView;
    this.ivBreath = ivBreath;
    this.ivKi = ivKi;
    this.ivKp = ivKp;
    this.llSectionBottom = llSectionBottom;
    this.rlBreathSection = rlBreathSection;
    this.rlSectionLeft = rlSectionLeft;
    this.rlSectionTop = rlSectionTop;
    this.tvAge = tvAge;
    this.tvBedNum = tvBedNum;
    this.tvBreath = tvBreath;
    this.tvDiaValue = tvDiaValue;
    this.tvGender = tvGender;
    this.tvMrn = tvMrn;
    this.tvPulseValue = tvPulseValue;
    this.tvSysValue = tvSysValue;
    this.tvTemperatureValue = tvTemperatureValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDccMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout params from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDccMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given, so the parent supplies
    // layout params without the view being added twice; it is added explicitly below.
    View root = inflater.inflate(R.layout.fragment_dcc_measure, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDccMeasureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.iv_breath;
      ImageView ivBreath = ViewBindings.findChildViewById(rootView, id);
      if (ivBreath == null) {
        break missingId;
      }

      id = R.id.iv_ki;
      ImageView ivKi = ViewBindings.findChildViewById(rootView, id);
      if (ivKi == null) {
        break missingId;
      }

      id = R.id.iv_kp;
      ImageView ivKp = ViewBindings.findChildViewById(rootView, id);
      if (ivKp == null) {
        break missingId;
      }

      id = R.id.ll_section_bottom;
      LinearLayout llSectionBottom = ViewBindings.findChildViewById(rootView, id);
      if (llSectionBottom == null) {
        break missingId;
      }

      id = R.id.rl_breath_section;
      RelativeLayout rlBreathSection = ViewBindings.findChildViewById(rootView, id);
      if (rlBreathSection == null) {
        break missingId;
      }

      id = R.id.rl_section_left;
      RelativeLayout rlSectionLeft = ViewBindings.findChildViewById(rootView, id);
      if (rlSectionLeft == null) {
        break missingId;
      }

      id = R.id.rl_section_top;
      RelativeLayout rlSectionTop = ViewBindings.findChildViewById(rootView, id);
      if (rlSectionTop == null) {
        break missingId;
      }

      id = R.id.tv_age;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tv_bed_num;
      TextView tvBedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBedNum == null) {
        break missingId;
      }

      id = R.id.tv_breath;
      TextView tvBreath = ViewBindings.findChildViewById(rootView, id);
      if (tvBreath == null) {
        break missingId;
      }

      id = R.id.tv_dia_value;
      TextView tvDiaValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDiaValue == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_mrn;
      TextView tvMrn = ViewBindings.findChildViewById(rootView, id);
      if (tvMrn == null) {
        break missingId;
      }

      id = R.id.tv_pulse_value;
      TextView tvPulseValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPulseValue == null) {
        break missingId;
      }

      id = R.id.tv_sys_value;
      TextView tvSysValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSysValue == null) {
        break missingId;
      }

      id = R.id.tv_temperature_value;
      TextView tvTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureValue == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root cast requires the bound view to
      // be a RelativeLayout.
      return new FragmentDccMeasureBinding((RelativeLayout) rootView, ivBreath, ivKi, ivKp,
          llSectionBottom, rlBreathSection, rlSectionLeft, rlSectionTop, tvAge, tvBedNum, tvBreath,
          tvDiaValue, tvGender, tvMrn, tvPulseValue, tvSysValue, tvTemperatureValue);
    }
    // id is the last id assigned, which is the one whose lookup returned null; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

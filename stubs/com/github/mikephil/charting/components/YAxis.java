/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.Locale;

/**
 * A y axis: its range (set, or the data's, from 0 when it starts at zero), the number of labels
 * (forced: exactly that many, evenly spread) and the label values its renderer computes
 * (mEntries, mEntryCount, with mDecimals decimals unless a formatter is set).
 */
public class YAxis {
	public enum AxisDependency {
		LEFT,
		RIGHT
	}

	public float[] mEntries = new float[0];
	public int mEntryCount;
	public int mDecimals;
	private final AxisDependency dependency;
	private float customMax = Float.NaN, customMin = Float.NaN;
	private boolean startAtZero = true, enabled = true, forceLabels;
	private int labelCount = 6;
	private ValueFormatter formatter;

	public YAxis(AxisDependency dependency) {
		this.dependency = dependency;
	}

	public AxisDependency getAxisDependency() {
		return dependency;
	}

	public void setAxisMaxValue(float max) {
		customMax = max;
	}

	public void setAxisMinValue(float min) {
		customMin = min;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	/** The axis range {min, max} for data from dataMin to dataMax, a tenth higher where max is the data's. */
	public float[] range(float dataMin, float dataMax) {
		float min = !Float.isNaN(customMin) ? customMin : startAtZero ? Math.min(0, dataMin) : dataMin;
		float max = !Float.isNaN(customMax) ? customMax : startAtZero ? Math.max(0, dataMax) : dataMax;
		if (Float.isNaN(customMax)) max += (max - min) / 10; // room above the highest value
		return new float[] { min, max > min ? max : min + 1 };
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setLabelCount(int count, boolean force) {
		labelCount = count;
		forceLabels = force;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public boolean isForceLabelsEnabled() {
		return forceLabels;
	}

	public boolean isShowOnlyMinMaxEnabled() {
		return false; // this replacement has no min-and-max-only labels
	}

	public void setValueFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}

	public String getFormattedLabel(int index) {
		float v = mEntries[index];
		return formatter != null ? formatter.getFormattedValue(v) : String.format(Locale.ENGLISH, "%." + mDecimals + "f", v);
	}

	public String getLongestLabel() {
		String longest = "";
		for (int i = 0; i < mEntryCount; i++) {
			String label = getFormattedLabel(i);
			if (label.length() > longest.length()) longest = label;
		}
		return longest;
	}
}

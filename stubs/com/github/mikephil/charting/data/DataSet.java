/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;
import java.util.Locale;

/** A labelled list of entries in x order, with its colour and value labels. */
public class DataSet<T extends Entry> {
	private final List<T> yVals;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private float valueTextSize = 10f;
	private boolean drawValues = true;
	private ValueFormatter valueFormatter;

	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<T> getYVals() {
		return yVals;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public String getLabel() {
		return label;
	}

	public boolean isVisible() {
		// Always true in this stub, unlike MPAndroidChart's setVisible.
		return true;
	}

	public YAxis.AxisDependency getAxisDependency() {
		// Always LEFT in this stub, while MPAndroidChart's setAxisDependency can pick RIGHT.
		return YAxis.AxisDependency.LEFT;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setDrawValues(boolean draw) {
		drawValues = draw;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public String formatValue(float value) {
		return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.format(Locale.ENGLISH, "%.1f", value);
	}

	/** The entry at x index x, else the last one before it, else the first; null when empty. */
	public T getEntryForXIndex(int x) {
		T found = null;
		for (T e : yVals) {
			if (e.getXIndex() > x) break;
			found = e;
		}
		return found != null || yVals.isEmpty() ? found : yVals.get(0);
	}

	/** The position of e in the entries, -1 when it is not one of them. */
	public int getEntryPosition(Entry e) {
		return yVals.indexOf(e);
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T e : yVals) min = Math.min(min, e.getVal());
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : yVals) max = Math.max(max, e.getVal());
		return max;
	}
}

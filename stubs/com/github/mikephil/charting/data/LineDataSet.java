/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.data;

import java.util.List;

/** Entries drawn as a line with a circle (and a hole of another colour) at each point. */
public class LineDataSet extends DataSet<Entry> {
	private Integer circleColor;
	private int circleHoleColor = 0xFFFFFFFF;
	private float circleSize = 8f;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	/** The colour of the circle of the entry at a position: the line's unless set. */
	public int getCircleColor(int position) {
		// Unset, the line colour here; MPAndroidChart keeps its own default.
		return circleColor != null ? circleColor : getColor();
	}

	public void setCircleColorHole(int color) {
		circleHoleColor = color;
	}

	public int getCircleHoleColor() {
		return circleHoleColor;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public boolean isDrawCirclesEnabled() {
		return true;
	}

	public boolean isDrawCircleHoleEnabled() {
		return true;
	}
}

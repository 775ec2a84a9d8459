/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

/** The data sets' colours and labels: below the chart, or in its top right corner, xOffset from the edge. */
public class Legend {
	public enum LegendPosition {
		BELOW_CHART_LEFT,
		RIGHT_OF_CHART_INSIDE
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private float xOffset = 5f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public float getXOffset() {
		return xOffset;
	}
}

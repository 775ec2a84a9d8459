/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

/** The x axis: where its labels (the chart data's x values) are drawn. */
public class XAxis {
	public enum XAxisPosition {
		TOP,
		BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}
}

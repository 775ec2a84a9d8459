/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.animation;

/** The share (0..1) of a chart's points along x and of their height drawn; no animation runs, so all. */
public class ChartAnimator {
	protected float mPhaseX = 1f, mPhaseY = 1f;

	public float getPhaseX() {
		return mPhaseX;
	}

	public float getPhaseY() {
		return mPhaseY;
	}
}

/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.utils;

/** Number helpers for axis labels. */
public class Utils {
	/** v rounded to one significant digit, e.g. 0.46 to 0.5 and 130 to 100; 0 for 0 or not finite. */
	public static float roundToNextSignificant(double v) {
		if (v == 0 || Double.isNaN(v) || Double.isInfinite(v)) return 0;
		double magnitude = Math.pow(10, Math.floor(Math.log10(Math.abs(v))));
		return (float) (Math.round(v / magnitude) * magnitude);
	}

	/** The next double above d, so that a loop stepping to d reaches it despite rounding. */
	public static double nextUp(double d) {
		return d == Double.POSITIVE_INFINITY ? d : Math.nextUp(d);
	}
}

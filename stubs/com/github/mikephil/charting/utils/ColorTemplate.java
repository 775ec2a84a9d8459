/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready colour sets for data sets. */
public class ColorTemplate {
	/**
	 * Not MPAndroidChart's COLORFUL_COLORS values.
	 */
	public static final int[] COLORFUL_COLORS = {
			Color.rgb(200, 60, 60), Color.rgb(40, 120, 200), Color.rgb(60, 160, 80),
			Color.rgb(230, 150, 30), Color.rgb(140, 80, 180) };
}

/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.utils;

/** Turns a value into the text drawn for it. */
public interface ValueFormatter {
	String getFormattedValue(float value);
}

/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x values (labels) of a chart and its data sets, whose entries index them. */
public class ChartData<T extends DataSet<? extends Entry>> {
	private final List<String> xVals;
	private final List<T> dataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public int getXValCount() {
		return xVals.size();
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	/** The number of entries of all data sets. */
	public int getYValCount() {
		int count = 0;
		for (T set : dataSets) count += set.getEntryCount();
		return count;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : dataSets) min = Math.min(min, set.getYMin());
		return min == Float.MAX_VALUE ? 0 : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : dataSets) max = Math.max(max, set.getYMax());
		return max == -Float.MAX_VALUE ? 0 : max;
	}
}

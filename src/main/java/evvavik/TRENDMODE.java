package evvavik;

/**
 * Trend chart grouping, stored as ProductRef.modeShow: every reading (TIME) or daily averages.
 */
public enum TRENDMODE {
	/**
	 * TIME is ordinal 0, so a modeShow of 0 plots every reading.
	 */
	TIME,
	DAY
}

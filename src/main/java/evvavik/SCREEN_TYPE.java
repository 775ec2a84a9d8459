package evvavik;

/**
 * The pages of the main surface, stored as ProductRef.screen_type (an ordinal). PRODUCT, the
 * product wheel, is where the app starts.
 */
public enum SCREEN_TYPE {
	/**
	 * PRODUCT is ordinal 0, so a screen_type of 0 selects the product wheel.
	 */
	PRODUCT,
	MAIN,
	MEASURE,
	RESULT,
	RESULT_AVG,
	HISTORY,
	HISTORY_DAY,
	HISTORY_TO_RESULT,
	TREND_BAR,
	INIT_SETTING,
	SET_ACPC,
	USERID,
	TOP_USERID,
	BLE_SCAN_LIST
}

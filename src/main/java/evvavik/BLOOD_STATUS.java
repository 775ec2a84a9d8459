package evvavik;

/**
 * Meter state carried by a KG DATA_0 field (its value is the ordinal).
 */
public enum BLOOD_STATUS {
	/**
	 * WAIT is ordinal 0, so a DATA_0 value of 0 means WAIT.
	 */
	WAIT
}

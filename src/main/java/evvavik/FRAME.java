package evvavik;

/**
 * Slots of one audio data frame, indexed by the receive position: the start marker, the type
 * symbol, three decimal digits (hundreds, tens, ones) and the end marker.
 */
public enum FRAME {
	START,
	TYPE,
	/**
	 * The value is DATA_100 * 100 + DATA_10 * 10 + DATA_1, so the digits 1, 2, 0 give 120.
	 */
	DATA_100,
	DATA_10,
	DATA_1,
	END
}

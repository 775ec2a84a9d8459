package evvavik;

/**
 * Field types of a decoded audio frame. The ordinal is the type symbol the device sends (0 to 10,
 * 0 being the live cuff pressure; KI devices also send SELF_DETECTION), so keep this order.
 * HEARTBEAT is raised by the receiver itself.
 */
public enum DTYPE {
	DATA_0,
	DATA_1,
	DATA_2,
	DATA_3,
	ERROR,
	DATA,
	CHECKSUM,
	MONTH,
	DAY,
	HOUR,
	MIN,
	/**
	 * Ordinal 11 matches no device symbol, so only the receiver raises it.
	 */
	HEARTBEAT,
	SELF_DETECTION
}

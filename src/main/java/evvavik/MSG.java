package evvavik;

/**
 * Messages the services send to the activity; Message.what holds the ordinal.
 */
public enum MSG {
	/**
	 * Message.what carries these ordinals, so add new messages at the end rather than reorder.
	 */
	NETWORK,
	AUDIO,
	TIMER,
	VOICE,
	ECODER,
	DETECT,
	REG,
	BLE_DEVICE
}

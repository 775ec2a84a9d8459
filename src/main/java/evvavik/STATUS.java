package evvavik;

/**
 * Requests to the background services (Message.what) and to MyWorker (the "ACTION" input data);
 * both carry the ordinal. MyServiceWithBle handles some requests by their raw ordinal: 16 sets
 * the protocol, 17 is the beep pause, 31 to 34 are the Bluetooth and location state changes and
 * 35, 36 the relax and error prompts, so those positions are fixed. MyWorker treats 0 as no
 * action, so 0 is REG, which only the services receive. MyService and MyServiceWithBle name the
 * same requests differently (REGISTER_ACTIVITY and REG, HANDSET_QUERY and DETECT, ...); both
 * names are kept.
 */
public enum STATUS {
	REG,
	DETECT,
	TIMER,
	VOICE_RESULT,
	VOICE_KP_LONG,
	VOICE_SAME_TIME_ERROR,
	VOICE_START,
	VOICE_SHUTDOWN,
	RFC_READ,
	RFC_CMD,
	LANG,
	SMS_TCP,
	SMS_MSG,
	NETWORK,
	BLE_READ_CHAR,
	BLE_WRITE_UID,
	SET_PROTOCOL,			// 16
	VOICE_BEEP,				// 17
	BLE_SCAN_START,
	BLE_SCAN_STOP,
	BLE_CONNECT,
	BLE_DISCONNECT,
	BLE_SET_RW_CHAR,
	BLE_READ,
	BLE_WRITE,
	BLE_LED_CHANGE,
	SEND_SMS,
	VOICE_RESULT_AGO,
	VOICE_STOP,
	VOICE_LANG_SET,
	STOP_COMMAND,
	BLE_STATE_ON,			// 31
	BLE_STATE_OFF,			// 32
	LOCATION_STATE_ON,		// 33
	LOCATION_STATE_OFF,		// 34
	VOICE_RELAX,			// 35
	VOICE_ERR,				// 36
	/**
	 * New requests go after VOICE_ERR. Inserting one earlier shifts the raw ordinals 16, 17 and 31
	 * to 36.
	 */
	AUDIO_IDEL_TIME,
	SEND_COMMAND,
	LOCK_DIDADI,
	LOCK_BEEP,
	/**
	 * REGISTER_ACTIVITY (41) and HANDSET_QUERY (42) have their own ordinals, apart from REG (0)
	 * and DETECT (1).
	 */
	REGISTER_ACTIVITY,
	HANDSET_QUERY,
	SET_SMS,
	SEND_TO_SERVER
}

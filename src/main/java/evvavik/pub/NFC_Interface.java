package evvavik.pub;

/**
 * Implemented by the NFC and BLE tasks that run a KP meter's measure and memory-read sequence.
 */
public interface NFC_Interface {

	/**
	 * Steps of that sequence; ProductRef.nfcCmdStatus holds the ordinal. NFCAReadTask also
	 * switches on raw ordinals (8 INIT_SETTING_ALARM, 9 INIT_SETTING_TIME, 11 SET_UID,
	 * 13 SET_MEM_INDEX, 15 READ_MEMORY), so the order must stay as it is.
	 */
	enum NFC_STATUS {
		IDEL,
		NFC_WAIT,
		READ_P_BUFFER,
		RESET_P_BUFFER,
		START_MEASRUE,
		STOP_MEASURE,
		STOP_WAIT,
		GET_RESULT,
		/**
		 * Ordinal 8. NFCAReadTask matches this step and later ones by number, so add new steps
		 * only after READ_MEMORY.
		 */
		INIT_SETTING_ALARM,
		INIT_SETTING_TIME,
		READ_BLOCK,
		SET_UID,
		START_SET_UID,
		SET_MEM_INDEX,
		START_READ_MEM,
		READ_MEMORY
	}
}

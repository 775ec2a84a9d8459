package evvavik.kp;

/**
 * Commands that NFCAReadTask sends to a KP meter through SPW41004B.pollFpgaTag. Each is
 * {code, value}: a value above 0xFF makes a query ('Q', code), any other value a write
 * ('P', code, value); longer arrays carry their values in an 'R' frame. The reply starts with the
 * code, which is how responds_Decoder tells the answers apart: 0x00 product id, 0x41 pressure,
 * 0x62 measure control, 80-89 memory registers, 90-99 settings, 511 nothing.
 */
public interface KP_Interface {
	/** No operation: code 511 sends 0xFF and is answered by the 511 branch. */
	int[] NFC_NULL = {511, 0x100};
	/**
	 * Product id query; the reply begins with code 0x00.
	 */
	int[] READ_NFC_PID = {0x00, 0x100};
	/** Pressure query: the 4-entry reply holds the pressure in entry 1. */
	int[] READ_NFC_PRESURE_DATA = {0x41, 0x100};
	/** Clears the pressure buffer (a write, so the reply is shorter than a pressure reply). */
	int[] RSSET_NFC_PRESURE_DATA = {0x41, 0x00};
	/** Measure control 49 stops the measurement. */
	int[] STOP_NFC_BMP = {0x62, 49};
	/**
	 * Measure control 51 starts a memory read. Being a write, it sends the value 51.
	 */
	int[] SET_MEM_READ_START = {0x62, 51};
	/**
	 * Measure control 52 starts the user id setting.
	 */
	int[] SET_USER_ID_START = {0x62, 52};
	/** Entry 1 is overwritten with the record index before sending. */
	int[] SET_MEM_INDEX = {90, 0};
	/** Entry 1 is overwritten with the user id before sending. */
	int[] SET_USER_ID = {91, 0};
	/**
	 * A write of 0 to register 92 that deletes every stored record.
	 */
	int[] SET_MEM_DEL_ALL = {92, 0};
}

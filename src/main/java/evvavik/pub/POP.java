package evvavik.pub;

/**
 * Pop-up dialogs; the ordinal is what errDialog, DialogSwitch.info and ProductRef.errCode take.
 */
public enum POP {
	/**
	 * Ordinals travel as plain ints, so add new pop-ups only at the end.
	 */
	NO_DATA,
	MEM_READ,
	PROGRESS_BAR,
	PROGRESS_BAR1,
	NFC_PROGRESS_BAR,
	UNPLUG,
	LOW_BETTERY,
	LL_ERR,
	UU_ERR,
	P_ERR,
	RR_ERR,
	HI_ERR,
	NFC_KEY_ERR,
	NFC_KEY_NO_CMD,
	NFC_KEY_CMD_OK,
	NFC_KEY_INIT_OK,
	PASSWORD_INPUT,
	MENUAL_PASSWORD_INPUT,
	USERID_SETTING,
	INTERNET_ERR,
	BLE_NOT_FOUND
}

package evvavik;

/**
 * Key-lock commands. The ordinal is the command byte written to the lock (and both nibbles of its
 * success pattern); an initialised lock takes only INITIALIZE or a later command.
 */
public enum LOCK_CMDSET {
	ENU1SETTING,
	ENU2SETTING,
	/**
	 * INITIALIZE is command byte 2, which gives the success pattern 0x22.
	 */
	INITIALIZE,
	OPEN,
	CLOSE
}

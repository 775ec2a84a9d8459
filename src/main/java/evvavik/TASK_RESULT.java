package evvavik;

/**
 * Outcome of a device session task.
 */
public enum TASK_RESULT {
	/**
	 * The only outcome named here, with ordinal 0.
	 */
	TIMEOUT_AND_RECONNECT
}

package evvavik.ke;

public class KeRef {

	/**
	 * The ordinal is the mode code in the low nibble of byte 6 of a TPT frame (the same codes as
	 * KdRef.MODE: 0 plain, 1 ear); its name is the suffix of the result database, e.g.
	 * ke_result_data_db_EAR, and the "ke_type" preference stores it.
	 */
	public static enum MODE {
		/**
		 * Reordering or renaming changes the stored codes and the database names.
		 */
		ORAL, EAR
	}

	/** Ordinal of the selected MODE; restored from the "ke_type" preference at start. */
	public static int SelectMode = 0;
}

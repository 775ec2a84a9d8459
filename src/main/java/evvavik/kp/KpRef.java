package evvavik.kp;

import java.util.ArrayList;

/**
 * Shared state of the KP blood-pressure meters: the memory read in progress and the last result.
 */
public class KpRef {

	/** 0 reads the current user's memory and then clears it; 1 reads every user in turn. */
	public static int SelectMode = 0;
	/** Switch type sent in bytes 3 and 7 of the link command; 1 unless the meter answered 5 or 10. */
	public static int switchType = 1;

	/** Records stored in the meter, and the number still to read (counted down while reading). */
	public static int maxDataSize = 0;
	/**
	 * Counted down from maxDataSize as records arrive; 0 means none remain.
	 */
	public static int bmpDataTatalData = 0;
	/** Users the meter holds, the index of the one being read and the user ids to read in turn. */
	public static int max_user = 0;
	public static int be_read_user = 0;
	/**
	 * Empty until the user ids are known. be_read_user indexes into this array.
	 */
	public static int[] beReadID = new int[0];

	/** The last pressures received while measuring, for the wave drawing. */
	public static ArrayList<Double> receviveList = new ArrayList<>();

	public static int resultSystonic = 0;
	public static int resultDiastonic = 0;
	public static int resultHeartrate = 0;
	/** 1 when the last result carried an irregular-pulse flag. */
	public static int resultIPD = 0;
	/** Time of day of the last result, sent after ProductRef.resultDate. */
	public static String resultTimeZone = "";
}

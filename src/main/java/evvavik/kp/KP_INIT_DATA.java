package evvavik.kp;

/**
 * Command sequences for a KP meter read over NFC (see KP_Interface for the frame format). The
 * progress shown while setting a meter counts alarm and time together as 69 steps, 60 of them
 * alarm entries, so the tables hold 60 and 9 entries.
 */
public interface KP_INIT_DATA {
	/**
	 * Reads registers 80 to 89 of one record: 80 and 86 are check marks (45 and 65), 81 systolic
	 * (or records stored), 82 diastolic, 83 day, 84 pulse (or users), 85 hour, 87 minute, 88 the
	 * irregular-pulse mark and 89 month.
	 */
	int[][] readata = {
			{80, 0x100},
			{81, 0x100},
			{82, 0x100},
			{83, 0x100},
			{84, 0x100},
			{85, 0x100},
			{86, 0x100},
			{87, 0x100},
			{88, 0x100},
			{89, 0x100}
	};

	/**
	 * {94, entry, value}: the code gives no values for the alarm entries, so each is sent as 0
	 * (alarm off).
	 */
	int[][] alarm = {
			{94, 0, 0}, {94, 1, 0}, {94, 2, 0}, {94, 3, 0}, {94, 4, 0}, {94, 5, 0},
			{94, 6, 0}, {94, 7, 0}, {94, 8, 0}, {94, 9, 0}, {94, 10, 0}, {94, 11, 0},
			{94, 12, 0}, {94, 13, 0}, {94, 14, 0}, {94, 15, 0}, {94, 16, 0}, {94, 17, 0},
			{94, 18, 0}, {94, 19, 0}, {94, 20, 0}, {94, 21, 0}, {94, 22, 0}, {94, 23, 0},
			{94, 24, 0}, {94, 25, 0}, {94, 26, 0}, {94, 27, 0}, {94, 28, 0}, {94, 29, 0},
			{94, 30, 0}, {94, 31, 0}, {94, 32, 0}, {94, 33, 0}, {94, 34, 0}, {94, 35, 0},
			{94, 36, 0}, {94, 37, 0}, {94, 38, 0}, {94, 39, 0}, {94, 40, 0}, {94, 41, 0},
			{94, 42, 0}, {94, 43, 0}, {94, 44, 0}, {94, 45, 0}, {94, 46, 0}, {94, 47, 0},
			{94, 48, 0}, {94, 49, 0}, {94, 50, 0}, {94, 51, 0}, {94, 52, 0}, {94, 53, 0},
			{94, 54, 0}, {94, 55, 0}, {94, 56, 0}, {94, 57, 0}, {94, 58, 0}, {94, 59, 0}
	};

	/**
	 * {93, field, value}: the code gives no values for the clock fields, so each is sent as 0.
	 */
	int[][] time = {{93, 0, 0}, {93, 1, 0}, {93, 2, 0}, {93, 3, 0}, {93, 4, 0}, {93, 5, 0}, {93, 6, 0}, {93, 7, 0}, {93, 8, 0}};
}

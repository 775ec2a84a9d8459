package evvavik.lang.decode;

/**
 * A voice pack: turns a reading into a play list, either of raw resource ids (the built-in
 * English) or of mp3 paths in a downloaded pack. Each encoder that takes a start index returns the
 * next free index.
 */
public interface LanguageInterface {

	/**
	 * Phrases of a downloaded pack, by the index the voice code passes: 0-6 the blood-pressure
	 * phrases (as the built-in pack), 7-11 the glucose phrase (7 also closes a pressure reading),
	 * 12 and 16 the weight phrase, 13-15 the weight units kg, lb and st, 17 and 18 the closing
	 * "is" and "was".
	 */
	String[] report_str = {
			"resultinwho.mp3",
			"systolic.mp3",
			"diastolic.mp3",
			"pulse.mp3",
			"systolic_result.mp3",
			"diastolic_result.mp3",
			"pulse_result.mp3",
			"glucose_was.mp3",
			"glucose_was.mp3",
			"glucose_was.mp3",
			"glucose_was.mp3",
			"glucose_was.mp3",
			"your_body_weight_is.mp3",
			"kilograms.mp3",
			"pounds.mp3",
			"stone.mp3",
			"your_body_weight_is.mp3",
			"is.mp3",
			"was.mp3"
	};

	/**
	 * Lead-in of a temperature, by the unit code (0 Celsius, 1 Fahrenheit).
	 */
	String[] temp_report_str = {
			"your_body_temperature_is.mp3",
			"your_body_temperature_is.mp3"
	};

	/**
	 * String[] lists take mp3 paths from a downloaded pack, and int[] lists take raw ids. The
	 * return value is the next free index: starting at 3 and adding two entries returns 5.
	 */
	int encoder(int status_index, int value, int index, String[] ret_list);

	int encoder(int status_index, float value, int index, int[] ret_list);

	int encoder(int status_index, float value, int index, String[] ret_list);

	int encoder(int status_index, int value, int index, int[] ret_list);

	/**
	 * The light_info forms fill the list and return no index.
	 */
	void encoder(int[] light_info, int[] ret_list);

	void encoder(int[] light_info, String[] ret_list);

	/**
	 * Same index rule as encoder: returns the next free index of mp3_list.
	 */
	int under_100(int hundred, int value, int i, String[] mp3_list);

	int under_100(int hundred, int value, int i, int[] mp3_list);
}

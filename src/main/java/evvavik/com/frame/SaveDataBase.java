package evvavik.com.frame;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * One row of the save / edit lists: its icon (and a second icon for two-column rows), and for the
 * date and time rows the value shown, as {year, month, day} or {hour, minute}.
 */
public class SaveDataBase {
	/**
	 * Unset fields stay 0 or null: getResSetid is 0 for one-icon rows, and value is null except in
	 * date and time rows.
	 */
	private int resId;
	private int resSetId;
	private int[] value;

	public SaveDataBase(int resId) {
		this.resId = resId;
	}

	public SaveDataBase(int resId, int resSetId) {
		this.resId = resId;
		this.resSetId = resSetId;
	}

	/** value is {year, month (1..12), day} for a date row, {hour, minute} for a time row. */
	public SaveDataBase(int resId, int[] value) {
		this.resId = resId;
		this.value = value;
	}

	public int getResId() {
		return resId;
	}

	public int getResSetid() {
		return resSetId;
	}

	/** The date row's value in the device's date format. */
	public String dateString(Context context) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time so that only the fields set below count.
		calendar.clear();
		// Needs a {year, month, day} value, or it throws. Calendar months start at 0, so month 1
		// becomes 0.
		calendar.set(value[0], value[1] - 1, value[2]);
		return DateFormat.getDateFormat(context).format(calendar.getTime());
	}

	/** The time row's value in the device's 12 or 24 hour format. */
	public String alarmString(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Only hour and minute are set; the date part stays at the cleared default.
		calendar.set(Calendar.HOUR_OF_DAY, value[0]);
		calendar.set(Calendar.MINUTE, value[1]);
		return DateFormat.getTimeFormat(context).format(calendar.getTime());
	}
}

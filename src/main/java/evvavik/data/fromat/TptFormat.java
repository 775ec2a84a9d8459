/*
 * Decodes a fixed-layout byte record into a temperature, a validity flag, a timestamp with its own
 * validity flag and a type code. All of these are computed once in the constructor and then read
 * or overwritten through plain getters and setters.
 */
package evvavik.data.fromat;

import java.util.Date;

public class TptFormat {
	private int temperature = 0;

	private boolean isValided = false;
	private boolean isValidedDate = false;

	private int type = 0;

	private Date date = new Date();

	public TptFormat(byte[] buff) { 
		// Bytes are widened with & 0xFF so values 128–255 stay positive, which the 255 test and
		// the date range checks below rely on.
		int[] buff_int = new int[buff.length];
		for (int i = 0 ; i < buff.length ; i++) {
			buff_int[i] = (int) (buff[i] & 0xFF);
		}

		// Byte 7 is the high byte and byte 8 the low byte, so 0x01 0x2C gives 256 + 44 = 300.
		setTemperature((buff_int[7] * 256) + buff_int[8]);
		
		// A reading is rejected when both bytes are 0 or both are 255, or when byte 0 is non-zero.
		if (
				(buff_int[7] == buff_int[8] && (buff_int[8] == 0 || buff_int[8] == 255)) ||
				buff_int[0] != 0
				) {
			this.setValided(false);
		} else {
			this.setValided(true);
		}
		
		int month = buff_int[2];
		int day = buff_int[3];
		int hour = buff_int[4];
		int minute =buff_int[5];

		if (
				(month <= 0 || month >= 13) ||
				(day <= 0 || day >= 32) ||
				(hour >= 24) ||
				(minute >= 60) ||
				buff_int[0] != 0
				) {
			this.setValidedDate(false);
		} else { 
			int year = buff_int[1];

			Date dt = new Date();
			// The day is set to 1 before the month changes, so a current day such as the 31st
			// cannot roll the date into the following month.
			dt.setDate(1);
			// Date years count from 1900, so a byte of 24 becomes 124, which is 2024.
			dt.setYear(year + 100);
			dt.setMonth(month - 1);
			dt.setDate(day);
			dt.setHours(hour);
			dt.setMinutes(minute&0x7F);

			setDate(dt);

			this.setValidedDate(true);
		}

		// A byte of 0x35 gives type 5, because only the low four bits are kept.
		setType(buff_int[6] % 16);
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public boolean isValided() {
		return isValided;
	}

	public void setValided(boolean isValided) {
		this.isValided = isValided;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isValidedDate() {
		return isValidedDate;
	}

	public void setValidedDate(boolean isValidedDate) {
		this.isValidedDate = isValidedDate;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}

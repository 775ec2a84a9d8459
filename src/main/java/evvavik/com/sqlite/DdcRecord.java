package evvavik.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One visit at the DCC: the card it belongs to, the day it was taken and up to four measurements
 * (blood pressure, temperature, weight, glucose), each with its own time. A measurement that was
 * not taken has a null time.
 */
public class DdcRecord {
	/**
	 * The text has no zone: format and parse use the device's default zone, and seconds are the
	 * finest unit kept.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private Long id;
	private Long cardId;
	/**
	 * 1 for an insurance card, 2 for a health card; 0 when formatMeasuredAt had no previous
	 * record.
	 */
	private int cardType;
	private String dccSn;
	/**
	 * Midnight of the visit day; each block time is a copy of it with hour and minute set.
	 */
	private Date date;

	private Date bpmTime;
	private int sysP;
	private int diaP;
	private int pulse;
	private boolean ipd;

	private Date tmmTime;
	private float temp;

	private Date bmiTime;
	private float weight;

	private Date gluTime;
	private int glucose;
	private int acpc;

	/**
	 * cardType is 1 for an insurance card and 2 for a health card; cardId is the saved card's id.
	 */
	public DdcRecord(Long cardId, int cardType, String dccSn, Date date) {
		this.cardId = cardId;
		this.cardType = cardType;
		this.dccSn = dccSn;
		this.date = date;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setBpm(Date time, int sysP, int diaP, int pulse, boolean ipd) {
		this.bpmTime = time;
		this.sysP = sysP;
		this.diaP = diaP;
		this.pulse = pulse;
		this.ipd = ipd;
	}

	/** temp in degrees, for example 36.5. */
	public void setTmm(Date time, float temp) {
		this.tmmTime = time;
		this.temp = temp;
	}

	/** weight in kilograms, for example 62.3. */
	public void setBmi(Date time, float weight) {
		this.bmiTime = time;
		this.weight = weight;
	}

	/** acpc is 1 before a meal (AC) and 2 after a meal (PC). */
	public void setGlu(Date time, int glucose, int acpc) {
		this.gluTime = time;
		this.glucose = glucose;
		this.acpc = acpc;
	}

	public Long getId() {
		return id;
	}

	public int getSysP() {
		return sysP;
	}

	public int getDiaP() {
		return diaP;
	}

	public int getPulse() {
		return pulse;
	}

	public boolean getIpd() {
		return ipd;
	}

	public float getTemp() {
		return temp;
	}

	public float getWeight() {
		return weight;
	}

	public int getGlucose() {
		return glucose;
	}

	public int getAcpc() {
		return acpc;
	}

	/**
	 * Starts the record of a new card read from the 4-byte date block: year after 2000, month,
	 * day, then the flags of the measurements taken (0x01 glucose, 0x02 weight, 0x04 temperature,
	 * 0x08 blood pressure). The card type and DCC serial carry over from the previous record.
	 * Returns null for an unwritten or impossible date.
	 */
	public static DdcRecord formatMeasuredAt(DdcRecord previous, byte[] payload) {
		if (payload == null || payload.length < 4) {
			return null;
		}
		int month = payload[1] & 0xFF;
		int day = payload[2] & 0xFF;
		// Any day up to 31 passes for any month, and Date rolls the excess forward: month 2 day 30
		// of 2023 becomes 2 March.
		if ((payload[0] & 0xFF) == 0xFF || month < 1 || month > 12 || day < 1 || day > 31) {
			return null;
		}
		Date date = new Date();
		// Day 1 first, so today's day can't overflow the new month: on the 31st, setting February
		// before the day would land in March.
		date.setDate(1);
		// setYear counts from 1900: byte 24 gives 124, the year 2024.
		date.setYear((payload[0] & 0xFF) + 100);
		// Date months run 0..11.
		date.setMonth(month - 1);
		date.setDate(day);
		date.setHours(0);
		date.setMinutes(0);
		// The milliseconds of the current time remain; format drops them.
		date.setSeconds(0);
		return new DdcRecord(null, previous == null ? 0 : previous.cardType,
				previous == null ? null : previous.dccSn, date);
	}

	/**
	 * Blood pressure block: hour; minute in bits 0..6 with the irregular-pulse flag in bit 7;
	 * systolic; diastolic; pulse. Null without a record to add it to or for an unwritten block.
	 */
	public static DdcRecord formatBpm(DdcRecord record, byte[] payload) {
		// Bit 7 of the minute byte is the irregular-pulse flag, masked off before the 0..59 check:
		// 0xA5 is minute 37 with the flag set.
		Date time = blockTime(record, payload, payload == null ? 0 : payload[1] & 0x7F);
		if (time == null) {
			return null;
		}
		// The bytes are read unsigned, so each value lies in 0..255.
		record.setBpm(time, payload[2] & 0xFF, payload[3] & 0xFF, payload[4] & 0xFF, (payload[1] & 0x80) != 0);
		return record;
	}

	/**
	 * Temperature block: hour; minute; unit flags; whole degrees; tenths. Null without a record or
	 * for an unwritten block.
	 */
	public static DdcRecord formatTmm(DdcRecord record, byte[] payload) {
		Date time = blockTime(record, payload, payload == null ? 0 : payload[1] & 0xFF);
		if (time == null) {
			return null;
		}
		// Whole 36 and tenths 5 give 365 / 10 = 36.5; a tenths byte above 9 carries, so 36 and 12
		// give 37.2.
		record.setTmm(time, ((payload[3] & 0xFF) * 10 + (payload[4] & 0xFF)) / 10f);
		return record;
	}

	/**
	 * Weight block: hour; minute; (unused); whole kilograms; tenths. Null without a record or for
	 * an unwritten block.
	 */
	public static DdcRecord formatBmi(DdcRecord record, byte[] payload) {
		Date time = blockTime(record, payload, payload == null ? 0 : payload[1] & 0xFF);
		if (time == null) {
			return null;
		}
		// The same sum as temperature: 62 and 3 give 62.3.
		record.setBmi(time, ((payload[3] & 0xFF) * 10 + (payload[4] & 0xFF)) / 10f);
		return record;
	}

	/**
	 * Glucose block: hour; minute; bit 0 set after a meal; mg/dL big-endian in two bytes. Null
	 * without a record or for an unwritten block.
	 */
	public static DdcRecord formatGlu(DdcRecord record, byte[] payload) {
		Date time = blockTime(record, payload, payload == null ? 0 : payload[1] & 0xFF);
		if (time == null) {
			return null;
		}
		// 0x00 0x78 gives 120 mg/dL; only bit 0 of byte 2 counts, mapped 0 to 1 (AC) and 1 to 2
		// (PC).
		record.setGlu(time, ((payload[3] & 0xFF) << 8) | (payload[4] & 0xFF), (payload[2] & 0x01) + 1);
		return record;
	}

	/** The record's day at the block's hour and minute; null when either is out of range. */
	private static Date blockTime(DdcRecord record, byte[] payload, int minute) {
		if (record == null || payload == null || payload.length < 5) {
			return null;
		}
		int hour = payload[0] & 0xFF;
		// The masked bytes can't be negative, so only the upper bounds need checking.
		if (hour > 23 || minute > 59) {
			return null;
		}
		// A copy, so setting the hours here leaves the record's day at midnight.
		Date time = new Date(record.date.getTime());
		time.setHours(hour);
		time.setMinutes(minute);
		time.setSeconds(0);
		return time;
	}

	/** Inserts the record, or rewrites its row once it has an id; returns the record. */
	public DdcRecord save(Context context) {
		// Every column is written; a measurement not taken keeps 0 in its values and NULL in its
		// time.
		ContentValues cv = new ContentValues();
		cv.put("card_id", cardId);
		cv.put("card_type", cardType);
		cv.put("dcc_sn", dccSn);
		cv.put("mydatetime", format(date));
		cv.put("bpm_time", format(bpmTime));
		cv.put("sys", sysP);
		cv.put("dia", diaP);
		cv.put("pulse", pulse);
		cv.put("ipd", ipd ? 1 : 0);
		cv.put("tmm_time", format(tmmTime));
		cv.put("temp", temp);
		cv.put("bmi_time", format(bmiTime));
		cv.put("weight", weight);
		cv.put("glu_time", format(gluTime));
		cv.put("glucose", glucose);
		cv.put("acpc", acpc);
		DdcDatabase helper = new DdcDatabase(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (id == null) {
			id = db.insert(DdcDatabase.DDC_RECORD, null, cv);
		} else {
			db.update(DdcDatabase.DDC_RECORD, cv, "id=?", new String[]{String.valueOf(id)});
		}
		db.close();
		return this;
	}

	/** The stored record with this id, or null. */
	public static DdcRecord findById(Context context, Long id) {
		DdcDatabase helper = new DdcDatabase(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(DdcDatabase.DDC_RECORD, null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
		DdcRecord record = null;
		if (c.moveToFirst()) {
			// isNull keeps a NULL card_id as null instead of reading it as a number.
			record = new DdcRecord(c.isNull(c.getColumnIndex("card_id")) ? null : c.getLong(c.getColumnIndex("card_id")),
					c.getInt(c.getColumnIndex("card_type")),
					c.getString(c.getColumnIndex("dcc_sn")),
					parse(c.getString(c.getColumnIndex("mydatetime"))));
			record.id = c.getLong(c.getColumnIndex("id"));
			record.bpmTime = parse(c.getString(c.getColumnIndex("bpm_time")));
			record.sysP = c.getInt(c.getColumnIndex("sys"));
			record.diaP = c.getInt(c.getColumnIndex("dia"));
			record.pulse = c.getInt(c.getColumnIndex("pulse"));
			record.ipd = c.getInt(c.getColumnIndex("ipd")) == 1;
			record.tmmTime = parse(c.getString(c.getColumnIndex("tmm_time")));
			record.temp = c.getFloat(c.getColumnIndex("temp"));
			record.bmiTime = parse(c.getString(c.getColumnIndex("bmi_time")));
			record.weight = c.getFloat(c.getColumnIndex("weight"));
			record.gluTime = parse(c.getString(c.getColumnIndex("glu_time")));
			record.glucose = c.getInt(c.getColumnIndex("glucose"));
			record.acpc = c.getInt(c.getColumnIndex("acpc"));
		}
		c.close();
		db.close();
		return record;
	}

	/**
	 * The record as the cloud takes it: card, DCC serial and day, then one object per measurement
	 * taken, each with its time.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// org.json drops a key whose value is null, so an unsaved record has no "id" and a record
		// without a card has no "cardId".
		json.put("id", id);
		json.put("cardId", cardId);
		json.put("cardType", cardType);
		json.put("dccSn", dccSn);
		json.put("date", format(date));
		if (bpmTime != null) {
			json.put("bpm", new JSONObject().put("time", format(bpmTime)).put("sys", sysP).put("dia", diaP)
					.put("pulse", pulse).put("ipd", ipd));
		}
		if (tmmTime != null) {
			// Widening keeps the float's binary value: 36.5f goes out as 36.5, but 62.3f goes out
			// as 62.29999923706055.
			json.put("tmm", new JSONObject().put("time", format(tmmTime)).put("temp", (double) temp));
		}
		if (bmiTime != null) {
			json.put("bmi", new JSONObject().put("time", format(bmiTime)).put("weight", (double) weight));
		}
		if (gluTime != null) {
			json.put("glu", new JSONObject().put("time", format(gluTime)).put("glucose", glucose).put("acpc", acpc));
		}
		return json;
	}

	private static String format(Date date) {
		// SimpleDateFormat isn't thread-safe, so each call builds its own; Locale.US keeps the
		// digits ASCII.
		return date == null ? null : new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date);
	}

	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Unparseable text reads back as null, the same as a measurement not taken.
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "DdcRecord{id=" + id + ", cardId=" + cardId + ", cardType=" + cardType + ", dccSn=" + dccSn
				+ ", date=" + format(date) + ", bpm=" + format(bpmTime) + " " + sysP + "/" + diaP + " " + pulse
				+ (ipd ? " ipd" : "") + ", tmm=" + format(tmmTime) + " " + temp + ", bmi=" + format(bmiTime)
				+ " " + weight + ", glu=" + format(gluTime) + " " + glucose + " acpc " + acpc + "}";
	}
}

package evvavik.com.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The hospital database: the cards read by the DCC and the measurement records taken with them.
 * One file for all users; the records point at their card by id.
 */
class DdcDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "ddc_record_db";
	/**
	 * onCreate runs only when the file is new; an existing file keeps its tables unless this
	 * number rises and onUpgrade alters them.
	 */
	private static final int DATABASE_VER = 1;

	/**
	 * onCreate spells these names out in its SQL, so a rename must change both.
	 */
	static final String INSURANCE_CARD = "insurance_card";
	static final String HEALTH_CARD = "health_card";
	static final String DDC_RECORD = "ddc_record";

	DdcDatabase(Context context) {
		super(context, DB_NAME, null, DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes id the SQLite row id, the value insert returns.
		db.execSQL("create table insurance_card (id INTEGER PRIMARY KEY, roc_id TEXT, name TEXT,"
				+ " card_id TEXT, birthday TEXT);");
		db.execSQL("create table health_card (id INTEGER PRIMARY KEY, first_name TEXT, last_name TEXT,"
				+ " card_id TEXT, sex int, height REAL, birthday TEXT);");
		// A measurement kind that the record lacks keeps NULL in its time column.
		db.execSQL("create table ddc_record (id INTEGER PRIMARY KEY, card_id int, card_type int,"
				+ " dcc_sn TEXT, mydatetime TEXT,"
				+ " bpm_time TEXT, sys int, dia int, pulse int, ipd int,"
				+ " tmm_time TEXT, temp REAL,"
				+ " bmi_time TEXT, weight REAL,"
				+ " glu_time TEXT, glucose int, acpc int);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema.
	}
}

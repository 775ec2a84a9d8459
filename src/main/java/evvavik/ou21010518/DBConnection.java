package evvavik.ou21010518;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import evvavik.com.mainpage.ProductRef;

/**
 * The readings database. One file per product (and mode) and user: the callers open it by name,
 * for example "result_data_db_" + userId or KdRef.getDatabaseName() + userId, and every file holds
 * the same tables. Each static helper opens its own connection and closes it before returning.
 *
 * The resultdata columns are shared by all products, which give them their own meaning: blood
 * pressure keeps systolic, diastolic and pulse in systonic, diastonic and heartrate; thermometers
 * keep Celsius and Fahrenheit in systonic and diastonic and the mode in heartrate; the scale keeps
 * weight, BMI, fat, visceral fat, bone, water, muscle and BMR in year, month, day, hour, minute,
 * second, systonic and diastonic; the mat and beacons keep their session start in day.
 */
public class DBConnection extends SQLiteOpenHelper {
	private static final int DATABASE_VER = 1;
	private static final String TABLE = "resultdata";

	// Stored mydatetime layouts, longest first: a shorter pattern would also accept a longer text.
	private static final String[] STORED_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	// The columns that tell one stored reading from another. For blood pressure the ipd flags
	// (irregular pulse, AFib) belong to the reading; for thermometers ipd only carries state bits
	// that may differ between two reads of the same record, so it is left out.
	private static final String[] RECORD_KEYS = {"mydatetime", "systonic", "diastonic", "heartrate", "ipd"};
	private static final String[] KD_RECORD_KEYS = {"mydatetime", "systonic", "diastonic", "heartrate"};

	public DBConnection(Context context, String name) {
		super(context, name, null, DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// heartrate, month and year have no default: the history pages tell a missing mode or
		// humidity by NULL.
		db.execSQL("create table resultdata (id INTEGER PRIMARY KEY, mydatetime TEXT,"
				+ " systonic int, diastonic int, heartrate int, ipd int,"
				+ " temperature int, haveTemperature int,"
				+ " year int, month int, day int, hour int, minute int, second int,"
				+ " cid TEXT, uid TEXT);");
		// messages received and their senders
		db.execSQL("create table history (id INTEGER PRIMARY KEY, mydatetime TEXT, msg TEXT, Fid TEXT);");
		db.execSQL("create table user (id INTEGER PRIMARY KEY, name TEXT, Fid TEXT);");
	}

	/**
	 * Raising DATABASE_VER calls this, and with no steps here existing files keep their tables
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema.
	}

	/**
	 * Formats a stored date ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd") with the
	 * given pattern. Text in none of these layouts is returned as it is.
	 */
	public static String getDateTimeFormat(String dateTime, String format) {
		// null in gives null out.
		if (dateTime == null) {
			return null;
		}
		for (String pattern : STORED_FORMATS) {
			try {
				// Locale.US keeps the digits readable under any default locale. parse reads from
				// the start and ignores trailing text, hence the order of STORED_FORMATS.
				Date date = new SimpleDateFormat(pattern, Locale.US).parse(dateTime);
				// The output uses the default locale. A malformed format throws
				// IllegalArgumentException, which is not caught. SimpleDateFormat is not
				// thread-safe, so the instances stay local.
				return new SimpleDateFormat(format).format(date);
			} catch (ParseException e) {
				// try the next layout
			}
		}
		return dateTime;
	}

	/**
	 * Inserts cv into resultdata of the user's database, name + ProductRef.userId. Returns the new
	 * row id, or -1 when the insert fails.
	 */
	public static long saveDb(Context context, ContentValues cv, String name) {
		// ProductRef.userId is read at call time; callers pass only the prefix.
		return saveDb(context, cv, name + ProductRef.userId, TABLE);
	}

	/**
	 * Inserts cv into the given table of the database with exactly this name. Returns the new row
	 * id, or -1 when the insert fails.
	 */
	public static long saveDb(Context context, ContentValues cv, String name, String table) {
		DBConnection helper = new DBConnection(context, name);
		SQLiteDatabase db = helper.getWritableDatabase();
		// insert reports failure as -1 rather than throwing.
		long id = db.insert(table, null, cv);
		db.close();
		return id;
	}

	/**
	 * Updates the resultdata row with this id. With perUser the database is name +
	 * ProductRef.userId, as saveDb names it; otherwise name itself.
	 */
	public static void editDb(Context context, ContentValues cv, String name, long id, boolean perUser) {
		DBConnection helper = new DBConnection(context, perUser ? name + ProductRef.userId : name);
		SQLiteDatabase db = helper.getWritableDatabase();
		// An id with no row updates nothing, and nothing reports it.
		db.update(TABLE, cv, "id=?", new String[]{String.valueOf(id)});
		db.close();
	}

	/**
	 * Saves a reading (blood pressure, glucose) as saveDb does, unless the user's database already
	 * holds one with the same time, values, pulse and ipd flags; then nothing is written and -1 is
	 * returned, so reading a device's memory again adds no copies.
	 */
	public static long queryDbThenSave(Context context, ContentValues cv, String name) {
		if (exists(context, cv, name + ProductRef.userId, RECORD_KEYS)) {
			// A failed insert also returns -1, so a caller cannot tell a copy from a failure.
			return -1;
		}
		return saveDb(context, cv, name);
	}

	/**
	 * The same for a temperature reading: a stored row with the same time, both values and mode
	 * counts as this reading, whatever its ipd state bits.
	 */
	public static long queryKdDbThenSave(Context context, ContentValues cv, String name) {
		if (exists(context, cv, name + ProductRef.userId, KD_RECORD_KEYS)) {
			return -1;
		}
		return saveDb(context, cv, name);
	}

	/**
	 * True when resultdata holds a row that equals cv in every key column that cv sets (a column
	 * that cv sets to null must be NULL). Keys that cv leaves out are not compared.
	 */
	private static boolean exists(Context context, ContentValues cv, String name, String[] keys) {
		StringBuilder selection = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		for (String key : keys) {
			if (!cv.containsKey(key)) {
				continue;
			}
			if (selection.length() > 0) {
				selection.append(" and ");
			}
			Object value = cv.get(key);
			// In SQL "=?" never matches NULL, hence IS NULL for null values.
			if (value == null) {
				selection.append(key).append(" IS NULL");
			} else {
				selection.append(key).append("=?");
				// Values are bound as text. The int columns' numeric affinity turns "120" back
				// into 120 for the comparison.
				args.add(String.valueOf(value));
			}
		}
		// With no key to compare, the reading counts as new and is saved.
		if (selection.length() == 0) {
			return false;
		}
		DBConnection helper = new DBConnection(context, name);
		SQLiteDatabase db = helper.getReadableDatabase();
		// E.g. with mydatetime and systonic set and heartrate null, the filter is "mydatetime=?
		// and systonic=? and heartrate IS NULL" with two arguments.
		Cursor cursor = db.query(TABLE, new String[]{"id"}, selection.toString(),
				args.toArray(new String[0]), null, null, null);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return found;
	}
}

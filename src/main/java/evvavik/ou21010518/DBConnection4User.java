package evvavik.ou21010518;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the hospital user list ("userinfo"): table resultdata holds one row per user
 * name. The database is opened by its exact name, with no user id added.
 */
public class DBConnection4User extends SQLiteOpenHelper {
	private static final int DATABASE_VER = 1;

	/**
	 * The name is used as given; no user id is appended.
	 */
	public DBConnection4User(Context context, String name) {
		super(context, name, null, DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UserName is the only data column, so cv with any other key fails to insert and saveDb
		// returns -1.
		db.execSQL("create table resultdata (id INTEGER PRIMARY KEY, UserName TEXT);");
	}

	/**
	 * With no steps here, a raised DATABASE_VER leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema.
	}

	/**
	 * Inserts cv and returns the new row id, or -1 when the insert fails.
	 */
	public static long saveDb(Context context, ContentValues cv, String name) {
		DBConnection4User helper = new DBConnection4User(context, name);
		SQLiteDatabase db = helper.getWritableDatabase();
		long id = db.insert("resultdata", null, cv);
		db.close();
		return id;
	}
}

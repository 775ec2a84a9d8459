/*
 * Stores lock records in an SQLite table named resultdata, each holding a key name, a serial
 * (ksySN), an info bit field and a password. Each static helper opens its own connection on the
 * named database file, runs one insert, update or query, and closes it. queryDb copies the
 * password and manual flag of a matching record into static fields of ProductRef.
 */
package evvavik.ou21010518;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import evvavik.com.mainpage.ProductRef;

public class DBConnection4Lock extends SQLiteOpenHelper {
	private String DB_NAME;
	private Context context;
	/**
	 * Schema version used by the two-argument constructor; opening a file stored at a lower
	 * version runs onUpgrade, which discards all rows.
	 */
	private static final int DATABASE_VER =2;

	public DBConnection4Lock(Context context, String name) {
		this(context,name,DATABASE_VER);
	}

	public DBConnection4Lock(Context context, String name,int version) {
		this(context,name,null,version);
	}

	public DBConnection4Lock(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
		DB_NAME =name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("SQLite onCreate");
		// id INTEGER PRIMARY KEY makes SQLite assign the id on insert; saveDb returns that value
		// and editDb uses it to address a row.
		final String SQL = "create table resultdata (id INTEGER PRIMARY KEY,keyName TEXT,ksySN TEXT,info int,passWord TEXT);";
		db.execSQL(SQL);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("SQLite onUpgrade");
		// a newer schema version discards the stored table
		if(newVersion >oldVersion)
		{
			// The table is dropped and recreated on the open connection, so this call goes on to use it.
			db.execSQL("DROP TABLE IF EXISTS resultdata");
			onCreate(db);
		}
	}

	static boolean exit = false;

	public static long saveDb(Context context, ContentValues values, String DBname) {
		SQLiteOpenHelper dBSQLiteOpenHelper = new DBConnection4Lock(context, DBname);

		SQLiteDatabase db = dBSQLiteOpenHelper.getWritableDatabase();
		// insert returns the new row id, or -1 when the insert fails.
		long row = db.insert("resultdata", null, values);
		db.close();
		return row;
	}
	public static void editDb(Context context,ContentValues values,String DBname,long id)
	{
		SQLiteOpenHelper dBSQLiteOpenHelper = new DBConnection4Lock(context, DBname);
		SQLiteDatabase db = dBSQLiteOpenHelper.getWritableDatabase();
		db.update("resultdata",values ,"id=?", new String[]{id+""});
		db.close();
	}

	public static boolean queryDb(Context context,ContentValues values, String DBname) {
		SQLiteOpenHelper dBSQLiteOpenHelper = new DBConnection4Lock(context,
				DBname);
		SQLiteDatabase db = dBSQLiteOpenHelper.getWritableDatabase();

		System.out.println("ksySN  "+values.get("ksySN"));
		String selection = "ksySN = ?";
		String[] selectionArgs = new String[]{String.valueOf(values.get("ksySN"))};
		Cursor cursor = db.query("resultdata", new String[]{"id","keyName","passWord","info"}, selection, selectionArgs,
				null, null, null);
		// Every matching row overwrites the ProductRef fields, so the last row read wins; isMenual
		// is true when bit 0 of info is clear, e.g. info 2 gives true and info 3 gives false.
		while (cursor.moveToNext()) {
			ProductRef.password = cursor.getString(cursor.getColumnIndex("passWord"));
			ProductRef.isMenual = (cursor.getInt(cursor.getColumnIndex("info"))&0x0001) == 0;
		}
		cursor.close();
		db.close();
		return !(cursor.getCount() == 0);
	}

	
}

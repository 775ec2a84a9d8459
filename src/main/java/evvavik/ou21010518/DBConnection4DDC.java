/*
 * SQLite helper for a single table, resultdata, that holds measurement and account rows. Each
 * static method opens its own helper on the named database, runs one insert, update or lookup, and
 * closes it. queryDb also copies the matched row's password and info flag into ProductRef.
 */
package evvavik.ou21010518;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import evvavik.com.mainpage.ProductRef;

public class DBConnection4DDC extends SQLiteOpenHelper {	
	/**
	 * Version used by the two-argument constructor; an existing file at a lower version is wiped
	 * by onUpgrade.
	 */
	private static final int DATABASE_VER=4;
	private String DB_NAME;
	private Context mContext;

	static  boolean exit = false;


	public DBConnection4DDC(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
		this.DB_NAME=name;
	}

	public DBConnection4DDC(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public DBConnection4DDC(Context context, String name){
		this(context, name,  DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// queryDb looks rows up by ksySN and reads keyName, passWord and info.
		System.out.println("SQLite onCreate");
		String sql="create table resultdata (id INTEGER PRIMARY KEY,Name TEXT,ROCID TEXT,CARDID TEXT,BIRTHDAY datetime,SEX int,"+
                "mDate integer ,KPmDate integer, DIA int,SYS int,PULSE int,IPD int,"+
                "KDmDate integer, TEMPER int,"+
                "KSmDate integer, WEIGHT int,"+
                "KGmDate integer, BLOOD int,"+
                "ACPC int,keyName TEXT,ksySN TEXT,info int,passWord TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		System.out.println("SQLite onUpgrade");

		// On an upgrade, the table is dropped and recreated instead of migrated.
		if(arg2>arg1) {
			String str=DB_NAME;
			DB_NAME=str;
			db.execSQL("DROP TABLE IF EXISTS resultdata");
			onCreate(db);
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public static long saveDb(Context context, ContentValues cv,String name) {

		DBConnection4DDC helper = new DBConnection4DDC(context,name);
		SQLiteDatabase db = helper.getWritableDatabase();
		long id = db.insert("resultdata",null,cv);
		db.close();
		return id;
	}

	/**
	 * Updates only the row whose id matches; if none matches, nothing changes.
	 */
	public static void editDb(Context context, ContentValues cv, String name, long id){
		DBConnection4DDC helper = new DBConnection4DDC(context,name);
		SQLiteDatabase db = helper.getWritableDatabase();
		String selection = "id=?";
		String[] selectionArgs = {""+id};
		db.update("resultdata",cv,selection,selectionArgs);
		db.close();
	}

	public static boolean queryDb(Context context, ContentValues cv, String name){

		DBConnection4DDC helper = new DBConnection4DDC(context,name);
		SQLiteDatabase db = helper.getWritableDatabase();
		System.out.println("ksySN  "+cv.get("ksySN"));

		String selection = "ksySN"+" = ?";
		String[] selectionArgs = {String.valueOf(cv.get("ksySN"))};
		String[] columns = {"id","keyName","passWord","info"};
		Cursor cursor = db.query("resultdata",columns ,selection,selectionArgs,null,null,null);
		// With several matches, the last row's values are the ones left in ProductRef. isMenual is
		// true when bit 0 of info is clear, so info 2 gives true and info 3 gives false.
		while(cursor.moveToNext()){
			ProductRef.password = cursor.getString(cursor.getColumnIndex("passWord"));
			ProductRef.isMenual = (cursor.getInt(cursor.getColumnIndex("info")) & 0x01)==0;
		}
		cursor.close();
		db.close();
		return cursor.getCount()!=0;
	}
}

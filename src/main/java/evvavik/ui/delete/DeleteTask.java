/*
 * Deletes the rows ticked in the shared result list from a per-user SQLite "resultdata" table in
 * the background, reporting percent progress to a dialog. onPreExecute captures ProductRef's
 * adapter. doInBackground picks the database by adapter type or selected product, then deletes by
 * row id each index marked in ProductRef.isSelected. It stops early once ProductRef.stopDelete is
 * set. Two static helpers act on the KD database by uid.
 */
package evvavik.ui.delete;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class DeleteTask extends AsyncTask<Context, Integer, Void>{
	private BaseAdapter deleteAdpter;
	
	public DeleteTask(){
		super();
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Read on the UI thread before the background work starts, so the whole run uses this one
		// adapter even if ProductRef's field is replaced.
		deleteAdpter = ProductRef.resultDataAdpter;
	}

	@Override
	protected Void doInBackground(Context... params) {
		DBConnection dbCreater = null;
		SQLiteDatabase db = null;

		// Each product type picks its own database name, suffixed with the user id; OUWATCH
		// instead opens one per item; a beacon's or a mat's list (they have no product) the one it
		// was read from.
		if (deleteAdpter instanceof iBeaconDelete.ListAdapter || deleteAdpter instanceof MatDelete.ListAdapter) {
			dbCreater = DeletePage.dbCreater;
			db = dbCreater.getReadableDatabase();
		} else switch (PID.values()[ProductRef.select_type]) {
		case KP:
			dbCreater = new DBConnection(params[0], "result_data_db_" + ProductRef.userId);
			db = dbCreater.getReadableDatabase();
			break;
			
		case KI:
			KiRef.MODE mKiMode;
			mKiMode = KiRef.MODE.values()[KiRef.SelectMode];
			dbCreater = new DBConnection(params[0], "ki_result_data_db_" + mKiMode.toString() + ProductRef.userId);
			db = dbCreater.getReadableDatabase();
			break;

		case KE:
			dbCreater = new DBConnection(params[0], "ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString() + ProductRef.userId);
			db = dbCreater.getReadableDatabase();
			break;
			
		case KD:
			dbCreater = new DBConnection(params[0], KdRef.getDatabaseName() + ProductRef.userId);
			db = dbCreater.getReadableDatabase();
			break;
			
		case KG:
			dbCreater = new DBConnection(params[0], "kg_result_data_db_" + ProductRef.userId);
			db = dbCreater.getReadableDatabase();
			break;

		case KB:
			dbCreater = new DBConnection(params[0], "kb_result_data_db_" + ProductRef.userId);
			db = dbCreater.getReadableDatabase();
			break;

		case OUWATCH:
			db = null;
			dbCreater = null;

			// Items here may come from different databases, so the connection is swapped, closing
			// the old one, whenever none is open or the item's name check fails.
			for (int index = 0; index < deleteAdpter.getCount() ; index++){
				if (ProductRef.isSelected.get(index)) {
					// Check Current OUWATCH DB or Not
					if (null == dbCreater || dbCreater.getDatabaseName() != ((DataBank)deleteAdpter.getItem(index)).getDbName()){

						if (null != db)
							db.close();
						if (null != dbCreater)
							dbCreater.close();
						// Create New OUWatchDB
						dbCreater = new DBConnection(params[0], ((DataBank)deleteAdpter.getItem(index)).getDbName());
						db = dbCreater.getReadableDatabase();
					}

					db.delete(
							"resultdata",
							"id = ?",
							new String[] { String.valueOf(((DataBank)deleteAdpter.getItem(index)).getId()) });
				}
				// Progress is published for every index, selected or not; with 3 items it reports
				// 33, 66 and 100.
				publishProgress(((index+1)*100)/deleteAdpter.getCount());
				// Checked after each item, so rows already deleted stay deleted when the user
				// stops.
				if(ProductRef.stopDelete)break;
			}
			if (null != db)
				db.close();
			if (null != dbCreater)
				dbCreater.close();
			return null;
			
		default:
			return null;
		}
		
		// Shared loop for the single-database cases; only reached after one of them has opened db.
		for (int index = 0; index < deleteAdpter.getCount() ; index++){
			if (ProductRef.isSelected.get(index)) {
				db.delete(
						"resultdata",
						"id = ?",
						new String[] { String.valueOf(((DataBank)deleteAdpter.getItem(index)).getId()) });
			}
			
			publishProgress(((index+1)*100)/deleteAdpter.getCount());
			if(ProductRef.stopDelete)break;
		}
		
		db.close();
		return null;
	}
	
	/**
	 * True when at most one KD row carries this uid, i.e. no other record still refers to it.
	 */
	private static boolean isDeleteImg(String uid){
		int count = 0;
		// For Delete IMG if One of data.
		DBConnection dbCreater = new DBConnection(EvvaVikActivity.activity, KdRef.getDatabaseName() + ProductRef.userId);
		SQLiteDatabase db = dbCreater.getWritableDatabase();
		Cursor cursor = db.query("resultdata", null, "uid = ?", new String[]{uid}, null, null, "mydatetime DESC , id DESC");
		count = cursor.getCount();
		
		Log.d("IMGname", "Count:" + count + ", dbname:" + KdRef.getDatabaseName() + ProductRef.userId);
		
		if (count <= 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Rows with this uid are kept; only their uid is blanked and temperature zeroed.
	 */
	public static void removeDBImgData(String uid){
		DBConnection dbCreater = new DBConnection(EvvaVikActivity.activity, KdRef.getDatabaseName() + ProductRef.userId);
		SQLiteDatabase db = dbCreater.getWritableDatabase();
		
        ContentValues values = new ContentValues();
        values.put("uid", "");
		values.put("temperature", 0);

		db.update("resultdata", values, "uid =?", new String[]{uid});
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		MyDialog.setProgressPercent(values[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		MyDialog.cancel();
		// Runs whether the loop finished or was stopped, returning the app to the history screen.
		ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
	}
	
}

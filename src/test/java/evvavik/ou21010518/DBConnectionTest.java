package evvavik.ou21010518;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import evvavik.com.mainpage.ProductRef;

/**
 * Mat readings (their saver, SaveResult.matSave, has no caller yet), saved with DBConnection's
 * helpers as SaveResult does, are read back by their history page's SQL (on name + user id); then the
 * rules the saves and pages rest on: the mode filter of the thermometer pages, no copies from a
 * second read of a device's memory, edits of a row, the date text of a stored row.
 */
@RunWith(RobolectricTestRunner.class)
public class DBConnectionTest {
	private static final int USER = 3;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUser() {
		ProductRef.userId = USER;
		SharedPrefsUtil.putValue(context, "userid", USER);
	}

	/** The history page's own query: all rows of the user's database, newest first. */
	private Cursor history(String name) {
		return history(name, null, null);
	}

	private Cursor history(String name, String selection, String[] args) {
		SQLiteDatabase db = new DBConnection(context, name + SharedPrefsUtil.getValue(context, "userid", 0)).getReadableDatabase();
		return db.query("resultdata", null, selection, args, null, null, "mydatetime DESC , id DESC");
	}

	private static int i(Cursor c, String column) {
		return c.getInt(c.getColumnIndex(column));
	}

	private static ContentValues reading(String datetime, int systonic, int diastonic) {
		ContentValues cv = new ContentValues();
		cv.put("mydatetime", datetime);
		cv.put("systonic", systonic);
		cv.put("diastonic", diastonic);
		return cv;
	}

	@Test
	public void thermometerModeIsFilteredByKdHistory() {
		String name = "kd_result_data_db_CBT";
		ContentValues ear = reading("2024-05-17 09:00:05", 368, 982);
		ear.put("heartrate", 5);
		ear.put("ipd", 0);
		DBConnection.queryKdDbThenSave(context, ear, name);
		DBConnection.queryKdDbThenSave(context, reading("2024-05-17 09:10:00", 365, 977), name);

		Cursor mode = history(name, "heartrate = ?", new String[]{"5"});
		assertEquals(1, mode.getCount());
		mode.moveToNext();
		assertEquals(368, i(mode, "systonic"));
		assertEquals(982, i(mode, "diastonic"));
		mode.close();
		// readings saved without a mode keep heartrate NULL, as the CBT page's "heartrate IS NULL" needs
		Cursor none = history(name, "heartrate IS NULL", null);
		assertEquals(1, none.getCount());
		none.moveToNext();
		assertEquals(365, i(none, "systonic"));
		none.close();
	}

	@Test
	public void matSessionsAreGroupedByDayAndReadBackPerDay() {
		String session = "2024-05-16 22:00";
		for (int k = 0; k < 3; k++) {
			ContentValues cv = reading("2024-05-16 22:0" + k + ":00", 340 + k, 345);
			cv.put("day", session);
			cv.put("temperature", 330);
			cv.put("ipd", 0);
			cv.put("heartrate", 0);
			DBConnection.saveDb(context, cv, "result_data_db_mat_");
		}
		ContentValues other = reading("2024-05-17 22:00:00", 350, 351);
		other.put("day", "2024-05-17 21:59");
		DBConnection.saveDb(context, other, "result_data_db_mat_");

		// MatHistory: one row per session, grouped by day
		SQLiteDatabase db = new DBConnection(context, "result_data_db_mat_" + USER).getReadableDatabase();
		Cursor days = db.query("resultdata", null, null, null, "day", null, "mydatetime DESC , id DESC");
		assertEquals(2, days.getCount());
		days.close();
		// MatHistoryDay: the rows of the chosen session; no humidity was stored, so month and year are NULL
		Cursor c = history("result_data_db_mat_", "day = ?", new String[]{session});
		List<Integer> temps = new ArrayList<>();
		while (c.moveToNext()) {
			temps.add(i(c, "systonic"));
			assertTrue(c.isNull(c.getColumnIndex("month")));
		}
		assertEquals(List.of(342, 341, 340), temps);
		assertEquals("22:00", DBConnection.getDateTimeFormat(session, "HH:mm"));
		c.close();
	}

	@Test
	public void aSecondReadOfTheSameReadingAddsNoCopy() {
		ContentValues kp = reading("2024-05-17 08:30", 128, 82);
		kp.put("heartrate", 71);
		kp.put("ipd", 0);
		assertTrue(DBConnection.queryDbThenSave(context, kp, "result_data_db_") > 0);
		assertEquals(-1, DBConnection.queryDbThenSave(context, new ContentValues(kp), "result_data_db_"));
		// the same pressures with the irregular-pulse flag are another reading
		kp.put("ipd", 1);
		assertTrue(DBConnection.queryDbThenSave(context, kp, "result_data_db_") > 0);
		// another user's database is a file of its own
		ProductRef.userId = USER + 1;
		assertTrue(DBConnection.queryDbThenSave(context, kp, "result_data_db_") > 0);
		ProductRef.userId = USER;
		assertEquals(2, history("result_data_db_").getCount());

		// a thermometer record read again with other state bits in ipd is the same reading
		ContentValues kd = reading("2024-05-17 09:00", 365, 977);
		kd.put("ipd", 0);
		assertTrue(DBConnection.queryKdDbThenSave(context, kd, "kd_result_data_db_DTT") > 0);
		kd.put("ipd", 1 << 7);
		assertEquals(-1, DBConnection.queryKdDbThenSave(context, kd, "kd_result_data_db_DTT"));
		assertEquals(1, history("kd_result_data_db_DTT").getCount());
	}

	@Test
	public void editDbChangesOnlyThatRowOfTheUsersDatabase() {
		String name = "kd_result_data_db_BBT";
		long first = DBConnection.saveDb(context, reading("2024-05-17 06:00", 3650, 9770), name);
		DBConnection.saveDb(context, reading("2024-05-18 06:00", 3660, 9790), name);
		ContentValues flag = new ContentValues();
		flag.put("heartrate", 1);
		DBConnection.editDb(context, flag, name, first, true);

		Cursor c = history(name);
		c.moveToNext();
		assertTrue(c.isNull(c.getColumnIndex("heartrate")));
		c.moveToNext();
		assertEquals(first, i(c, "id"));
		assertEquals(1, i(c, "heartrate"));
		assertEquals(3650, i(c, "systonic"));
		c.close();
	}

	@Test
	public void theDdcHelpersTableIsQueriedByKeySerial() {
		ContentValues key = new ContentValues();
		key.put("ksySN", "KS0001");
		key.put("keyName", "door");
		key.put("passWord", "1234");
		key.put("info", 1);
		assertTrue(DBConnection4DDC.saveDb(context, key, "ddc_db") > 0);
		assertTrue(DBConnection4DDC.queryDb(context, key, "ddc_db"));
		assertEquals("1234", ProductRef.password);
		assertFalse(ProductRef.isMenual);
	}

	@Test
	public void storedDateLayoutsAreFormattedAndOthersKept() {
		assertEquals("17/05/2024 08:30", DBConnection.getDateTimeFormat("2024-05-17 08:30:59", "dd/MM/yyyy HH:mm"));
		assertEquals("17/05/2024 08:30", DBConnection.getDateTimeFormat("2024-05-17 08:30", "dd/MM/yyyy HH:mm"));
		assertEquals("00:00", DBConnection.getDateTimeFormat("2024-05-17", "HH:mm"));
		assertEquals("--", DBConnection.getDateTimeFormat("--", "HH:mm"));
	}
}

/*
 * Byte records from each product family go through their format classes or through SaveResult, and
 * the user's database is then read back. The read-back uses either a history page's initData and
 * list adapter or the helper history, which repeats the pages' newest-first query. Several tests
 * build a format twice on the same bytes and expect one row per record, which exercises the
 * duplicate check on saving. Shared statics in ProductRef, KdRef, SharedPrefsUtil and UiListFrame
 * are set by each test, and a few tests put back the fields they change.
 */
package evvavik.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KiFormat;
import evvavik.data.fromat.Kp6525Format;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.SictechFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.ki.KiRef;
import evvavik.misc.SaveResult;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.User;

/**
 * A reading of each product family, as bytes from its device, goes through the format code that
 * parses and saves it, and the product's history (its page, or the SQL of its page where the page
 * is not built yet) reads the same values back from the user's database. Reading the same
 * device memory a second time adds no rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryReadBackTest {
	/**
	 * User id 2 picks the database files: each database name gets this id appended, so
	 * result_data_db_ becomes result_data_db_2.
	 */
	private static final int USER = 2;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The static activity is assigned from a built but not created EvvaVikActivity, so code
		// that reads EvvaVikActivity.activity has an instance without the activity lifecycle
		// running.
		EvvaVikActivity.activity = Robolectric.buildActivity(EvvaVikActivity.class).get();
		// The savers choose their file by ProductRef.userId, while the history helper reads the id
		// from SharedPrefsUtil, so both must hold the same value.
		ProductRef.userId = USER;
		SharedPrefsUtil.putValue(context, "userid", USER);
	}

	/** The query the history pages run: all rows of the user's database, newest first. */
	private List<List<Integer>> history(String name, String... columns) {
		// Opens the name plus the stored user id, for example result_data_db_2; the default 0
		// applies only if no id was put.
		SQLiteDatabase db = new DBConnection(context, name + SharedPrefsUtil.getValue(context, "userid", 0)).getReadableDatabase();
		// Ordering by mydatetime DESC and then id DESC puts the latest reading first and, for
		// equal times, the last inserted one.
		Cursor c = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
		List<List<Integer>> rows = new ArrayList<>();
		while (c.moveToNext()) {
			List<Integer> row = new ArrayList<>();
			// Each row becomes the named columns' integer values in the order the caller lists
			// them, so the expected lists line up with the column arguments.
			for (String column : columns) {
				row.add(c.getInt(c.getColumnIndex(column)));
			}
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void bloodPressureMemoryIsReadBackByTheKpHistory() {
		byte[] memory = {
				24, 5, 17, 8, (byte) (0x80 | 30), (byte) 128, 82, 71,   // 2024-05-17 08:30, IPD
				24, 5, 17, (byte) (0x80 | 19), 5, (byte) 135, 88, 64,   // 2024-05-17 19:05, AFIB
		};
		// Building the format parses and saves the memory; the second identical build must add
		// nothing, which the two-row result below checks.
		new KpFromat(memory, "KP-7120");
		new KpFromat(memory, "KP-7120");

		// Newest first: the 19:05 record comes before the 08:30 one, and the last value of each
		// row is its stored ipd.
		assertEquals(List.of(List.of(135, 88, 64, 8), List.of(128, 82, 71, 1)),
				history("result_data_db_", "systonic", "diastonic", "heartrate", "ipd"));
	}

	@Test
	public void bloodPressureRecordIsSavedBySaveResultOnlyWhenSystolicIsAboveDiastolic() {
		// NFC block read: status 0, then 2024-05-17 08:30 with IPD, 128/82 mmHg, pulse 71
		KpFromat reading = new KpFromat(new byte[]{0, 24, 5, 17, 8, (byte) (0x80 | 30), (byte) 128, 82, 71});
		// The same layout with the two pressure bytes exchanged, so diastolic exceeds systolic and
		// SaveResult.Data returns false without saving.
		KpFromat swapped = new KpFromat(new byte[]{0, 24, 5, 17, 9, 0, 82, (byte) 128, 71});
		assertTrue(new SaveResult(context).Data(reading));
		assertFalse(new SaveResult(context).Data(swapped));

		// Only the first of the two records reaches the database.
		assertEquals(List.of(List.of(128, 82, 71, 1)), history("result_data_db_", "systonic", "diastonic", "heartrate", "ipd"));
	}

	@Test
	public void thermometerMemoryIsReadBackByTheAverageHistoryPage() {
		KdRef.setProduct(KdRef.PRODUCT.CBT);
		// 2024-05-17 09:00, digital Celsius 36.85 (hundredths), big-endian
		byte[] memory = {24, 5, 17, 9, 0, 0x10, 0x0E, (byte) 0x65};
		// Two identical builds again; AvgHistory must then see a single row.
		new KdFormat(memory, true, KdRef.MODE.EAR, true);
		new KdFormat(memory, true, KdRef.MODE.EAR, true);

		// A started ListActivity gives the history page a host for its list; initData fills the
		// static HistoryPage.resultData that is checked next.
		ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
		new AvgHistory(list).initData();
		assertEquals(1, HistoryPage.resultData.size());
		DataBank row = HistoryPage.resultData.get(0);
		assertEquals(368, row.getSystonic());
		assertEquals(983, row.getDiastonic());
		// The expected date is the stored text run through the same formatter with
		// ProductRef.DATE_FORMAT, so the check holds whatever that pattern is.
		assertEquals(DBConnection.getDateTimeFormat("2024-05-17 09:00", ProductRef.DATE_FORMAT), row.getDate());
	}

	@Test
	public void glucoseMemoryIsReadBackByTheKgHistory() {
		// 2024-05-17 07:00, after a meal, 120 (x10 mg/dL) with the high byte first
		byte[] memory = {24, 5, 17, 7, 0, 1, 0x00, 0x78};
		new KgFormat(memory, true, true);
		new KgFormat(memory, true, true);

		// diastonic holds the glucose divided by 18 in integer arithmetic, 1200 / 18 = 66, and
		// heartrate holds the meal flag, 1 here.
		assertEquals(List.of(List.of(1200, 1200 / 18, 1)), history("kg_result_data_db_", "systonic", "diastonic", "heartrate"));
	}

	@Test
	public void foreheadThermometerMemoryIsReadBackByTheKiHistory() {
		// 2024-05-17 10:15, Celsius 36.60 (hundredths), big-endian
		byte[] memory = {24, 5, 17, 10, 15, 0x00, 0x0E, 0x4C};
		new Kp6525Format(memory, true, true, (byte) 2);
		new Kp6525Format(memory, true, true, (byte) 2);

		// Forehead readings go to a database named after the mode. diastonic is Fahrenheit in
		// tenths by integer steps: 3660 * 9 = 32940, / 5 = 6588, / 10 = 658, + 320 = 978.
		assertEquals(List.of(List.of(366, 3660 * 9 / 5 / 10 + 320, KiRef.MODE.FOREHEAD.ordinal())),
				history("ki_result_data_db_" + KiRef.MODE.FOREHEAD, "systonic", "diastonic", "heartrate"));
	}

	@Test
	public void kiRecordInHundredthsIsSavedOnceInTenthsAndOnlyInRange() {
		// command 2, 2024-05-17 10:15, forehead, 36.90 °C in hundredths, high byte first
		KiFormat reading = new KiFormat(new byte[]{2, 24, 5, 17, 10, 15, 0x08, 0x0E, 0x6A}, KiFormat.CMD_BLE);
		// ProductRef.Systolic is set to the reading's value in tenths before each save, and the
		// one stored row holds this 369.
		ProductRef.Systolic = 369;
		new SaveResult(context).Data(reading, true);
		// A RESULT_ID above zero shows that the first save produced a row.
		assertTrue(ProductRef.RESULT_ID > 0);
		// 44.00 °C, above the range
		KiFormat high = new KiFormat(new byte[]{2, 24, 5, 17, 10, 20, 0x08, 0x11, 0x30}, KiFormat.CMD_BLE);
		ProductRef.Systolic = 440;
		new SaveResult(context).Data(high, true);

		// The 44.00 °C record adds no row, so the forehead database keeps only 369.
		assertEquals(List.of(List.of(369)), history("ki_result_data_db_" + KiRef.MODE.FOREHEAD, "systonic"));
	}

	@Test
	public void kiRecordOutOfRangeIsKeptFromTheKdHistoryToo() {
		// command 2, 2024-05-17 10:20, forehead, 44.0 °C in tenths, high byte first
		KiFormat high = new KiFormat(new byte[]{2, 24, 5, 17, 10, 20, 0x08, 0x01, (byte) 0xB8}, KiFormat.CMD_BLE);
		ProductRef.Systolic = 440;
		// Data is called here without the second argument; it returns false, and the KD forehead
		// database named by KdRef.getDatabaseName stays empty.
		boolean saved = new SaveResult(context).Data(high);

		assertEquals(List.of(), history(KdRef.getDatabaseName(KdRef.MODE.FOREHEAD), "systonic"));
		assertFalse(saved);
	}

	@Test
	public void earThermometerFrameIsSavedBySaveResultAndReadBackByTheKeHistory() {
		// status 0, 2024-05-17 07:10, type 1 (ear), 37.1 °C in tenths, high byte first
		TptFormat frame = new TptFormat(new byte[]{0, 24, 5, 17, 7, 10, 1, 0x01, 0x73});
		new SaveResult(context).Data(frame);

		// One row lands in the ear-mode KE database: 371 tenths, and 988 in diastonic.
		assertEquals(List.of(List.of(371, 988)), history("ke_result_data_db_" + KeRef.MODE.EAR, "systonic", "diastonic"));
	}

	@Test
	public void bodyCompositionIsReadBackByTheKbHistory() throws Exception {
		JSONObject result = new JSONObject("{\"code\":0,\"details\":{\"weight\":62.5,\"weightOfFat\":12.5,"
				+ "\"levelOfVisceralFat\":7,\"weightOfBone\":2.5,\"ratioOfWater\":55.5,\"weightOfMuscle\":44.5,"
				+ "\"bmr\":1420,\"bmi\":22.5}}");
		// User.load supplies user 2's stored profile next to the JSON result, and building
		// SictechFormat saves one row. The expected values hold weight in hundredths (62.5 to
		// 6250), BMR times ten (1420 to 14200), and the other six figures in tenths, such as BMI
		// 22.5 to 225.
		new SictechFormat(result, User.load(context, USER));

		// KbHistory reads weight, BMI, fat, visceral fat, bone, water, muscle and BMR from these columns
		assertEquals(List.of(List.of(6250, 225, 125, 70, 25, 555, 445, 14200)),
				history("kb_result_data_db_", "year", "month", "day", "hour", "minute", "second", "systonic", "diastonic"));
	}

	@Test
	public void bbtFilterHistoryShowsTheBasalHundredthsWhicheverModeWasReadLast() {
		KdRef.setProduct(KdRef.PRODUCT.BBT);
		ProductRef.Scale = true;
		// SelectMode is a shared static, so it is saved here and restored once the row view is
		// built, before the assertions.
		int mode = KdRef.SelectMode;
		KdRef.SelectMode = KdRef.MODE.EAR.ordinal();
		// a KD-2162's basal reading of 2024-06-05 06:45, 36.63 C, kept in hundredths as its saver keeps it
		ContentValues cv = new ContentValues();
		cv.put("mydatetime", "2024-06-05 06:45");
		cv.put("systonic", 3663);
		cv.put("diastonic", 9793);
		cv.put("ipd", 0);
		// The row is saved straight through DBConnection into the database that
		// KdRef.getDatabaseName returns for the current product and mode.
		DBConnection.saveDb(context, cv, KdRef.getDatabaseName());
		// The period is set to all of June 2024, so the 2024-06-05 record falls inside it.
		ProductRef.startCalendar.set(2024, Calendar.JUNE, 1, 0, 0);
		ProductRef.endCalendar.set(2024, Calendar.JUNE, 30, 23, 59);

		ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
		new KdBbtFilterHistory(list).initData();
		View row = list.getListAdapter().getView(0, null, list.getListView());
		KdRef.SelectMode = mode;
		// The 3663 hundredths are shown as 36.63, and the same text also appears in
		// ProductRef.email_message.
		assertEquals("36.63", ((TextView) row.findViewById(R.id.textViewSys)).getText().toString().trim());
		assertTrue(ProductRef.email_message.contains("36.63"));
	}

	@Test
	public void matDayListShowsEachTemperatureInFahrenheitWithItsOffset() {
		// is_mmHg and Scale are shared statics; Scale false gives the Fahrenheit figures below,
		// and it is set back to true once the row view exists.
		ProductRef.is_mmHg = true;
		ProductRef.Scale = false;
		String session = "2024-05-16 22:00";
		ContentValues cv = new ContentValues();
		cv.put("mydatetime", "2024-05-16 22:00:00");
		cv.put("day", session);
		cv.put("systonic", 340);
		cv.put("diastonic", 345);
		cv.put("temperature", 365);
		cv.put("ipd", 0);
		cv.put("heartrate", 0);
		DBConnection.saveDb(context, cv, "result_data_db_mat_");
		// The day page reads the session chosen in SharedPrefsUtil.matHistoryDate, which matches
		// the row's day column.
		SharedPrefsUtil.matHistoryDate = session;

		ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
		// getListView returns the page's views; the first is a group whose second child is the
		// list of rows.
		ViewGroup day = (ViewGroup) new MatHistoryDay(list).getListView(list, new AbsoluteLayout.LayoutParams(480, 600, 0, 0)).get(0);
		ListView rows = (ListView) day.getChildAt(1);
		View row = rows.getAdapter().getView(0, null, rows);
		// Scale is put back before the assertions, so a failing one leaves it as found. The
		// expected text is C * 9 / 5 + 32: 34.0 gives 93.2, 34.5 gives 94.1 and 36.5 gives 97.7.
		ProductRef.Scale = true;
		// 34.0, 34.5 and 36.5 C
		assertEquals("93.2", ((TextView) row.findViewById(R.id.textViewSys)).getText().toString());
		assertEquals("94.1", ((TextView) row.findViewById(R.id.textViewDia)).getText().toString());
		assertEquals("97.7", ((TextView) row.findViewById(R.id.textViewTemp)).getText().toString());
	}

	@Test
	public void landscapePhotoIsScaledByItsOwnSidesToTheListArea() throws Exception {
		File dir = context.getCacheDir();
		// Writes an 800 by 200 PNG into the cache directory, which DisplayPicture loads from
		// ProductRef.imagePath and PictureList.UsingImg.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "landscape.png"))) {
			Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Saves the statics the page reads so they can be put back before the assertions.
		String path = ProductRef.imagePath;
		int width = UiListFrame.ListWidth, height = UiListFrame.ListHeight;
		ProductRef.imagePath = dir.getPath();
		PictureList.UsingImg = "landscape.png";
		UiListFrame.ListWidth = 480;
		UiListFrame.ListHeight = 542;

		ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
		new DisplayPicture(list).initData();
		Bitmap shown = ((BitmapDrawable) list.getListAdapter().getView(0, null, list.getListView()).getBackground()).getBitmap();
		ProductRef.imagePath = path;
		UiListFrame.ListWidth = width;
		UiListFrame.ListHeight = height;
		// The 4:1 image comes out as 480 by 542, the list area's own size, so each side is scaled
		// on its own and the aspect ratio is not kept.
		assertEquals(480, shown.getWidth());
		assertEquals(542, shown.getHeight());
	}
}

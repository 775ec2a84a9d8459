/*
 * Tests the KD rules that saves and history pages depend on. It covers the database a product or
 * mode uses, how a thermometer frame's mode nibble maps to modes, and the humidity picture step.
 * It also checks which product keeps its mode and how the dates of the lifetime low and high are
 * found from stored rows. KdRef's product and ProductRef's mode and activity are static, so reset
 * puts them back after each test.
 */
package evvavik.kd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KiFormat_uart;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;

/**
 * The KD rules that saving and reading results rest on: which database a product or a mode
 * uses, the mode codes the devices send, the wetness picture, and the dates shown beside a bath
 * thermometer's lifetime low and high.
 */
@RunWith(RobolectricTestRunner.class)
public class KdRefTest {

	@After
	public void reset() {
		KdRef.setProduct(KdRef.PRODUCT.BBT);
		ProductRef.KdRfcType = 0;
		ProductRef.cur_activity = null;
	}

	@Test
	public void databaseFollowsTheProductOrTheMode() {
		// Set alone, the product names the database, as with CBT and NFC here.
		KdRef.setProduct(KdRef.PRODUCT.CBT);
		assertEquals("kd_result_data_db_CBT", KdRef.getDatabaseName());
		KdRef.setProduct(KdRef.PRODUCT.NFC);
		assertEquals("kd_result_data_db_NFC", KdRef.getDatabaseName());
		// Basal readings go to BBT, forehead readings to DTT, all other modes to CBT.
		assertEquals("kd_result_data_db_BBT", KdRef.getDatabaseName(KdRef.MODE.BASAL));
		assertEquals("kd_result_data_db_DTT", KdRef.getDatabaseName(KdRef.MODE.FOREHEAD));
		assertEquals("kd_result_data_db_CBT", KdRef.getDatabaseName(KdRef.MODE.EAR));
		assertEquals("kd_result_data_db_CBT", KdRef.getDatabaseName(KdRef.MODE.ORAL));
	}

	/**
	 * Builds a UART frame with the nibble as its whole flags byte, so bit 7 (Fahrenheit) stays
	 * clear.
	 */
	private static int kiModeOfNibble(int nibble) {
		byte[] frame = {'-', (byte) nibble, 0x72, 12, 0x0E, 8, 'A', 30, 0, 5, 0, 24};
		return new KiFormat_uart(frame, 0).getpType();
	}

	@Test
	public void theModeNibbleOfAThermometerFrameIndexesTheModes() {
		// 1 is ear and 8 forehead in every device frame; anything else is an object reading.
		assertEquals(KiRef.MODE.EAR.ordinal(), kiModeOfNibble(1));
		assertEquals(KiRef.MODE.FOREHEAD.ordinal(), kiModeOfNibble(8));
		// A nibble of 0 or 15 is neither 1 nor 8, so it falls to the object mode.
		assertEquals(KiRef.MODE.OBJECT.ordinal(), kiModeOfNibble(0));
		assertEquals(KiRef.MODE.OBJECT.ordinal(), kiModeOfNibble(15));
	}

	@Test
	public void humidityPictureChangesEveryFivePercent() {
		// As tested, the argument is in tenths of a percent. The picture index rises by one every
		// 50 from 650: 649 gives 0, 899 gives 5 and 900 gives 6.
		assertEquals(R.drawable.status_humidity_0_1, KdRef.getHumidityDrawableRes(649));
		assertEquals(R.drawable.status_humidity_1_1, KdRef.getHumidityDrawableRes(650));
		assertEquals(R.drawable.status_humidity_5_1, KdRef.getHumidityDrawableRes(899));
		assertEquals(R.drawable.status_humidity_6_1, KdRef.getHumidityDrawableRes(900));
	}

	@Test
	public void onlyACbtThermometerKeepsItsMode() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		KdRef.setProduct(KdRef.PRODUCT.CBT);
		ProductRef.KdRfcType = KdRef.MODE.LIQUID.ordinal();
		KdRef.resetKdRfcType(activity);
		assertEquals(KdRef.MODE.LIQUID.ordinal(), ProductRef.KdRfcType);
		KdRef.setProduct(KdRef.PRODUCT.BBT);
		ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
		KdRef.resetKdRfcType(activity);
		// Under BBT a stored basal mode is reset to 0. Under CBT, LIQUID is kept.
		assertEquals(0, ProductRef.KdRfcType);
	}

	/**
	 * The year column holds the low reading and the month column the high reading for each row.
	 */
	private static void reading(SQLiteDatabase db, String dateTime, int low, int high) {
		ContentValues cv = new ContentValues();
		cv.put("mydatetime", dateTime);
		cv.put("year", low);
		cv.put("month", high);
		db.insert("resultdata", null, cv);
	}

	@Test
	public void lifetimeLowAndHighAreDatedByTheFirstReadingThatCarriedThem() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ProductRef.cur_activity = activity;
		ProductRef.userId = 0;
		KdRef.setProduct(KdRef.PRODUCT.NFC);
		// Rows go to the NFC database plus user id 0, the file that the fetch reads for this
		// product and user.
		SQLiteDatabase db = new DBConnection(activity, KdRef.getDatabaseName() + ProductRef.userId).getWritableDatabase();
		reading(db, "2024-01-02 08:00", 60000, 90000);
		reading(db, "2024-01-05 09:30", 58000, 90000);
		reading(db, "2024-01-06 10:00", 58000, 91000);
		db.close();

		// YEAR and MONTH hold the current lifetime low and high, which the fetch looks up in the
		// stored rows.
		ProductRef.YEAR = 58000;
		ProductRef.MONTH = 90000;
		KdRef.fetchHistoricalHighLowTemperature();
		// 58000 first appears at 2024-01-05 09:30, so the later 01-06 row does not change the
		// date.
		assertEquals("2024-01-05", KdRef.historicalLowTemperatureDate);
		assertEquals("09:30", KdRef.historicalLowTemperatureTime);
		// 90000 first appears on 2024-01-02, the earliest row.
		assertEquals("2024-01-02", KdRef.historicalHighTemperatureDate);
		assertEquals("08:00", KdRef.historicalHighTemperatureTime);

		ProductRef.MONTH = 95000;
		KdRef.fetchHistoricalHighLowTemperature();
		// No row holds a high of 95000, so the high date is cleared to null.
		assertNull(KdRef.historicalHighTemperatureDate);
	}
}

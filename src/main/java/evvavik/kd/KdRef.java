package evvavik.kd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvavik.dev.R;

import java.io.File;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;

/**
 * Shared state of the KD thermometer family: the current product (which also names its result
 * database), the bath/body type and the selected measuring mode.
 */
public class KdRef {

	private static final String TAG = KdRef.class.getSimpleName();

	/**
	 * Measuring modes. The ordinal is the mode code that the devices send in the low nibble of
	 * their type byte (KdFormat, KiFormat_uart, the EEPROM header, the D65 and KS4520 frames), and
	 * it is what the "heartrate" column of the KD tables and the "kd_type" preference store, so
	 * the order must stay as it is: 1 ear, 4 liquid, 5 pacifier, 6 ambient, 7 animal, 8 forehead,
	 * 9 basal, 10 axillary, 14 outside humidity, 15 hot water. Ordinal 0 (ORAL) is the plain
	 * reading that stores no mode.
	 */
	public static enum MODE {
		ORAL,
		EAR,
		RECTAL,
		OBJECT,
		LIQUID,
		PACIFIER,
		AMBIENT,
		ANIMMAL,
		FOREHEAD,
		BASAL,
		AXILLARY,
		BATH,
		HUMIDITY,
		PILL,
		OUTSIDE_HUMIDITY,
		HOTWATER
	}

	/**
	 * The name of each product is the suffix of its result database, e.g. kd_result_data_db_BBT.
	 */
	public static enum PRODUCT {
		/**
		 * toString names the database file, so renaming a constant points at a different file and
		 * leaves the stored readings behind.
		 */
		BBT, CBT, DTT, NFC
	}

	public static enum TYPE {
		BODY, BATH
	}

	public static final String DATA_DB = "kd_result_data_db_";

	/** Ordinal of the selected MODE; restored from the "kd_type" preference at start. */
	public static int SelectMode = MODE.ORAL.ordinal();
	/** Ordinal of the MODE that the last D64 payload reported. */
	public static int SelectMode_D64SA = MODE.ORAL.ordinal();

	public static String historicalLowTemperatureDate;
	public static String historicalLowTemperatureTime;
	public static String historicalHighTemperatureDate;
	public static String historicalHighTemperatureTime;

	/**
	 * BBT and BODY until a product or type is set.
	 */
	private static PRODUCT product = PRODUCT.BBT;
	private static TYPE type = TYPE.BODY;

	public static PRODUCT getProduct() {
		return product;
	}

	public static void setProduct(PRODUCT kdProduct) {
		product = kdProduct;
	}

	/**
	 * The product whose table keeps readings of a mode: basal readings belong to BBT, forehead
	 * readings to DTT and every other mode to CBT.
	 */
	public static PRODUCT getProduct(MODE mode) {
		switch (mode) {
			case BASAL:
				return PRODUCT.BBT;
			case FOREHEAD:
				return PRODUCT.DTT;
			default:
				return PRODUCT.CBT;
		}
	}

	public static TYPE getType() {
		return type;
	}

	public static void setType(TYPE kdType) {
		type = kdType;
	}

	/**
	 * Database of the current product, without the user id that callers append.
	 */
	public static String getDatabaseName() {
		// For example, CBT with user id 7 gives kd_result_data_db_CBT7 once the caller appends the
		// id.
		return DATA_DB + getProduct().toString();
	}

	/**
	 * Database that keeps readings taken in the given mode.
	 */
	public static String getDatabaseName(MODE mode) {
		return DATA_DB + getProduct(mode).toString();
	}

	/**
	 * Product icon: the same pictures the product wheel shows.
	 */
	public static int getIconResId() {
		switch (getProduct()) {
			case BBT:
				return R.drawable.main_kd;
			case DTT:
				return R.drawable.main_dtt;
			default:
				return R.drawable.main_kd122;
		}
	}

	/**
	 * Icon of the mode in ProductRef.KdRfcType. The flag is accepted for the callers' signature;
	 * there is one icon set only, so it does not change the result.
	 */
	public static int getKdRfcTypeDrawableRes(boolean flag) {
		// KdRfcType must be 0-15; any other value makes values()[] throw.
		switch (MODE.values()[ProductRef.KdRfcType]) {
			case FOREHEAD:
				return R.drawable.view_forhead;
			case EAR:
				return R.drawable.view_ear;
			case ANIMMAL:
				return R.drawable.view_animal_1;
			case PILL:
				return R.drawable.momi_ic_pill;
			case HUMIDITY:
			case OUTSIDE_HUMIDITY:
				return R.drawable.status_humidity_0_1;
			default:
				return R.drawable.view_home;
		}
	}

	/**
	 * Wetness picture for a humidity in tenths of a percent, in the same 5 % bands as the animal
	 * measure page: below 65 %, 65-70, 70-75, 75-80, 80-85, 85-90 and from 90 % up. Each band
	 * includes its lower bound.
	 */
	public static int getHumidityDrawableRes(int humidity) {
		// For example, 723 (72.3 %) falls in the 70-75 band and gives status_humidity_2_1.
		if (humidity < 650) {
			return R.drawable.status_humidity_0_1;
		} else if (humidity < 700) {
			return R.drawable.status_humidity_1_1;
		} else if (humidity < 750) {
			return R.drawable.status_humidity_2_1;
		} else if (humidity < 800) {
			return R.drawable.status_humidity_3_1;
		} else if (humidity < 850) {
			return R.drawable.status_humidity_4_1;
		} else if (humidity < 900) {
			return R.drawable.status_humidity_5_1;
		}
		return R.drawable.status_humidity_6_1;
	}

	/**
	 * KdRfcType selects a measuring mode only for a CBT thermometer read by this app (the CBT
	 * app itself and the other products keep no mode); otherwise it is set back to 0, so the
	 * pages read the rows that store no mode.
	 */
	public static void resetKdRfcType(Context context) {
		// The package-name check is how the CBT app is told apart from this one.
		boolean rfcMode = getProduct() == PRODUCT.CBT && !context.getPackageName().contains("CBT");
		if (!rfcMode) {
			ProductRef.KdRfcType = 0;
		}
	}

	/**
	 * A bath thermometer reports its lifetime lowest and highest temperatures (ProductRef.YEAR and
	 * ProductRef.MONTH, kept in the "year" and "month" columns of each reading). The date and time
	 * shown beside them is that of the first stored reading that carried the current value; they
	 * stay null when no stored reading has it.
	 */
	public static void fetchHistoricalHighLowTemperature() {
		// Cleared first, so the values of an earlier product or user never show after an early
		// return or a failure.
		historicalLowTemperatureDate = null;
		historicalLowTemperatureTime = null;
		historicalHighTemperatureDate = null;
		historicalHighTemperatureTime = null;

		Context context = ProductRef.cur_activity;
		if (context == null) {
			return;
		}
		// The database is opened read-only without the create flag, so a missing file returns here
		// instead of throwing.
		File file = context.getDatabasePath(getDatabaseName() + ProductRef.userId);
		if (!file.exists()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			String low = firstDateTime(db, "year", ProductRef.YEAR);
			if (low != null) {
				historicalLowTemperatureDate = DBConnection.getDateTimeFormat(low, ProductRef.DATE_FORMAT);
				historicalLowTemperatureTime = DBConnection.getDateTimeFormat(low, ProductRef.TIME_FORMAT);
			}
			String high = firstDateTime(db, "month", ProductRef.MONTH);
			if (high != null) {
				historicalHighTemperatureDate = DBConnection.getDateTimeFormat(high, ProductRef.DATE_FORMAT);
				historicalHighTemperatureTime = DBConnection.getDateTimeFormat(high, ProductRef.TIME_FORMAT);
			}
		} catch (Exception e) {
			Log.d(TAG, "fetchHistoricalHighLowTemperature: " + e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private static String firstDateTime(SQLiteDatabase db, String column, int value) {
		Cursor cursor = db.query("resultdata", new String[]{"mydatetime"}, column + "=?",
				new String[]{String.valueOf(value)}, null, null, "mydatetime ASC, id ASC", "1");
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

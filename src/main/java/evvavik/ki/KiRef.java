/*
 * Holds shared thermometer settings and constants: the measuring modes, preference and storage
 * keys, valid temperature limits, and the mutable mode, offset and alarm values that KiFunc reads.
 * rotateMode cycles the selected mode and persists it.
 */
package evvavik.ki;

import android.content.Context;

import com.evvavik.dev.R;

import evvavik.ou21010518.SharedPrefsUtil;

public class KiRef {

	public static enum MODE 
	{
		FOREHEAD, OBJECT, EAR
    }
	public static enum MODE_Name
	{
		Forehead,  Object, ear
	}
	public static final int[] itemResid = { R.drawable.view_forhead,
			R.drawable.view_home, R.drawable.view_ear };

	public static final String VIEWMODE = "temper_view_mode";

	public static final String INFO = "ipd";
	public static final String Temperture = "systonic";
	public static final String Fahrenheit = "diastonic";
	public static final String SAVETRMPER = "ki_save_temper";
	public static final String SAVETRMPER_F = "ki_save_temper_f";
	public static final String DATA_DB = "ki_result_data_db_";

	/**
	 * These limits use the tenths-of-a-degree units of KiFunc's conversions: TempC2F(433) = 1099 =
	 * MAX_TEMP_F.
	 */
	public static final int MIN_TEMP_C = 322;
	public static final int MAX_TEMP_C = 433;
	public static final int MIN_TEMP_F = 899;
	public static final int MAX_TEMP_F = 1099;

	public static final int MIN_TEMP_C_8271 = 220;
	public static final int MIN_TEMP_F_8271 = 716;

	

	/**
	 * Ordinal of MODE. rotateMode indexes MODE.values() with it, so it must stay within 0..2.
	 */
	public static int SelectMode = 0;
	public static int Offset_c = 0;
	public static int Offset_f = 0;
	public static int alarm_c = 0;
	public static int alarm_f = 0;
	/**
	 * TempC2F(370) gives 986, so the two defaults agree.
	 */
	public static int iOffset_c = 370;
	public static int iOffset_f = 986;

	static final int DEFAULT_RSET_TIME = 5;
	static final int MAX_RSET_TIME = 12;
	
	/**
	 * Cycles FOREHEAD to OBJECT to EAR and back to FOREHEAD; OBJECT is handled by the default
	 * branch. The new ordinal is saved under VIEWMODE.
	 */
	public static void rotateMode(Context ctx) {
		switch (KiRef.MODE.values()[SelectMode]) {
		case FOREHEAD:
			SelectMode = KiRef.MODE.OBJECT.ordinal();
			break;
		case EAR:
			SelectMode = KiRef.MODE.FOREHEAD.ordinal();
			break;
		default:
			SelectMode = KiRef.MODE.EAR.ordinal();
		}

		SharedPrefsUtil.putValue(ctx, VIEWMODE, SelectMode);
	}

}

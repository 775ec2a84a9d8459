package evvavik.com.mainpage;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import evvavik.CMD_STATUS;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.pub.User;

/**
 * The state every page shares: the selected product and screen, the last reading, the device
 * session flags and the user settings. Readings are kept as the pages store them (temperatures in
 * tenths, BBT in hundredths, weights in tenths of a kilogram).
 */
public class ProductRef {

	/**
	 * The products on the main wheel, in PID order with the KD family split into BBT and DTT
	 * (DTT takes the place of KL, which has no wheel icon). APP.iconItem_1 holds their icons in
	 * this order.
	 */
	public static class func {
		public enum id {
			/**
			 * The wheel and APP.iconItem_1 are indexed by this order, so reordering or inserting a
			 * constant moves icons. The ordinal here is not the PID ordinal: DTT sits where KL is
			 * in PID.
			 */
			KP, BBT, KG, KN, KI, KE, DTT, KB
		}
	}

	/**
	 * Firmware generations of the KD-2206, which take different audio command encodings.
	 */
	public enum FirmwareVersion {
		OldVersion, NewVersion
	}

	// ---- product and screen ----
	/** A PID ordinal; the wheel starts on KP. */
	public static int select_type = PID.KP.ordinal();
	/** A SCREEN_TYPE ordinal. */
	public static int screen_type = SCREEN_TYPE.PRODUCT.ordinal();
	/**
	 * Only setScreenType writes it in this class, always before screen_type changes.
	 */
	public static int pre_screen_type = SCREEN_TYPE.PRODUCT.ordinal();
	public static PID curPID = PID.NULL;
	public static CMD_STATUS cmd_status = CMD_STATUS.IDEL;
	public static int nfcCmdStatus = 0;
	public static boolean refashScreen = false;
	public static boolean autoSwitchScreen = false;
	public static boolean isProductRot = false;
	public static String modelName = "";
	public static String deviceName = null;
	public static int prorcol_id = 0;
	public static int INFO = 0;
	public static int KdRfcType = 0;
	public static int modeShow = 0;
	public static int kd_Avg_mode = 0;
	public static int bmi_history_switch = 0;
	public static int check_ksType = 0;
	/** A MatMeasure.DISPLAY_TYPE value, compared by identity. */
	public static Enum<?> pre_ks_type = null;
	/** The hospital result screen: the main reading first, then the three cells. */
	public static PID[] ddc_mode = {PID.KP, PID.KI, PID.KG, PID.KB};
	/**
	 * Both KD-2206 generations are treated as NewVersion until something sets this.
	 */
	public static FirmwareVersion KD2206FirmwareVersion = FirmwareVersion.NewVersion;
	public static Activity cur_activity = null;
	public static boolean isActRunning = false;
	public static boolean isResumed = false;
	public static boolean isInitFinished = false;
	public static boolean isPortrait = true;
	public static boolean isLiteVersion = false;
	public static boolean hospitalMode = false;
	public static String AutoTestStatus = "";
	/**
	 * Read once when the class loads, so a later change of locale is not seen here.
	 */
	public static String DISPLAY_COUNTRY = Locale.getDefault().getCountry();
	public static int restTime = 0;
	public static int noDataTime = 0;
	public static int publicCount = 0;
	public static int errCode = 0;
	public static boolean errMessage = false;
	public static boolean showFilterResult = false;
	public static boolean stopDelete = false;

	// ---- layout ----
	public static int[] titleImg = new int[2];
	public static int[] userImg = new int[2];
	public static int dialogWidth = 400;
	public static int listTeatSize = 18;
	public static int litTitleSize = 20;

	// ---- user ----
	public static int userId = 0;
	public static String userIdstr = "";
	public static String userName = "";
	public static int pos = 0;
	/** The user whose UID is being written to a device; null when none is. */
	public static User editingUser = null;
	public static String uidInDevice = "";
	public static String NHIStr = null;
	public static String BirthStr = null;
	public static String SexStr = null;
	public static String CardID = null;
	public static String CardName = null;
	public static boolean isCardMode = false;
	public static String email_message = "";

	// ---- settings ----
	/** true: blood pressure in mmHg, false: kPa. */
	public static boolean is_mmHg = true;
	/** true: Celsius, false: Fahrenheit. */
	public static boolean Scale = true;
	/** true: mg/dL, false: mmol/L. */
	public static boolean KGUNIT = true;
	/** 0 Kg, 1 lb, 2 st: an index into WeiUnit. */
	public static int iWeiUnitShow = 0;
	/**
	 * The order must match the cases in weightFactor: index 1 is lb and index 2 is st.
	 */
	public static final String[] WeiUnit = {"Kg", "lb", "st"};
	public static boolean voiceStatus = true;
	public static boolean voiceMode = false;
	public static int select_other_language = 0;
	public static String rawFileDir = "/sdcard/EvvaVik/voice";
	public static String imagePath = "/sdcard/EvvaVik/picture";
	public static boolean UPLOAD_ONOFF = false;
	public static boolean SYSTEM_DATE = true;
	public static boolean SYSTEM_TIME = true;
	public static boolean is24Hour = false;
	public static boolean is12Hour = false;
	public static String DATE_FORMAT = "yyyy-MM-dd";
	public static String TIME_FORMAT = "HH:mm";
	/**
	 * Both formats are null until something builds them from DATE_FORMAT and TIME_FORMAT.
	 */
	public static SimpleDateFormat myFmtDate;
	public static SimpleDateFormat myFmtTime;
	public static boolean EXTERN_RAW = false;
	public static boolean EDIT_ACPC = false;
	public static boolean EDIT_IPD = false;
	public static boolean KdRFCAlarmEnable = true;

	// ---- clock and alarms (the defaults are those the settings readers give) ----
	public static int YEAR;
	public static int MONTH;
	public static int DAY;
	public static int HOURS;
	public static int MINS;
	public static int ALARM_HR = 8;
	public static int ALARM_MIN = 0;
	public static int ALARM1_HR = 8;
	public static int ALARM1_MIN = 0;
	public static int ALARM2_HR = 12;
	public static int ALARM2_MIN = 0;
	public static int ALARM3_HR = 16;
	public static int ALARM3_MIN = 0;
	public static int ALARM4_HR = 20;
	public static int ALARM4_MIN = 0;
	public static int ALARM_ON_OFF = 0;
	public static int ALARM_ON_OFF_KD = 0;
	/**
	 * calendar starts null. The start and end calendars hold the time the class was loaded, not
	 * the time of use.
	 */
	public static Calendar calendar = null;
	public static Calendar startCalendar = Calendar.getInstance();
	public static Calendar endCalendar = Calendar.getInstance();
	public static int tempMonth;
	public static int tempDate;
	public static int tempHour;
	public static int tempMinute;
	public static int tempSecond;

	// ---- reading ----
	public static int Systolic;
	public static int Diastolic;
	public static int Pulse;
	public static boolean IPD = false;
	public static boolean AFIB = false;
	public static int ACPC;
	public static int value_pressure;
	public static int value_pressureBmi;
	public static int value_pressureBmi_result;
	public static int temperatureF;
	public static int temperature;
	public static int Temperature;
	public static boolean haveTemp = false;
	public static int Humidity;
	public static int Blood_data;
	public static int Glucose_Mg;
	public static float Glucose_MMOL;
	public static double Weight;
	public static int SayWeight;
	public static int Bmi;
	public static int Fat;
	public static int Visfat;
	public static double Bone;
	public static int Water;
	public static int Muscle;
	public static int Bmr;
	public static double WEIGHT_EDIT;
	public static double BMI_EDIT;
	public static double FAT_EDIT;
	public static double VISFAT_EDIT;
	public static double BONE_EDIT;
	public static double WATER_EDIT;
	public static double MUSCLE_EDIT;
	public static double BMR_EDIT;
	public static int matT2;
	public static int matUseTimeHr;
	public static int matUseTimeMin;
	public static int matUseTimeSec;
	public static int bat;
	public static boolean lowBettary = false;
	public static boolean pumpOver = false;
	public static boolean AlarmBeep8s = false;
	public static boolean GET_TEMPER = false;
	public static boolean isMenual = false;
	public static int keyType;
	public static long RESULT_ID;
	public static String resultDate = "";
	public static String resultTime = "";
	public static BaseAdapter resultDataAdpter;
	/**
	 * Null until a page creates it. Readers must not assume a selection array exists.
	 */
	public static SparseBooleanArray isSelected;
	public static boolean isTransfer = false;

	// ---- audio jack ----
	public static boolean headsetPlugged = false;
	public static boolean isHandsetIn = false;
	public static boolean m_keep_running = false;
	public static boolean keepRunCmdTask = false;
	public static boolean cmdTaskisAlive = false;
	public static int preCmd = -1;
	public static int cmdWait = 0;
	/** No voice prompt plays (VoiceTask clears it while it plays); the service records only then. */
	public static boolean VoiceTaskStop = true;
	public static boolean is8260 = false;
	public static boolean isDtt = false;
	public static int MediaVolume;
	public static boolean raiseVolumeDialogShowing = false;

	// ---- NFC ----
	public static boolean isNFC = false;
	public static boolean isReadNFCA = false;
	public static boolean isReadNFCV = false;
	public static boolean isReadISODEP = false;
	public static boolean isIC16 = false;
	public static boolean isUsbReadMode = false;
	public static String ndef = "";
	public static String ndefName = "";
	public static boolean ndefClearData = false;
	public static int cmd2Lock = 0;
	public static int pre_cmd2Lock = 0;
	public static String password = "";
	public static String password_menual = "";

	// ---- Bluetooth ----
	public static boolean BLEsupport = false;
	public static boolean bleStatus = false;
	public static boolean isBLE = false;
	public static boolean isBleScan = false;
	public static boolean bleConnected = false;
	public static boolean bleCmdFinished = false;
	public static boolean bleTEST = false;
	public static boolean BLEDeviceInit = false;
	public static boolean isGen2BTModule = false;
	public static boolean tryConnect = false;
	public static boolean stillReading = false;
	public static boolean RealtimeTaskRun = false;
	public static boolean testUARTBus = false;
	public static boolean getUARTData = false;
	public static BluetoothDevice bleDevice = null;
	public static BluetoothDevice connectbleDevice = null;
	/**
	 * Null until the first BLE frame is stored.
	 */
	public static byte[] bleRecData = null;

	/**
	 * Kilograms to the shown unit (iWeiUnitShow: Kg, lb or st), at the scale given: 700 tenths of a
	 * kilogram are 1543 tenths of a pound.
	 */
	public static int getWeight(int kg) {
		// The result is rounded half up. In st, 700 tenths of a kilogram give 110.2, so 110. A
		// value that reaches the shown unit and goes back to kilograms can be off by up to half a
		// unit.
		return (int) Math.round(getWeight((double) kg));
	}

	public static double getWeight(double kg) {
		// With iWeiUnitShow outside 1 and 2 the factor is 1, so the value is returned as
		// kilograms.
		return kg * weightFactor();
	}

	/**
	 * The shown unit back to kilograms, at the scale given.
	 */
	public static double getWeightKg(double value) {
		// This is the exact inverse of getWeight(double). weightFactor is never 0, so there is no
		// division by zero.
		return value / weightFactor();
	}

	private static double weightFactor() {
		// Every value but 1 and 2, including negatives, means kilograms.
		switch (iWeiUnitShow) {
			case 1:
				return 2.20462262;	// lb per kg
			case 2:
				return 0.157473044;	// st per kg
			default:
				return 1;
		}
	}

	/**
	 * Moves to the given screen and asks for a redraw; the screen left is kept in pre_screen_type.
	 */
	public static void setScreenType(SCREEN_TYPE type) {
		// This must run before screen_type is overwritten, or the screen left is lost. Moving to
		// the current screen makes both fields equal.
		pre_screen_type = screen_type;
		screen_type = type.ordinal();
		// Set last, so a redraw sees both screen fields already updated.
		refashScreen = true;
	}
}

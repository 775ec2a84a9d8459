/*
 * Keeps app-wide settings in one place. It declares the key names for values stored in the
 * "Setting" SharedPreferences file, plus many mutable static fields that serve as in-memory state
 * shared across the whole process. The three putValue overloads, the three getValue overloads and
 * clearValue each open that same file by name, so a caller reading with one of these key constants
 * sees what another caller wrote under it. Values written through putValue persist across app
 * restarts. The plain static fields do not, and they return to their initializers whenever a new
 * process starts.
 */
package evvavik.ou21010518;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

import java.util.Locale;

/**
 * All members are static, so callers reach them through the class name and share one copy per
 * process.
 */
public class SharedPrefsUtil {
    /**
     * Name of the preferences file that every put, get and clear method opens. Changing this
     * string would make all earlier saved values unreachable, because they stay in the file under
     * the old name.
     */
    public final static String SETTING = "Setting";
    public static final String CLASS_NAME = "currentName";
    /**
     * Non-final fields like these hold runtime state in memory only. Nothing here persists them,
     * so a restarted process sees these initial values again.
     */
    public static int EMAIL_SENT_IMG = 0;
    public static String CARDID = "";
    public static int DialogOpen = 0;
    public static String PHONENAME = "";
    public static int FIRST54 = 0;

    /**
     * For the key constants, the stored entry is named by the quoted string, not by the Java field
     * name. Renaming a field keeps old data readable, but editing its string leaves earlier saved
     * values under the old key.
     */
    public static final String URL = "url_perfix";
    public static final String CID = "client_id";
    public static final String SMSID = "smsid";
    public static final String KDBALANCE = "kdbalance";
    public static final String DEVICE_CODE = "kg_code";


    public static final String OUWATCHMODE = "ouwatch_mode";
    public static final String TEMP_SWITCH = "temp_switch";
    public static final String USERID = "userid";
    public static final String VIEWMODE = "temper_view_mode";

    public static final String ALARM_MIN = "alm";
    public static final String ALARM_HR = "alh";
    public static final String IMNBC = "imnbc";
    public static final String IMPBC = "impbc";
    public static final String IPH = "iph";
    public static final String IPF = "ipf";
    public static final String IPR = "ipr";
    public static final String IVMAXL = "ivmaxl";
    public static final String IVMINH = "ivminh";

    /**
     * Differs from KIOFFSET_C further down only by the leading "i" in its string, so the two are
     * separate stored entries and never alias each other.
     */
    public static final String iKIOFFSET_C = "iki_offset_c";
    public static final String iKIOFFSET_F = "iki_offset_f";
    public static final String KDUNIT = "kdunit";

    public static final String AMPM = "am_pm_time";
    public static final String KGUNIT = "kgunit";
    public static final String SAVETYPE = "save_type";

    public static final String KEUNIT = "keunit";
    public static final String KDTYPE = "kd_type";
    public static final String KETYPE = "ke_type";


    public static final String ALERT_ON_OFF = "alert_on_off";
    public static final String ALARM_ON_OFF = "alarm_status";
    public static final String AMBIENT_ON_OFF = "ambient_status";
    public static final String ROTATE_ON_OFF = "rotate_status";
    public static final String MUTE = "voice_status";
    public static final String DOWNLOAD_LANG_MODE = "download_language";
    public static final String AUDIO_SHIFTBIT = "shift_bit";


    public static final String LANGUAGE = "language";
    public static final String OTHER_LANG = "other_language";
    public static final String OTHER_LANG_NAME = "other_language_name";
    public static final String RESTART = "restart";
    public static final String SET_LEFT = "left_hamd";
    public static final String SET_UID = "user_identification";
    public static final String SET_BLE = "ble_set";
    public static final String BLE_DEVICE = "save_address";
    public static final String SET_ACPC = "acpc_set";

    public static final String SET_WRITE_INIT = "write_init";
    public static final String SET_CLEAR_MEM = "clear_mem";
    public static final String SET_READ_MEM = "read_mem";

    public static final String SET_WEIGHT_UNIT = "wei_unit";

    public static final String IS_BASIC_VESSION = "Basic";
    public static final String HOSPITAL = "hospital";
    public static final String HOSPITAL_USERID = "hostital_userid";

    public static final String HOSPITAL_LANGUAGE = "hospital_language";


    public static final String MODE = "mode";
    public static final String COUNTRYPHONE = "country_prefix_phone";
    /**
     * Unlike the keys around them, these eight constants are user-facing message text rather than
     * preference keys.
     */
    public static final String BLE_RECONNECTING_FAILED_MSG = "Bluetooth reconnecting failed";
    public static final String AFT_H_ON_MSG = "Temperature is too high";
    public static final String AFT_L_ON_MSG = "Temperature is too low";
    public static final String AFM_ON_MSG = "Movement is too small.";
    public static final String AFH_ON_MSG = "You should renew the diaper.";
    public static final String AFT_H_ON_MSG_SEND = "Temperature variation is too high";
    public static final String AFT_L_ON_MSG_SEND = "Temperature variation is too low";
    public static final String LOWBAT_MSG = "Low Battery";

    public static int FIRST50 = 0;
    public static int WAIT50;
    public static int READDTT;
    public static int READBACKLOST;
    public static int RESAVE = 1;
    public static int SMN = 0;
    public static int FIND58 = 0;
    public static int CON = 0;
    /**
     * Starts at 1500 and is mutable, so a change anywhere lasts for the rest of the process.
     */
    public static int Threshold = 1500;
    public static int ALLMEMORY;
    public static int MEMORYFILELENGHT = 4;
    public static int MEMORYSSILELENGHT = 4;
    public static int HISTORYCOUNT = 0;
    public static int MEMORYRANGE = 10;
    public static int MEMORYRANGE3 = 4;
    public static int CF;
    public static int PHONE_WIHGT = 0;
    public static int PHONE_HIGH = 0;
    public static int Language;
    public static String KPCID2 = " ";
    public static final String UserRadio = "UserRadio";
    public static final String UserBirthday = "UserBirthday";
    public static final String UserHeight = "UserHeight";
    public static final String MAX_USER = "max_user";
    /**
     * A runtime default in year-month-day text form, not a preference key.
     */
    public static String BIRTHDAY = "2000-01-01";
    public static boolean KPM_ON = false;
    public static boolean DCCNFC = false;

    /**
     * Fixed sizes: LOSTMEMORY has 10 slots (indices 0 to 9) and download_date has 5, so index 10
     * or 5 respectively throws ArrayIndexOutOfBoundsException.
     */
    public static int[] LOSTMEMORY = new int[10];
    public static String[] download_date = new String[5];
    /**
     * These arrays start as null. Code must assign them before reading a length or an element, or
     * a NullPointerException follows.
     */
    public static String[] KPCID;
    public static String[] Date;
    public static String[] MATDATE_TREND;
    public static int[] Pulse;
    public static int[] SYS;
    public static int[] DIA;
    public static String[] TIME;
    public static int[] IPD;
    public static int MAX_TEMP = -100;
    public static int MAX_TEMP_A = -100;
    public static int sensitivity = 0;
    public static final String KPUNIT = "kpunit";
    public static final String CHANGED_SCALE = "changed_scale";

    public static final String KIRAM1 = "ki_ram1";
    public static final String KIRAM2 = "ki_ram2";
    public static final String KIOFFSET_C = "ki_offset_c";

    public static final String KIOFFSET_F = "ki_offset_f";

    public static final String KIALARM_C = "ki_alarm_c";
    public static final String KIALARM_F = "ki_alarm_f";
    public static final String KIMODE = "ki_mode";
    public static final String KIUNIT = "ki_unit";

    public static final String DEVICEUSERID = "duserid";


    public static final String KN_SPO2_RANGE = "kn_spo2_range";
    public static final String KN_ALARM_LOW = "kn_alarm_low";
    public static final String KN_ALARM_HIGH = "kn_alarm_high";

    public static final String FEVER = "fever_alarm";
    public static final String FEVER_F = "fever_alarm_f";
    public static final String MILK = "hot_warm_1";
    public static final String MILK_F = "hot_warm_1_f";
    public static final String WATER = "hot_warm_2";
    public static final String WATER_F = "hot_warm_2_f";


    public static final String ALARM2_HR = "al2h";
    public static final String ALARM2_MIN = "al2m";
    public static final String ALARM3_HR = "al3h";
    public static final String ALARM3_MIN = "al3m";
    public static final String ALARM4_HR = "al4h";
    public static final String ALARM4_MIN = "al4m";
    public static final String ALARM1_HR = "al1h";
    public static final String ALARM1_MIN = "al1m";
    public static final String LOCK_STATUS = "lock_set";
    public static final String RESET_LOCK_STATUS = "lock_reset";
    public static final String ALARM_ON_OFF_KD = "alarm_status_kd";
    public static final String CLOCK_ON_OFF = "clock_on_off";


    //KD FUCTION
    public static final String KD_RFC_ALARM = "kd_rfc_alarm";
    /**
     * Like the other final key strings, these name stored entries, and their values must stay
     * stable for saved data to be found again.
     */
    public final static String UID_KD = "kd_uid_Chen";
    public final static String ALARM_SWITCH = "kd_alarm_status";


    public static boolean AFT_ON = false;
    public static boolean AFT_REMUSIC = false;
    public static boolean AFT_H_ON = false;
    public static boolean AFT_L_ON = false;
    public static boolean AFM_ON = false;
    public static boolean AFM_REMUSIC = false;
    public static boolean AFH_ON = false;
    public static boolean LOW_BAT = false;
    public static boolean AFH_REMUSIC = false;
    public static boolean BLE_RECONNECTING_FAILED = false;
    /**
     * Built at class initialization from seven of the key constants in this fixed order, so
     * callers can loop over those keys by index 0 to 6 instead of naming each one.
     */
    public static String[] ki_parms = {IMNBC, IMPBC, IPH, IPF, IPR, IVMAXL, IVMINH};
    public static int humidityLevel = 1;
    public static int diaperWettingLevel = 0;
    public static int AFT_TIME = 0;


    //Mat trend
    public static int MatT1Sum = 0;
    public static int MatT2Sum = 0;
    public static int MatT3Sum = 0;
    public static int MatTASum = 0;
    public static int MatTHSum = 0;
    public static int MatHumiditySum = 0;
    public static int MatCount = 0;
    public static int MatHumidityCount = 0;
    public static String LINE_NAME = "";

    /**
     * Holds five empty strings rather than nulls, so comparing or concatenating an element works
     * before any message has been stored.
     */
    public static String[] MATPreviousMsg = {"", "", "", "", ""};

    public static boolean isTouchingViewMeasureIcon = false;
    public static int CSV_XYZ = 0;
    public static String languageOther = "";
    public static float KP_7800_KG_MANUAL = 0;
    public static int DOUBLECHICK_W = 0;
    public static int DOUBLECHICK_H = 0;
    public static String KIDENY_RID = null;
    public static boolean ONLY_MEASURE_UPDLOAD = false;
    public static boolean PID = false;
    public static int BATTERY = 0;
    public static boolean errMessage = false;
    public static String ID = "";
    /**
     * These are boxed Booleans. They start non-null, but assigning null and then using one in a
     * condition would throw a NullPointerException on unboxing.
     */
    public static Boolean READY = true;
    public static Boolean NETWORK = false;
    public static String T = "";
    public static int UNNET = 0;
    public static boolean NTF_SETTING = false;
    /**
     * Stays null until assigned.
     */
    public static Locale tempLocale;
    /**
     * Each array has exactly 100 slots (indices 0 to 99), filled with null until written. Writing
     * index 100 throws ArrayIndexOutOfBoundsException.
     */
    public static String[] MAT_MSG = new String[100];
    public static String[] MAT_DATE = new String[100];
    public static int DIALOG_MSG = 0;
    public static boolean WATEREBACK = false;
    public static boolean LOWBAT = false;
    public static boolean status404 = false;
    public static boolean FIVEMIN = false;
    public static boolean FIVTYSEC = false;
    public static boolean THREESEC = false;
    public static boolean RECYCLER_IN = false;
    public static boolean FIFTYMIN = false;

    public static String MAT_HISTRY_ID = "";
    public static String matHistoryDate = "";


    public static boolean isMoveAbnormal = false;
    public static boolean isTempAbnormal = false;
    public static int abnormal_move = 0;
    public static int TREND_POS = 0;
    public static String device = "";
    public static String model = "";
    public static String sourceName = "";
    public static String secret = "";
    public static boolean isMATAlarmPlaying = false;
    public static boolean isOrderFromDCC = false;


    /**
     * Unlike the constants above, these key names are not final. Reassigning one at runtime
     * silently redirects later reads and writes to a different stored entry.
     */
    public static String USER_COUNT = "user_count";
    public static String USER_TYPE = "user_type";
    public static String USERNAME = "user";
    public static String UID = "uid";
    public static String SEX = "sex";
    public static String DOB = "dob";
    public static String HEIGHT = "height";
    /**
     * Default of 9, available to callers that need a user count when none has been stored.
     */
    public static int DEFAULT_USER_COUNT = 9;

    /**
     * MAXSMS equals the five entries of sms_items. Loops bounded by MAXSMS therefore stay in range
     * only while each array in this group keeps five elements.
     */
    public static String[] sms_items = {"sms0", "sms1", "sms2", "sms3", "sms4"};
    public static int MAXSMS = 5;
    /**
     * Each slot array is parallel by index: position 0 of email_items, email_names and
     * email_select forms one group of keys, and the same holds for positions 1 to 4.
     */
    public static String[] email_items = {"email0", "email1", "email2", "email3", "email4"};

    public static String[] email_names = {"emailname0", "emailname1", "emailname2", "emailname3", "emailname4"};
    public static String[] email_select = {"emailselect0", "emailselect1", "emailselect2", "emailselect3", "emailselect4"};
    public static String[] sms_select = {"smselect0", "smselect1", "smselect2", "smselect3", "smselect4"};
    public static String[] sms_names = {"smsname0", "smsname1", "smsname2", "smsname3", "smsname4"};

    public static String[] server_items = {"server0", "server1", "server2", "server3", "server4"};
    public static String[] server_select = {"serverelect0", "serverelect1", "serverelect2", "serverelect3", "serverelect4"};
    public static String[] server_names = {"servername0", "servername1", "servername2", "servername3", "servername4"};

    public static String[] line_select = {"linelect0", "linelect1", "linelect2", "linelect3", "linelect4"};
    public static String[] line_names = {"linename0", "linename1", "linename2", "linename3", "linename4"};

    public static String[] wechat_select = {"wechatlect0", "wechatlect1", "wechatlect2", "wechatlect3", "wechatlect4"};
    public static String[] wechat_names = {"wechatname0", "wechatname1", "wechatname2", "wechatname3", "wechatname4"};

    public static String[] notifi_select = {"linelect0", "linelect1", "linelect2", "linelect3", "linelect4"};
    public static String[] notifi_names = {"linename0", "linename1", "linename2", "linename3", "linename4"};


    /**
     * These key strings use hyphens, while the preference keys above use underscores. Nothing in
     * this class passes them to putValue, so how they are used is decided by callers.
     */
    public static String REG_EMAIL = "email";
    public static String REG_BIRTH = "year-of-birth";
    public static String REG_GANDER_BOOL = "gender";
    public static String REG_COUNTRY = "country";
    public static String REG_FIRST_NAME = "first-name";
    public static String REG_LAST_NAME = "family-name";
    public static String REG_PRODUCT_MODEL = "device-model-number";
    public static String REG_PRODUCT_SN = "device-serial-number";
    public static String REG_PURCHASE = "purchase-date";
    public static String REG_MAC_ADR = "mobile-mac-address";
    public static String REG_SOFTWARE = "app-software-name";
    public static String REG_PRIVACY = "tos-rev";
    public static String REG_MOBILE_DEVICE = "mobile-device-name";
    public static String REG_MOBILE_PLATFORM = "mobile-platform-name";
    public static String REG_EMAIL_CONFIRED = "email-confirmed";
    public static String REG_BIRTH_BE_SET = "email-setted";

    public static String fbToken = "";
    /**
     * Starts at 1 and is mutable, so every reader in the process sees the current value.
     */
    public static int notifyId = 1;

    //messager
    public static String messagerDeviceId = "";
    public static String messagerFirebaseId = "";
    public static String messagerSecret = "";
    public static String messagerSourceName = "";
    public static String messagerSourceModel = "";
    public static String messagerMsg = "";
    public static String messagerTime = "";
    public static int messagerHistoryCount = 0;
    /**
     * Null until assigned, like the messager history arrays below. Callers must create them before
     * reading or writing entries.
     */
    public static SparseBooleanArray messagerIsSelected;
    public static String[] messagerHistorSPK_ID;
    public static String[] messagerHistoryDate;
    public static String[] messagerHistoryMsg;
    public static String[] messagerHistoryTime;
    public static String[] messagerHistoryFrom;
    public static String messagerCODE = "";
    public static String lineToken = "";
    public static boolean messagerIsDeleting = false;
    public static boolean isBackground = true;
    public static boolean isInMessenger = false;
    public static boolean isDialogShowing = false;
    public static boolean isStackableDialogShowing = false;

    public static boolean isNoDataFromKi8271 = false;
    public static boolean isShowDataFromKi8271 = false;

    /**
     * Opens the "Setting" file in mode 0 (private to the app), stores the int and calls commit,
     * which writes synchronously on the calling thread. The boolean result of commit is discarded,
     * so callers get no signal if the write fails. The matching getValue must ask for an int,
     * because reading the key with another type throws ClassCastException.
     */
    public static void putValue(Context context, String key, int val) {
        SharedPreferences settings = context.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    /**
     * Same path as the int overload but stores a boolean. Java picks the overload from the static
     * type of val, so passing a boxed Boolean also lands here.
     */
    public static void putValue(Context context, String key, boolean val) {
        SharedPreferences settings = context.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Stores a String through the same file and synchronous commit. SharedPreferences treats a
     * null value as removal of the key, so a later getValue returns the default.
     */
    public static void putValue(Context context, String key, String val) {
        SharedPreferences settings = context.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Returns the stored int, or defaultVal when the key is absent, for example right after
     * clearValue. If the key holds a different type, getInt throws ClassCastException rather than
     * returning the default.
     */
    public static int getValue(Context context, String key, int defaultVal) {
        SharedPreferences settings = context.getSharedPreferences(SETTING, 0);
        int val = settings.getInt(key, defaultVal);
        return val;
    }

    /**
     * Returns the stored boolean, or defaultVal when the key is missing, for example getValue(ctx,
     * MUTE, false) returns false on first run. A key stored with another type throws
     * ClassCastException.
     */
    public static boolean getValue(Context context, String key, boolean defaultVal) {
        SharedPreferences settings = context.getSharedPreferences(SETTING, 0);
        boolean val = settings.getBoolean(key, defaultVal);
        return val;
    }

    /**
     * Returns the stored String, or defaultVal when the key is missing. defaultVal may itself be
     * null, in which case callers must handle a null result.
     */
    public static String getValue(Context context, String key, String defaultVal) {
        SharedPreferences settings = context.getSharedPreferences(SETTING, 0);
        String val = settings.getString(key, defaultVal);
        return val;
    }

    /**
     * Deletes only this key from the "Setting" file and commits synchronously. Removing a key that
     * does not exist is harmless, and afterwards each getValue overload returns the caller's
     * default for it.
     */
    public static void clearValue(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }
}

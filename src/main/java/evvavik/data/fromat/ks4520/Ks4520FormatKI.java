/*
 * Decodes a list of raw device records into a pair of values, tempC_10 and tempF_10, plus a
 * measurement mode. It stores each new valid pair in a per-mode database and then fills ProductRef
 * for the result screen. Execute decodes the bits of byte 4, derives both values from bytes 1 and
 * 2, checks their range, sets the static KiRef.SelectMode and builds a timestamp. It then calls
 * isDataExit and, if no matching row exists, SaveToDataBase. Both helpers read KiRef.SelectMode to
 * choose the database name and the heartrate value, so the mode must be set before they are
 * called.
 */
package evvavik.data.fromat.ks4520;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ki.KiRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4520FormatKI {

    private ArrayList<byte[]> buff;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf_time = new SimpleDateFormat("HH:mm");
    private Activity activity;

    public Ks4520FormatKI(Activity activity, ArrayList<byte[]> buff) {
        this.buff = buff;
        this.activity = activity;
    }

    public void Execute() {
        try {
            // Nothing is decoded or stored unless ProductRef.VoiceTaskStop is true.
            if (!ProductRef.VoiceTaskStop) return;
            boolean pass = false;
            Date datetime = new Date();
            int tempC_10 = 0;
            int tempF_10 = 0;
            for (int i = 0; i < buff.size(); ++i) {
                byte[] data = buff.get(i);
                // Byte 4 packs several fields: the low nibble is the mode, bit 4 is accuracy, bits
                // 5 and 6 are the type, and a clear bit 7 makes unit true.
                int mode = (data[4] & 0x0f);
                boolean unit = ((data[4] & 0xff) >> 7) == 0? true: false;
                int type = (data[4] & 0x60) >> 5;
                int accuracy = (data[4] & 0x10) >> 4;
                int temp = ((data[1] & 0xff) << 0) + (data[2] << 8);
                // Example with type 0: temp 3650 gives tempC_10 3650 and tempF_10 3650*9/5 + 3200
                // = 9770. With type 1, temp 6570 gives tempC_10 6570*5/9 = 3650 and tempF_10 6570
                // + 3200 = 9770.
                if (type == 1) {
                    tempC_10 = (temp * 5) / 9;
                    tempF_10 = temp + 3200;
                } else {
                    tempF_10 = (temp * 9) / 5 + 3200;
                    tempC_10 = temp;
                }
                Log.d("Ks4520FormatKI","tempC: " + tempC_10);
                // The inclusive 3200 to 4390 test runs on tempC_10 before any division by 10, so
                // 3650 passes whatever the accuracy bit says.
                if (tempC_10 >= 3200 && tempC_10 <= 4390)
                    pass = true;
                else
                    pass = false;
                if (pass) {
                    // Mode 0x01 selects EAR and 0x08 selects FOREHEAD; any other nibble, including
                    // 0, falls to OBJECT. The choice goes into static KiRef.SelectMode, which
                    // isDataExit and SaveToDataBase read.
                    switch (mode){
                        case 0x01:
                            KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                            break;
                        case 0x08:
                            KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                            break;
                        default:
                            KiRef.SelectMode = KiRef.MODE.OBJECT.ordinal();
                            break;
                    }
                    // With accuracy 0, both values drop one digit after the range test, so 3650
                    // and 9770 become 365 and 977 and are stored that way.
                    if (accuracy == 0) { // 0.00degC
                        tempC_10 = (tempC_10 / 10);
                        tempF_10 = (tempF_10 / 10);
                    }
                    int year = data[8] & 0x7F;
                    int month = data[9] & 0xff;
                    int date = data[3] & 0xff;
                    int hours = data[5] & 0xff;
                    int minute = data[7] & 0xff;
                    // These are only upper bounds; any field out of range makes the record use the
                    // current time.
                    boolean isMonthError = month > 12 ? true : false;
                    boolean isDateError = date > 31 ? true : false;
                    boolean isHourError = hours > 23 ? true : false;
                    boolean isMinError = minute > 60 ? true : false;
                    Date check = new Date();
                    if (!isMonthError && !isDateError && !isHourError && !isMinError) { //all is correct
                        datetime.setDate(1); // day of month, set again below
                        // Date.setYear adds 1900, so a stored value N becomes year 2000 + N.
                        datetime.setYear(year + 100); // year
                        datetime.setMonth(month - 1); // month
                        datetime.setDate(date); // day of month
                        datetime.setHours(hours); // hours
                        datetime.setMinutes(minute); // minute
                        // A device time later than now is replaced by now.
                        if (check.before(datetime)) {
                            datetime = check;
                        }
                    } else {
                        datetime = check;
                    }
                    // The unit bit of each passing record overwrites ProductRef.Scale and the
                    // ki_unit preference.
                    ProductRef.Scale = unit;
                    SharedPrefsUtil.putValue(activity, "ki_unit", ProductRef.Scale);
                    Log.d("Ks4520FormatKI","data: " + Helper.getHexStr(data));
                    Log.d("Ks4520FormatKI","part: " + mode + ", unit: " + unit + ", format: " + type + ", scale: " + accuracy);
                    Log.d("Ks4520FormatKI", "result: " + temp);

                    // The lookup and the insert both use the values after any division, so
                    // re-reading the same record matches the stored row.
                    if (!isDataExit(datetime,tempC_10,tempF_10)) {
                        SaveToDataBase(datetime,tempC_10,tempF_10);
                    }
                }
            }
            // Runs only when the last record passed, so the values shown are that record's.
            if (pass) {
                ProductRef.refashScreen = true;
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                ProductRef.Systolic = tempC_10;
                ProductRef.Diastolic = tempF_10;
                ProductRef.resultDate = sf_date.format(datetime);
                ProductRef.resultTime = sf_time.format(datetime);
                ProductRef.select_type = PID.KI.ordinal();
                try {
                    new SpeakVoice(activity).send(STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a record shorter than 10 bytes, ends processing of the
            // remaining records and is only logged.
            Log.d("Ks4520FormatKI: ", "Exception: " + e);
        }
    }

    /**
     * Reports whether resultdata already holds a row with the same time, both values and the
     * current mode in heartrate. The database name joins ki_result_data_db_, the current KiRef
     * mode name and ProductRef.userId. Any exception returns true, so the caller skips the insert.
     */
    private boolean isDataExit(Date datetime, int systolic, int diastolic){
        boolean isDataAlreadyExit = false;
        try {
            SQLiteDatabase myWriDB = new DBConnection(activity,"ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId).getWritableDatabase();
            String selection = "mydatetime=? and systonic=? and diastonic=? and heartrate=?";
            String[] selectionArgs = {sf.format(datetime), String.valueOf(systolic), String.valueOf(diastolic), String.valueOf(KiRef.SelectMode)};
            String orderBy = "mydatetime DESC , id DESC";
            Cursor myCursor = myWriDB.query("resultdata", null, selection, selectionArgs, null, null, orderBy);
            isDataAlreadyExit = myCursor.getCount() != 0 ? true: false;
            myCursor.close();
            myWriDB.close();
            // check if measurement data is already saved to avoid from duplicating data
        }catch (Exception e){
            isDataAlreadyExit = true;
        }
        return isDataAlreadyExit;
    }

    /**
     * Inserts one row with the mode in the heartrate column and copies the values and the
     * formatted date and time into ProductRef; Execute sets these fields again at the end. The
     * database name is ki_result_data_db_ plus the mode name, and RESULT_ID takes what
     * queryDbThenSave returns.
     */
    private void SaveToDataBase(Date datetime, int systolic, int diastolic){
        ContentValues value = new ContentValues();
        value.put("mydatetime", sf.format(datetime));
        value.put("systonic",systolic);
        value.put("diastonic",diastolic);
        value.put("heartrate", KiRef.SelectMode);
        ProductRef.Systolic = systolic;
        ProductRef.Diastolic = diastolic;
        ProductRef.resultDate = sf_date.format(datetime);
        ProductRef.resultTime = sf_time.format(datetime);
        ProductRef.RESULT_ID = DBConnection.queryDbThenSave(EvvaVikActivity.activity,value,"ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
    }

}

/*
 * Decodes a list of raw device records, stores each new valid reading in the kg_result_data_db_
 * database, and, if the last record passed, fills the static ProductRef fields for the result
 * screen and asks SpeakVoice for the result message. Execute reads each record in order and takes
 * the reading, unit bit, AcPc bit and timestamp from fixed byte positions. It checks the reading's
 * range before touching storage. Each accepted record is looked up by time, both derived values
 * and AcPc, and is inserted only when no row matches.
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
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4520FormatKG {

    /**
     * Records supplied by the caller; each must hold at least 10 bytes, since indexes 1 to 9 are
     * read.
     */
    private ArrayList<byte[]> buff;
    /**
     * sf gives the minute-precision text used both as the stored mydatetime and as the duplicate
     * lookup key, so both uses must keep the same pattern.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf_time = new SimpleDateFormat("HH:mm");
    private Activity activity;

    public Ks4520FormatKG(Activity activity, ArrayList<byte[]> buff) {
        this.buff = buff;
        this.activity = activity;
    }

    public void Execute() {
        try {
            // Nothing is decoded or stored unless ProductRef.VoiceTaskStop is true.
            if (!ProductRef.VoiceTaskStop) return;
            // pass, AcPc, result, mg and datetime are declared outside the loop, so after it they
            // hold the last record's values; datetime changes only for records that pass.
            boolean pass = false;
            boolean unit = false;
            int AcPc = 0;
            int result = 0;
            int mg = 0;
            Date datetime = new Date();
            for (int i = 0; i < buff.size(); ++i) {
                byte[] data = buff.get(i);
                Log.d("Ks4520FormatKG","data: " + Helper.getHexStr(data));
                int year = data[8] & 0x7F;
                int month = data[9] & 0xff;
                int date = data[3] & 0xff;
                int hours = data[5] & 0xff;
                int minute = data[7] & 0xff;
                // Bit 0 of byte 4 is AcPc, and a clear bit 1 makes unit true.
                AcPc = (data[4] & 0x1);
                unit = (data[4] & 0x2) != 0x2;
                // raw reading from bytes 1 (low) and 2 (high)
                int value = (((data[1] & 0xff) << 0) + ((data[2] & 0xff) << 8));
                // Example: bytes 1 and 2 of 0x64 and 0x00 give value 100, result 1000 and mg
                // 1000/18 = 55, since integer division drops the remainder.
                result = value * 10;
                mg = result/18;
                // The bounds are exclusive, so 20 and 600 themselves fail; a failing record is
                // neither stored nor allowed to change datetime.
                if (value > 20 && value < 600)
                    pass = true;
                else
                    pass = false;
                Log.d("Ks4520FormatKG","unit: " + unit);
                Log.d("Ks4520FormatKG","AcPc: " + AcPc);
                Log.d("Ks4520FormatKG","result: " + value);
                Log.d("Ks4520FormatKG","isPass: " + pass);
                if (pass) {
                    // These are only upper bounds; any field out of range makes the record use the
                    // current time instead of the device time.
                    boolean isMonthError = month > 12 ? true : false;
                    boolean isDateError = date > 31 ? true : false;
                    boolean isHourError = hours > 23 ? true : false;
                    boolean isMinError = minute > 60 ? true : false;
                    Date check = new Date();
                    if (!isMonthError && !isDateError && !isHourError && !isMinError) { //all is correct
                        datetime.setDate(1); // day 1 first so year and month apply as given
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
                    // Each passing record overwrites KGUNIT and the kgunit preference, so the last
                    // passing record's unit decides which value is shown.
                    ProductRef.KGUNIT = unit;
                    SharedPrefsUtil.putValue(activity, "kgunit", ProductRef.KGUNIT);
                    boolean isDataAlreadyExit = false;
                    try {
                        SQLiteDatabase myWriDB = new DBConnection(EvvaVikActivity.activity,"kg_result_data_db_").getWritableDatabase();
                        String selection = "mydatetime=? and systonic=? and diastonic=? and heartrate=?";
                        // The time, result, mg and AcPc are matched against the mydatetime,
                        // systonic, diastonic and heartrate columns, the same mapping the insert
                        // below uses.
                        String[] selectionArgs = {sf.format(datetime), String.valueOf(result), String.valueOf(mg), String.valueOf(AcPc)};
                        String orderBy = "mydatetime DESC , id DESC";
                        Cursor myCursor = myWriDB.query("resultdata", null, selection, selectionArgs, null, null, orderBy);
                        isDataAlreadyExit = myCursor.getCount() != 0 ? true: false;
                        myCursor.close();
                        myWriDB.close();
                        // check if measurement data is already saved to avoid from duplicating data
                    }catch (Exception e){
                        // A failed lookup counts as a duplicate, so the record is skipped instead
                        // of inserted.
                        isDataAlreadyExit = true;
                    }
                    if (!isDataAlreadyExit) {
                        ContentValues values = new ContentValues();
                        values.put("mydatetime", sf.format(datetime));
                        values.put("systonic",result);
                        values.put("diastonic",mg);
                        values.put("heartrate",AcPc);
                        // RESULT_ID takes whatever queryDbThenSave returns for the latest insert.
                        ProductRef.RESULT_ID = DBConnection.queryDbThenSave(EvvaVikActivity.activity,values,"kg_result_data_db_");
                    }
                }
            }
            // Runs only when the final record passed, so an earlier passing record alone never
            // updates the screen.
            if (pass) {
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                ProductRef.refashScreen = true;
                ProductRef.ACPC = AcPc;
                // With KGUNIT true the shown value is result, otherwise mg; for the example above
                // that is 1000 or 55.
                ProductRef.Systolic = ProductRef.KGUNIT ? result : mg;
                ProductRef.resultDate = sf_date.format(datetime);
                ProductRef.resultTime = sf_time.format(datetime);
                ProductRef.select_type = PID.KG.ordinal();
                try {
                    new SpeakVoice(activity).send(STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a record shorter than 10 bytes, ends processing of the
            // remaining records and is only logged.
            Log.d("Ks4520FormatKG: ", "Exception: " + e);
        }
    }

}

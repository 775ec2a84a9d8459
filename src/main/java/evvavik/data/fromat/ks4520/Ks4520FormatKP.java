/*
 * Filters a list of raw device records, stores each surviving record not yet in result_data_db_,
 * and then fills ProductRef for the result screen with the last survivor's three values and its
 * AFIB and IPD flags. Execute first calls checkBufferKP, which removes in place, from the list the
 * caller passed, every record that checkBuffer rejects. Only the records left are then decoded
 * from fixed byte positions. Each one is looked up by time, the three values and a combined flag,
 * and is inserted when no row matches. The final block runs whenever at least one record survives,
 * even if all were duplicates, and ends with a SpeakVoice request.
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
import java.util.function.Predicate;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;

public class Ks4520FormatKP {

    private ArrayList<byte[]> buff;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf_time = new SimpleDateFormat("HH:mm");
    private Activity activity;
    private CODE code;

    enum CODE {
        INIT,
        DATA_ALL_ERROR,
        DATA_ERROR,
        LAST_DATA_ERROR,
        DATA_DUPLICATE,
        RETRY,
        READ_SUCCESS
    }

    public Ks4520FormatKP(Activity activity, ArrayList<byte[]> buff) {
        this.buff = buff;
        code = CODE.INIT;
        this.activity = activity;
    }

    public void Execute() {
        try {
            // Nothing is filtered or stored unless ProductRef.VoiceTaskStop is true.
            if (!ProductRef.VoiceTaskStop) return;
            int size = buff.size();
            // Filtering changes buff itself, so the count is taken again; an empty list returns
            // before any ProductRef field or the screen changes.
            checkBufferKP();
            size = buff.size();
            if (size <= 0) return;
            int systolic = 0, diastolic = 0, pulse = 0;
            boolean afib = false, ipd = false;
            Date datetime = new Date();
            for (int i = 0; i < buff.size(); ++i) {
                byte[] data = buff.get(i);
                // Byte 4 is systolic, byte 2 diastolic and byte 1 pulse, the same positions
                // checkBuffer validates.
                systolic = data[4] & 0xff;
                diastolic = data[2] & 0xff;
                pulse = data[1] & 0xff;
                int year = data[8] & 0x7F;
                // These masks match checkBuffer, so the top bits of bytes 5 and 7 do not leak into
                // the hour and minute.
                int month = data[9] & 0xf;
                int date = data[3] & 0x1f;
                int hours = data[5] & 0x1f;
                int minute = data[7] & 0x3f;
                // Bit 7 of byte 5 is AFIB and bit 7 of byte 7 is IPD; for example, byte 5 of 0x8E
                // gives afib true and hour 14.
                afib = ((data[5] & 0xff) >> 7) == 1? true: false;
                ipd = ((data[7] & 0xff) >> 7) == 1? true: false;
                Log.d("Kp6027Buffer","i: " + i);
                Log.d("Kp6027Buffer","sys: " + systolic);
                Log.d("Kp6027Buffer","dia: " + diastolic);
                Log.d("Kp6027Buffer","plus: " + pulse);
                // stored flag: bit 0 = IPD, bit 3 = AFIB
                int ipdFlag = (ipd ? 1 : 0) | (afib ? 8 : 0);
                datetime.setDate(1); // avoid month rollover while fields are set
                // Date.setYear adds 1900, so a stored value N becomes year 2000 + N. No range or
                // future check is needed here because checkBuffer already removed records that
                // fail them.
                datetime.setYear(year + 100); // year
                datetime.setMonth(month-1); // month
                datetime.setDate(date); // day of month
                datetime.setHours(hours); // hours
                datetime.setMinutes(minute); // minute
                boolean isDataAlreadyExit = false;
                try {
                    SQLiteDatabase myWriDB = new DBConnection(EvvaVikActivity.activity, "result_data_db_").getWritableDatabase();
                    // ipd is part of the match, so the same reading with a different flag is
                    // stored as a separate row.
                    String selection = "mydatetime=? and systonic=? and diastonic=? and heartrate=? and ipd=?";
                    String[] selectionArgs = {sf.format(datetime), String.valueOf(systolic), String.valueOf(diastolic), String.valueOf(pulse), String.valueOf(ipdFlag)};
                    String orderBy = "mydatetime DESC , id DESC";
                    Cursor myCursor = myWriDB.query("resultdata", null, selection, selectionArgs, null, null, orderBy);
                    isDataAlreadyExit = myCursor.getCount() != 0 ? true : false;
                    myCursor.close();
                    myWriDB.close();
                    // check if measurement data is already saved to avoid from duplicating data
                } catch (Exception e) {
                    // A failed lookup counts as a duplicate, so the record is skipped instead of
                    // inserted.
                    isDataAlreadyExit = true;
                }
                if (!isDataAlreadyExit) {
                    ContentValues value = new ContentValues();
                    value.put("mydatetime", sf.format(datetime));
                    value.put("systonic", systolic);
                    value.put("diastonic", diastolic);
                    value.put("heartrate", pulse);
                    value.put("ipd", ipdFlag);
                    if (i == data.length - 1) {
                        ProductRef.Systolic = systolic;
                        ProductRef.Diastolic = diastolic;
                        ProductRef.Pulse = pulse;
                        ProductRef.resultDate = sf_date.format(datetime);
                        ProductRef.resultTime = sf_time.format(datetime);
                    }
                    // RESULT_ID takes whatever queryDbThenSave returns for the latest insert.
                    ProductRef.RESULT_ID = DBConnection.queryDbThenSave(EvvaVikActivity.activity, value, "result_data_db_");
                }
            }
            // These assignments run for the last surviving record whether or not it was saved, and
            // they override anything set inside the loop.
            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
            ProductRef.refashScreen = true;
            ProductRef.IPD = ipd? true : false;
            ProductRef.AFIB = afib? true: false;
            ProductRef.Systolic = systolic;
            ProductRef.Diastolic = diastolic;
            ProductRef.Pulse = pulse;
            ProductRef.resultDate = sf_date.format(datetime);
            ProductRef.resultTime = sf_time.format(datetime);
            ProductRef.select_type = PID.KP.ordinal();
            try {
                new SpeakVoice(activity).send(STATUS.VOICE_RESULT);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("Ks4520FormatKP: ", "Exception: " + e);
        }
    }

    private void checkBufferKP(){
        // removeIf drops each record for which checkBuffer returns false; the lambda parameter
        // hides the buff field only inside the lambda.
        Predicate<byte[]> filter = (buff) -> (checkBuffer(buff) == false);
        buff.removeIf(filter);
    }

    /**
     * Accepts a record only when systolic, diastolic and pulse are not all 0xFF, systolic and
     * diastolic are at least 20, pulse is at least 40, systolic is above diastolic, and the
     * timestamp fields are in range and not later than now. For example, 120, 80 and 72 pass the
     * value tests, while a systolic of 80 with a diastolic of 80 fails on sys <= dia.
     */
    private boolean checkBuffer(byte[] buff){
        int sys = buff[4]&0xFF;
        int dia = buff[2]&0xFF;
        int plus = buff[1]&0xFF;
        int year = (byte) (buff[8] & 0x7f);
        int month = (byte) (buff[9] & 0xf);
        // Date, hour and minute are masked to their field bits, because the AFIB and IPD bits sit
        // in the top bits of bytes 5 and 7.
        int date = buff[3] & 0x1f;
        int time = buff[5] & 0x1f;
        int minute = buff[7] & 0x3f;
        if (sys == 0xFF && dia == 0xFF && plus == 0xFF)
            return false;
        if (sys < 20 || dia < 20 || plus < 40)
            return false;
        if (sys <= dia)
            return false;
        Date recordTime = new Date();
        boolean isFuture;
        // Month is masked to 4 bits, so values up to 15 can arrive and those above 12 are
        // rejected. A month of 0 is not rejected, and setMonth(-1) then moves the time to December
        // of the year before.
        boolean isMonthError = month > 12? true: false;
        boolean isDateError = date > 31? true: false;
        boolean isHourError = time > 23? true: false;
        boolean isMinError = minute > 60? true: false;
        Date now = new Date();
        if (!isMonthError && !isDateError && !isHourError && !isMinError) { //all is correct
            recordTime.setDate(1);
            recordTime.setYear(year+100); //year
            recordTime.setMonth(month-1); // month
            recordTime.setDate(date); // day of month
            recordTime.setHours(time); // hours
            recordTime.setMinutes(minute); // minute
            // isFuture is true only when the built time is after now, and such records are
            // removed.
            isFuture = now.before(recordTime);
        }else
            return false;
        return isFuture == false? true: false;
    }

}

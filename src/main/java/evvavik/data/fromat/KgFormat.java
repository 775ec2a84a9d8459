/*
 * Decodes blood-glucose readings (mg/dL values, converted to mmol/L by integer division by 18)
 * into dates, ACPC flags and glucose values. The first two constructors each parse a single frame
 * and keep the result in fields. Each decides validity from a header byte, the glucose bytes and
 * the ACPC byte. The third constructor walks a buffer of 8-byte records and publishes each decoded
 * date and the last record's result through static ProductRef fields. It writes records to the
 * "kg_result_data_db_" database through DBConnection when no matching stored row is found. Callers
 * check isValided() before trusting the getters.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.DBConnection;

/**
 * NFC KG格式解析
 *
 */

public class KgFormat {
    /** log class name*/
    private static final String TAG = "KgFormat";
    /**
     * Starts false. Each constructor sets it, and setACPC can clear it again afterwards.
     */
    private boolean isValided = false;
    /**
     * Holds the construction time until a constructor calls setDate. The record-buffer constructor
     * never calls setDate, so there it stays the construction time.
     */
    private Date date = new Date();
    private int ACPC;
    private int CLUCOSE;


    /**
     * Parses one frame of at least 9 bytes; shorter input throws ArrayIndexOutOfBoundsException.
     * Byte 0 is a header that must be 0x00. Bytes 1 to 5 are the year offset from 2000, month,
     * day, hour and minute. Byte 6 is ACPC, and bytes 7 and 8 are the glucose value, high byte
     * first.
     */
    public KgFormat(byte[] data) {
        Log.d(TAG, "data: "+Helper.getHexStr(data));
        int[] out = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // The mask turns signed bytes into 0..255 so the 0xFF comparisons and the arithmetic
            // below see unsigned values; byte -1 becomes 255.
            out[i] = (int) (data[i] & 0xFF);

        }

        // && binds tighter than ||. So the frame is rejected when bytes 7 and 8 are both 0x00 or
        // both 0xFF, or whenever byte 0 is not 0x00.
        if (out[7] == out[8] && (out[8] == 0x00 || out[8] == 0xFF) || (out[0] != 0x00)) {
            setValided(false);
        } else {
            setValided(true);
        }

        Date date = new Date();
        // Setting day 1 first stops the current day from rolling the date into the next month when
        // the month changes, e.g. today being the 31st and the target month April.
        date.setDate(1);
        // Date years count from 1900, so byte value 24 gives 124, the year 2024. Months are
        // zero-based, hence the minus one on the next line.
        date.setYear(out[1] + 100);
        date.setMonth(out[2] - 1);
        date.setDate(out[3]);
        date.setHours(out[4]);
        // Only the low 7 bits of byte 5 form the minute; the top bit is dropped.
        date.setMinutes(out[5] & 0x7f);
        setDate(date);

        // Runs after the validity test, so an ACPC byte above 1 still turns the frame invalid.
        setACPC(out[6]);
        setCLUCOSE(out);
    }

    /**
     * Uses the same frame layout and length needs as the single-argument constructor, except that
     * header byte 0 must be 0x02.
     */
    public KgFormat(byte[] data, boolean b) {
        int[] out = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (int) (data[i] & 0xFF);

        }

        if (out[7] == out[8] && (out[8] == 0x00 || out[8] == 0xFF) || (out[0] != 0x02)) {
            setValided(false);
        } else {
            setValided(true);
        }

        Date date = new Date();
        date.setDate(1);
        date.setYear(out[1] + 100);
        date.setMonth(out[2] - 1);
        date.setDate(out[3]);
        date.setHours(out[4]);
        date.setMinutes(out[5] & 0x7f);
        setDate(date);

        setACPC(out[6]);
        setCLUCOSE(out);
    }

    /**
     * Parses a buffer of 8-byte records. A null buffer or one under 2 bytes is invalid, and
     * trailing bytes past the last full record are ignored. Per record, bytes 0 to 4 are the year
     * offset from 2000, month, day, hour and minute, byte 5 holds the ACPC flag, and bytes 6 and 7
     * hold the raw glucose value.
     */
    public KgFormat(byte[] data, boolean isKG, boolean isLittleEnd) {
        if ( (data == null)  || (data.length < 2) ) {
            setValided(false);
            return;
        }

        //儲存資料用的
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
        //資料比對用
        SimpleDateFormat compareSS = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // date is a single Date reused for every record, with each iteration overwriting its
        // fields. date_compare_old keeps the construction time and serves as "now".
        Date date = new Date();
        Date date_compare_old = new Date();
        boolean isInvalid = false;


        // Integer division rounds down. A length of 2 to 7 gives no records, yet the object still
        // ends valid.
        int count = data.length / 8;

        for (int i = 0 ; i < count; i ++) {
            date.setDate(1);
            date.setYear((data[0 + 8 * i] & 0xFF) + 100);
            date.setMonth((data[1 + 8 * i] & 0xFF) - 1);
            date.setDate((data[2 + 8 * i] & 0xFF));
            date.setHours((data[3 + 8 * i] & 0xFF));
            date.setMinutes(data[4 + 8 * i] & 0xFF);
            ProductRef.resultDate =  sdf.format(date);
            ProductRef.resultTime =  stf.format(date);

            // A month above 12, day above 31, hour above 23 or minute above 60 marks the record's
            // timestamp as bad.
            boolean isMonthErr = (data[1 + 8 * i] & 0xFF) > 12;
            boolean isDayErr = (data[2 + 8 * i] & 0xFF) > 31;
            boolean isHoursErr = (data[3 + 8 * i] & 0xFF) > 23;
            boolean isMinErr = (data[4 + 8 * i] & 0xFF) > 60;
            boolean isTimeDataErr =  isMonthErr || isDayErr || isHoursErr || isMinErr;
            if (isTimeDataErr) {//日期錯誤就改用目前時間
                // For a bad timestamp, the displayed date falls back to now only when the decoded
                // date lies after now.
                if (date_compare_old.before(date)) {//日期晚於目前時間時顯示目前時間
                    ProductRef.resultDate =  sdf.format(date_compare_old);
                    ProductRef.resultTime =  stf.format(date_compare_old);
                }
            }

            Log.d(TAG, "i: "+i+"--------------------------------------------------------------");
            Log.d(TAG, ProductRef.resultDate+" "+ProductRef.resultTime);

            int CLUCOSE = -1;
            // With isLittleEnd true, byte 6 is the high byte. Bytes 0x00, 0x0F give 15 when the
            // flag is true and 3840 when it is false.
            if (isLittleEnd) {
                CLUCOSE = (data[6 + 8 * i] & 0xFF) * 256 + (data[7 + 8 * i] & 0xFF);
            } else {
                CLUCOSE = (data[7 + 8 * i] & 0xFF) * 256 + (data[6 + 8 * i] & 0xFF);
            }
            // The raw value times 10 is mg/dL, and integer division by 18 gives mmol/L. Raw 15
            // gives 150 mg/dL and 8 mmol/L (8.33 truncated).
            int MG_DL = CLUCOSE * 10;
            int MMOL_L = (int)(MG_DL /18);
            int ACPC = data[5 + 8 * i] & 0xFF;
            // Only bit 0 of byte 5 is kept, so ACPC is 0 or 1.
            ACPC = ACPC & 1;
            int resultKG = MG_DL;

            // ProductRef.KGUNIT picks which unit is published as the displayed result; the second
            // value carries the ACPC flag.
            int systolic = ProductRef.KGUNIT?MG_DL:MMOL_L;
            int diastolic = ACPC;

            Log.d(TAG, "MG_DL: "+MG_DL);
            Log.d(TAG, "MMOL_L: "+MMOL_L);
            Log.d(TAG, "resultKG: "+resultKG);
            Log.d(TAG, "--------------------------------------------------------------");

            if(MG_DL >= 20 && MG_DL <= 600){
                isInvalid = true;
            }else{
                isInvalid = false;
            }

            //避免傳入重複的資料
            try {
                DBConnection mDbConnection = new DBConnection(EvvaVikActivity.activity, "kg_result_data_db_");
                SQLiteDatabase db = mDbConnection.getWritableDatabase();

                // Looks for a stored row with the same minute-resolution timestamp (taken from the
                // decoded date), mg/dL value, mmol/L value and ACPC flag. When none is found,
                // isInvalid is cleared so the record gets saved.
                Cursor cursor = db.query("resultdata",
                        null,
                        "mydatetime=? and systonic=? and diastonic=? and heartrate=?",
                        new String[] {
                                compareSS.format(date),
                                String.valueOf(resultKG),
                                String.valueOf(MMOL_L),
                                String.valueOf(ACPC)
                        },
                        null,
                        null,
                        "mydatetime DESC , id DESC");

                // When a matching row exists, isInvalid keeps the value set by the range test
                // above.
                int count_compare = cursor.getCount();
                if(count_compare == 0 ) {
                    //新資料要儲存
                    isInvalid = false;
                }
                cursor.close();
                db.close();

            } catch (Exception e) {
                // Any database failure sets isInvalid, so that record is not saved.
                Log.d(TAG, "Exception: "+e);
                isInvalid = true;
            }

            // Only the last record's values remain in ProductRef. Its date is formatted from the
            // decoded date, without the fallback to now.
            if(i == count - 1) {
                ProductRef.resultDate = sdf.format(date);
                ProductRef.resultTime = stf.format(date);
                ProductRef.Systolic = systolic;
                ProductRef.ACPC = diastolic;
            }


            if (isInvalid == false) {
                ContentValues cv = new ContentValues();
                // A record with a bad timestamp is stored with the construction time instead of
                // the decoded date.
                Date dd = isTimeDataErr ? date_compare_old : date;
                cv.put("mydatetime", compareSS.format(dd));                   //量測時間
                cv.put("systonic", resultKG);                                 //量測結果
                cv.put("diastonic", MMOL_L);                                  //MMOL
                cv.put("ipd", 0);
                cv.put("heartrate", ACPC);                                    //ACPC

                // RESULT_ID keeps whatever queryDbThenSave returns for the most recent saved
                // record.
                ProductRef.RESULT_ID = DBConnection.queryDbThenSave(EvvaVikActivity.activity, cv, "kg_result_data_db_");
            }

        }
        // Validity is set true once the loop finishes, whatever the records held.
        setValided(true);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        isValided = valided;
    }

    public int getACPC() {
        return ACPC;
    }

    /**
     * Can only clear validity: values 0 and 1 leave it unchanged, and anything larger marks the
     * object invalid.
     */
    public void setACPC(int ACPC) {
        this.ACPC = ACPC;
        if (this.ACPC > 1) {
            setValided(false);
        }
    }

    public int getCLUCOSE() {
        return CLUCOSE;
    }

    /**
     * Reads bytes 7 and 8 of the unsigned array, high byte first; 0x01, 0x2C give 300.
     */
    public void setCLUCOSE(int[] out) {
        this.CLUCOSE = (out[7] * 256 + out[8]);
    }

}

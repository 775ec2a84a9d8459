/*
 * Decodes thermometer readings into Celsius and Fahrenheit values, a measuring mode and a
 * measurement time. The (byte[], boolean) constructor walks 8-byte records, range-checks each
 * against its mode and publishes the last record through ProductRef. It also saves records not
 * already stored through DBConnection and sets the static KiRef.SelectMode as it goes. The
 * (byte[], int) constructor decodes a single frame whose first byte is a command ID into fields,
 * read through the getters and the date-string helpers. The single-argument constructor does the
 * same with CMD_NFC.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;

/**
 * NFC Ki 解析
 *
 */

public class KiFormat{
    /**
     * The command ID that the single-argument constructor expects in byte 0.
     */
    public static final int CMD_NFC = 0;
    /**BLE用的command ID*/
    public static final int CMD_BLE = 2;
    /** log class name*/
    private static final String TAG = "KiFormat";
    /**
     * These formatters are static, so they are shared by every instance and every call of the
     * record constructor.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private boolean isValided;
    /**
     * Milliseconds since the epoch. Only the command-ID constructor sets it; otherwise it stays 0
     * and the date strings show the epoch.
     */
    private long measuredAt;
    /**
     * The raw 16-bit value from bytes 7 and 8. getFahrenheit passes it unchanged to
     * KiFunc.TempC2F.
     */
    private int temperature;
    private int unit;
    private int type;
    private int digit;
    private int dataFormat;

    public KiFormat(byte[] data) {
        this(data, CMD_NFC);
    }

    /**
     * Parses 8-byte records. Bytes 0 to 4 are the year offset from 2000, month, day, hour and
     * minute. In byte 5, bit 7 is a scale flag that is only logged and the low nibble is the mode.
     * Bytes 6 and 7 are Celsius in hundredths of a degree.
     */
    public KiFormat(byte[] data,boolean isLittleEnd) {
        Log.v(TAG,"Data "+Helper.getHexStr(data));
        if ( (data == null)  || (data.length < 2) ) {
            setValided(false);
            return;
        }


        // The construction time, used as "now" to replace bad or future timestamps.
        Date date = new Date();
        int count = data.length / 8;
        Log.d(TAG, "len: "+count);
        for (int i = 0 ; i < count; i ++) {
            int offset = i*8;
            boolean flag = (data[offset+5] & 0x80) == 0;
            int myTempC;
            if (isLittleEnd) {
                myTempC = (data[offset+6] & 0xFF) * 256 + (data[offset+7] & 0xFF);
            } else {
                myTempC = (data[offset+7] & 0xFF) * 256 + (data[offset+6] & 0xFF);
            }
            // Fahrenheit in the same hundredths: 3650 gives 3650 * 9 / 5 = 6570, plus 3200, so
            // 9770.
            int tempF = (myTempC * 9 / 5) + 3200;
            // Only the low four bits of byte 5 reach the mode switch below.
            byte myPType = (byte)(((data[offset+5] & 0xF) & 0xFF) & 0xFF);
            Log.d(TAG, "TempC: "+myTempC+", TempF: "+tempF+", myPType: "+myPType);

            Log.d(TAG, "scale: "+flag+", isBigEnd: "+isLittleEnd);

            Date measureDate = new Date();
            measureDate.setDate(1);
            measureDate.setYear((data[offset+0] & 0xFF) + 100);
            measureDate.setMonth((data[1 + offset] & 0xFF) - 1);
            measureDate.setDate((data[2 + offset] & 0xFF));
            measureDate.setHours((data[3 + offset] & 0xFF));
            measureDate.setMinutes(data[4 + offset] & 0xFF);

            // A month above 12, day above 31, hour above 23 or minute above 60, or a time after
            // now, replaces the measurement time with now.
            boolean isTimeErr = (data[1 + offset] & 0xFF) > 12
                    || (data[2 + offset] & 0xFF) > 31
                    || (data[3 + offset] & 0xFF) > 23
                    || (data[4 + offset] & 0xFF) > 60;
            //日期錯誤或晚於目前時間就改用目前時間
            if (isTimeErr || date.before(measureDate)) {
                measureDate = date;
            }

            //最後一筆填寫顯示結果的訊息
            if (i == (count - 1)) {
                // Only the last record is published, divided by 10 into tenths: 3650 and 9770
                // become 365 and 977.
                ProductRef.Systolic =  myTempC/ 10;
                ProductRef.Diastolic = tempF/10;
                ProductRef.resultDate = DATE_FORMAT.format(measureDate);
                ProductRef.resultTime = TIME_FORMAT.format(measureDate);
                Log.d(TAG, "Systolic: "+ProductRef.Systolic+", Diastolic: "+ProductRef.Diastolic);
                Log.d(TAG, "resultDate: "+ProductRef.resultDate+", resultTime: "+ProductRef.resultTime);
            }


            boolean isErr = false;
            // Every record overwrites KiRef.SelectMode, so after the loop it holds the last
            // record's mode. Accepted ranges are 2200 to 4329 for forehead, 3200 to 4389 for ear
            // and 0 to 9999 for any other type. A reading outside its range is flagged and not
            // saved.
            switch (myPType) {
                case 0x08:
                    KiRef.SelectMode =  KiRef.MODE.FOREHEAD.ordinal();
                    if (myTempC < 2200) {
                        isErr = true;
                    }else if (myTempC >= 4330) {
                        isErr = true;
                    }else {
                        isErr = false;
                    }

                    break;
                case 0x01:
                    KiRef.SelectMode =  KiRef.MODE.EAR.ordinal();
                    if (myTempC < 3200) {
                        isErr = true;
                    }else if (myTempC >= 4390) {
                        isErr = true;
                    }else {
                        isErr = false;
                    }

                    break;
                default:
                    KiRef.SelectMode =  KiRef.MODE.OBJECT.ordinal();
                    if (myTempC < 0) {
                        isErr = true;
                    }else if (myTempC >= 10000) {
                        isErr = true;
                    }else {
                        isErr = false;
                    }
                    break;
            }

            if (isErr == false) {

                //避免傳入重複的資料
                try {
                    // The query's database name includes the mode name and ProductRef.userId. A
                    // row with the same timestamp, Celsius/10, Fahrenheit/10 and mode means the
                    // record is already stored.
                    DBConnection mDbConnection = new DBConnection(EvvaVikActivity.activity, "ki_result_data_db_"+KiRef.MODE.values()[KiRef.SelectMode].toString()+ProductRef.userId);
                    SQLiteDatabase db = mDbConnection.getWritableDatabase();

                    Cursor cursor = db.query("resultdata",
                            null,
                            "mydatetime=? and systonic=? and diastonic=? and heartrate=?",
                            new String[] {
                                    FULL_DATE_FORMAT.format(measureDate),
                                    String.valueOf(myTempC/10),
                                    String.valueOf(tempF/10),
                                    String.valueOf(KiRef.SelectMode)
                            },
                            null,
                            null,
                            "mydatetime DESC , id DESC");

                    int count_compare = cursor.getCount();
                    if(count_compare <= 0) {
                        //新資料要儲存
                        isErr = false;
                    }else {
                        //是舊資料不儲存
                        isErr = true;
                    }
                    cursor.close();
                    db.close();

                } catch (Exception e) {
                    Log.d(TAG, "Database query error: "+e);
                    // A failed query leaves isErr false, so the save is still attempted.
                    isErr = false;
                }

                // Save failures are only logged, and the loop moves on to the next record.
                try {
                    if (isErr == false) {
                        ContentValues cv = new ContentValues();
                        cv.put("mydatetime", FULL_DATE_FORMAT.format(measureDate));       //量測時間
                        cv.put("systonic", myTempC/10);                            //攝氏量測結果
                        cv.put("diastonic", tempF/10);                             //華氏量測結果
                        cv.put("heartrate", KiRef.SelectMode);                     //類型

                        // The save gets the prefix plus the mode name. RESULT_ID keeps the return
                        // value of the latest save.
                        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, cv, "ki_result_data_db_"+KiRef.MODE.values()[KiRef.SelectMode].toString());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Database save error: "+e);
                }

            }

        }
        // Set valid even when count is 0 or every record was rejected.
        setValided(true);

    }

    /**
     * Decodes one frame of at least 9 bytes. Byte 0 is the command ID, compared as a signed byte.
     * Bytes 1 to 5 are the year offset from 2000, month, day, hour and minute. Byte 6 holds the
     * flags, and bytes 7 and 8 hold the temperature, high byte first.
     */
    public KiFormat(byte[] data, int bleCmdId) {
        if ( (data == null)  || (data[0] != bleCmdId) ) {
            setValided(false);
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String recData = "";
        int[] out = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (int) (data[i] & 0xFF);
            recData += String.format("%02x ", data[i]);
        }
        Log.v(TAG, "read data " + recData);
        // GregorianCalendar is lenient by default, so an out-of-range month or day rolls over
        // instead of failing. Months are zero-based.
        GregorianCalendar calendar = new GregorianCalendar(out[1] + 2000, out[2] - 1, out[3], out[4], out[5]);
        Log.v(TAG, sdf.format(calendar.getTime()));
        // A value of 255 in any date byte means the frame carries no time, so the current time is
        // used.
        if (out[1] == 255 || out[2] == 255 || out[3] == 255 || out[4] == 255 || out[5] == 255) {
            setMeasuredAt(System.currentTimeMillis());
        } else {
            setMeasuredAt(calendar.getTimeInMillis());
        }
        setValided(true);
        // Bit 7 of byte 6 becomes the unit, 0 or 1.
        setUnit((out[6] & 0x80) >>> 7);
        setDataFormat((out[6] & 0x60) >>> 5);
        setDataFormat((out[6] & 0x10) >>> 4);
        // The low nibble is the type. Types 0x0B, 0x08 and 0x01 map to object, forehead and ear;
        // any other type leaves KiRef.SelectMode unchanged.
        setType((out[6] & 0x0F));
        // High byte first: 0x0E, 0x42 give 3650.
        setTemperature((out[7] << 8) + out[8]);
        Log.d(TAG, "temp" + getTemperature());

        switch (this.getType()) {
            case 0x0B://Object
                KiRef.SelectMode = KiRef.MODE.OBJECT.ordinal();
                break;
            case 0x08://forehead
                KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                break;
            case 0x01://ear
                KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                break;
        }
    }

    public String getDateString() {
        return getDateFormat("yyyy-MM-dd");
    }

    public String getTimeString() {
        return getDateFormat("HH:mm");
    }

    public String getDateTimeString() {
        return getDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Builds a new formatter in the default locale on each call and formats measuredAt.
     */
    public String getDateFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(getMeasuredAt());
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        isValided = valided;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDigit() {
        return digit;
    }

    public void setDigit(int digit) {
        this.digit = digit;
    }

    public int getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getFahrenheit() {
        return KiFunc.TempC2F(getTemperature());
    }
}

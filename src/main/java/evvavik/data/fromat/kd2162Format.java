package evvavik.data.fromat;

import android.content.ContentValues;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;

/**
 * KD-2160/2161/2162 basal thermometer records, oldest first, 8 bytes each: year since 2000,
 * month, day, hour, minute, an info byte, then the temperature in hundredths of a degree. Bits
 * 5-6 of the info byte non-zero mean the value is °F, as in KdFormat's records. Every record is
 * stored in hundredths of both scales, and the last one is shown.
 */
public class kd2162Format {
    private static final String TAG = "kd2162Format";
    private boolean isValided = false;

    /**
     * isBigEnd is bit 4 of the tag's flags byte (0x7C): set, byte 6 is the high byte of the
     * temperature. NFCAWrite reads the same bit under the name of its averaging mode.
     */
    public kd2162Format(byte[] data, boolean isBigEnd) {
        Log.d(TAG, "data: " + Helper.getHexStr(data) + " bigEnd: " + isBigEnd);
        if (data == null || data.length < 8) {
            isValided = false;
            return;
        }
        Date now = new Date();
        int count = data.length / 8;
        for (int i = 0; i < count; i++) {
            int off = i * 8;
            // Blank slots are skipped, so they are neither shown nor stored.
            if (isBlank(data, off)) {
                continue;
            }
            // For example, with big-endian set, bytes 6 and 7 of 0x0E and 0x74 give 0x0E74 = 3700,
            // which is 37.00 °C.
            int hi = data[off + (isBigEnd ? 6 : 7)] & 0xFF;
            int lo = data[off + (isBigEnd ? 7 : 6)] & 0xFF;
            int raw = hi * 256 + lo;
            int tempC;
            int tempF;
            // Both values are in hundredths. 3700 °C gives round(3700 * 9 / 5f) + 3200 = 9860 °F,
            // and 9860 °F converts back to 3700.
            if (((data[off + 5] >> 5) & 0x03) != 0) {
                tempF = raw;
                tempC = Math.round((raw - 3200) * 5 / 9f);
            } else {
                tempC = raw;
                tempF = Math.round(raw * 9 / 5f) + 3200;
            }
            // Each record overwrites the shown result, so the last non-blank record is the one on
            // screen.
            showAndSave(new ContentValues(), recordDate(data, off, now), "yyyy-MM-dd HH:mm", tempC, tempF);
        }
        // Valid even when every slot was blank and nothing was stored.
        isValided = true;
    }

    public boolean isValided() {
        return isValided;
    }

    /** An unwritten record slot: both temperature bytes 0x00 or both 0xFF. */
    static boolean isBlank(byte[] data, int off) {
        return data[off + 6] == data[off + 7] && (data[off + 6] == 0 || data[off + 6] == (byte) 0xFF);
    }

    /**
     * The date of the record at off; a record with impossible date bytes, or one dated after now,
     * takes the time of the read.
     */
    static Date recordDate(byte[] data, int off, Date now) {
        int month = data[off + 1] & 0xFF;
        int day = data[off + 2] & 0xFF;
        int hour = data[off + 3] & 0xFF;
        int minute = data[off + 4] & 0xFF;
        Date date = KpFromat.recordDate(data[off] & 0xFF, month, day, hour, minute);
        // The bytes are checked, not the built Date. An out-of-range byte, or a date later than
        // the read, falls back to the read time.
        if (month < 1 || month > 12 || day < 1 || day > 31 || hour > 23 || minute > 59 || now.before(date)) {
            return now;
        }
        return date;
    }

    /**
     * Shows a record (tenths or hundredths of both scales, as the format keeps them) and stores it
     * in the thermometer database, with the columns cv already holds; the time is stored in the
     * given pattern.
     */
    static void showAndSave(ContentValues cv, Date date, String pattern, int tempC, int tempF) {
        // The Systolic and Diastolic fields are reused to carry Celsius and Fahrenheit.
        ProductRef.Systolic = tempC;
        ProductRef.Diastolic = tempF;
        ProductRef.resultDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        ProductRef.resultTime = new SimpleDateFormat("HH:mm").format(date);
        cv.put("mydatetime", new SimpleDateFormat(pattern).format(date));
        cv.put("systonic", tempC);
        cv.put("diastonic", tempF);
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, cv, KdRef.getDatabaseName());
    }
}

package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;
import evvavik.ki.KiRef;

/**
 * One 8-byte KI-8186 record, laid out as KiFormat's NFC records: year since 2000, month, day,
 * hour, minute, a flags byte, then the temperature in hundredths of a °C with byte 6 high (as
 * Ki8186WriteTask hands the same records to KiFormat). In the flags byte the low nibble is the
 * measuring part (0x08 forehead, 0x01 ear, anything else object). The date getters follow
 * java.util.Date where the caller feeds them to it: getMonth counts from 0; getYear is the stored
 * year since 2000, to which the caller adds 100.
 */
public class Ki8186Format {
    private static final String TAG = "Ki8186Format";
    private boolean isVailed = false;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * The record carries no seconds, so this stays 0 unless setSecond is called.
     */
    private int second;
    private int type;
    private int temperatureC;
    private int temperatureF;

    public Ki8186Format(byte[] data) {
        Log.d(TAG, "data: " + Helper.getHexStr(data));
        // On a short or unwritten record, every field stays 0.
        if (data == null || data.length < 8) {
            isVailed = false;
            return;
        }
        int hi = data[6] & 0xFF;
        int lo = data[7] & 0xFF;
        // an unwritten record
        if (hi == lo && (hi == 0 || hi == 0xFF)) {
            isVailed = false;
            return;
        }
        year = data[0] & 0xFF;
        // January (1) becomes 0; a stored 0 gives -1.
        month = (data[1] & 0xFF) - 1;
        day = data[2] & 0xFF;
        hour = data[3] & 0xFF;
        minute = data[4] & 0xFF;
        // Only the low nibble counts; bits 4-7 play no part in the mode.
        switch (data[5] & 0x0F) {
            case 0x08:
                type = KiRef.MODE.FOREHEAD.ordinal();
                break;
            case 0x01:
                type = KiRef.MODE.EAR.ordinal();
                break;
            default:
                type = KiRef.MODE.OBJECT.ordinal();
                break;
        }
        // Unsigned, with byte 6 high: 0x0E 0x42 give 3650.
        int centiC = hi * 256 + lo;
        // tenths, as the KI tables keep them: 3650 gives 365 and 977
        temperatureC = centiC / 10;
        // Integer division truncates at each step: 3659 gives 32931 / 5 = 6586, plus 3200 is 9786,
        // then 978; the °C side gives 365.
        temperatureF = (centiC * 9 / 5 + 3200) / 10;
        isVailed = true;
    }

    public boolean isVailed() {
        return isVailed;
    }

    /** A KiRef.MODE ordinal. */
    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    /** 0 for January. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /** Tenths of a °C. */
    public int getTemperatureC() {
        return temperatureC;
    }

    /** Tenths of a °F. */
    public int getTemperatureF() {
        return temperatureF;
    }
}

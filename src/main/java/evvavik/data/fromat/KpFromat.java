package evvavik.data.fromat;

import android.content.ContentValues;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.DBConnection;

/**
 * Blood pressure records. A stored record is 8 bytes: year since 2000, month, day, hour, minute,
 * systolic, diastolic and pulse (mmHg and beats per minute, one byte each).
 * <p>
 * Single-record reads carry one leading byte before the record, the read status (0 for an NFC
 * block read, 2 for the BLE EEPROM read), as KgFormat and KdFormat expect too. In the plain layout
 * bit 7 of the minute is the IPD flag. KP-7120 and the newer tags pack more into the date bytes:
 * the month keeps its low nibble and the day its low 5 bits, their upper bits carry the temperature
 * in whole °F (day bits 5-7 above month bits 4-7), bit 7 of the hour is AFIB and bit 7 of the
 * minute is IPD.
 */
public class KpFromat {
    private static final String TAG = "KpFromat";
    private boolean isValided = false;
    private Date date = new Date();
    protected int systolic;
    protected int diastolic;
    protected int pulse;
    protected boolean IPD;
    protected boolean afib;
    protected int temperature;
    /** Set by the KP-7120 parse, so callers can tell which layout produced this record. */
    public boolean runKP7020 = false;

    /** For the readers of other links (KpFormat_uart, KpFormat_sp), which fill the fields. */
    protected KpFromat() {
    }

    /**
     * One NFC block read: status byte 0, then the plain 8-byte record.
     */
    public KpFromat(byte[] data) {
        this(data, 0);
    }

    /**
     * One read whose first byte must equal status; the plain 8-byte record follows.
     */
    public KpFromat(byte[] data, int status) {
        Log.d(TAG, "data: " + Helper.getHexStr(data));
        // Nine bytes minimum: the status byte, then the 8-byte record. A wrong status or a short
        // read leaves the record invalid and the fields untouched.
        if (data == null || data.length < 9 || (data[0] & 0xFF) != status) {
            setValided(false);
            return;
        }
        parseRecord(data, 1, false);
        // A slot that reads all 0x00 or all 0xFF parses without error, so it is kept invalid here.
        setValided(!isBlank(systolic, diastolic, pulse));
    }

    /**
     * KP-7120 block read (status byte 0, then the packed record with temperature and AFIB). pid is
     * the product block the caller read from the tag.
     */
    public KpFromat(byte[] data, int status, byte[] pid) {
        runKP7020 = true;
        Log.d(TAG, "KP-7120 data: " + Helper.getHexStr(data) + " pid: " + Helper.getHexStr(pid));
        if (data == null || data.length < 9 || (data[0] & 0xFF) != status) {
            setValided(false);
            return;
        }
        parseRecord(data, 1, true);
        setValided(!isBlank(systolic, diastolic, pulse));
    }

    /**
     * A run of packed 8-byte records read from the tag named by pid, oldest first. Trailing bytes
     * that do not fill a record are ignored. Each record with systolic above 40 and above
     * diastolic is stored, and the last one fills the result fields of ProductRef. Valid once any
     * whole record was present.
     */
    public KpFromat(byte[] data, String pid) {
        Log.d(TAG, pid + " data: " + Helper.getHexStr(data));
        if (data == null || data.length < 8) {
            setValided(false);
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Whole records only. For example, 20 bytes give 2 records and the last 4 bytes are
        // ignored.
        int count = data.length / 8;
        for (int i = 0; i < count; i++) {
            parseRecord(data, i * 8, true);
            // The last record fills the shown result before the filter below, so it is shown even
            // when it is not stored.
            if (i == count - 1) {
                ProductRef.Systolic = systolic;
                ProductRef.Diastolic = diastolic;
                ProductRef.Pulse = pulse;
                ProductRef.IPD = IPD;
                ProductRef.AFIB = afib;
                ProductRef.temperatureF = temperature;
                ProductRef.haveTemp = isHaveTemp();
                ProductRef.resultDate = sdf.format(date);
                ProductRef.resultTime = stf.format(date);
            }
            // This also drops unwritten slots: all 0x00 has systolic 0, and all 0xFF has systolic
            // equal to diastolic.
            if (systolic > 40 && systolic > diastolic) {
                ContentValues cv = new ContentValues();
                cv.put("mydatetime", sdtf.format(date));
                cv.put("systonic", systolic);
                cv.put("diastonic", diastolic);
                cv.put("heartrate", pulse);
                // bit 0 IPD, bit 3 AFIB, as the other KP readers store it
                cv.put("ipd", (IPD ? 1 : 0) | (afib ? 0x08 : 0));
                if (isHaveTemp()) {
                    cv.put("temperature", temperature);
                    cv.put("haveTemperature", 1);
                }
                // RESULT_ID ends up as the id of the last record that was stored.
                ProductRef.RESULT_ID = DBConnection.queryDbThenSave(EvvaVikActivity.activity, cv, "result_data_db_");
            }
        }
        // Valid even when no record passed the filter.
        setValided(true);
    }

    /** The 8-byte record at off; packed, the date bytes also carry the temperature and AFIB. */
    private void parseRecord(byte[] data, int off, boolean packed) {
        int month = data[off + 1] & 0xFF;
        int day = data[off + 2] & 0xFF;
        int hour = data[off + 3] & 0xFF;
        int minute = data[off + 4] & 0xFF;
        if (packed) {
            afib = (hour & 0x80) == 0x80;
            // Up to 7 bits, 0-127 °F. For example, month byte 0xA3 and day byte 0x6F give month 3,
            // day 15 and (3 << 4) | 10 = 58 °F.
            temperature = ((day >> 5) << 4) | (month >> 4);
            month &= 0x0F;
            day &= 0x1F;
            hour &= 0x7F;
        }
        // The minute always loses bit 7 (the IPD flag). The hour loses bit 7 only in the packed
        // layout, where that bit is AFIB.
        setDate(recordDate(data[off] & 0xFF, month, day, hour, minute & 0x7F));
        IPD = (minute & 0x80) == 0x80;
        systolic = data[off + 5] & 0xFF;
        diastolic = data[off + 6] & 0xFF;
        pulse = data[off + 7] & 0xFF;
    }

    /**
     * The date of a stored record, as the record formats keep it: year since 2000, month from 1,
     * day, hour and minute, no seconds.
     */
    static Date recordDate(int year, int month, int day, int hour, int minute) {
        Date date = new Date();
        // Day 1 first, so that setting the month cannot roll over. For example, on the 31st,
        // setting February would otherwise land in March.
        date.setDate(1);
        // Date counts years from 1900, so a year byte of 24 gives 124, which is 2024.
        date.setYear(year + 100);
        date.setMonth(month - 1);
        date.setDate(day);
        date.setHours(hour);
        date.setMinutes(minute);
        date.setSeconds(0);
        return date;
    }

    /** An unwritten slot reads all 0x00 or all 0xFF. */
    private static boolean isBlank(int sys, int dia, int pulse) {
        return sys == dia && dia == pulse && (sys == 0 || sys == 0xFF);
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        isValided = valided;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getPulse() {
        return pulse;
    }

    public boolean isIPD() {
        return IPD;
    }

    public boolean isAfib() {
        return afib;
    }

    /** Whole °F; 0 when the record carries none. */
    public int getTemperature() {
        return temperature;
    }

    /** Above 38 °F counts as a measured temperature, as everywhere else in the app. */
    public boolean isHaveTemp() {
        // Values of 38 and below, including the 0 of the plain layout, count as no temperature.
        return temperature > 38;
    }
}

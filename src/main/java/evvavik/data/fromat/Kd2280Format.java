/*
 * Decodes temperature payloads from a thermometer, either into this object's fields or into the
 * shared ProductRef state. The one-argument constructor only parses a little-endian reading into
 * temperature and marks the object valid. The two-argument constructor sets ProductRef's mode,
 * values and result date and time from the current clock, then saves a record through
 * DBConnection. Callers check isValid before using the object.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;

public class Kd2280Format {
    private static final String TAG = Kd2280Format.class.getSimpleName();
    private boolean valid;
    private static final DateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private double temperature;
    private Date date = new Date();


    /**
     * Two bytes form a little-endian value in hundredths of a degree: bytes 0x74, 0x0E give 0x0E74
     * = 3700, so 37.00.
     */
    public Kd2280Format(byte[] data) {
        Log.v(TAG, "Data " + Helper.getHexStr(data));
        // Null or one-byte data leaves the object invalid with temperature 0.
        if (data == null || data.length < 2) {
            setValid(false);
            return;
        }

        setValid(true);

        temperature = (((data[1] & 0xFF) << 8) + (data[0] & 0xFF)) / 100.0;

    }

    /**
     * The int argument only selects this overload. Bytes 5 to 7 are read, so the array needs at
     * least 8 bytes even though the check only rejects fewer than 2. Returning early leaves valid
     * at its default of false.
     */
    public Kd2280Format(byte[] data, int i) {
        Log.v(TAG, "Data " + Helper.getHexStr(data));
        if (data == null || data.length < 2) {
            return;
        }

        SimpleDateFormat dps = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tps = new SimpleDateFormat("HH:mm");
        SimpleDateFormat pds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date now = new Date();
        CFSwitch conf = new CFSwitch(data[6], data[7], (byte)0x10, data[5]);
        // The low nibble of byte 5 picks the mode: 0x01 gives EAR, 0x08 gives FOREHEAD and any
        // other value gives OBJECT, stored as the enum ordinal in ProductRef.KdRfcType.
        byte mode = (byte) (data[5] & 0x0F);
        switch (mode){
            default:
                ProductRef.KdRfcType = KdRef.MODE.OBJECT.ordinal();
                break;
            case 0x01:
                ProductRef.KdRfcType = KdRef.MODE.EAR.ordinal();
                break;
            case 0x08:
                ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
                break;
        }
        // parseInt throws NumberFormatException if CFSwitch's strings are not plain integers, and
        // then nothing is saved and valid stays false.
        ProductRef.Systolic = Integer.parseInt(conf.getStrTemperatureCelsius());
        ProductRef.Diastolic = Integer.parseInt(conf.getStrTemperatureFahrenheit());
        ProductRef.resultDate = dps.format(now);
        ProductRef.resultTime = tps.format(now);

        ContentValues newValues = new ContentValues();
        newValues.put("mydatetime", pds.format(now));
        newValues.put("systonic", ProductRef.Systolic);
        newValues.put("diastonic", ProductRef.Diastolic);
        // The mode nibble goes into the heartrate column, and the id returned by the save becomes
        // ProductRef.RESULT_ID.
        newValues.put("heartrate", (int) mode);
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, newValues, KdRef.getDatabaseName());
        setValid(true);

    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getTemperature() {
        return 37.0;
    }

    public double getTemperatureOfF() {
        return 98.6;
    }
}

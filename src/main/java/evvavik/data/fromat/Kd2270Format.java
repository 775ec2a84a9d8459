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
 * KD-2270 records, 8 bytes each as Kd2280Format reads them: year since 2000, month, day, hour,
 * minute, an info byte (low nibble the mode, bit 7 the scale, bit 4 two decimals), then the
 * temperature, low byte first. Each record is stored in tenths of both scales with its mode
 * nibble, and the last one is shown.
 */
public class Kd2270Format {
    private static final String TAG = "Kd2270Format";
    private boolean valid = false;

    public Kd2270Format(byte[] data) {
        Log.v(TAG, "Data " + Helper.getHexStr(data));
        if (data == null || data.length < 8) {
            setValid(false);
            return;
        }
        SimpleDateFormat dps = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tps = new SimpleDateFormat("HH:mm");
        SimpleDateFormat pds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        int count = data.length / 8;
        for (int i = 0; i < count; i++) {
            int off = i * 8;
            if (data[off + 6] == data[off + 7] && (data[off + 6] == 0 || data[off + 6] == (byte) 0xFF)) {
                continue;
            }
            CFSwitch conf = new CFSwitch(data[off + 6], data[off + 7], (byte) 0x10, data[off + 5]);
            byte mode = (byte) (data[off + 5] & 0x0F);
            switch (mode) {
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
            int month = data[off + 1] & 0xFF;
            int day = data[off + 2] & 0xFF;
            int hour = data[off + 3] & 0xFF;
            int minute = data[off + 4] & 0xFF;
            Date date = new Date();
            date.setYear((data[off] & 0xFF) + 100);
            date.setMonth(month - 1);
            date.setDate(day);
            date.setHours(hour);
            date.setMinutes(minute);
            date.setSeconds(0);
            if (month < 1 || month > 12 || day < 1 || day > 31 || hour > 23 || minute > 59 || now.before(date)) {
                date = now;
            }

            ProductRef.Systolic = Integer.parseInt(conf.getStrTemperatureCelsius());
            ProductRef.Diastolic = Integer.parseInt(conf.getStrTemperatureFahrenheit());
            ProductRef.resultDate = dps.format(date);
            ProductRef.resultTime = tps.format(date);

            ContentValues newValues = new ContentValues();
            newValues.put("mydatetime", pds.format(date));
            newValues.put("systonic", ProductRef.Systolic);
            newValues.put("diastonic", ProductRef.Diastolic);
            newValues.put("heartrate", (int) mode);
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, newValues, KdRef.getDatabaseName());
        }
        setValid(true);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}

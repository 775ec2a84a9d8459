package evvavik.data.fromat;

import android.content.ContentValues;
import android.util.Log;

import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;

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
        Date now = new Date();
        // Trailing bytes short of a full record are ignored.
        int count = data.length / 8;
        for (int i = 0; i < count; i++) {
            int off = i * 8;
            // Records this check reports blank are skipped. The parse is still marked valid below,
            // even when every record is blank.
            if (kd2162Format.isBlank(data, off)) {
                continue;
            }
            // The temperature is bytes 6 (low) and 7 (high), the info byte is byte 5, and the
            // decimal mask is 0x10.
            CFSwitch conf = new CFSwitch(data[off + 6], data[off + 7], (byte) 0x10, data[off + 5]);
            byte mode = (byte) (data[off + 5] & 0x0F);
            switch (mode) {
                default:
                    // KdRfcType is overwritten for each record that is not skipped, so afterwards
                    // it holds the mode of the last one.
                    ProductRef.KdRfcType = KdRef.MODE.OBJECT.ordinal();
                    break;
                case 0x01:
                    ProductRef.KdRfcType = KdRef.MODE.EAR.ordinal();
                    break;
                case 0x08:
                    ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
                    break;
            }
            ContentValues newValues = new ContentValues();
            // The raw nibble (0-15) goes in this column, not the KdRef ordinal.
            newValues.put("heartrate", (int) mode);
            // The CFSwitch text is parsed back to whole tenths for the store. The same now is
            // handed to every record of this read.
            kd2162Format.showAndSave(newValues, kd2162Format.recordDate(data, off, now), "yyyy-MM-dd HH:mm:ss",
                    Integer.parseInt(conf.getStrTemperatureCelsius()), Integer.parseInt(conf.getStrTemperatureFahrenheit()));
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

package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import evvavik.com.nfc.Helper;

/**
 * Reply of a KD body thermometer chip (0x60/0x62) to the ID-and-temperature read: status byte (0
 * when the read succeeded), the 12-byte user id, a flags byte, the temperature in hundredths of a
 * degree (little-endian), then the status word. In the flags byte bit 2 set means the chip holds a
 * measurement (the USB reader accepts the reply only then), and bit 7 set means °F. The chip
 * keeps no clock, so the reading takes the time of the parse.
 */
public class Kd1471Format {
    private static final String TAG = "Kd1471Format";
    private boolean isValided = false;
    private byte[] uidBytes = new byte[12];
    private int type;
    private int unit;
    private int temperature;
    /**
     * The time is set once, at construction, so all three date getters format the same moment.
     */
    private final Date date = new Date();

    public Kd1471Format(byte[] data) {
        Log.d(TAG, "data: " + Helper.getHexStr(data));
        // 16 bytes reach the temperature; the status word after it is not needed. An invalid reply
        // leaves uidBytes as 12 zero bytes.
        if (data == null || data.length < 16 || data[0] != 0) {
            isValided = false;
            return;
        }
        uidBytes = Arrays.copyOfRange(data, 1, 13);
        int flags = data[13] & 0xFF;
        // Only bit 2 is used, so type is 0 or 1.
        type = (flags >> 2) & 0x01;
        // 1: Celsius, 0: Fahrenheit
        unit = (flags & 0x80) == 0 ? 1 : 0;
        // The value is unsigned, so 0 to 65535 and never negative: bytes 0x72 0x0E give 3698,
        // which is 36.98 degrees.
        temperature = ((data[15] & 0xFF) << 8) | (data[14] & 0xFF);
        isValided = true;
    }

    public boolean isValided() {
        return isValided;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    /** Hundredths of a degree, in the unit getUnit names. */
    public int getTemperature() {
        return temperature;
    }

    public byte[] getUidBytes() {
        return uidBytes;
    }

    public String getDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public String getTimeStr() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    public String getDateTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}

package evvavik.data.fromat;

import android.util.Log;

import java.util.Date;

import evvavik.com.nfc.Helper;

/**
 * The second block of a two-block KD record, read alone: minute, info byte and the temperature,
 * little-endian. The info byte is the one of KdFormat's 8-byte records: the low nibble is the
 * type, bits 5-6 non-zero mean the value is °F, and bit 4 set means it has two decimals (one
 * otherwise). The block carries no date, so the reading takes the time of the parse.
 */
public class Kd168Format {
    private static final String TAG = "Kd168Format";
    private boolean isValided = false;
    private int temperature_c;
    private int temperature_f;
    private int type;
    private Date date = new Date();

    /**
     * off is where the block starts; the byte before it is the read status, 0 when the read
     * succeeded.
     */
    public Kd168Format(byte[] data, int off) {
        Log.d(TAG, "data: " + Helper.getHexStr(data));
        // off must leave room for the status byte before it and the four block bytes: minute,
        // info, low and high. The minute is not used here.
        if (data == null || off < 1 || data.length < off + 4 || data[off - 1] != 0) {
            isValided = false;
            return;
        }
        int info = data[off + 1] & 0xFF;
        int lo = data[off + 2] & 0xFF;
        int hi = data[off + 3] & 0xFF;
        // an unwritten block
        if (lo == hi && (lo == 0 || lo == 0xFF)) {
            isValided = false;
            return;
        }
        // High byte times 256: lo 0x74 and hi 0x0E give 3700.
        int raw = hi * 256 + lo;
        if ((info & 0x10) == 0) {
            // One decimal means tenths, so multiplying by 10 brings every value to hundredths: 370
            // becomes 3700.
            raw *= 10;
        }
        if (((info >> 5) & 0x03) != 0) {
            temperature_f = raw;
            // 3200 hundredths is 32 °F: 9860 gives (9860 - 3200) * 5 / 9 = 3700.
            temperature_c = Math.round((raw - 3200) * 5 / 9f);
        } else {
            temperature_c = raw;
            // 3700 gives 6660 + 3200 = 9860.
            temperature_f = Math.round(raw * 9 / 5f) + 3200;
        }
        type = info & 0x0F;
        isValided = true;
    }

    public boolean isValided() {
        return isValided;
    }

    /** Hundredths of a °C. */
    public int getTemperature_c() {
        return temperature_c;
    }

    /** Hundredths of a °F. */
    public int getTemperature_f() {
        return temperature_f;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }
}

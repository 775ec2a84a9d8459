package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;

/**
 * Bath thermometer block (three blocks from 0x30, after the read status byte). It holds five
 * little-endian temperatures in hundredths of a °C: the lowest and highest of this bath, the
 * current one, then the lowest and highest kept by the device over all baths. The app keeps bath
 * values in thousandths of a °F, so 10.00 °C (1000) becomes 50000 and 50.00 °C (5000) becomes
 * 122000, the limits of the bath range.
 */
public class Kd1290Format {
    private static final String TAG = "Kd1290Format";
    private boolean isVailed = false;
    private int lowTemp;
    private int highTemp;
    private int realTemp;
    private int historyLowTemp;
    private int historyHighTemp;

    public Kd1290Format(byte[] data) {
        Log.d(TAG, "data: " + Helper.getHexStr(data));
        // A status byte then five two-byte values make 11 bytes. On failure, every temperature
        // stays 0.
        if (data == null || data.length < 11 || data[0] != 0) {
            isVailed = false;
            return;
        }
        lowTemp = toMilliF(data, 1);
        highTemp = toMilliF(data, 3);
        realTemp = toMilliF(data, 5);
        historyLowTemp = toMilliF(data, 7);
        historyHighTemp = toMilliF(data, 9);
        isVailed = true;
    }

    /** Hundredths of a °C, signed little-endian, to thousandths of a °F. */
    private static int toMilliF(byte[] data, int off) {
        // The short cast sign-extends, so temperatures below zero come out negative: bytes 0x9C
        // 0xFF are -100, which is -1.00 °C.
        int centiC = (short) (((data[off + 1] & 0xFF) << 8) | (data[off] & 0xFF));
        // One hundredth of a °C is 18 thousandths of a °F, and 32 °F is 32000: 3700 gives 98600
        // (98.6 °F), and -100 gives 30200.
        return centiC * 18 + 32000;
    }

    public boolean isVailed() {
        return isVailed;
    }

    public int getLowTemp() {
        return lowTemp;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public int getRealTemp() {
        return realTemp;
    }

    public int getHistoryLowTemp() {
        return historyLowTemp;
    }

    public int getHistoryHighTemp() {
        return historyHighTemp;
    }
}

package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;

/**
 * Reply of the KP UART module to the record-count command, in the frame shape of its readings:
 * '-' (or '*') at byte 0 and 'A' at byte 6. As in the memory-size reply UsbReader reads, byte 1
 * is the number of readings stored, byte 2 the memory size and byte 3 the user byte.
 */
public class KpUartInfoFormat {
    private boolean isVailed = false;
    private int max_user;
    private int point;
    private int max;

    public KpUartInfoFormat(byte[] data) {
        // Byte 6 is checked, so a valid reply has at least 7 bytes and must start with '-' or '*'.
        // Otherwise every count stays 0.
        if (data == null || data.length < 7 || (data[0] != '-' && data[0] != '*') || data[6] != 'A') {
            isVailed = false;
            return;
        }
        Log.i("KpUartInfoFormat", "data:" + Helper.ConvertHexByteArrayToString(data));
        // Read unsigned, so each count is 0-255.
        point = data[1] & 0xFF;
        max = data[2] & 0xFF;
        max_user = data[3] & 0xFF;
        isVailed = true;
    }

    public boolean isVailed() {
        return isVailed;
    }

    public int getMax_user() {
        return max_user;
    }

    /** Readings stored; 0 when the reply was not valid. */
    public int getPoint() {
        return point;
    }

    public int getMax() {
        return max;
    }
}

package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;

/**
 * The record pointer of a DCC hospital station, read from address 0x6C. Byte 0 is the slot the
 * station fills for the card now presented. The slots follow from address 192, 60 bytes each for
 * version 1 and 88 for later versions; the caller turns the slot into that address. A pointer of
 * 0xFF is unwritten EEPROM: the station has not set it yet.
 */
public class DccPointer {
    private static final String TAG = "DccPointer";
    private int newPointer;

    /**
     * Returns this pointer, or null when the read failed or the pointer is not set.
     */
    public DccPointer format(int version, byte[] value) {
        Log.d(TAG, "version " + version + " pointer " + Helper.getHexStr(value));
        // The cast is needed because value[0] is a signed byte; compared with the int 0xFF it
        // would never match.
        if (value == null || value.length < 1 || value[0] == (byte) 0xFF) {
            return null;
        }
        // The value is 0-254 here, since 0xFF was turned away. After a null return, the field
        // keeps whatever an earlier call set.
        newPointer = value[0] & 0xFF;
        return this;
    }

    public int getNewPointer() {
        return newPointer;
    }
}

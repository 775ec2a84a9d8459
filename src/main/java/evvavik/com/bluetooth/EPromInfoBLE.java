package evvavik.com.bluetooth;

import evvavik.ou21010518.EPromInfo;

/**
 * The device EEPROM header as the BLE tasks read it (I2C address 0x80): the same layout as the one
 * the NFC readers read, status byte first, so it is decoded by EPromInfo.
 */
public class EPromInfoBLE extends EPromInfo {

    /**
     * The bytes are passed on as read, status byte first; EPromInfo decodes them.
     */
    public EPromInfoBLE(byte[] data) {
        super(data);
    }
}

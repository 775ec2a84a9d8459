package uk.co.alt236.bluetoothlelib.device.beacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/*
 * Stand-in for the outside Bluetooth LE helper library (uk.co.alt236 bluetoothlelib): tells an
 * iBeacon by its advertisement, an Apple manufacturer-data record (company 0x004C) of type 0x02,
 * length 0x15.
 */
public class BeaconUtils {

    public static BeaconType getBeaconType(BluetoothLeDevice device) {
        byte[] record = device.getScanRecord();
        if (record == null) {
            return BeaconType.NOT_A_BEACON;
        }
        // walk the advertisement's length-type-value structures
        int i = 0;
        while (i + 1 < record.length) {
            int length = record[i] & 0xff;
            if (length == 0) {
                break;
            }
            int type = record[i + 1] & 0xff;
            if (type == 0xff && length >= 5 && i + 5 < record.length
                    && (record[i + 2] & 0xff) == 0x4c && record[i + 3] == 0x00
                    && (record[i + 4] & 0xff) == 0x02 && (record[i + 5] & 0xff) == 0x15) {
                return BeaconType.IBEACON;
            }
            i += length + 1;
        }
        return BeaconType.NOT_A_BEACON;
    }
}

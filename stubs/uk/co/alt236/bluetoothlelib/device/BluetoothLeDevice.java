package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

/*
 * Stand-in for the outside Bluetooth LE helper library (uk.co.alt236 bluetoothlelib), which no
 * registry here serves: only the members the app calls. A device seen by a scan, with its signal
 * strength, raw advertisement and the time it was seen.
 */
public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final byte[] scanRecord;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}

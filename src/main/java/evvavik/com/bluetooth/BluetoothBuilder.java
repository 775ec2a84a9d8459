package evvavik.com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

/**
 * The Bluetooth adapter and LE scanner that the app scans with (BLEProcessor.enableBLE fetches
 * them; both are null before) and whether a scan is running.
 */
public class BluetoothBuilder {
    /**
     * Static, so every class shares one adapter, scanner and scanning flag.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothLeScanner mBluetoothLeScanner;
    public static boolean mScanning = false;
}

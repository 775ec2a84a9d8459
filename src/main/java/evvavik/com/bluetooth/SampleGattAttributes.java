package evvavik.com.bluetooth;

/**
 * GATT UUIDs of the app's Bluetooth devices, as the lower-case strings that
 * BluetoothGattService/Characteristic.getUuid().toString() gives. The device-information service
 * and its firmware revision string are the Bluetooth standard ones (0x180A, 0x2A26). For the
 * devices' own data service and characteristics, and for the scale's, the code gives no value:
 * these are plain 16-bit vendor-range UUIDs, one per role.
 */
public class SampleGattAttributes {
    public static final String EvvaVik_Device_Information_Service = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING = "00002a26-0000-1000-8000-00805f9b34fb";

    /** The data service of the devices (compared with service UUIDs). */
    public static final String EvvaVik_CHARACTERISTIC_CONFIG = "0000fff0-0000-1000-8000-00805f9b34fb";
    /** Notifies the device's data. */
    public static final String EvvaVik_CHARACTERISTIC_READ = "0000fff1-0000-1000-8000-00805f9b34fb";
    /** Takes commands on first-generation modules. */
    public static final String EvvaVik_CHARACTERISTIC_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    /** Takes commands on second-generation modules. */
    public static final String EvvaVik_CHARACTERISTIC_WRITE_F3 = "0000fff3-0000-1000-8000-00805f9b34fb";

    /** The scale's data service and its characteristics. */
    public static final String VSCALE_CHARACTERISTIC_CONFIG = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static final String VSCALE_CHARACTERISTIC_READ = "0000ffb2-0000-1000-8000-00805f9b34fb";
    public static final String VSCALE_CHARACTERISTIC_WRITE = "0000ffb1-0000-1000-8000-00805f9b34fb";

    /**
     * The firmware revision string of first-generation modules, as Helper.getHexStr gives it; any
     * other value counts as second generation. "0001", the revision MyServiceWithBle takes as the
     * module that is not gen 2.
     */
    public static final String UUID2A26_VALUE_GEN1 = "30 30 30 31 ";
}

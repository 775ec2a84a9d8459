package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;

import evvavik.com.background.MyTask;
import evvavik.com.mainpage.ProductRef;

/**
 * The GATT connection that the background worker (MyWorker) drives: one device at a time. Once
 * connected its services are discovered and kept in supportedGattServices, and the worker is asked
 * to pick the read, write and notify characteristics among them (MyTask.setBleCharRW). What the
 * device notifies or gives to a read is its answer: ProductRef.bleRecData, bleCmdFinished set;
 * bleConnected follows the link.
 */
public class MyBluetoothLeService {
    private static final String TAG = "MyBluetoothLeService";

    public static List<BluetoothGattService> supportedGattServices;
    public static BluetoothGattCharacteristic mReadCharacteristic;
    public static BluetoothGattCharacteristic mWriteCharacteristic;
    public static BluetoothGattCharacteristic mNotifyCharacteristic;
    /** The address of the device connected last; empty once it is forgotten. */
    public static String mBluetoothDeviceAddress = "";

    private static BluetoothGatt mBluetoothGatt;
    private static Context appContext;

    /**
     * These callbacks only set shared flags and fields; the blocking commands (UartCmd and the
     * like) poll those flags.
     */
    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // the link the tasks read over while it is up
            ProductRef.bleConnected = newState == BluetoothProfile.STATE_CONNECTED;
            // Services are discovered only once the link is up, and the worker picks
            // characteristics only after discovery succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "connected, discovering services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "disconnected");
                // Dropping the service list on disconnect keeps the next device from being matched
                // against the old device's services.
                supportedGattServices = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On a failed discovery the list stays as it was (null after a disconnect) and no
            // characteristics are chosen.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                supportedGattServices = gatt.getServices();
                MyTask.Companion.setBleCharRW(appContext);
            }
        }

        /** A notification is the device's answer (I2CCmd, UartCmd, VscaleCmd) or its data. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                received(characteristic.getValue());
            }
        }
    };

    /**
     * The data is set before the flag, since a poller returns bleRecData as soon as it sees
     * bleCmdFinished. A newer answer overwrites one not yet read.
     */
    private static void received(byte[] value) {
        ProductRef.bleRecData = value;
        ProductRef.bleCmdFinished = true;
    }

    /**
     * Call this before connecting: onServicesDiscovered hands appContext to setBleCharRW.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void connect(Context context, BluetoothDevice device) {
        // One device at a time: the previous GATT client is closed before a new one is opened.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect false asks for a direct connection now, not one whenever the device is next
        // seen.
        mBluetoothGatt = device.connectGatt(context, false, gattCallback);
        // The address is recorded at the request, before the link is up.
        mBluetoothDeviceAddress = device.getAddress();
    }

    public static void disconnect() {
        // The flags and the list are cleared here too, not left to the callback.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        ProductRef.bleConnected = false;
        supportedGattServices = null;
    }

    /**
     * Does nothing without a connection or a characteristic; the answer arrives in
     * onCharacteristicRead.
     */
    public static void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null && characteristic != null) {
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Does nothing without a connection or a characteristic. The value rides on the characteristic
     * object, and the device's answer comes as a notification.
     */
    public static void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (mBluetoothGatt != null && characteristic != null) {
            characteristic.setValue(data);
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    public static void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt != null && characteristic != null) {
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        }
    }
}

/*
 * Keeps one GATT client: initialize must run first to fetch the adapter, connect then opens or
 * reuses a connection, and the callback starts service discovery once the link is up. After that,
 * getSupportedGattServices and the read, write and notification calls all go through the same
 * mBluetoothGatt. The last connected address is static, while the GATT handle belongs to each
 * instance. Every operation does nothing when no connection object exists. onBind hands out no
 * binder.
 */
package evvavik.com.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * A service that holds one GATT connection to a Bluetooth LE device: connect by address, discover
 * its services, then read, write and subscribe to characteristics. The connected address is
 * shared by all instances.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    /**
     * Static, so connect in any instance, or setmBluetoothDeviceAddress1, changes which address
     * connect treats as already open.
     */
    private static String mBluetoothDeviceAddress1;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "connected, discovering services");
                // Service discovery starts as soon as the link is up, because services cannot be
                // listed or used before it.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only logged; mBluetoothGatt is kept, so connect to the same address can reuse
                // it.
                Log.i(TAG, "disconnected");
            }
        }
    };

    public static void setmBluetoothDeviceAddress1(String address) {
        mBluetoothDeviceAddress1 = address;
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }

    /**
     * Gets the Bluetooth adapter; false when the device has none.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        // Fetched again on every call, even when the manager is already cached.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Connects to the device at address; the connection to the same address is reused.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // Same address with a live client: reconnects that client instead of opening a second one,
        // and returns BluetoothGatt.connect's answer.
        if (address.equals(mBluetoothDeviceAddress1) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (mBluetoothGatt != null) {
            // Closes the old client before replacing it, so only one GATT connection is held.
            mBluetoothGatt.close();
        }
        // autoConnect false makes a direct attempt. The true returned below only means the request
        // was made; the outcome arrives in mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress1 = address;
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        if (mBluetoothGatt != null) {
            // Closing and nulling the client turns later read, write and notification calls into
            // no-ops.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        super.onDestroy();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null && characteristic != null) {
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (mBluetoothGatt != null && characteristic != null) {
            // The value is set on the characteristic object first, because writeCharacteristic
            // sends what the object holds.
            characteristic.setValue(data);
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt != null && characteristic != null) {
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        }
    }

    /**
     * The services that the connected device offers; null before they are discovered.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }
}

/*
 * Reacts to Bluetooth adapter state broadcasts and runs the checks needed before BLE scanning can
 * start. When the adapter turns off, bleStateReceiverProcessor stops the scan checker and notifies
 * MyTask. When it turns on, the checker is restarted and enableBLE runs. enableBLE fills the
 * shared adapter and scanner in BluetoothBuilder. It then checks permission, location service and
 * adapter state in that order, and broadcasts the UiTodo for the first check that fails, or BLE_ON
 * when all of them pass.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import evvavik.com.background.MyTask;
import evvavik.com.filter.UiProcessor;
import evvavik.com.filter.UiTodo;

public class BLEProcessor {

    public static void bleStateReceiverProcessor(Context context, Intent intent){
        final String action = intent.getAction();
        // Other actions are ignored. A missing state extra defaults to ERROR, which matches no
        // case.
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Log.d("MyBLEProcessor","STATE_OFF");
                    BluetoothScan.bluetoothScan.stopChecking();
                    // A failure in the off handler is printed and does not stop the receiver.
                    try {
                        MyTask.Companion.bleStateOff(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case BluetoothAdapter.STATE_ON:
                    Log.d("MyBLEProcessor","STATE_ON");
                    BluetoothScan.bluetoothScan.startChecking();
                    enableBLE(context);
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d("MyBLEProcessor","STATE_TURNING_OFF");
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d("MyBLEProcessor","STATE_TURNING_ON");
                    break;
            }
        }
    }

    public static void enableBLE(Context context){
        Log.d("CheckBLEScan","enableBLE");
        final PackageManager packageManager = context.getPackageManager();
        // Returns only when the device has neither classic Bluetooth nor BLE.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)      &&
                !packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return;

        if (BluetoothBuilder.mBluetoothAdapter == null)
            BluetoothBuilder.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BluetoothBuilder.mBluetoothLeScanner==null)
            BluetoothBuilder.mBluetoothLeScanner =  BluetoothBuilder.mBluetoothAdapter.getBluetoothLeScanner();
        // Reassigned on every call, so the scanner reflects the adapter as it is now; Android
        // returns null here while Bluetooth is off.
        BluetoothBuilder.mBluetoothLeScanner =  BluetoothBuilder.mBluetoothAdapter.getBluetoothLeScanner();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Each check below broadcasts at most one request and returns, so the user is asked for
        // one thing at a time.
        if (!CheckBLEScan.ability(context)) { // 檢查 Permission ，有沒有開 BLE , 有在SRC中檢查
            UiProcessor.sendUIBroadcast(context, UiTodo.BLE_PERMISSIONS_REQUEST);
            return;
        }

        // Only up to Android 11 (API 30) does this code require the GPS provider to be on.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // 使用 LOCATION {ACCESS_COARSE_LOCATION , ACCESS_FINE_LOCATION } 掃描
            UiProcessor.sendUIBroadcast(context, UiTodo.SHOW_LOCATE_TUTORIAL_DIALOG);
            return;
        }

        if (!BluetoothBuilder.mBluetoothAdapter.isEnabled()) { // 開啟 BLE
            UiProcessor.sendUIBroadcast(context, UiTodo.BLE_REQUEST_ENABLE);
            return;
        }

        UiProcessor.sendUIBroadcast(context, UiTodo.BLE_ON);
    }

}

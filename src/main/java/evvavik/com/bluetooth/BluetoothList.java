/*
 * Keeps a process-wide list of scanned Bluetooth devices in static fields and shows it through a
 * list adapter: one numbered row per device, with alternating backgrounds. Removal, display and
 * connection steps read and write this shared list and global flags in ProductRef,
 * EvvaVikActivity, SharedPrefsUtil and MyDialog. BeaconListener runs a one-second timer that ages
 * each tracked beacon and drops devices not seen for too many ticks. ToConnect and ToDisConnect
 * switch those flags by device name, and BeaconFormat turns advertisement bytes into stored
 * readings. A per-user SQLite table maps device addresses to saved names.
 */
package evvavik.com.bluetooth;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.Kd3160Format;
import evvavik.data.fromat.Ks4390Format;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.measure.BeaconMeasure;

public class BluetoothList extends BaseAdapter {

    private final static String DEVICE_DB = "bluetooth_db";
    private final static String TAG = BluetoothList.class.getSimpleName();

    /**
     * Resource ids of string arrays; LoadDevice reads them in this order and joins their entries
     * into one list.
     */
    private final static int[] OU_careDevice = new int[]{R.array.kp_device_name, R.array.kb_device_name, R.array.kd_device_name, R.array.ki_device_name, R.array.kg_device_name, R.array.kd_dtt_device_name, R.array.ouwatch_device_name, R.array.ddc_device_name, R.array.kn_device_name, R.array.all_device_name};
    private final static int[] MoMiSureDevice = new int[]{R.array.mat_device_name,R.array.ibeacon_device_name};
    /**
     * Static, so every adapter instance and every static method works on the same device rows;
     * getCount, getItem and getView index straight into it.
     */
    public static ArrayList<BluetoothDevice> deviceContainer = new ArrayList<BluetoothDevice>();
    /**
     * Maps each tracked device to the number of one-second ticks since it was last reset;
     * BeaconListener advances these counts and removes a device once its count reaches the limit.
     */
    public static HashMap<BluetoothDevice, Integer> beaconTrack = new HashMap<BluetoothDevice, Integer>();
    /**
     * Check state per device; CheckBoxUpdate clears it for every listed device before marking at
     * most one as checked.
     */
    public static HashMap<BluetoothDevice,Boolean> BleCheckBox = new HashMap<BluetoothDevice,Boolean>();
    public static HashMap<BluetoothDevice, Integer> BleCheckBoxId = new HashMap<BluetoothDevice, Integer>();
    public static HashMap<Integer,BluetoothDevice > BleIdCheckBox = new HashMap<>();
    public static HashMap<BluetoothDevice,Integer> BleNameId = new HashMap<>();
    public static HashMap<Integer,BluetoothDevice> BleIdName = new HashMap<>();
    private static int ViewIdCount = 0;
    public static Thread beaconThread;

    public static boolean isAutoConBeacon = false;
    public static boolean isAutoConBle = false;
    private static boolean isRemove = true;

    public static Timer bluetoothListenerTimer;
    /**
     * Instance that is refreshed after the device list changes; addDevice and removeDevice skip
     * the refresh while it is null.
     */
    public static BluetoothList bluetoothList;
    private LayoutInflater mLayInf;
    private ListActivity context;
    private Messenger MSG;
    public static  Kd3160Format kd3160Format ;
    public static  Ks4390Format ks4390Format ;

    /**
     * Attached to every row's check image in getView; the click posts its work to the UI thread of
     * EvvaVikActivity.activity and logs any exception.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {

                EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "OnClickListener Exception:" + e);
            }
        }
    };

    View.OnClickListener UIDOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "OnClickListener Exception:" + e);
            }
        }
    };


    /**
     * Minute-precision timestamp written to the "mydatetime" column by addDeviceToDB.
     */
    private SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The inflater builds the row views, and the activity is kept as the context that
     * addDeviceToDB passes to DBConnection.saveDb.
     */
    public BluetoothList(ListActivity context) {
        mLayInf = context.getLayoutInflater();
        this.context = context;
    }



    /**
     * A device is added only when Check accepts its name and it is not already listed, so repeated
     * scan results for the same device create one row. The find flag is set before the add, and
     * the adapter is refreshed afterwards.
     */
    public void addDevice(BluetoothDevice device) {
        try {
            if(Check(device.getName())){
                if (!deviceContainer.contains(device)){

                    EvvaVikActivity.isFindDevice=true;//搜尋裝置

                    deviceContainer.add(device);

                    if (bluetoothList != null)
                        bluetoothList.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "addDevice Exception:" + e);
        }
    }

    /**
     * The removal is posted to the UI thread because it changes the list the adapter reads. Only
     * devices named KS-4310, KS-4320 or KS-4520 are removed; other names stay listed. The try
     * covers only the posting, so an exception inside the runnable, such as a null name in the
     * switch, is not caught here.
     */
    public static void removeDevice(final BluetoothDevice device) {
        try {
            Log.d(TAG, "removeDevice:" + device);
            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceContainer.contains(device)) {
                        switch (device.getName()){
                            case "KS-4310":
                            case "KS-4320":
                            case "KS-4520":
                                deviceContainer.remove(device);
                                if (bluetoothList != null)
                                    bluetoothList.notifyDataSetChanged();
                                break;
                        }
                    }
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "removeDevice Exception:" + e);
        }
    }

    @Override
    public int getCount() {
        return deviceContainer.size();
    }

    @Override
    public Object getItem(int i) {
        return deviceContainer.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift when devices are reordered or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are numbered from 1, so position 0 is shown as "1".
        String num = Integer.toString(i + 1);
        String item_id = deviceContainer.get(i).getAddress();
        // A new row is inflated only when there is no recycled view; its child views and both
        // backgrounds are kept in a ViewHolder stored as the tag, so later calls skip the lookups.
        if (view == null) {
            view = mLayInf.inflate(R.layout.ble_scan_list_layout, null);

            holder = new ViewHolder();

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.num = (TextView) view.findViewById(R.id.DeviceNum);
            holder.background = (LinearLayout) view.findViewById(R.id.BLEscan);
            holder.dr1 = viewGroup.getResources().getDrawable(R.drawable.history_bg1);
            holder.dr2 = viewGroup.getResources().getDrawable(R.drawable.history_bg2);
            holder.select=(ImageView)view.findViewById(R.id.isCheck);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.select.setImageResource(Boolean.TRUE.equals(false)?R.drawable.checkbox_on :R.drawable.checkbox_off);
        holder.select.setOnClickListener(myOnClickListener);
        holder.name.setText(deviceContainer.get(i).getName());
        holder.num.setText(num);
        // Even positions get history_bg1 and odd positions get history_bg2. For example, rows 0
        // and 2 share one background and row 1 gets the other.
        holder.background.setBackgroundDrawable((i % 2 == 0) ? holder.dr1 : holder.dr2);

        view.setFocusable(true);
        view.setMinimumHeight(200);
        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView num;
        ImageView select;
        LinearLayout background;
        Drawable dr1, dr2;
    }



    /**
     * The flag passed in is the state before the click. If the item was unchecked, it becomes the
     * only checked device, a connection starts and its address is saved as "save_address" for
     * Soft() to find later. Otherwise the connection is dropped.
     */
    private void CheckBoxUpdate(BluetoothDevice item,boolean ischeck){
        for (BluetoothDevice remote:deviceContainer) {
            BleCheckBox.put(remote,false);
        }
        if(!ischeck) {
            BleCheckBox.put(item,true);
            ToConnect(item);
            SharedPrefsUtil.putValue(EvvaVikActivity.activity, "save_address",item.getAddress());
        }else {
            ToDisConnect();
        }

    }
    /**
     * Any open dialog is cancelled before the connect alert is shown. The device name then chooses
     * the global state. KS-4310/4320/4520 clear the scan and connected flags and turn on
     * auto-connect. KD-3160 and KS-4390 set the user name, start a new history id from the current
     * minute, reset measurements, pick PILL or HUMIDITY mode and mark the device as connected. A
     * null name throws NullPointerException in the switch.
     */
    private void ToConnect(BluetoothDevice BlePack){
        isRemove = true;
        if (MyDialog.dialog != null) {
            if (MyDialog.dialog.isShowing()) {
                MyDialog.dialog.cancel();
            }
        }
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        MyDialog.bleConAlert(R.drawable.view_connect,false);
        switch (BlePack.getName()) {
            case "KS-4310":
            case "KS-4320":
            case "KS-4520":
                ProductRef.bleConnected=false;
                ProductRef.isBleScan=false;
                isAutoConBle=true;
                break;
            case "KD-31601":
            case "KD-3160":
                ProductRef.userName = BlePack.getName();
                MyDialog.bleConAlert(R.drawable.view_connect,false);
                SharedPrefsUtil.MAT_HISTRY_ID = myFmt.format(date);
                BeaconMeasure.DataInit();
                ProductRef.KdRfcType = KdRef.MODE.PILL.ordinal();

                ProductRef.isBleScan=true;
                ProductRef.bleConnected=true;

                // The low-battery flags change only when the level crosses 25. For example, bat 20
                // with LOWBAT false sets both flags and the message once, and bat 30 with LOWBAT
                // true clears them. bat 20 with LOWBAT already true changes nothing.
                if (ProductRef.bat <= 25 && !SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = true;
                    EvvaVikActivity.dialogLowBAT = true;
                    EvvaVikActivity.BeaconFcmMessage = "Low Battery";
                }
                if (ProductRef.bat > 25 && SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = false;
                    EvvaVikActivity.dialogLowBAT = false;
                }

                break;
            case "KS-43901":
            case "KS-4390":
                ProductRef.userName = BlePack.getName();
                SharedPrefsUtil.MAT_HISTRY_ID = myFmt.format(date);
                EvvaVikActivity.DiaperInit();
                EvvaVikActivity.ReStartCount = 0;
                EvvaVikActivity.isDiaperReStart =false;
                ProductRef.KdRfcType = KdRef.MODE.HUMIDITY.ordinal();
                BeaconMeasure.DataInit();
                ProductRef.isBleScan=true;
                ProductRef.bleConnected = true;

                if (ProductRef.bat <= 25 && !SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = true;
                    EvvaVikActivity.dialogLowBAT = true;
                    EvvaVikActivity.BeaconFcmMessage = "Low Battery";
                }
                if (ProductRef.bat > 25 && SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = false;
                    EvvaVikActivity.dialogLowBAT = false;
                }

                break;
        }
        // The connect-dialog task runs on the shared thread pool, so ToConnect returns without
        // waiting for it, and ProductRef.bleDevice is assigned after the task has been started.
        RunStartConnectDialog runStartConnect = new RunStartConnectDialog();
        runStartConnect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ProductRef.bleDevice =BlePack;
    }

    public boolean Check(String name){
            return false;
    }
    /**
     * The disconnect alert is shown first, then the scan, connection, auto-connect and low-battery
     * flags are cleared and diaper restart is requested. Finally the current dialog is cancelled,
     * an error alert is shown and the screen type is set back to the scan list.
     */
    private static void ToDisConnect(){
        Log.d("ToDisConnect","ToDisConnect");
        MyDialog.bledisConAlert(R.drawable.dialog_unlink);
        ProductRef.isBleScan=false;
        ProductRef.bleConnected=false;
        EvvaVikActivity.isDiaperReStart = true;
        isAutoConBle=false;
        SharedPrefsUtil.LOWBAT=false;
        MyDialog.dialog.cancel();
        MyDialog.showErrMsgAlert(R.drawable.dialog_link_fail,"",2);
        ProductRef.screen_type=SCREEN_TYPE.BLE_SCAN_LIST.ordinal();
    }

    /**
     * Moves the device stored under this id in BleIdCheckBox to the top of the list. Removing it
     * first means it ends up listed only once.
     */
    private void Soft(int pos){
         try {
             String TAG = "Soft123";
        Log.d(TAG, "Soft");
        BluetoothDevice temp=BleIdCheckBox.get(pos);

        deviceContainer.remove(temp);
        deviceContainer.add(0,temp);

    }catch (Exception e){
             Log.d("Soft123", "Soft Exception: "+ e);
         }
}
    /**
     * Moves the device whose address matches the saved "save_address" preference to position 0;
     * only the first match moves. If no device matches, the order is unchanged. Any exception is
     * logged and the list is left as it is at that point.
     */
    private void Soft(){
         try {
        String save_address = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "save_address", "");
        BluetoothDevice temp=null;
        for (int i=0;i<deviceContainer.size();i++){
            if (deviceContainer.get(i).getAddress().equals(save_address)){
                temp=deviceContainer.get(i);
                break;
            }
        }
        if (temp!=null){
            deviceContainer.remove(temp);
            deviceContainer.add(0,temp);
        }

    }catch (Exception e){
             Log.d("Soft123", "Soft Exception: "+ e);
         }
}

    public static void LoadDevice(Activity context)
    {
        ArrayList<String> ALL_DEVICE = new ArrayList<String>();

        // Each resource array is appended in order, so names from every device group end up in one
        // list.
        for (int i = 0; i < OU_careDevice.length; i++) {
            ALL_DEVICE.addAll(Arrays.asList(context.getResources().getStringArray(OU_careDevice[i])));
        }
    }
    /**
     * The latest advertisement data replaces the stored format object for KD-3160 and KS-4390
     * names, and its reading is saved (SaveResult); other names are ignored. A null name throws
     * NullPointerException.
     */
    public static void BeaconFormat(BluetoothDevice device,byte[] data) {
        switch (device.getName()){
            case "KD-31601":
            case "KD-3160":
                kd3160Format = new Kd3160Format(data);
                new SaveResult(EvvaVikActivity.activity).Data(kd3160Format, ProductRef.Systolic);
                break;
            case "KS-43901":
            case "KS-4390":
                ks4390Format = new Ks4390Format(data);
                new SaveResult(EvvaVikActivity.activity).Data(ks4390Format);
                break;
        }
    }
    /**
     * A row is inserted only when no row already holds this address in cid. The new row has the
     * current timestamp, zero pressure fields, the address as cid and the advertised name as uid,
     * and the id returned by saveDb is stored in ProductRef.RESULT_ID.
     */
    private void addDeviceToDB(BluetoothDevice device) {
        boolean isExit = isExitDb(device);
        String name = device.getName();
        if (!isExit) {
            Date date = new Date();
            ContentValues values = new ContentValues();
            values.put("mydatetime", myFmt.format(date));
            values.put("systonic", 0);
            values.put("diastonic", 0);
            values.put("cid", device.getAddress());
            values.put("uid", name);
            ProductRef.RESULT_ID = DBConnection.saveDb(context, values, DEVICE_DB);

        }
    }
    /**
     * Looks up rows in table "resultdata" of the current user's database, whose name is DEVICE_DB
     * followed by ProductRef.userId, binding the address as a query argument. Any matching row
     * counts as present, and the cursor and helper are closed before returning.
     */
    private boolean isExitDb(BluetoothDevice device){
        boolean isExit = false;
        DBConnection dbc = new DBConnection(EvvaVikActivity.activity, DEVICE_DB + ProductRef.userId);
        SQLiteDatabase db = dbc.getWritableDatabase();
        String selection = "cid=?";
        String[] selectionArgs = {device.getAddress()};
        Cursor c = db.query("resultdata", null, selection,selectionArgs,null,null,null);
        if (c.getCount() > 0){
            isExit =true;
        }
        c.close();
        dbc.close();
        return isExit;
    }
    /**
     * Returns the uid column of the matching rows, falling back to the advertised name when none
     * match. If several rows match, the last one read wins.
     */
    private String DeviceQuery(BluetoothDevice device){
        String name=device.getName();
        DBConnection dbc = new DBConnection(EvvaVikActivity.activity, DEVICE_DB + ProductRef.userId);
        SQLiteDatabase db = dbc.getWritableDatabase();
        String selection = "cid=?";
        String[] selectionArgs = {device.getAddress()};
        Cursor c = db.query("resultdata", null, selection,selectionArgs,null,null,null);

        while (c.moveToNext()) {
            int uid = c.getColumnIndex("uid");
            name = c.getString(uid);
        }
        c.close();
        dbc.close();
        return name;
    }
    /**
     * Takes the id of the last row matching the address and rewrites only its uid column through
     * DBConnection.editDb. If no row matches, nothing is written.
     */
    public static  void updateDeviceToDB(BluetoothDevice device, String name) {

        int resultID=0;
        DBConnection dbc = new DBConnection(EvvaVikActivity.activity, DEVICE_DB + ProductRef.userId);
        SQLiteDatabase db = dbc.getWritableDatabase();
        String selection = "cid=?";
        String[] selectionArgs = {device.getAddress()};
        Cursor c = db.query("resultdata", null, selection,selectionArgs,null,null,null);
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                resultID =c.getInt(c.getColumnIndex("id"));
            }
            ContentValues values = new ContentValues();
            values.put("uid", name);
            DBConnection.editDb(EvvaVikActivity.activity, values, "bluetooth_db", resultID, true);
        }

        c.close();
        dbc.close();

    }
    /**
     * bluetoothListenerTimer must already be created, because the task is scheduled on it: first
     * run after 1000 ms, then every 1000 ms. Each tick adds one to every tracked device's count.
     */
    public static void BeaconListener() {
        bluetoothListenerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int time, temp;
                try {
                    Iterator it = beaconTrack.keySet().iterator();
                    BluetoothDevice device_;
                    while (it.hasNext()) {
                        // The lock is a string literal, and Java shares literal strings, so any
                        // code that synchronizes on the same literal shares this lock.
                        synchronized ("BeaconTrack") {
                            device_ = (BluetoothDevice) it.next();
                            time = beaconTrack.get(device_);
                            temp = time + 1;
                            String msg = "key: " + device_ + ", value: " + temp;
                            msg += ", getName:" + device_.getName();
                            Log.d("BeaconCurry", msg);
                            // While a connection is active, KS-4310/4320/4520 devices have their
                            // count forced to 0, so a connected device of these types is never
                            // aged out.
                            if(device_.getName().equals("KS-4310")||device_.getName().equals("KS-4320")||device_.getName().equals("KS-4520")) {
                                if(ProductRef.bleConnected) {
                                    time = 0;
                                        temp = 0;
                                    }
                                }
                                // The limit is 21 ticks while isBleScan is set, otherwise 3. For
                                // example, with isBleScan false a count of 2 becomes 3, which is
                                // not below 3, so removeDevice is called. Because the raised count
                                // is not stored, the same device reaches the limit again on every
                                // later tick.
                                if ( temp < (ProductRef.isBleScan?21:3)) {
                                    beaconTrack.put(device_, temp);
                                } else {
                                    removeDevice(device_);
                                }

                        }
                    }
                } catch (Exception e) {
                    Log.d("BeaconListener", "BeaconListener Exception: " + e);
                }
            }
        }, 1000, 1000);
    }

}

/*
 * Lists nearby Bluetooth devices whose name is in a name list loaded from resources, as
 * RecyclerView rows that each show a number, a name and a checkbox. addDevice appends a matching
 * device and reconnects it when its address equals the one saved in shared preferences. Ticking a
 * row calls connect, which records the device in ProductRef and the preferences, leaves that row
 * the only ticked one and moves it to the top; unticking calls disconnect. A background task
 * started by the constructor runs every 2 seconds, counting passes per device in deviceTrack and
 * dropping devices whose count reaches a limit. The device list, checkbox states and counters are
 * static, so every adapter instance shares them.
 */
package evvavik.com.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import evvavik.SCREEN_TYPE;
import evvavik.com.background.MyTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.measure.BeaconMeasure;

public class BluetoothScan extends RecyclerView.Adapter<BluetoothScan.MyViewHolder> {
    private static final String TAG = BluetoothScan.class.getSimpleName();
    /**
     * Backing list for the rows; its order is the display order, and soft moves the connected
     * device to index 0.
     */
    private static ArrayList<BluetoothDevice> deviceReceiver = new ArrayList<>();
    public static ArrayList<String> KJumpDevice = new ArrayList<>();  // all declare device list
    public static ArrayList<String> MomiSureBeacon = new ArrayList<>();  // all declare device list

    /**
     * Pass counter per device, raised by one on each pass of checkBluetoothDevices; a device is
     * removed once its count reaches the limit there.
     */
    public static HashMap<BluetoothDevice , Integer> deviceTrack = new HashMap<>();
    public static BluetoothScan bluetoothScan;

    private static final SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static BluetoothDevice beaconDevice;

    /**
     * Devices named KS-4310, KS-4320 or KS-4520 that connect has queued; connect adds them here
     * and sets isAutoConnect instead of calling connectDevice.
     */
    public static List<BluetoothDevice> mLeDevices = Collections.synchronizedList(new ArrayList<>());
    public static boolean isAutoConnect = false;
    /**
     * Checkbox state per device; a missing entry reads as unticked in onBindViewHolder.
     */
    private static HashMap<BluetoothDevice, Boolean> checkState = new HashMap<>();

    /**
     * Starts the checker right away, so each adapter built runs its own scheduler until
     * stopChecking is called.
     */
    public BluetoothScan(Activity activity) {
        this.activity = activity;
        Log("Build BluetoothScan");
        startChecking();
    }

    /**
     * Resource ids of the name arrays merged into KJumpDevice by LoadDevice.
     */
    private static final int[] OU_careDevice = {
            R.array.kp_device_name,
            R.array.kb_device_name,
            R.array.kd_device_name,
            R.array.ki_device_name,
            R.array.kg_device_name,
            R.array.kd_dtt_device_name,
            R.array.ouwatch_device_name,
            R.array.ddc_device_name,
            R.array.kn_device_name,
            R.array.all_device_name
    };

    private static final int[] MoMiSureDevice = {
            R.array.mat_device_name,  // MoMiSure
            R.array.ibeacon_device_name  // beaconDevice
    };

    private Activity activity;
    private final long INITIAL_DELAY = 0L;
    private final long PERIOD = 1L;
    /**
     * Period in seconds of the checker set up in startChecking.
     */
    private final long PERIOD_2 = 2L;
    // 要執行的任務
    private ScheduledExecutorService scheduler;

    private static void Log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Appends only devices whose name passes Check and that are not yet listed; contains relies on
     * BluetoothDevice equality, which compares addresses.
     */
    public void addDevice(BluetoothDevice device) {
        try {
            if(Check(device.getName())  && !deviceReceiver.contains(device)){
                Log.d("MyBleScan", "addDevice" );
                EvvaVikActivity.isFindDevice = true ;
                // A device whose address matches the saved one is reconnected before it is
                // appended, so soft finds it at index -1 and it stays at the end of the list,
                // ticked by upDateCheckBox and by the checkState put below.
                boolean isSaveDevice = SharedPrefsUtil.getValue(activity, "save_address", "").equals(device.getAddress());
                if (isSaveDevice) connect(device);
                deviceReceiver.add(device);
                checkState.put(device, isSaveDevice);
                // Adapter notifications must run on the UI thread; this one goes through the
                // static bluetoothScan reference, not this.
                activity.runOnUiThread(() -> bluetoothScan.notifyDataSetChanged());
            }
        }catch (Exception e){
            Log("addDevice Exception: " + e);
        }
    }

    /**
     * All removal work is posted to the UI thread, so when called from the checker the device
     * stays in deviceTrack until that work runs.
     */
    public void removeDevice(BluetoothDevice device){
        try {
            activity.runOnUiThread(() -> {
                Log("removeDevice: name: " + device.getName() + ", address: " + device.getAddress());
                deviceReceiver.remove(device);
                deviceTrack.remove(device);
                checkState.remove(device);
                // Losing the saved device shows the offline dialog, which also clears ProductRef's
                // connection flags and returns to the scan list screen.
                boolean isSaveDevice = SharedPrefsUtil.getValue(activity, "save_address", "").equals(device.getAddress());
                if (isSaveDevice){
                    showOffLineDialog();
                }
                bluetoothScan.notifyDataSetChanged();
            });

        }catch (Exception e){
            Log("removeDevice Exception: " + e);
        }
    }

    /**
     * Exact, case-sensitive match against the merged name list; a device with no name never
     * matches, since the list holds only resource strings.
     */
    public boolean Check(String name){
        return KJumpDevice.contains(name);
    }

    /**
     * Safe to repeat: names already in KJumpDevice are skipped, so a second call adds no
     * duplicates, while MomiSureBeacon is rebuilt from the ibeacon array each time.
     */
    public static void LoadDevice(Activity activity) {
        ArrayList<String> KJumpDevice0 = new ArrayList<>();
        for (int anOU_careDevice : OU_careDevice) {
            KJumpDevice0.addAll(Arrays.asList(activity.getResources().getStringArray(anOU_careDevice)));
        }

        for (String name : KJumpDevice0) {
            if (!KJumpDevice.contains(name)) {
                KJumpDevice.add(name);
            }
        }

        MomiSureBeacon = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.ibeacon_device_name)));
    }

    @NonNull
    @Override
    public BluetoothScan.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches rows itself.
        View itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.ble_scan_list_layout , parent , false);
        itemViews.setFocusable(true);
        return new MyViewHolder(itemViews, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //一格的
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Every row is forced to 200 pixels high, overriding the layout's height.
        layoutParams.height = 200;
        holder.itemView.setLayoutParams(layoutParams);
        BluetoothDevice pairedDevice = deviceReceiver.get(position);
        boolean checkbox = Boolean.TRUE.equals(checkState.get(pairedDevice));
        holder.select.setImageResource(checkbox ? R.drawable.checkbox_on : R.drawable.checkbox_off);
        // The listener reads the row's position at click time, because the bound position goes
        // stale once soft or removeDevice reorders the list.
        holder.select.setOnClickListener(v -> {
            int position_ = holder.getBindingAdapterPosition();
            BluetoothDevice device = deviceReceiver.get(position_);
            boolean isCurrentlyChecked = Boolean.TRUE.equals(checkState.getOrDefault(device, false)); // 若不存在，默認為 false
            Log.d("CurryClick",  device + ": ,isCurrentlyChecked: " + isCurrentlyChecked);
            // Toggled before connecting, but connect then resets all rows through upDateCheckBox,
            // so at most one listed device stays ticked.
            checkState.put(device, !isCurrentlyChecked); // 取反

            // This adapter does not override the payload overload of onBindViewHolder, so the row
            // is rebound in full.
            notifyItemChanged(position_, "no_animation");
            if (!isCurrentlyChecked) {
                // Connect and disconnect use the device at the current position.
                connect(device);
            }else {
                disconnect(device);
            }

        });
        // Rows are numbered from 1; for example, position 0 shows "1.".
        holder.num.setText(position + 1 + ".");
        String name = pairedDevice.getName();
        holder.name.setText(name);
        holder.name.setOnClickListener(v -> {
            int position_ = holder.getBindingAdapterPosition();
            BluetoothDevice device = deviceReceiver.get(position_);
            MyDialog.EditBLEUID(device);
            notifyItemChanged(position_, "no_animation");
        });

        // Alternates backgrounds: even positions such as 0 and 2 get dr1, odd ones get dr2.
        holder.background.setBackground(position % 2 == 0 ? (holder.dr1) : (holder.dr2));
    }

    @Override
    public int getItemCount(){
        return deviceReceiver.size();
    }

    /**
     * Chooses a per-name setup from the device name; names outside the switch skip setup but still
     * go through the steps after it.
     */
    private void connect (BluetoothDevice myScanIBleDevice) {
        String bleName = myScanIBleDevice.getName();
        switch (bleName) {
            case "KD-3160":
            case "KD-31601":
                connectDevice(myScanIBleDevice.getName(), KdRef.MODE.PILL.ordinal(), myScanIBleDevice );
                break;
            // The KS-4390 case resets the diaper counters in EvvaVikActivity before connecting in
            // humidity mode.
            case "KS-4390":
            case "KS-43901":
                EvvaVikActivity.DiaperInit();
                EvvaVikActivity.ReStartCount = 0;
                EvvaVikActivity.isDiaperReStart = false;
                connectDevice(myScanIBleDevice.getName(), KdRef.MODE.HUMIDITY.ordinal(), myScanIBleDevice );
                break;
            case "KS-4310":
            case "KS-4320":
            case "KS-4520":
                // These names are only queued in mLeDevices with isAutoConnect set; ProductRef's
                // connection flags are cleared here, not set.
                mLeDevices.add(myScanIBleDevice);
                ProductRef.bleConnected = false;
                ProductRef.isBleScan = false;
                isAutoConnect = true;
                Log.d("debugKS4520", "connect: " + myScanIBleDevice);
                break;

            default:
                break;
        }
        // Saving the address makes addDevice reconnect this device the next time it is added.
        SharedPrefsUtil.putValue(activity, "save_address", myScanIBleDevice.getAddress());
        upDateCheckBox(myScanIBleDevice, true);
        soft(myScanIBleDevice);
        // showConnectDialog reads ProductRef.bleDevice to choose the screen, so it is assigned
        // first.
        ProductRef.bleDevice = myScanIBleDevice;
        showConnectDialog();
    }

    /**
     * Undoes connect: unticks every row and clears the saved address so addDevice no longer
     * reconnects anything, then asks MyTask to drop the link, ignoring any exception it throws.
     */
    public void disconnect (BluetoothDevice bleDevice) {
        ProductRef.bleConnected = false;
        ProductRef.isBleScan = false;
        isAutoConnect = false;
        upDateCheckBox(bleDevice, false);
        SharedPrefsUtil.putValue(activity, "save_address", "");
        Log.d("debugKS4520", "disconnect: " + bleDevice);
        showDisConnectDialog();
        try {
            MyTask.Companion.bleDisConnect(activity);
        }catch (Exception ignored){
        }
    }

    /**
     * The BluetoothDevice passed as macAddress is stored as beaconDevice, and mode is the
     * KdRef.MODE ordinal stored in KdRfcType.
     */
    private void connectDevice(String name, int mode, @NonNull BluetoothDevice macAddress) {
        Date date = new Date();
        ProductRef.userName = name;
        // The history id is the connect time to the minute, so two connects within the same minute
        // share an id.
        SharedPrefsUtil.MAT_HISTRY_ID = myFmt.format(date);
        BeaconMeasure.DataInit();
        beaconDevice = macAddress;
        ProductRef.KdRfcType = mode;
        ProductRef.isBleScan = true;
        ProductRef.bleConnected = true;
        isAutoConnect = false;
    }

    /**
     * With an initial delay of 0, the first check runs at once, then every PERIOD_2 seconds on a
     * single background thread.
     */
    public void startChecking() {
        // 建立一個 ScheduledExecutorService
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 使用 scheduleAtFixedRate 方法，指定初始延遲和週期時間，並在背景執行任務
        scheduler.scheduleAtFixedRate(this::checkBluetoothDevices, INITIAL_DELAY, PERIOD_2, TimeUnit.SECONDS);
    }

    /**
     * shutdown lets a check that is already running finish, but starts no more.
     */
    public void stopChecking() {
        // 當需要停止執行時，可以調用 shutdown 方法來關閉 ScheduledExecutorService
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    private void showConnectDialog(){
        activity.runOnUiThread(() -> {
            //  使用 Handler 指定 Looper
            Handler handler = new Handler(Looper.getMainLooper());
            // The dialog is cancelled 2000 ms later on the main looper; KS-4520 leads to the MAIN
            // screen, and every other device leads to MEASURE.
            MyDialog.bleConAlert(R.drawable.view_connect, false);
            Log.d("testDialog", "show connect dialog1");
            handler.postDelayed(MyDialog::cancel, 2000);
            ProductRef.screen_type = ProductRef.bleDevice.getName().equals("KS-4520") ? SCREEN_TYPE.MAIN.ordinal() : SCREEN_TYPE.MEASURE.ordinal();
            Log.d("testDialog", "show connect dialog2");
        });
    }

    private void showOffLineDialog(){
        activity.runOnUiThread(() -> {
            MyDialog.showErrMsgAlert(R.drawable.dialog_link_fail, "", 2);
            Log.d("debugKS4520", "offLine: " + mLeDevices);
            ProductRef.bleConnected = false;
            ProductRef.isBleScan = false;
            ProductRef.screen_type = SCREEN_TYPE.BLE_SCAN_LIST.ordinal();
        });
    }

    /**
     * Clears the tick of every listed device first, so a ticked device ends up the only ticked
     * row; with isCheck false, all rows end unticked.
     */
    private void upDateCheckBox(BluetoothDevice bleDevice, boolean isCheck){
        // Locks on a string literal; Java interns literals, so any code synchronizing on the same
        // text shares this lock.
        synchronized ("upDateCheckBox") {
            for (BluetoothDevice device : deviceReceiver) {
                checkState.put(device, false);
            }
            if (isCheck) checkState.put(bleDevice, true);
        }
    }

    /**
     * Moves the device to the top: with rows [A, B, C], connecting C finds index 2 and leaves [C,
     * A, B]; index 0, or -1 when the device is not listed, changes nothing.
     */
    private void soft(BluetoothDevice bleDevice){
        synchronized ("soft") {
            int indexBleDevice = indexOfDevice(bleDevice.getAddress());
            if (indexBleDevice > 0) {
                deviceReceiver.remove(indexBleDevice);
                deviceReceiver.add(0, bleDevice);
                activity.runOnUiThread(this::notifyDataSetChanged);
            }
        }
    }

    /**
     * Matches by address string and returns the first hit.
     */
    private int indexOfDevice(String address) {
        for (int i = 0; i < deviceReceiver.size(); i++) {
            if (address.equals(deviceReceiver.get(i).getAddress())) {
                return i; // 找到符合條件的物件，回傳其索引值
            }
        }
        return -1; // 如果遍歷整個 ArrayList 後仍未找到符合條件的物件，回傳 -1
    }

    private void showDisConnectDialog(){
        activity.runOnUiThread(() -> {
            //  使用 Handler 指定 Looper
            Handler handler = new Handler(Looper.getMainLooper());
            MyDialog.bledisConAlert(R.drawable.dialog_unlink);
            handler.postDelayed(MyDialog::cancel, 2000);
            ProductRef.screen_type = SCREEN_TYPE.BLE_SCAN_LIST.ordinal();
        });
    }

    /**
     * Each pass adds 1 to every tracked device's count, with a missing count starting from 0. A
     * device is kept while its count is below 21 when ProductRef.isBleScan is set, and below 3
     * otherwise. At the 2-second period it is dropped on the 21st or the 3rd pass unless other
     * code lowers the count.
     */
    private void checkBluetoothDevices() {
        try {
            synchronized ("bluetoothTrack") {
                if (deviceTrack.size() > 0) {
                    for (BluetoothDevice key : deviceTrack.keySet()) {
                        Integer value = deviceTrack.get(key);
                        value = Objects.requireNonNullElse(value, 0) + 1;
                        Log.d("checkMyBLe", "addDevice");
                        Log("key: " + key + ", value: " + value + ", getName:" + key.getName());
                        Log.d("checkMyBLe", "key: " + key + ", value: " + value + ", getName:" + key.getName());
                        // A KS-4310, KS-4320 or KS-4520 has its count held at 0 while
                        // ProductRef.bleConnected is set, so it is not dropped while connected.
                        if (key.getName().equals("KS-4310") || key.getName().equals("KS-4320") || key.getName().equals("KS-4520")) {
                            if (ProductRef.bleConnected) {
                                value = 0;
                            }
                        }

                        if (value < (ProductRef.isBleScan ? 21 : 3)) {       // offline
                            // Replacing an existing key's value is not a structural change, so
                            // this put is allowed while iterating keySet.
                            deviceTrack.put(key, value);
                        } else removeDevice(key);
                    }
                } else {
                    Log.d("checkMyBLe", "deviceTrack: " + deviceTrack.size());
                }
            }
        }catch (Exception e){
            // Any exception ends the current pass; the next scheduled pass starts again from the
            // top.
            Log("check Device Exception: " + e);
        }
    }

    /**
     * Holds the row's views and both alternating backgrounds, loaded once per holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView name;
        public TextView num;
        public LinearLayout background;
        public Drawable dr1, dr2;
        public ImageView select;
        public MyViewHolder(@NonNull View itemView , ViewGroup parent) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            num = itemView.findViewById(R.id.DeviceNum);
            background = itemView.findViewById(R.id.BLEscan);
            dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
            dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
            select = itemView.findViewById(R.id.isCheck);
        }
    }
}

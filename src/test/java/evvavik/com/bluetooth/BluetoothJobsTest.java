package evvavik.com.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import evvavik.Host;
import evvavik.ble.BleDevice;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.HistoryRows;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.ui.delete.MatDelete;
import evvavik.ui.delete.iBeaconDelete;
import evvavik.ui.history.BeaconHistory;
import evvavik.ui.history.MatHistory;
import evvavik.ui.measure.BeaconMeasure;

/**
 * The Bluetooth jobs through EvvaVikActivity as joined, started with the device in range: the phone's Bluetooth turned on, the
 * scan lists the device of the test file in range (BleShadows), a touch on its check box chooses
 * it; the app links to it and runs the task of its kind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {BleShadows.Adapter.class, BleShadows.Scanner.class, BleShadows.Device.class, BleShadows.Gatt.class})
public class BluetoothJobsTest {
    private Host host;

    @After
    public void close() throws Exception {
        BleShadows.outOfRange();
        // the link and the choice are the app's statics; the next test starts without them
        MyBluetoothLeService.disconnect();
        if (host != null) {
            // the task ends with the link
            Host.must(host.runUntil(() -> !Host.running(BLEKS4520Task.class), 5000), "the task ended");
        }
        BleShadows.forget();
        BeaconMeasure.isPillTouch = false;
        BeaconMeasure.PillAlpha = 100;
        if (host != null) {
            host.close();
        }
    }

    /** Lets the app run until done holds or 10 s have passed. */
    private boolean waitFor(BooleanSupplier done) {
        return host.runUntil(done, 10000);
    }

    private RecyclerView deviceList() {
        ViewGroup touch = host.activity.findViewById(R.id.touchLayout);
        for (int i = 0; i < touch.getChildCount(); i++) {
            if (touch.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) touch.getChildAt(i);
            }
        }
        return null;
    }

    /** Bluetooth turned on, then the device of the file listed and chosen. */
    private void chooseInList(String file) throws IOException, InterruptedException {
        BleShadows.inRange("src/test/resources/ble/" + file);
        host = new Host(480, 800);
        BleShadows.turnOn(host.activity);
        chooseListed();
    }

    /** The device in range listed, then chosen (its row's check box). */
    private void chooseListed() {
        boolean listed = waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.BLE_SCAN_LIST.ordinal()
                && deviceList() != null && deviceList().getAdapter().getItemCount() == 1);
        assertTrue("listed", listed);
        RecyclerView list = deviceList();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isCheck).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A KS-4520 in range is listed; chosen, it is linked, sends its reading, which is shown and saved. */
    @Test
    public void ks4520ReadingIsShownAndSaved() throws Exception {
        ProductRef.VoiceTaskStop = true; // no voice is playing
        chooseInList("ks4520.txt");
        assertTrue("result", waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()));
        assertEquals(365, ProductRef.Systolic);
        assertEquals(List.of(List.of("365", "977")), HistoryRows.of(KdRef.getDatabaseName(), "systonic", "diastonic"));
    }

    /** A KS-4520 that leaves the link after two of its three records: the task has taken record 2/3, the app stays on the main screen, nothing is saved. */
    @Test
    public void droppedLinkSavesNothing() throws Exception {
        ProductRef.VoiceTaskStop = true;
        chooseInList("ks4520-drop.txt");
        assertTrue("dropped", waitFor(() -> !ProductRef.bleConnected && ProductRef.BLEDeviceInit
                && !Host.running(BLEKS4520Task.class)));
        host.settle();
        assertEquals(2, BLEKS4520Task.checkByteArray[10]);
        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
        assertEquals(List.of(), HistoryRows.of(KdRef.getDatabaseName(), "systonic", "diastonic"));
    }

    /** A first-generation module (firmware revision "0001", its read answered after 0.5 s) is linked with its commands on fff2. */
    @Test
    public void firstGenerationModuleTakesCommandsOnFff2() throws Exception {
        BleShadows.readAfter = 500;
        chooseInList("ks4520-gen1.txt");
        assertTrue("linked", waitFor(() -> ProductRef.BLEDeviceInit && ProductRef.bleConnected));
        assertFalse(ProductRef.isGen2BTModule);
        assertEquals(BleDevice.uuid("fff2"), MyBluetoothLeService.mWriteCharacteristic.getUuid().toString());
    }

    /** The EEPROM task that ends (Bluetooth off: its not-found pop-up) keeps the UI thread free while the link closes. */
    @Test
    public void eepromTaskEndsWithoutHoldingTheUiThread() throws Exception {
        host = new Host(480, 800);
        ProductRef.bleStatus = false;
        MyDialog.btnCancel = new Button(host.activity); // the not-found pop-up's, which errDialog here doesn't make
        BLE4STeppromTask task = new BLE4STeppromTask(host.activity, new Messenger(new Handler(Looper.getMainLooper())), null, 0);
        task.execute();
        long[] held = {System.nanoTime(), 0};
        assertTrue("ended", waitFor(() -> {
            held[1] = Math.max(held[1], System.nanoTime() - held[0]);
            held[0] = System.nanoTime();
            return task.getStatus() == AsyncTask.Status.FINISHED;
        }));
        assertTrue("held " + held[1] / 1_000_000 + " ms", held[1] < 2_000_000_000L);
        assertTrue("not-found pop-up", MyDialog.btnCancel.hasOnClickListeners());
        MyDialog.btnCancel = null;
    }

    /** The scan lists only the names of the app's devices (KJumpDevice). */
    @Test
    public void otherNamesAreNotListed() throws Exception {
        BleShadows.inRange("src/test/resources/ble/hc08.txt");
        host = new Host(480, 800);
        BleShadows.turnOn(host.activity);
        assertTrue("scanned", waitFor(() -> BluetoothBuilder.mScanning && deviceList() != null));
        host.settle();
        assertEquals(0, deviceList().getAdapter().getItemCount());
    }

    /**
     * Bluetooth off: location turned on runs the app's checks (LOCATION_STATE_ON), which ask the
     * system to turn Bluetooth on; answered yes, the adapter's state receiver checks again and the
     * scan lists the device.
     */
    @Test
    public void enableRequestAnsweredYesListsTheDevice() throws Exception {
        BleShadows.inRange("src/test/resources/ble/ks4520.txt");
        host = new Host(480, 800);
        shadowOf((LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.activity.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        BleShadows.answerEnable(host);
        assertTrue("listed", waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.BLE_SCAN_LIST.ordinal()
                && deviceList() != null && deviceList().getAdapter().getItemCount() == 1));
    }

    /** Runs the app's code on a thread of its own, as its tasks do, while the app runs; its value. */
    private <T> T onTaskThread(java.util.concurrent.Callable<T> code) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(code);
        new Thread(task).start();
        assertTrue("done", waitFor(task::isDone));
        return task.get();
    }

    /**
     * Over a linked bridge: an I2C write at an odd address is widened to whole words with the bytes
     * read around it ("03 04 07 D0 AA 11 22 DD"); a UART answer is the 11-byte frame from 0x2D, taken
     * on from before it when the buffer ends, and only if its bytes sum to 0.
     */
    @Test
    public void bridgeFrames() throws Exception {
        chooseInList("rules.txt");
        assertTrue("linked", waitFor(() -> ProductRef.BLEDeviceInit && ProductRef.bleConnected));
        assertTrue(onTaskThread(() -> I2CCmd.writeRetry(0x07D1, new byte[]{0x11, 0x22})));
        int[] read = host.activity.getResources().getIntArray(R.array.UartReadMemCmd);
        BLE4UartTask uart = onTaskThread(() -> new BLE4UartTask(host.activity));
        assertArrayEquals(new byte[]{0x2D, 1, 2, 3, 4, 5, 0x41, 6, 7, 8, 0x6E}, onTaskThread(() -> uart.ReadDataByUart(read, 0)));
        read[1] = 1;
        assertNull(onTaskThread(() -> uart.ReadDataByUart(read, 0)));
    }

    /** A KD-3160 pill (an iBeacon) chosen opens BeaconMeasure, which shows the temperature its advertisements carry. */
    @Test
    public void beaconTemperatureIsShown() throws Exception {
        chooseInList("kd3160.txt");
        assertTrue("shown", waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()
                && BeaconMeasure.showTemp == 37.0f));
        assertEquals(3700, ProductRef.Systolic);
        assertEquals(85, ProductRef.bat);
    }

    /** On a pill's page (BeaconMeasure; the product stays KP) a touch on KP's start/stop spot leaves the page as it is. */
    @Test
    public void kpStartStopSpotOnBeaconPage() throws Exception {
        chooseInList("kd3160.txt");
        assertTrue("shown", waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()));
        host.settle();
        host.tap(380, 710);
        assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
    }

    /** From the beacon's page: its history slot (BeaconHistory, a row per choice of the device), then that row's day (BeaconHistoryDay); the day's list. */
    private ListView openDay() {
        host.tap(148, 42);
        assertTrue("history", host.runUntil(() -> ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal()
                && host.activity.getListAdapter() != null && host.activity.getListAdapter().getCount() == 1, 5000));
        host.tap(240, 234);
        assertTrue("day", host.runUntil(() -> ProductRef.screen_type == SCREEN_TYPE.HISTORY_DAY.ordinal() && dayList() != null, 5000));
        return dayList();
    }

    /** BeaconHistoryDay's list (under its title) over the content area; null while none is shown. */
    private ListView dayList() {
        ViewGroup touch = host.activity.findViewById(R.id.touchLayout);
        for (int i = 0; i < touch.getChildCount(); i++) {
            View v = touch.getChildAt(i);
            if (v instanceof LinearLayout && ((LinearLayout) v).getChildAt(1) instanceof ListView) {
                return (ListView) ((LinearLayout) v).getChildAt(1);
            }
        }
        return null;
    }

    /**
     * A KD-3160 whose two advertisements carry 37.00 and 36.50 C: each reading is
     * saved; the history slot lists the time it was chosen, whose day lists the readings with their temperatures.
     */
    @Test
    public void beaconReadingsAreSavedAndListed() throws Exception {
        chooseInList("kd3160-two.txt");
        assertTrue("saved", host.runUntil(() -> {
            List<List<String>> rows = HistoryRows.of("kd_result_data_db_KD3160", "systonic", "diastonic", "ipd");
            return rows.contains(List.of("3700", "9860", "0")) && rows.contains(List.of("3650", "9770", "0"));
        }, 10000));
        ListView day = openDay();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < day.getAdapter().getCount(); i++) {
            shown.add(((TextView) day.getAdapter().getView(i, null, day).findViewById(R.id.textViewSys)).getText().toString());
        }
        assertEquals(Set.of("37.0", "36.5"), shown);
    }

    /** A KS-4390 leak sensor's humidity (72.50 %) is saved with the wetness count (0) and listed in the beacon's history and day. */
    @Test
    public void leakSensorReadingIsSavedAndListed() throws Exception {
        chooseInList("ks4390.txt");
        assertTrue("saved", host.runUntil(() -> !HistoryRows.of("ks_result_data_db_KS4390", "systonic").isEmpty(), 10000));
        assertEquals(List.of("7250", "0"), HistoryRows.of("ks_result_data_db_KS4390", "systonic", "ipd").get(0));
        assertTrue(openDay().getAdapter().getCount() > 0);
    }

    /** A KD-3160 chosen, on its page, with a reading saved. */
    private void pillPage() throws Exception {
        chooseInList("kd3160.txt");
        assertTrue("shown", waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()
                && BeaconMeasure.showTemp == 37.0f && !HistoryRows.of("kd_result_data_db_KD3160", "id").isEmpty()));
        host.settle();
    }

    /**
     * On a KD-3160's page slot 3 opens the beacon's delete list (iBeaconDelete, a
     * row a choice); its row checked and deleted (slot 2), that reading leaves the pill's table,
     * the others stay, and the beacon's history shows again.
     */
    @Test
    public void beaconReadingIsDeleted() throws Exception {
        pillPage();
        assertTrue("two readings", waitFor(() -> HistoryRows.of("kd_result_data_db_KD3160", "id").size() >= 2));
        host.tap(332, 42);
        assertTrue("delete list", waitFor(() -> host.activity.getListAdapter() instanceof iBeaconDelete.ListAdapter
                && host.activity.getListAdapter().getCount() == 1));
        String id = String.valueOf(((DataBank) host.activity.getListAdapter().getItem(0)).getId());
        host.tap(240, 234);
        assertTrue(ProductRef.isSelected.get(0));
        host.tap(240, 42);
        assertTrue("deleted", waitFor(() -> !HistoryRows.of("kd_result_data_db_KD3160", "id").contains(List.of(id))
                && listPage() == BeaconHistory.class));
        assertFalse(HistoryRows.of("kd_result_data_db_KD3160", "id").isEmpty());
        assertEquals(1, host.activity.getListAdapter().getCount());
    }

    /**
     * A touch on the pill of the KD-3160's page turns the pill mark on (the pill
     * drawn full); the readings after it are saved with ipd 1, and its day shows the mark on them,
     * none on those before.
     */
    @Test
    public void pillTouchMarksReadings() throws Exception {
        pillPage();
        float[] pill = BeaconMeasure.Pill_XY;
        host.tap((int) (pill[0] + pill[2]) / 2, (int) (pill[1] + pill[3]) / 2);
        assertTrue(BeaconMeasure.isPillTouch);
        assertEquals(255, BeaconMeasure.PillAlpha);
        assertTrue("marked", waitFor(() -> HistoryRows.of("kd_result_data_db_KD3160", "systonic", "diastonic", "ipd")
                .get(0).equals(List.of("3700", "9860", "1"))));
        ListView day = openDay();
        int last = day.getAdapter().getCount() - 1;
        assertEquals(pillMark(R.drawable.momi_ic_pill), pillMark(day, 0));
        assertEquals(pillMark(R.drawable.button_empty), pillMark(day, last));
    }

    /** The picture in the pill column of a day's row; of a drawable. */
    private Object pillMark(ListView day, int row) {
        View v = day.getAdapter().getView(row, null, day);
        return ((ImageView) v.findViewById(R.id.textViewSys4)).getDrawable().getConstantState();
    }

    private Object pillMark(int drawable) {
        return host.activity.getDrawable(drawable).getConstantState();
    }

    /** The low-battery pop-up shows. */
    private boolean lowBatteryShown() {
        TextView message = MyDialog.dialog == null ? null : MyDialog.dialog.findViewById(android.R.id.message);
        return message != null && MyDialog.dialog.isShowing() && SharedPrefsUtil.LOWBAT_MSG.equals(message.getText().toString());
    }

    /**
     * A leak sensor whose battery is 26 shows no low-battery pop-up on its page;
     * once it gives 25 (Ks4390Format sets dialogLowBAT), the pop-up shows.
     */
    @Test
    public void lowBatteryPopUp() throws Exception {
        chooseInList("ks4390-bat26.txt");
        // read, and the link's picture closed (a pop-up waits for it)
        assertTrue("read", waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() && ProductRef.bat == 26
                && !MyDialog.dialog.isShowing()));
        host.settle();
        assertFalse(lowBatteryShown());
        BleShadows.inRange("src/test/resources/ble/ks4390-bat25.txt");
        assertTrue("pop-up", waitFor(this::lowBatteryShown));
    }

    /** The list page whose rows the list shows (BeaconHistory, MatHistory, MatDelete: their adapters are nested in them). */
    private Class<?> listPage() {
        return host.activity.getListAdapter() == null ? null : host.activity.getListAdapter().getClass().getEnclosingClass();
    }

    /**
     * A mat's page (KS-4310) opens its own lists: slot 1 its history (MatHistory,
     * empty: the mat gets no data), slot 0 back to its page, slot 3 its delete list (MatDelete).
     */
    @Test
    public void matOpensItsLists() throws Exception {
        chooseInList("ks4310.txt");
        assertTrue("page", waitFor(() -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()));
        host.settle();
        host.tap(148, 42);
        assertEquals(MatHistory.class, listPage());
        assertEquals(0, host.activity.getListAdapter().getCount());
        host.tap(56, 42);
        assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
        host.tap(332, 42);
        assertEquals(MatDelete.class, listPage());
    }
}

package evvavik.com.mainpage;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import evvavik.CMD_STATUS;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.bar.InductTitle;
import evvavik.bar.MainFunctionBar;
import evvavik.com.background.MyTask;
import evvavik.com.bluetooth.BLE4STRealtimeTask1;
import evvavik.com.bluetooth.BLE4UartInitTask;
import evvavik.com.bluetooth.BLEKP7860Task;
import evvavik.com.bluetooth.BLEKS4520Task;
import evvavik.com.bluetooth.BluetoothKn9510Task;
import evvavik.com.bluetooth.BluetoothScan;
import evvavik.com.bluetooth.CheckBLEScan;
import evvavik.com.cloud.DataToCloudTask;
import evvavik.com.filter.UiProcessor;
import evvavik.com.filter.UiTodo;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.nfc.KD1481_NDEFWrite;
import evvavik.com.nfc.KDNdefReader;
import evvavik.com.nfc.Kd2070Write;
import evvavik.com.nfc.Ki8186WriteTask;
import evvavik.com.nfc.NFCAReadTask;
import evvavik.com.nfc.NFCAWrite;
import evvavik.com.nfc.NFCVReadTask;
import evvavik.com.nfc.NFCWriteIn;
import evvavik.com.nfc.NdefAfterRead;
import evvavik.com.nfc.NfcD65S2Task;
import evvavik.com.nfc.ST25DV16KTask;
import evvavik.com.nfc.ST;
import evvavik.com.nfc.ST_NFCCommand;
import evvavik.com.nfc.st.ST25DV16KReader;
import evvavik.com.usb.UsbReader;
import evvavik.com.usb.UsbRef;
import evvavik.hospital.DccBleFunction;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.kp.KpFunc;
import evvavik.misc.SendResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.ou21010518.SurfaceDrawThread;
import evvavik.pub.BLE_SET;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.ui.delete.DeleteAdaper;
import evvavik.ui.delete.DeletePage;
import evvavik.ui.delete.DeleteTask;
import evvavik.ui.delete.KbDelete;
import evvavik.ui.delete.KdDelete;
import evvavik.ui.delete.KdNfcBathDelete;
import evvavik.ui.delete.KeDelete;
import evvavik.ui.delete.KgDelete;
import evvavik.ui.delete.KiDelete;
import evvavik.ui.delete.MatDelete;
import evvavik.ui.delete.iBeaconDelete;
import evvavik.ui.history.AvgHistory;
import evvavik.ui.history.BeaconHistory;
import evvavik.ui.history.BeaconHistoryDay;
import evvavik.ui.history.HistoryInterface;
import evvavik.ui.history.HistoryPage;
import evvavik.ui.history.KbHistory;
import evvavik.ui.history.KdBbtHistory;
import evvavik.ui.history.KdHistory;
import evvavik.ui.history.KdNfcBathHistory;
import evvavik.ui.history.KeHistory;
import evvavik.ui.history.KgHistory;
import evvavik.ui.history.KiHistory;
import evvavik.ui.history.KpHistory;
import evvavik.ui.history.MatHistory;
import evvavik.ui.history.MatHistoryDay;
import evvavik.ui.measure.AnimmalMeasure;
import evvavik.ui.measure.BeaconMeasure;
import evvavik.ui.measure.KbMeasure;
import evvavik.ui.measure.KdMeasure;
import evvavik.ui.measure.KeMeasure;
import evvavik.ui.measure.KgMeasure;
import evvavik.ui.measure.KiMeasure;
import evvavik.ui.measure.KnMeasure;
import evvavik.ui.measure.KpMeasure;
import evvavik.ui.measure.MatMeasure;
import evvavik.ui.measure.MeasureInterface;
import evvavik.ui.result.AvgResult;
import evvavik.ui.result.HospitalResult;
import evvavik.ui.result.KbResult;
import evvavik.ui.result.KdBbtResult;
import evvavik.ui.result.KdNfcBathResult;
import evvavik.ui.result.KdResult;
import evvavik.ui.result.KeResult;
import evvavik.ui.result.KgResult;
import evvavik.ui.result.KiResult;
import evvavik.ui.result.KnResult;
import evvavik.ui.result.KpResult;
import evvavik.ui.result.KsResult;
import evvavik.ui.result.ResultInterface;
import evvavik.ui.trend.Kd3033Trend;
import evvavik.ui.trend.KdBbtTrend;
import evvavik.ui.trend.KdRFCTrendWithMpa;
import evvavik.ui.trend.KgTrendWithMpa;
import evvavik.ui.trend.TrendPage;

/**
 * The launcher activity. The draw thread draws the page in use on the SurfaceView: the product
 * wheel (Evvavik, under InductTitle's title) on SCREEN_TYPE.PRODUCT, on MAIN and MEASURE the
 * measure page of the product in ProductRef.select_type, on RESULT and HISTORY_TO_RESULT its
 * result page and on RESULT_AVG the average (AvgResult). On HISTORY the list shows the product's
 * history, or its delete list. The worker thread's messages and the touches go to the page in
 * use. The buttons of the product's function bar (MainFunctionBar, group 0) stand in touchLayout,
 * slot i calling function_i: slot 0, the main button, leads back (to the wheel from the product
 * pages, as the back key does); on the product pages slot 1 opens the history, slot 2 the average
 * (KD), slot 3 the delete list and slot 4 the trend (TREND_BAR: KG, KD); on the delete list slot 1
 * checks or clears all rows and slot 2 deletes the checked ones; on the trend slot 1 shows its
 * other chart. A page may put its own buttons into the bar (FuncBtnHandler). From a beacon's page
 * slot 1 opens the beacon's history (BeaconHistory), whose rows open HISTORY_DAY, that day's
 * readings (BeaconHistoryDay), and slot 3 its delete list (iBeaconDelete); from a mat's page
 * (MatMeasure) they open the mat's (MatHistory, MatHistoryDay, MatDelete).
 */
public class EvvaVikActivity extends UiListFrame implements MainFunctionBar {
    private static final String TAG = "EvvaVikActivity";

    /** The running instance, set when it is created. */
    public static EvvaVikActivity activity;

    /** A Bluetooth device of the app was found by a scan. */
    public static boolean isFindDevice = false;
    /** A diaper sensor reported a low battery. */
    public static boolean dialogLowBAT = false;
    /** Wetness events of the diaper in use. */
    public static int peeCount = 0;
    public static String BeaconFcmMessage = "";
    public static boolean isDiaperReStart = false;
    /** A result is being spoken. */
    public static boolean isSpeaking = false;
    /** The name of the exported CSV file, without its extension. */
    public static String fileNameStr = "";
    public static int ReStartCount = 0;
    public static int disConnect = 0;

    /**
     * A new diaper: no wetness counted yet.
     */
    public static void DiaperInit() {
        peeCount = 0;
    }

    /** Guards the page and the wheel, which the draw, worker and UI threads share. */
    private final Object pageLock = new Object();
    /** The product page on MAIN and MEASURE; null on the other screens. */
    private MeasureInterface page;
    /** The screen and product the page was made for; -1 before the first. */
    private int pageScreen = -1;
    private int pageProduct = -1;
    /** The surface size is known, so pages can be laid out. */
    private boolean layoutReady = false;
    private final ImageView[] barButtons = new ImageView[5];
    /** The result page on RESULT, HISTORY_TO_RESULT and RESULT_AVG; null on the other screens. */
    private ResultInterface result;
    /** The list page on HISTORY: the product's history, or its delete list while deleting. */
    private volatile HistoryInterface list;
    /** HISTORY shows the product's delete list. */
    private boolean deleting = false;
    /** HISTORY shows the rows of the average (AvgHistory), opened from RESULT_AVG. */
    private boolean averaging = false;
    /** HISTORY shows the history of a beacon (BeaconHistory), opened from its page. */
    private boolean beaconList = false;
    /** HISTORY shows the lists of a mat (MatHistory, MatDelete), opened from its page. */
    private boolean matList = false;
    /** The trend page on TREND_BAR, its chart in touchLayout over the content area, and the KG
     * trend's chart (the 7, 14 and 28-day bars first). */
    private TrendPage trendPage;
    private View trendView;
    private TrendPage.TREND_TYPE kgTrendType = TrendPage.TREND_TYPE.BAR;
    /** The pages' own bar buttons (FuncBtnHandler) by slot: the image (0: none) and the action
     * (null: the slot's own). */
    private final int[] barImages = new int[5];
    private final View.OnClickListener[] barActions = new View.OnClickListener[5];

    /** A touch on the mode icon of a KD RFC history's title: the other temperature unit. */
    public final View.OnClickListener KdRfcHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProductRef.Scale = !ProductRef.Scale;
            SharedPrefsUtil.putValue(EvvaVikActivity.this, "kdunit", ProductRef.Scale);
            ProductRef.refashScreen = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        ProductRef.cur_activity = this;
        if (savedInstanceState == null) {
            // the app opens on the product wheel
            ProductRef.screen_type = SCREEN_TYPE.PRODUCT.ordinal();
            Evvavik.InitScreenIcon(this);
        }
        usbStart();
    }

    // Service: MyServiceWithBle is started and bound while the activity shows; once connected
    // it gets the activity's messenger (REG, replyTo) and sends the worker thread its messages.
    private Messenger service;

    @Override
    protected void onStart() {
        super.onStart();
        bleServiceIntent = new Intent(this, MyServiceWithBle.class);
        startService(bleServiceIntent);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder == null) {
                    return;
                }
                service = new Messenger(binder);
                Message reg = Message.obtain(null, STATUS.REG.ordinal(), (Integer) 0);
                reg.replyTo = mActivityMessenger;
                try {
                    service.send(reg);
                } catch (RemoteException e) {
                    Log.e(TAG, "REG", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        bindService(bleServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        unbindService(mServiceConnection);
        service = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(usbReceiver);
        unregisterReceiver(bluetoothSteps);
        if (drawThread != null && drawThread.isAlive()) {
            drawThread.free();
        }
        mWorkerThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        drawThread = new SurfaceDrawThread(holder, this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        SharedPrefsUtil.PHONE_WIHGT = width;
        SharedPrefsUtil.PHONE_HIGH = height;
        ProductRef.isPortrait = isPortrait;
        synchronized (pageLock) {
            UiListFrame.ListWidth = listLength;
            UiListFrame.ListHeight = listHight;
            UiListFrame.ListH = listHight / 8;
            UiListFrame.lebelH = listHight / 10;
            UiListFrame.circleH = listHight / 8;
            UiListFrame.resultImgW = listLength / 2;
            Evvavik.POSInit(orientation, scaleX, scaleY, ProductRef.select_type);
            Evvavik.paintInit(lcdFont, scaleMin);
            InductTitle.POSInit(orientation, scaleX, scaleY);
            InductTitle.paintInit(Typeface.DEFAULT_BOLD);
            layoutReady = true;
            // the page is laid out again for the new size
            pageScreen = -1;
        }
        // the lists fill the content area
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(listLength, listHight);
        params.leftMargin = isPortrait ? 0 : bgPos[2][0];
        params.topMargin = bgPos[2][1];
        getListView().setLayoutParams(params);
        placeBar();
    }

    @Override
    public void doDraw(Canvas canvas) {
        super.doDraw(canvas);
        synchronized (pageLock) {
            if (!layoutReady) {
                return;
            }
            MeasureInterface p = currentPage();
            if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                Evvavik.doDraw(this, canvas, false);
                InductTitle.doDraw(this, canvas);
            } else if (p != null) {
                p.doDraw(this, canvas);
            } else if (result != null && !pageStale()) {
                result.doDraw(canvas, false);
            }
        }
    }

    /** The page (or the Bluetooth step) is handed to the UI thread and not made yet. */
    private boolean remaking = false;

    private boolean pageStale() {
        return ProductRef.screen_type != pageScreen || ProductRef.select_type != pageProduct || ProductRef.refashScreen;
    }

    /**
     * The page of the screen and product in use, made anew when either changes or a redraw is
     * asked for (ProductRef.refashScreen); pre_screen_type then holds the screen of the page
     * before. Pages touch views as they are set up, so the UI thread makes them: asked on the
     * draw or worker thread, this hands the making (and the Bluetooth step, which lists devices)
     * to the UI thread and gives null until the page is made.
     */
    private MeasureInterface currentPage() {
        int screen = ProductRef.screen_type;
        int product = ProductRef.select_type;
        boolean stale = pageStale();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (!remaking && (stale || screen == SCREEN_TYPE.BLE_SCAN_LIST.ordinal() || ProductRef.bleDevice != null)) {
                remaking = true;
                runOnUiThread(() -> {
                    synchronized (pageLock) {
                        remaking = false;
                        currentPage();
                    }
                });
            }
            return stale ? null : page;
        }
        bluetoothStep();
        if (stale) {
            ProductRef.refashScreen = false;
            if (pageScreen >= 0) {
                ProductRef.pre_screen_type = pageScreen;
            }
            page = null;
            result = null;
            Arrays.fill(barImages, 0);
            Arrays.fill(barActions, null);
            if (screen == SCREEN_TYPE.MAIN.ordinal() || screen == SCREEN_TYPE.MEASURE.ordinal()) {
                page = newMeasurePage(PID.values()[product]);
                if (page != null) {
                    page.POSInit(orientation, scaleX, scaleY, listLength, listHight);
                    page.paintInit(lcdFont);
                }
            } else if (screen == SCREEN_TYPE.RESULT.ordinal() || screen == SCREEN_TYPE.HISTORY_TO_RESULT.ordinal()
                    || screen == SCREEN_TYPE.RESULT_AVG.ordinal()) {
                result = screen == SCREEN_TYPE.RESULT_AVG.ordinal() ? new AvgResult(this)
                        : newResultPage(PID.values()[product]);
                if (result != null) {
                    result.POSInit(orientation, scaleX, scaleY, listLength);
                    result.paintInit(lcdFont);
                }
            }
            ProductRef.publicCount = 0;
            pageScreen = screen;
            pageProduct = product;
            final boolean onList = screen == SCREEN_TYPE.HISTORY.ordinal();
            final boolean onTrend = screen == SCREEN_TYPE.TREND_BAR.ordinal();
            final boolean onDevices = screen == SCREEN_TYPE.BLE_SCAN_LIST.ordinal();
            final boolean onDay = screen == SCREEN_TYPE.HISTORY_DAY.ordinal();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDevices(onDevices);
                    showDay(onDay);
                    showList(onList);
                    showTrend(onTrend);
                    placeBar();
                }
            });
        }
        return page;
    }

    /**
     * The measure page of a product; null for those whose page is not joined yet.
     */
    private MeasureInterface newMeasurePage(PID product) {
        MeasureInterface device = bluetoothPage();
        if (device != null) {
            return device;
        }
        switch (product) {
            case KP:
                return new KpMeasure(this);
            case KD:
                return new KdMeasure(this);
            case KG:
                return new KgMeasure(this);
            case KN:
                return new KnMeasure(this);
            case KI:
                return new KiMeasure(this);
            case KE:
                return new KeMeasure(this);
            case KB:
                return new KbMeasure(this);
            default:
                return null;
        }
    }

    /**
     * The result page of a product (for KD, of its product and type); null for those whose page
     * is not joined yet.
     */
    private ResultInterface newResultPage(PID product) {
        switch (product) {
            case KP:
                return new KpResult(this);
            case KD:
                if (KdRef.getType() == KdRef.TYPE.BATH) {
                    return new KdNfcBathResult(this);
                }
                return KdRef.getProduct() == KdRef.PRODUCT.BBT ? new KdBbtResult(this) : new KdResult(this);
            case KG:
                return new KgResult(this);
            case KN:
                return new KnResult(this);
            case KI:
                return new KiResult(this);
            case KE:
                return new KeResult(this);
            case KB:
                return new KbResult(this);
            case KS:
                return new KsResult(this);
            case HOSPITAL:
                return new HospitalResult(this);
            default:
                return null;
        }
    }

    /**
     * The history list of a product (for KD, of its product and type); null for those that have
     * none joined yet.
     */
    private HistoryPage newHistoryPage(PID product) {
        switch (product) {
            case KP:
                return new KpHistory(this);
            case KD:
                if (KdRef.getType() == KdRef.TYPE.BATH) {
                    return new KdNfcBathHistory(this);
                }
                return KdRef.getProduct() == KdRef.PRODUCT.BBT ? new KdBbtHistory(this) : new KdHistory(this);
            case KG:
                return new KgHistory(this);
            case KI:
                return new KiHistory(this);
            case KE:
                return new KeHistory(this);
            case KB:
                return new KbHistory(this);
            default:
                return null;
        }
    }

    /**
     * The delete list of a product; null for those that have none.
     */
    private DeletePage newDeletePage(PID product) {
        switch (product) {
            case KD:
                return KdRef.getType() == KdRef.TYPE.BATH ? new KdNfcBathDelete(this) : new KdDelete(this);
            case KG:
                return new KgDelete(this);
            case KI:
                return new KiDelete(this);
            case KE:
                return new KeDelete(this);
            case KB:
                return new KbDelete(this);
            default:
                return null;
        }
    }

    /**
     * On HISTORY, makes the list page (the average's rows after RESULT_AVG, the delete list while
     * deleting, else the history) and shows its rows, nothing checked; elsewhere hides the list.
     */
    private void showList(boolean onList) {
        list = null;
        ListView view = getListView();
        view.setVisibility(onList ? View.VISIBLE : View.GONE);
        if (!onList) {
            return;
        }
        PID product = PID.values()[ProductRef.select_type];
        ProductRef.isSelected = new SparseBooleanArray();
        if (deleting) {
            list = beaconList ? new iBeaconDelete(this) : matList ? new MatDelete(this) : newDeletePage(product);
        } else if (averaging) {
            list = new AvgHistory(this);
        } else if (beaconList) {
            list = new BeaconHistory(this);
        } else if (matList) {
            list = new MatHistory(this);
        } else {
            list = newHistoryPage(product);
        }
        if (list != null) {
            list.initData();
        } else {
            setListAdapter(null);
        }
    }

    /**
     * The trend of a product: for KG its MPAndroidChart page (bars and daily line), for KD that
     * of its product and mode (BBT; the 3033's temperature and humidity; the other modes of the
     * RFC thermometers); null for the others.
     */
    private TrendPage newTrendPage(PID product) {
        if (product == PID.KG) {
            return new KgTrendWithMpa();
        }
        if (product != PID.KD) {
            return null;
        }
        if (KdRef.getProduct() == KdRef.PRODUCT.BBT) {
            return new KdBbtTrend();
        }
        return ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal() ? new Kd3033Trend() : new KdRFCTrendWithMpa();
    }

    /**
     * On TREND_BAR, makes the product's trend page and puts its chart over the content area (the
     * 3033's two, one above the other); elsewhere takes the chart away.
     */
    private void showTrend(boolean onTrend) {
        AbsoluteLayout layout = findViewById(R.id.touchLayout);
        layout.removeView(trendView);
        trendView = null;
        trendPage = onTrend ? newTrendPage(PID.values()[ProductRef.select_type]) : null;
        if (trendPage == null) {
            return;
        }
        if (trendPage instanceof KgTrendWithMpa) {
            trendPage.mTrendType = kgTrendType;
        }
        trendPage.POSInit(orientation, scaleX, scaleY, listLength, listHight);
        trendPage.initData(this);
        if (trendPage instanceof Kd3033Trend) {
            LinearLayout charts = new LinearLayout(this);
            charts.setOrientation(LinearLayout.VERTICAL);
            Kd3033Trend.KD3033_Temperature = null;
            Kd3033Trend.KD3033_Humidity = null;
            Kd3033Trend.KD3033_Temperature = trendPage.getView(this, listLength, listHight / 2);
            charts.addView(Kd3033Trend.KD3033_Temperature, new LinearLayout.LayoutParams(listLength, listHight / 2));
            Kd3033Trend.KD3033_Humidity = trendPage.getView(this, listLength, listHight / 2);
            charts.addView(Kd3033Trend.KD3033_Humidity, new LinearLayout.LayoutParams(listLength, listHight / 2));
            trendView = charts;
        } else {
            trendView = trendPage.getView(this, listLength, listHight);
        }
        layout.addView(trendView, new AbsoluteLayout.LayoutParams(listLength, listHight,
                isPortrait ? 0 : bgPos[2][0], bgPos[2][1]));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (list != null) {
            list.onListItemClick(l, v, position, id);
            placeBar();
        }
    }

    /**
     * After a row of the delete list is toggled: the select-all button shows whether every row
     * is checked.
     */
    public void checkSelectAll() {
        placeBar();
    }

    /** Whether the delete list has rows and all of them are checked. */
    private boolean allSelected() {
        int rows = ProductRef.resultDataAdpter == null ? 0 : ProductRef.resultDataAdpter.getCount();
        for (int i = 0; i < rows; i++) {
            if (!ProductRef.isSelected.get(i)) {
                return false;
            }
        }
        return rows > 0;
    }

    /**
     * A page's own button in the function bar: slot shows drawable and runs action (null: the
     * slot's own action). It stays until the screen changes.
     */
    public void setBarButton(int slot, int drawable, View.OnClickListener action) {
        barImages[slot] = drawable;
        barActions[slot] = action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeBar();
            }
        });
    }

    /**
     * For RESULT_AVG (AvgResult reads it when made): the highest reading of the KD records in
     * the period of ProductRef.kd_Avg_mode (AVG_STR: all, the last 7 or 30 days) as Systolic and
     * the lowest as Diastolic, in tenths of the unit in use; both 0 when there is none.
     */
    private void averagePeriod() {
        String column = ProductRef.Scale ? "systonic" : "diastonic";
        int[] days = {0, 7, 30};
        String since = "";
        if (days[ProductRef.kd_Avg_mode] > 0) {
            Calendar from = Calendar.getInstance();
            from.add(Calendar.DAY_OF_MONTH, -days[ProductRef.kd_Avg_mode]);
            since = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(from.getTime());
        }
        SQLiteDatabase db = new DBConnection(this, KdRef.getDatabaseName() + ProductRef.userId).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT MAX(" + column + "), MIN(" + column + ") FROM resultdata WHERE mydatetime >= ?",
                new String[]{since});
        c.moveToFirst();
        ProductRef.Systolic = c.getInt(0);
        ProductRef.Diastolic = c.getInt(1);
        c.close();
        db.close();
    }

    private MeasureInterface page() {
        synchronized (pageLock) {
            return layoutReady ? currentPage() : null;
        }
    }

    private boolean onScreen(SCREEN_TYPE screen) {
        return ProductRef.screen_type == screen.ordinal();
    }

    /**
     * The buttons of the function bar, shown on every screen but the wheel: the areas of the
     * product's MainFunctionBar table, scaled like the other buttons; a slot with nothing to do
     * on the screen in use is hidden.
     */
    private void placeBar() {
        if (!layoutReady) {
            return;
        }
        int product = ProductRef.select_type;
        int[][][] bar = product < mainBarGroup[0].length ? mainBarGroup[0][product] : null;
        for (int i = 0; i < barButtons.length; i++) {
            if (barButtons[i] == null) {
                barButtons[i] = newBarButton(i);
            }
            int image = barImage(i);
            if (bar == null || i >= bar[orientation].length || onScreen(SCREEN_TYPE.PRODUCT) || image == 0) {
                barButtons[i].setVisibility(View.GONE);
                continue;
            }
            int[] area = bar[orientation][i];
            mainPos[i][0] = (int) (area[0] * scaleX);
            mainPos[i][1] = (int) (area[1] * scaleY);
            barButtons[i].setLayoutParams(new AbsoluteLayout.LayoutParams(FunctionGroupWidth,
                    FunctionGroupHeight, mainPos[i][0], mainPos[i][1]));
            barButtons[i].setImageResource(image);
            barButtons[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * The image of a bar slot on the screen in use (a page's own first); 0 for an empty slot.
     */
    private int barImage(int slot) {
        if (barImages[slot] != 0 || slot == 0) {
            return slot == 0 && barImages[0] == 0 ? R.drawable.view_home : barImages[slot];
        }
        PID product = PID.values()[ProductRef.select_type];
        if (onScreen(SCREEN_TYPE.MAIN) || onScreen(SCREEN_TYPE.MEASURE)) {
            switch (slot) {
                case 1:
                    return newHistoryPage(product) != null || devicePage() ? R.drawable.function_history : 0;
                case 2:
                    return product == PID.KD ? R.drawable.function_avg : 0;
                case 3:
                    return newDeletePage(product) != null || devicePage() ? R.drawable.function_delete : 0;
                default:
                    return newTrendPage(product) != null ? R.drawable.function_trend : 0;
            }
        }
        if (onScreen(SCREEN_TYPE.TREND_BAR) && slot == 1) {
            return product == PID.KG || trendPage instanceof KdRFCTrendWithMpa ? R.drawable.function_next : 0;
        }
        if (onScreen(SCREEN_TYPE.HISTORY) && deleting && slot <= 2) {
            return slot == 1 ? (allSelected() ? R.drawable.checkbox_on : R.drawable.checkbox_off)
                    : R.drawable.function_delete;
        }
        if (slot == 3 && uploads()) {
            return UPLOAD;
        }
        return onScreen(SCREEN_TYPE.RESULT_AVG) && slot == 1 ? R.drawable.function_history : 0;
    }

    private ImageView newBarButton(final int slot) {
        ImageView button = new ImageView(this);
        button.setId(ID_BASE + slot);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barActions[slot] != null) {
                    barActions[slot].onClick(v);
                    return;
                }
                switch (slot) {
                    case 0:
                        function_0();
                        break;
                    case 1:
                        function_1();
                        break;
                    case 2:
                        function_2();
                        break;
                    case 3:
                        function_3();
                        break;
                    default:
                        function_4();
                        break;
                }
            }
        });
        ((AbsoluteLayout) findViewById(R.id.touchLayout)).addView(button);
        return button;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (onScreen(SCREEN_TYPE.PRODUCT)) {
            touchWheel(x, y);
        } else {
            MeasureInterface p = page();
            if (p != null) {
                p.onTouchEvent(event);
                pillTouch(p, x, y);
                Rect stop = p.startStopBtnRccts();
                if (stop != null && stop.contains(x, y)) {
                    startStop();
                }
                if (p instanceof KiMeasure) {
                    kiTouch(p, x, y);
                }
            } else {
                touchResult(event, x, y);
            }
        }
        return true;
    }

    /**
     * A touch on the result page; on RESULT_AVG its day icon turns to the next period.
     */
    private void touchResult(MotionEvent event, int x, int y) {
        synchronized (pageLock) {
            if (result == null) {
                return;
            }
            result.onTouchEvent(event);
            hospitalTouch(x, y);
            periodTouch(x, y);
            Rect period = onScreen(SCREEN_TYPE.RESULT_AVG) ? result.avgBtnRccts() : null;
            if (period != null && period.contains(x, y)) {
                ProductRef.kd_Avg_mode = (ProductRef.kd_Avg_mode + 1) % getResources().getStringArray(R.array.AVG_STR).length;
                averagePeriod();
                ProductRef.refashScreen = true;
            }
        }
    }

    /**
     * A touch on the wheel: the current icon (slot 0) opens its product, another icon turns the
     * wheel until it is current. Touches wait while the wheel turns.
     */
    private void touchWheel(int x, int y) {
        synchronized (pageLock) {
            if (!layoutReady || ProductRef.isProductRot) {
                return;
            }
            Rect[] icons = Evvavik.procBtnRccts();
            for (int k = 0; k < icons.length; k++) {
                if (icons[k].contains(x, y)) {
                    if (k == 0) {
                        Evvavik.touchCurrentIcon(this);
                    } else {
                        Evvavik.setRotate(this, Evvavik.modelItem[k]);
                    }
                    return;
                }
            }
        }
    }

    /**
     * The start/stop button of the blood-pressure page: on MAIN it asks for the start command,
     * which KpFunc sends on the next idle tick and then shows MEASURE; on MEASURE it asks for the
     * stop command and goes back to MAIN. Only on KP's own page (KpMeasure): a beacon's or mat's
     * page, shown while the product stays KP, draws no such button.
     */
    private void startStop() {
        if (!(page instanceof KpMeasure)) {
            return;
        }
        if (onScreen(SCREEN_TYPE.MEASURE)) {
            ProductRef.cmd_status = CMD_STATUS.STOP_BPM;
            ProductRef.setScreenType(SCREEN_TYPE.MAIN);
        } else {
            ProductRef.cmd_status = CMD_STATUS.START_BPM;
        }
    }

    /**
     * KI's page: its start area, drawn full with a headset in and hidden while a measurement runs,
     * starts one as KiFunc goes on from it (a KI-8260 first takes its offset, KI_OFFSET, whose
     * answer goes on to KI_MEASURE); its mode icon turns between forehead and object; after a
     * reading its SMS and e-mail buttons send it.
     */
    private void kiTouch(MeasureInterface p, int x, int y) {
        if (!KiFunc.isMeasure && ProductRef.headsetPlugged && p.startStopBtnRccts().contains(x, y)) {
            KiFunc.init_measure();
            KiFunc.isMeasure = true;
            ProductRef.cmd_status = ProductRef.is8260 ? CMD_STATUS.KI_OFFSET : CMD_STATUS.KI_MEASURE;
        } else if (p.modeBtnRccts().contains(x, y)) {
            KiRef.SelectMode = (KiRef.SelectMode == KiRef.MODE.FOREHEAD.ordinal() ? KiRef.MODE.OBJECT
                    : KiRef.MODE.FOREHEAD).ordinal();
        } else if (ProductRef.GET_TEMPER && (p.smsBtnRccts().contains(x, y) || p.emailBtnRccts().contains(x, y))) {
            sendResult(p.smsBtnRccts().contains(x, y));
        }
    }

    /**
     * The function bar's main button: back, from a product page to the wheel, from a result of
     * the history, from a beacon's day or from the delete list to the history, from a beacon's or a
     * mat's history to its page (MEASURE's), from the others to the product page.
     */
    @Override
    public void function_0() {
        if (onScreen(SCREEN_TYPE.MAIN) || onScreen(SCREEN_TYPE.MEASURE)) {
            ProductRef.setScreenType(SCREEN_TYPE.PRODUCT);
        } else if (onScreen(SCREEN_TYPE.HISTORY_TO_RESULT) || onScreen(SCREEN_TYPE.HISTORY_DAY)
                || (onScreen(SCREEN_TYPE.HISTORY) && deleting)) {
            deleting = false;
            ProductRef.setScreenType(SCREEN_TYPE.HISTORY);
        } else if (onScreen(SCREEN_TYPE.HISTORY) && averaging) {
            averaging = false;
            ProductRef.setScreenType(SCREEN_TYPE.RESULT_AVG);
        } else if (onScreen(SCREEN_TYPE.HISTORY) && (beaconList || matList)) {
            ProductRef.setScreenType(SCREEN_TYPE.MEASURE);
        } else {
            ProductRef.setScreenType(SCREEN_TYPE.MAIN);
        }
    }

    /**
     * Slot 1: on a product page its history (on a beacon's or a mat's page theirs); on the delete list,
     * every row checked, or none when all are; on RESULT_AVG the rows of the average; on the trend, its other chart (KG:
     * bars or daily line, KD RFC: each reading or daily averages).
     */
    @Override
    public void function_1() {
        if (onScreen(SCREEN_TYPE.TREND_BAR)) {
            if (ProductRef.select_type == PID.KG.ordinal()) {
                kgTrendType = TrendPage.TREND_TYPE.values()[1 - kgTrendType.ordinal()];
            } else {
                ProductRef.modeShow = 1 - ProductRef.modeShow;
            }
            ProductRef.refashScreen = true;
        } else if (onScreen(SCREEN_TYPE.HISTORY) && deleting) {
            boolean all = !allSelected();
            for (int i = 0; i < ProductRef.resultDataAdpter.getCount(); i++) {
                ProductRef.isSelected.put(i, all);
            }
            ProductRef.resultDataAdpter.notifyDataSetChanged();
            placeBar();
        } else {
            deleting = false;
            averaging = onScreen(SCREEN_TYPE.RESULT_AVG);
            deviceLists();
            ProductRef.setScreenType(SCREEN_TYPE.HISTORY);
        }
    }

    /**
     * Slot 2: on a product page the average (RESULT_AVG); on the delete list, deletes the
     * checked rows (DeleteTask, under a progress dialog) and shows the history again.
     */
    @Override
    public void function_2() {
        if (sendResult(2)) {
            return;
        }
        if (onScreen(SCREEN_TYPE.HISTORY) && deleting) {
            deleting = false;
            ProductRef.stopDelete = false;
            MyDialog.showProgress(this);
            new DeleteTask() {
                @Override
                protected void onPostExecute(Void done) {
                    super.onPostExecute(done);
                    // the history, read again
                    ProductRef.refashScreen = true;
                }
            }.execute(this);
        } else {
            averagePeriod();
            ProductRef.setScreenType(SCREEN_TYPE.RESULT_AVG);
        }
    }

    /**
     * Slot 4 of a product page: its trend.
     */
    @Override
    public void function_4() {
        ProductRef.setScreenType(SCREEN_TYPE.TREND_BAR);
    }

    /**
     * Slot 3 of a product page: its delete list (of a beacon's or a mat's page, theirs).
     */
    @Override
    public void function_3() {
        if (sendResult(3)) {
            return;
        }
        if (uploads()) {
            MyDialog.showProgress(this);
            new DataToCloudTask().execute(this);
            return;
        }
        deleting = true;
        averaging = false;
        deviceLists();
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY);
    }

    // Cloud
    /** The delete list's upload button (slot 3): DataToCloudTask sends the checked rows. */
    private static final int UPLOAD = R.drawable.view_up;

    /** The delete list shows the upload button for the products that DataToCloudTask uploads,
     * whose rows it reads (a DeleteAdaper's). */
    private boolean uploads() {
        int product = ProductRef.select_type;
        return onScreen(SCREEN_TYPE.HISTORY) && deleting && !beaconList && !matList && ProductRef.resultDataAdpter instanceof DeleteAdaper
                && (product == PID.KP.ordinal() || product == PID.KD.ordinal() || product == PID.KI.ordinal()
                || product == PID.KE.ordinal());
    }

    /**
     * A result page's e-mail or SMS button (FuncBtnHandler, with the slot's own action): the
     * result on screen as SendResult words it goes by SMS (MyTask) to each number, or in one
     * e-mail to the addresses, chosen in the settings (sms_select/sms_items,
     * email_select/email_items). False for another button.
     */
    private boolean sendResult(int slot) {
        boolean sms = barImages[slot] == R.drawable.function_sms_send;
        if (!sms && barImages[slot] != R.drawable.function_email_send) {
            return false;
        }
        sendResult(sms);
        return true;
    }

    /** The result on screen by SMS (sms) or e-mail, as a result page's buttons send it. */
    private void sendResult(boolean sms) {
        String text = new SendResult().getSmsString();
        ArrayList<String> to = new ArrayList<>();
        for (int i = 0; i < SharedPrefsUtil.MAXSMS; i++) {
            if (SharedPrefsUtil.getValue(this, sms ? SharedPrefsUtil.sms_select[i] : SharedPrefsUtil.email_select[i], false)) {
                to.add(SharedPrefsUtil.getValue(this, sms ? SharedPrefsUtil.sms_items[i] : SharedPrefsUtil.email_items[i], ""));
            }
        }
        for (int i = 0; sms && i < to.size(); i++) {
            MyTask.Companion.sendSmsTask(this, to.get(i), text);
        }
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[0]));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        mail.putExtra(Intent.EXTRA_TEXT, text);
        if (!sms && !to.isEmpty() && mail.resolveActivity(getPackageManager()) != null) {
            startActivity(mail);
        }
    }

    /**
     * The back key while a headset is in: from a product page back to the wheel.
     */
    @Override
    public void function_5() {
        if (!onScreen(SCREEN_TYPE.PRODUCT)) {
            ProductRef.setScreenType(SCREEN_TYPE.PRODUCT);
        }
    }

    @Override
    public void onBackPressed() {
        if (onScreen(SCREEN_TYPE.PRODUCT)) {
            super.onBackPressed();
        } else {
            function_5();
        }
    }

    // USB
    private static final String USB_PERMISSION = "com.evvavik.dev.USB_PERMISSION";

    /** Attached, detached, and the user's answer to the permission request. */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                if (device != null && UsbReader.isOUReader(device)) {
                    UsbRef.close();
                }
            } else if (!USB_PERMISSION.equals(intent.getAction())
                    || intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                usbAttach(device);
            }
        }
    };

    /** Listens for USB devices and takes an OU reader already attached. */
    private void usbStart() {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(USB_PERMISSION);
        ContextCompat.registerReceiver(this, usbReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
        if (manager != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                usbAttach(device);
            }
        }
    }

    /**
     * An OU reader (the CP210x line of the reader and the KP-7720): with the user's permission its
     * port opens, UsbReader's task runs and, once, the KP-7720 gets its time and gives its memory.
     */
    private void usbAttach(UsbDevice device) {
        if (device == null || !UsbReader.isOUReader(device)) {
            return;
        }
        UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
        if (!manager.hasPermission(device)) {
            manager.requestPermission(device, PendingIntent.getBroadcast(this, 0,
                    new Intent(USB_PERMISSION).setPackage(getPackageName()),
                    PendingIntent.FLAG_MUTABLE));
        } else if (UsbRef.open(this, device) && UsbReader.activateOUReader(device)
                && !UsbReader.isInit) {
            UsbReader.isInit = true;
            UsbReader.setKP7720();
        }
    }

    // The worker thread's messages, for the page in use: the wheel, the blood-pressure main page
    // (KpFunc), or the product page.

    @Override
    protected void busIdelFunction(Message msg) throws RemoteException {
        // the service's tick: arg1 the seconds of rest left
        ProductRef.restTime = msg.arg1;
        if (onScreen(SCREEN_TYPE.PRODUCT)) {
            Evvavik.busIdelFunction(this, msg);
        } else if (onScreen(SCREEN_TYPE.MAIN) && ProductRef.select_type == PID.KP.ordinal()) {
            KpFunc.busIdelFunction(this, msg);
        } else if (onScreen(SCREEN_TYPE.HISTORY)) {
            HistoryInterface l = list;
            if (l != null) {
                l.busIdelFunction(msg);
            }
        } else {
            MeasureInterface p = page();
            if (p != null) {
                p.busIdelFunction(this, msg);
            }
        }
    }

    @Override
    protected void dataEncoderFunction(Message msg) throws RemoteException {
        if (onScreen(SCREEN_TYPE.PRODUCT)) {
            Evvavik.dataEncoderFunction(this, msg);
        } else if (onScreen(SCREEN_TYPE.MAIN) && ProductRef.select_type == PID.KP.ordinal()) {
            KpFunc.DCodeFunc(this, msg);
        } else if (onScreen(SCREEN_TYPE.HISTORY)) {
            HistoryInterface l = list;
            if (l != null) {
                l.dataEncoderFunction(msg);
            }
        } else {
            MeasureInterface p = page();
            if (p != null) {
                p.dataEncoderFunction(this, msg);
            }
        }
    }

    @Override
    protected void handsetDetectFunction(Message msg) throws RemoteException {
        if (onScreen(SCREEN_TYPE.PRODUCT)) {
            Evvavik.handsetDetectFunction(msg);
        } else if (onScreen(SCREEN_TYPE.MAIN) && ProductRef.select_type == PID.KP.ordinal()) {
            KpFunc.HandsetFunction(this, msg);
        } else if (onScreen(SCREEN_TYPE.HISTORY)) {
            HistoryInterface l = list;
            if (l != null) {
                l.handsetDetectFunction(msg);
            }
        } else {
            MeasureInterface p = page();
            if (p != null) {
                p.handsetDetectFunction(this, msg);
            }
        }
    }

    @Override
    protected void audioErrFunction(Message msg) {
        MeasureInterface p = page();
        if (p != null) {
            p.audioErrFunction(this, msg);
        }
    }

    /**
     * Shows the pop-up of a POP ordinal.
     */
    /**
     * The history page's progress (DialogSwitch.updateProgress), on the UI thread.
     */
    public void updateProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list instanceof HistoryPage) {
                    ((HistoryPage) list).updateProgress();
                }
            }
        });
    }

    @Override
    public void errDialog(int n) {
        super.errDialog(n);
        DialogSwitch.info(this, n);
    }

    /**
     * Speaks the reading in ProductRef, off the UI thread (SpeakVoice waits for the audio link).
     */
    public void resultSpeaker(final STATUS status) throws RemoteException {
        isSpeaking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new SpeakVoice(EvvaVikActivity.this).send(status);
                } catch (RemoteException e) {
                    Log.e(TAG, "resultSpeaker", e);
                }
            }
        }, "Result Speaker").start();
    }


    // Bluetooth
    /** The device list of BLE_SCAN_LIST (BluetoothScan's rows), over the content area. */
    private RecyclerView deviceList;
    /** The chosen device the link was asked for, and the one whose task runs. */
    private BluetoothDevice bleLinked, bleTasked;

    /**
     * Bluetooth is set up once the activity is made: the names a scan accepts, the device list's
     * adapter, and the UI steps that BLE_SET's switch and BLEProcessor ask for (UiProcessor).
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        BluetoothScan.LoadDevice(this);
        if (BluetoothScan.bluetoothScan == null) {
            BluetoothScan.bluetoothScan = new BluetoothScan(this);
        }
        ContextCompat.registerReceiver(this, bluetoothSteps, new IntentFilter(UiProcessor.ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** Request codes of the Bluetooth scan's permission and of turning Bluetooth on. */
    private static final int BLE_PERMISSIONS = 2, BLE_ENABLE = 3;

    /**
     * The steps of BLEProcessor.enableBLE's checks: the scan's permission and Bluetooth turned on
     * asked of the user (turned on, the adapter's state receiver checks again); all checks passed
     * (BLE_ON): scan, show the list. BLE_SET's switch: Bluetooth on or off.
     */
    private final BroadcastReceiver bluetoothSteps = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (UiTodo.values()[intent.getIntExtra(UiProcessor.TODO, 0)]) {
                case BLE_CHECKBOX_CLICK:
                    BLE_SET.checkChangedEvent(context, intent.getBooleanExtra("isCheck", false));
                    break;
                case BLE_PERMISSIONS_REQUEST:
                    // CheckBLEScan's permission for this Android version, with the text of what it is for
                    Toast.makeText(context, CheckBLEScan.permissionForString(), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(EvvaVikActivity.this, new String[]{CheckBLEScan.permission()}, BLE_PERMISSIONS);
                    break;
                case BLE_REQUEST_ENABLE:
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BLE_ENABLE);
                    break;
                case BLE_ON:
                    // the service's scan: its callbacks list the devices and take the beacons' advertisements
                    try {
                        if (service != null) {
                            service.send(Message.obtain(null, STATUS.BLE_SCAN_START.ordinal()));
                        }
                    } catch (RemoteException e) {
                        Log.e(TAG, "BLE_SCAN_START", e);
                    }
                    ProductRef.setScreenType(SCREEN_TYPE.BLE_SCAN_LIST);
                    break;
                default:
                    Log.i(TAG, "Bluetooth asks the user: " + intent.getIntExtra(UiProcessor.TODO, 0));
                    break;
            }
        }
    };

    /** On BLE_SCAN_LIST, the found devices' list over the content area; elsewhere hidden. */
    private void showDevices(boolean onDevices) {
        if (deviceList == null && !onDevices) {
            return;
        }
        if (deviceList == null) {
            deviceList = new RecyclerView(this);
            deviceList.setLayoutManager(new LinearLayoutManager(this));
            deviceList.setAdapter(BluetoothScan.bluetoothScan);
            ((AbsoluteLayout) findViewById(R.id.touchLayout)).addView(deviceList);
        }
        deviceList.setLayoutParams(new AbsoluteLayout.LayoutParams(listLength, listHight, isPortrait ? 0 : bgPos[2][0], bgPos[2][1]));
        deviceList.setVisibility(onDevices ? View.VISIBLE : View.GONE);
    }

    /**
     * Each frame: the devices a scan found go into the list; a chosen device that is no beacon
     * (ProductRef.isBleScan: its advertisements are its data) is linked (MyTask.bleConnect); once
     * linked and its characteristics set (BLEDeviceInit), the task of its kind reads it. A beacon's
     * low battery (dialogLowBAT: Ks4390Format sets it when the battery falls to 25 or lower) shows
     * the low-battery pop-up once, when no other pop-up (the link's picture) is up.
     */
    private void bluetoothStep() {
        if (ProductRef.screen_type == SCREEN_TYPE.BLE_SCAN_LIST.ordinal()) {
            // a copy: adding the saved device connects it, which queues it in mLeDevices
            for (BluetoothDevice found : BluetoothScan.mLeDevices.toArray(new BluetoothDevice[0])) {
                BluetoothScan.bluetoothScan.addDevice(found);
            }
        }
        if (dialogLowBAT && (MyDialog.dialog == null || !MyDialog.dialog.isShowing())) {
            dialogLowBAT = false;
            DialogSwitch.info(this, POP.LOW_BETTERY.ordinal());
        }
        BluetoothDevice chosen = ProductRef.bleDevice;
        if (chosen == null || ProductRef.isBleScan) {
            return;
        }
        if (chosen != bleLinked) {
            bleLinked = chosen;
            bleTasked = null;
            ProductRef.BLEDeviceInit = false;
            ProductRef.stillReading = true;
            MyTask.Companion.bleConnect(this, chosen.getAddress());
        } else if (chosen != bleTasked && ProductRef.BLEDeviceInit && ProductRef.bleConnected) {
            bleTasked = chosen;
            ProductRef.deviceName = chosen.getName();
            switch (chosen.getName()) {
                case "KS-4520":
                    new BLEKS4520Task(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case "KN-9510":
                    ProductRef.select_type = PID.KN.ordinal();
                    BluetoothKn9510Task.bluetoothKn9510Task = new BluetoothKn9510Task(
                            BluetoothKn9510Task.kn9510ProgressListener);
                    BluetoothKn9510Task.bluetoothKn9510Task.startTask();
                    break;
                case "KP-7860":
                    new BLEKP7860Task(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case "KP-6525":
                    new BLE4UartInitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case "DCC":
                    hospitalRead(chosen);
                    break;
                default:
                    break;
            }
        }
    }

    /** The page of a chosen mat (MatMeasure) or beacon: the pill's BeaconMeasure, the leak sensor's (KS-4390) AnimmalMeasure. */
    private MeasureInterface bluetoothPage() {
        BluetoothDevice chosen = ProductRef.bleDevice;
        if (chosen == null || chosen.getName() == null || ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
            return null;
        }
        String name = chosen.getName();
        if (java.util.Arrays.asList(getResources().getStringArray(R.array.mat_device_name)).contains(name)) {
            return new MatMeasure(this, name);
        }
        if (!BluetoothScan.MomiSureBeacon.contains(name) || !ProductRef.isBleScan) {
            return null;
        }
        return ProductRef.KdRfcType == KdRef.MODE.HUMIDITY.ordinal() ? new AnimmalMeasure(this, name)
                : new BeaconMeasure(this, name);
    }

    /** The page in use is a chosen device's (bluetoothPage): a beacon's or a mat's, with lists of its own. */
    private boolean devicePage() {
        return page instanceof BeaconMeasure || page instanceof AnimmalMeasure || page instanceof MatMeasure;
    }

    /** The lists that slots 1 and 3 open: of the beacon or mat whose page is in use, else the product's. */
    private void deviceLists() {
        MeasureInterface p = page();
        beaconList = p instanceof BeaconMeasure || p instanceof AnimmalMeasure;
        matList = p instanceof MatMeasure;
    }

    /**
     * A touch on the pill of a pill thermometer's page (BeaconMeasure.Pill_XY) turns the pill mark
     * of its next readings on or off (isPillTouch, which SaveResult keeps as ipd 1); the pill is
     * drawn full while it is on, faint (PillAlpha 100) while off.
     */
    private void pillTouch(MeasureInterface p, int x, int y) {
        float[] pill = BeaconMeasure.Pill_XY;
        if (p instanceof BeaconMeasure && new RectF(pill[0], pill[1], pill[2], pill[3]).contains(x, y)) {
            BeaconMeasure.isPillTouch = !BeaconMeasure.isPillTouch;
            BeaconMeasure.PillAlpha = BeaconMeasure.isPillTouch ? 255 : 100;
        }
    }

    /** The readings of a beacon's day, HISTORY_DAY (BeaconHistoryDay, the row chosen in BeaconHistory; a mat's MatHistoryDay). */
    private View dayView;

    /** On HISTORY_DAY, the day's readings over the content area; elsewhere none. */
    private void showDay(boolean onDay) {
        AbsoluteLayout layout = findViewById(R.id.touchLayout);
        layout.removeView(dayView);
        dayView = null;
        if (onDay) {
            AbsoluteLayout.LayoutParams area = new AbsoluteLayout.LayoutParams(listLength, listHight,
                    isPortrait ? 0 : bgPos[2][0], bgPos[2][1]);
            dayView = (matList ? new MatHistoryDay(this).getListView(this, area)
                    : new BeaconHistoryDay(this).getListView(this, area)).get(0);
            layout.addView(dayView, area);
        }
    }

    // Hospital
    /** How the last hospital read (DccBleFunction.run) ended; null while it runs. */
    public static volatile evvavik.TASK_RESULT hospitalEnd;

    /**
     * A hospital device (DCC) chosen: HOSPITAL's result page, filled while DccBleFunction reads the
     * device through the ST bridge task (BLE4STRealtimeTask1, its steps) on a thread of its own,
     * until ProductRef.stillReading is cleared or the device fails.
     */
    private void hospitalRead(BluetoothDevice device) {
        ProductRef.select_type = PID.HOSPITAL.ordinal();
        ProductRef.setScreenType(SCREEN_TYPE.RESULT);
        BLE4STRealtimeTask1 bridge = new BLE4STRealtimeTask1(this, null, device, 1);
        hospitalEnd = null;
        new Thread(() -> hospitalEnd = new DccBleFunction(this, bridge).run()).start();
    }

    /** A touch on one of HospitalResult's small cells (Btn1..Btn3) brings its reading to the large one. */
    private void hospitalTouch(int x, int y) {
        if (!(result instanceof HospitalResult)) {
            return;
        }
        Rect[] cells = {result.Btn1Rccts(), result.Btn2Rccts(), result.Btn3Rccts()};
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].contains(x, y)) {
                PID main = ProductRef.ddc_mode[0];
                ProductRef.ddc_mode[0] = ProductRef.ddc_mode[i + 1];
                ProductRef.ddc_mode[i + 1] = main;
                ProductRef.refashScreen = true;
                return;
            }
        }
    }

    /** A touch on KdBbtResult's menses icon (Btn2, INFO bit 0x08) or heart icon (Btn1, bit 0x10)
     * turns its mark and stores INFO as the shown result's ipd. */
    private void periodTouch(int x, int y) {
        if (!(result instanceof KdBbtResult)) {
            return;
        }
        int bit = result.Btn2Rccts().contains(x, y) ? 0x08 : result.Btn1Rccts().contains(x, y) ? 0x10 : 0;
        if (bit != 0) {
            ProductRef.INFO ^= bit;
            KdBbtResult.setPeriodIcon("ipd", ProductRef.INFO);
        }
    }

    // NFC
    /** Steps counted by NFCAReadTask's command sequences. */
    public int result_count = 0;

    /** Takes every NFC tag while the activity is in front. */
    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.disableForegroundDispatch(this);
        }
    }

    /**
     * A tag: its NDEF message, if a reader takes it (a KD-2188 record; a KP record of an ST25DV),
     * else the task of its technology: NfcV NFCVReadTask, IsoDep NfcD65S2Task when its file is a
     * D65's (CheckD65S2IC), NfcA NFCAReadTask (which reads the other IsoDep chips by their chip ID).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        java.util.List<String> techs = java.util.Arrays.asList(tag.getTechList());
        if (techs.contains(IsoDep.class.getName()) && writeTag(tag, intent)) {
            return;
        }
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0) {
            NdefMessage message = (NdefMessage) messages[0];
            KDNdefReader kd = new KDNdefReader(message);
            if (kd.getSerial() != null && kd.getIsFinishedNDEF()) {
                NdefAfterRead.readAfterKD2188(kd, this);
                return;
            }
            if (techs.contains(NfcV.class.getName())) {
                ST25DV16KReader st = new ST25DV16KReader(message);
                if (st.getKjumpNdefReader().getProductType() == PID.KP) {
                    new ST25DV16KTask(st, this).execute();
                    return;
                }
            }
        }
        if (techs.contains(NfcV.class.getName())) {
            DataDevice device = new DataDevice(tag);
            ST.GetSystemInfoAnswer = ST_NFCCommand.SendGetSystemInfoCommandCustom(tag, device);
            new NFCVReadTask(this, device).execute();
        } else if (techs.contains(IsoDep.class.getName())
                && NfcD65S2Task.CheckD65S2IC(IsoDep.get(tag))) {
            new NfcD65S2Task(IsoDep.get(tag), tag).execute();
        } else if (techs.contains(NfcA.class.getName())) {
            new NFCAReadTask(this, tag, intent).execute();
        }
    }

    /**
     * A write that is pending goes to the tag instead of a read: a user being edited
     * (ProductRef.editingUser) to a KD-1481's NDEF file; on INIT_SETTING the settings, by the
     * tag's name (at 0x2F): KI-8186 Ki8186WriteTask, KD-2070 and KD-1761 Kd2070Write, KD-2160..2162
     * NFCAWrite, the others NFCWriteIn, which picks by the product nibble. Whether one was started.
     */
    private boolean writeTag(Tag tag, Intent intent) {
        if (ProductRef.editingUser != null) {
            new KD1481_NDEFWrite(this, tag).execute();
            return true;
        }
        if (ProductRef.screen_type != SCREEN_TYPE.INIT_SETTING.ordinal()) {
            return false;
        }
        NFCWriteIn in = new NFCWriteIn(this, tag);
        switch (in.NFCReadName()) {
            case "KI-8186":
                new Ki8186WriteTask(this, tag).execute();
                break;
            case "KD-2070":
            case "KD-1761":
                new Kd2070Write(this, tag).execute();
                break;
            case "KD-2160":
            case "KD-2161":
            case "KD-2162":
                new NFCAWrite(this, tag, intent).execute();
                break;
            default:
                in.execute();
        }
        return true;
    }

    /** A tag the USB reader holds: info is its Get System Info answer. */
    public void nfcvIntent(byte[] info) {
        ST.GetSystemInfoAnswer = info;
        new NFCVReadTask(this, new DataDevice(null),
                UsbReader.getInstance()).execute();
    }

    /** Moves the app to the product page of a tag's PID, as NfcD65S2Task does. */
    public void productSwitch(PID currentPID, boolean autoswitch) {
        ProductRef.screen_type = SCREEN_TYPE.PRODUCT.ordinal();
        ProductRef.select_type = currentPID.ordinal();
        ProductRef.curPID = currentPID;
        SystemClock.sleep(500);
        ProductRef.isNFC = true;
        Evvavik.isNFC_Product(this, currentPID);
        Evvavik.setRotate(this);
        ProductRef.autoSwitchScreen = autoswitch;
    }
}

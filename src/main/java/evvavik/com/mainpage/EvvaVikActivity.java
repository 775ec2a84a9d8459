package evvavik.com.mainpage;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.evvavik.dev.R;

import evvavik.CMD_STATUS;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.bar.InductTitle;
import evvavik.bar.MainFunctionBar;
import evvavik.kp.KpFunc;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.ou21010518.SurfaceDrawThread;
import evvavik.pub.DialogSwitch;
import evvavik.ui.measure.KbMeasure;
import evvavik.ui.measure.KdMeasure;
import evvavik.ui.measure.KeMeasure;
import evvavik.ui.measure.KgMeasure;
import evvavik.ui.measure.KiMeasure;
import evvavik.ui.measure.KnMeasure;
import evvavik.ui.measure.KpMeasure;
import evvavik.ui.measure.MeasureInterface;

/**
 * The launcher activity. The draw thread draws the page in use on the SurfaceView: the product
 * wheel (Evvavik, under InductTitle's title) on SCREEN_TYPE.PRODUCT, and on MAIN and MEASURE the
 * measure page of the product in ProductRef.select_type. The worker thread's messages and the
 * touches go to the same page. On the product pages the buttons of the product's function bar
 * (MainFunctionBar, group 0) stand in touchLayout, slot i calling function_i: slot 0, the main
 * button, leads back to the wheel, as the back key does; the others lead to screens of later
 * issues and do nothing yet.
 */
public class EvvaVikActivity extends SurfaceDrawActivity implements MainFunctionBar {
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
    }

    @Override
    protected void onDestroy() {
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
            Evvavik.POSInit(orientation, scaleX, scaleY, ProductRef.select_type);
            Evvavik.paintInit(lcdFont, scaleMin);
            InductTitle.POSInit(orientation, scaleX, scaleY);
            InductTitle.paintInit(Typeface.DEFAULT_BOLD);
            layoutReady = true;
            // the page is laid out again for the new size
            pageScreen = -1;
        }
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
            }
        }
    }

    /**
     * The page of the screen and product in use, made anew when either changes or a redraw is
     * asked for (ProductRef.refashScreen); pre_screen_type then holds the screen of the page
     * before.
     */
    private MeasureInterface currentPage() {
        int screen = ProductRef.screen_type;
        int product = ProductRef.select_type;
        if (screen != pageScreen || product != pageProduct || ProductRef.refashScreen) {
            ProductRef.refashScreen = false;
            if (pageScreen >= 0) {
                ProductRef.pre_screen_type = pageScreen;
            }
            page = null;
            if (screen == SCREEN_TYPE.MAIN.ordinal() || screen == SCREEN_TYPE.MEASURE.ordinal()) {
                page = newMeasurePage(PID.values()[product]);
                if (page != null) {
                    page.POSInit(orientation, scaleX, scaleY, listLength, listHight);
                    page.paintInit(lcdFont);
                }
            }
            ProductRef.publicCount = 0;
            pageScreen = screen;
            pageProduct = product;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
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

    private MeasureInterface page() {
        synchronized (pageLock) {
            return layoutReady ? currentPage() : null;
        }
    }

    private boolean onScreen(SCREEN_TYPE screen) {
        return ProductRef.screen_type == screen.ordinal();
    }

    /**
     * The buttons of the function bar, shown on the product pages: the areas of the product's
     * MainFunctionBar table, scaled like the other buttons.
     */
    private void placeBar() {
        if (!layoutReady) {
            return;
        }
        int product = ProductRef.select_type;
        int[][][] bar = product < mainBarGroup[0].length ? mainBarGroup[0][product] : null;
        boolean onPage = onScreen(SCREEN_TYPE.MAIN) || onScreen(SCREEN_TYPE.MEASURE);
        for (int i = 0; i < barButtons.length; i++) {
            if (barButtons[i] == null) {
                barButtons[i] = newBarButton(i);
            }
            if (bar == null || i >= bar[orientation].length || !onPage) {
                barButtons[i].setVisibility(View.GONE);
                continue;
            }
            int[] area = bar[orientation][i];
            mainPos[i][0] = (int) (area[0] * scaleX);
            mainPos[i][1] = (int) (area[1] * scaleY);
            barButtons[i].setLayoutParams(new AbsoluteLayout.LayoutParams(FunctionGroupWidth,
                    FunctionGroupHeight, mainPos[i][0], mainPos[i][1]));
            barButtons[i].setVisibility(View.VISIBLE);
        }
    }

    private ImageView newBarButton(final int slot) {
        ImageView button = new ImageView(this);
        button.setId(ID_BASE + slot);
        button.setImageResource(slot == 0 ? R.drawable.view_home : R.drawable.function_empty);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                Rect stop = p.startStopBtnRccts();
                if (stop != null && stop.contains(x, y)) {
                    startStop();
                }
            }
        }
        return true;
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
     * stop command and goes back to MAIN.
     */
    private void startStop() {
        if (ProductRef.select_type != PID.KP.ordinal()) {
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
     * The function bar's main button: back to the product wheel.
     */
    @Override
    public void function_0() {
        ProductRef.setScreenType(SCREEN_TYPE.PRODUCT);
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

    // The worker thread's messages, for the page in use: the wheel, the blood-pressure main page
    // (KpFunc), or the product page.

    @Override
    protected void busIdelFunction(Message msg) throws RemoteException {
        if (onScreen(SCREEN_TYPE.PRODUCT)) {
            Evvavik.busIdelFunction(this, msg);
        } else if (onScreen(SCREEN_TYPE.MAIN) && ProductRef.select_type == PID.KP.ordinal()) {
            KpFunc.busIdelFunction(this, msg);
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
    @Override
    public void errDialog(int n) {
        super.errDialog(n);
        DialogSwitch.info(this, n);
    }

    /**
     * Speaks the reading in ProductRef, off the UI thread (SpeakVoice waits for the audio link).
     */
    public void resultSpeaker(final STATUS status) {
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

    // NFC
    /** Steps counted by NFCAReadTask's command sequences. */
    public int result_count = 0;

    /** Takes every NFC tag while the activity is in front. */
    @Override
    protected void onResume() {
        super.onResume();
        android.nfc.NfcAdapter adapter = android.nfc.NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.enableForegroundDispatch(this, android.app.PendingIntent.getActivity(this, 0,
                    new android.content.Intent(this, getClass()).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    android.app.PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        android.nfc.NfcAdapter adapter = android.nfc.NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.disableForegroundDispatch(this);
        }
    }

    /**
     * A tag: its NDEF message, if a reader takes it (a KD-2188 record; a KP record of an ST25DV),
     * else the task of its technology: NfcV NFCVReadTask, IsoDep NfcD65S2Task, NfcA NFCAReadTask.
     */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        android.nfc.Tag tag = intent.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        java.util.List<String> techs = java.util.Arrays.asList(tag.getTechList());
        android.os.Parcelable[] messages = intent.getParcelableArrayExtra(android.nfc.NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0) {
            android.nfc.NdefMessage message = (android.nfc.NdefMessage) messages[0];
            evvavik.com.nfc.KDNdefReader kd = new evvavik.com.nfc.KDNdefReader(message);
            if (kd.getIsFinishedNDEF()) {
                evvavik.com.nfc.NdefAfterRead.readAfterKD2188(kd, this);
                return;
            }
            if (techs.contains(android.nfc.tech.NfcV.class.getName())) {
                evvavik.com.nfc.st.ST25DV16KReader st = new evvavik.com.nfc.st.ST25DV16KReader(message);
                if (st.getKjumpNdefReader().getProductType() == PID.KP) {
                    new evvavik.com.nfc.ST25DV16KTask(st, this).execute();
                    return;
                }
            }
        }
        if (techs.contains(android.nfc.tech.NfcV.class.getName())) {
            evvavik.ou21010518.DataDevice device = new evvavik.ou21010518.DataDevice(tag);
            evvavik.com.nfc.ST.GetSystemInfoAnswer = evvavik.com.nfc.ST_NFCCommand.SendGetSystemInfoCommandCustom(tag, device);
            new evvavik.com.nfc.NFCVReadTask(this, device).execute();
        } else if (techs.contains(android.nfc.tech.IsoDep.class.getName())) {
            new evvavik.com.nfc.NfcD65S2Task(android.nfc.tech.IsoDep.get(tag), tag).execute();
        } else if (techs.contains(android.nfc.tech.NfcA.class.getName())) {
            new evvavik.com.nfc.NFCAReadTask(this, tag, intent).execute();
        }
    }

    /** A tag the USB reader holds: info is its Get System Info answer. */
    public void nfcvIntent(byte[] info) {
        evvavik.com.nfc.ST.GetSystemInfoAnswer = info;
        new evvavik.com.nfc.NFCVReadTask(this, new evvavik.ou21010518.DataDevice(null),
                evvavik.com.usb.UsbReader.getInstance()).execute();
    }

    /** Moves the app to the product page of a tag's PID, as NfcD65S2Task does. */
    public void productSwitch(PID currentPID, boolean autoswitch) {
        ProductRef.screen_type = SCREEN_TYPE.PRODUCT.ordinal();
        ProductRef.select_type = currentPID.ordinal();
        ProductRef.curPID = currentPID;
        android.os.SystemClock.sleep(500);
        ProductRef.isNFC = true;
        Evvavik.isNFC_Product(this, currentPID);
        Evvavik.setRotate(this);
        ProductRef.autoSwitchScreen = autoswitch;
    }
}

/*
 * Base screen that other activities extend. It lays a transparent drawing surface over the layout,
 * loads stored settings into shared static state on ProductRef, KeRef and KdRef, and sends
 * background messages to overridable hooks. onCreate wires the surface callback, starts a worker
 * thread whose handler, exposed through a static Messenger, dispatches by MSG ordinal to protected
 * hooks that are empty here, and registers a receiver for headset, Bluetooth and location changes,
 * which onDestroy unregisters. surfaceChanged derives scale factors from a 480x800 portrait or
 * 800x480 landscape reference and turns the reference layout tables into pixel positions. Network
 * results reach internetFunction, which posts dialogs and toasts to the UI thread.
 */
package evvavik.ou21010518;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import evvavik.MSG;
import evvavik.SCREEN_TYPE;
import evvavik.com.background.MyTask;
import evvavik.com.bluetooth.BLEProcessor;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.kp.KP_INIT_DATA;
import evvavik.pub.RollbarSetup;
import evvavik.uicalculator.BottomLogo;
import evvavik.uicalculator.ScreenScale;

/**
 * Abstract so each screen subclass supplies behaviour through the protected hooks and the
 * function_N methods. The static fields are shared by every instance, so each new screen's
 * onCreate and surfaceChanged overwrite the values set by earlier screens.
 */
@SuppressWarnings({"deprecation", "unused", "Convert2Lambda"})
public abstract class SurfaceDrawActivity extends ListActivity implements SurfaceHolder.Callback, KP_INIT_DATA {
    protected static final String TAG = "SurfaceDrawActivity";
    protected static float scaleMin;
    // Sizes set in surfaceChanged from the smaller scale factor. For example, a scale of 1.5 gives
    // 108 by 94, because 72*1.5 is 108 and 63*1.5 is 94.5, which is truncated.
    protected static int FunctionGroupWidth, FunctionGroupHeight, CalendarWidth, CalendarHeight, userId;
    protected static Resources res;
    // Static and replaced on every onCreate, so only the most recently created screen's worker
    // thread is reachable through these fields.
    public static WorkerThread mWorkerThread = null;
    public static Handler mWorkerHandler = null;

    public int[] NFC_CMD_BUFFER;
    protected final int ID_BASE = 1000;
    protected static float scaleX, scaleY;
    protected static String[] mainActivityGroup; // 各Activity名稱
    protected String[] functionActivityGroup; // 各Activity名稱
    public static Typeface lcdFont;
    protected int[] mainGroup, functionGroup; // 各功能按鈕ID
    // Four [x, y] points scaled per axis from FrameRef.BackGroundWH for the current orientation.
    // Entries 2 and 3 bound the list and trend area in surfaceChanged.
    protected int[][] bgPos = new int[4][2]; // 背景座标值
    protected int[][] functionPos = new int[5][2]; // 功能主按鈕座标值
    protected int[][] mainPos = new int[5][2]; // 功能主按鈕座标值
    public static Intent bleServiceIntent, networkConnectChangedIntent;
    private boolean _isBound;
    public BluetoothDevice bleDevice;
    // orientation is 0 in portrait and 1 in landscape, matching PORTRAIT and LANDSCAPE. It is used
    // as the first index into the FrameRef and APP position tables.
    protected int orientation = 0, titleTxtSize;
    protected final int PORTRAIT = 0x00;
    protected final int LANDSCAPE = 0x01;
    protected int listHight, listLength, linkPosX, linkPosY, linkW, trendHight, trendLength;
    protected int datePosY, timePosY;
    public static int imageHeight, imageWidth;
    public static int LogoPOS;
    private int backgroundId;
    protected AbsoluteLayout.LayoutParams listViewLP;
    protected AbsoluteLayout layoutFrame;
    protected ImageView productImgTitle;
    protected ImageView startButtom;
    protected int viewIndex = 0;
    public static SurfaceView mainSurfaceView;
    public static SurfaceHolder mainSurfaceHolder;
    public SurfaceDrawThread drawThread;
    public static SimpleDateFormat myFmt12 = new SimpleDateFormat("hh:mm aa");
    public static SimpleDateFormat myFmt24 = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat myFmtDate = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat myFmtTime = new SimpleDateFormat("HH:mm");
    protected Paint paint;
    protected Handler mHandler;
    public static boolean isDisplayImg = false;

    public static Integer LogoType = R.drawable.button_empty;
    public int CMD_LENTH = 0;
    public static ImageView myimg;
    public static int imageH1,imageH, LogoLandPOSX = 0;

    // Holders of this Messenger can send Message objects that ActivityHandler then handles on the
    // worker thread. It is replaced together with mWorkerHandler on each onCreate.
    public static Messenger mActivityMessenger = null;

    // Updates the start button and product title image on the UI thread
    protected Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each msg.what code sets one state. 0 shows the start button fully opaque, 10 shows
            // it dimmed to alpha 100, 1 shows the product icon fully opaque, 11 shows the empty
            // placeholder dimmed, and 20 hides the button. Any exception is caught and the message
            // is dropped, including a NullPointerException when a subclass has not yet assigned
            // startButtom or productImgTitle.
            try {
                switch (msg.what) {
                    case 0:
                        startButtom.getDrawable().setAlpha(255);
                        startButtom.setVisibility(View.VISIBLE);
                        startButtom.invalidate();
                        break;
                    case 1:
                        // getProductIcon is overridable, so each screen can choose which icon code
                        // 1 displays.
                        productImgTitle.setImageResource(getProductIcon());
                        productImgTitle.getDrawable().setAlpha(255);
                        startButtom.setVisibility(View.VISIBLE);
                        productImgTitle.invalidate();
                        break;
                    case 10:
                        startButtom.getDrawable().setAlpha(100);
                        startButtom.setVisibility(View.VISIBLE);
                        startButtom.invalidate();
                        break;
                    case 11:
                        productImgTitle.setImageResource(R.drawable.main_empty);
                        productImgTitle.getDrawable().setAlpha(100);
                        startButtom.setVisibility(View.VISIBLE);
                        productImgTitle.invalidate();
                        break;
                    case 20:
                        startButtom.setVisibility(View.INVISIBLE);
                        startButtom.invalidate();
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    // The binder passed to onServiceConnected is not kept. On disconnection the field itself is
    // set to null.
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceConnection = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    // Static so it can be called without an instance. It posts to the UI thread of the activity
    // held in EvvaVikActivity.activity and draws the logo into the shared myimg view, using the
    // current scaleX and scaleY. The try covers only posting the Runnable; an exception thrown
    // inside run() on the UI thread is not caught here.
    public static void setLogo(Integer logoID) {
        try {
            evvavik.com.mainpage.EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                public void run() {
                    BottomLogo.setBottomLogo(logoID, myimg, new ScreenScale(scaleX, scaleY));
                }
            });

        } catch (Exception e) {
            android.util.Log.d("LogoCurry", "Exception: " + e);
        }
    }

    // Built on the worker thread's looper in onCreate, so every hook it calls runs off the UI
    // thread.
    public class ActivityHandler extends Handler {
        public ActivityHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what must be a valid MSG ordinal; a value outside MSG.values() throws
            // ArrayIndexOutOfBoundsException on the worker thread. MSG constants with no case
            // below are ignored.
            MSG msgID = MSG.values()[msg.what];
            Log.d("Message123", "msg");
            switch (msgID) {
                case NETWORK:
                    internetFunction(msg);
                    break;
                case AUDIO:
                    audioErrFunction(msg);
                    break;
                case TIMER:
                    // A RemoteException from a hook is printed and the worker keeps handling later
                    // messages.
                    try {
                        busIdelFunction(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case VOICE:
                    talkFiniskFunction(msg);
                    break;
                case ECODER:
                    try {
                        dataEncoderFunction(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case DETECT:
                    try {
                        handsetDetectFunction(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case REG:
                    regFunction(msg);
                    break;
                case BLE_DEVICE:
                    try {
                        findBleFunction(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    // Stores the concrete subclass name under "currentName". onCreate calls this, so the most
    // recently created screen's name is the one stored.
    protected void saveCurrentName() {
        SharedPrefsUtil.putValue(this, "currentName", getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the error reporter and an empty bitmap buffer are ready
        // before any views are inflated.
        RollbarSetup.init(this);
        AsyncBitmapLoader.clearBuffer();
        setContentView(R.layout.frame);

        // res is static, so every screen's onCreate replaces it with its own Resources.
        res = getResources();
        lcdFont = Typeface.createFromAsset(getAssets(), "mydigitalfont.ttf");

        mainSurfaceView = (SurfaceView) this
                .findViewById(R.id.surfaceViewMain);
        mainSurfaceHolder = mainSurfaceView.getHolder();
        mainSurfaceHolder.addCallback(this);
        mainSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        // 設定surfaceView不使用維護的緩衝區
        mainSurfaceView.setZOrderOnTop(true);
        // 設定surfaceView放置於Activity的最上層
        mainSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // 設定surfaceView為透明狀態


        mWorkerThread = new WorkerThread("Activity Worker");
        // The handler takes the worker thread's looper, which is how messages sent through
        // mActivityMessenger end up running on that thread instead of the UI thread.
        mWorkerHandler = new ActivityHandler(mWorkerThread.getLooper());
        mActivityMessenger = new Messenger(mWorkerHandler);

        // Loads persisted preferences into shared static fields. When a key is absent the default
        // applies: alarms fall back to 8:00, 8:00, 12:00, 16:00 and 20:00, and KD mode falls back
        // to ORAL.
        ProductRef.userId = SharedPrefsUtil.getValue(this, "userid", 0);
        KeRef.SelectMode = SharedPrefsUtil.getValue(this, "ke_type", 0);  // for KE mode
        KdRef.SelectMode = SharedPrefsUtil.getValue(this, "kd_type", KdRef.MODE.ORAL.ordinal());  // for KD mode

        // The current in-memory is_mmHg value is the default, so it is kept unchanged when no
        // "kpunit" preference has been stored.
        ProductRef.is_mmHg = SharedPrefsUtil.getValue(this, "kpunit", ProductRef.is_mmHg);
        ProductRef.EXTERN_RAW = false;

        ProductRef.ALARM_HR = SharedPrefsUtil.getValue(this, "alh", 8);
        ProductRef.ALARM_MIN = SharedPrefsUtil.getValue(this, "alm", 0);
        ProductRef.ALARM1_HR = SharedPrefsUtil.getValue(this, "al1h", 8);
        ProductRef.ALARM1_MIN = SharedPrefsUtil.getValue(this, "al1m", 0);

        ProductRef.ALARM2_HR = SharedPrefsUtil.getValue(this, "al2h", 12);
        ProductRef.ALARM2_MIN = SharedPrefsUtil.getValue(this, "al2m", 0);
        ProductRef.ALARM3_HR = SharedPrefsUtil.getValue(this, "al3h", 16);
        ProductRef.ALARM3_MIN = SharedPrefsUtil.getValue(this, "al3m", 0);
        ProductRef.ALARM4_HR = SharedPrefsUtil.getValue(this, "al4h", 20);
        ProductRef.ALARM4_MIN = SharedPrefsUtil.getValue(this, "al4m", 0);

        ProductRef.ALARM_ON_OFF = SharedPrefsUtil.getValue(this, "alarm_status", 0);


        // If the TIME_12_24 setting is unset, getString returns null and equals throws; the catch
        // then selects the 12-hour clock.
        try {
            ProductRef.is24Hour = Settings.System.getString(this.getContentResolver(), Settings.System.TIME_12_24).equals("24");
        } catch (Exception e) {
            ProductRef.is24Hour = false;
        }

        saveCurrentName();


        // Only ever sets the flag to true here; it is never cleared in this class.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ProductRef.BLEsupport = true;
        }

        IntentFilter intentFilter = makeBroadcastIntentFilter();
        // Registered once per activity instance and matched by unregisterReceiver in onDestroy.
        // RECEIVER_EXPORTED lets the receiver accept broadcasts sent from outside the app.
        registerReceiver(receiver, intentFilter, RECEIVER_EXPORTED);

        // Created in onCreate, so it is bound to the UI thread's looper.
        mHandler = new Handler();

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            String action = intent.getAction();

            switch (action) {
                // External sound input devices
                case Intent.ACTION_HEADSET_PLUG:
                    // A state extra of 1 means plugged. A missing extra reads as 0, which is
                    // treated as unplugged.
                    ProductRef.headsetPlugged = intent.getIntExtra("state", 0) == 1;
                    boolean isOutMode = ProductRef.deviceName != null;
                    // Unplugging while an output device is named ends that mode by clearing
                    // deviceName. For "KD-2206" it also returns screen_type to MAIN. refashScreen
                    // is set on every headset event, whether plugged or not.
                    if (!ProductRef.headsetPlugged & isOutMode) {
                        if(ProductRef.deviceName.equals("KD-2206")) {
                            ProductRef.deviceName = null;
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        } else {
                            ProductRef.deviceName = null;  // Terminated out mode
                        }
                    }
                    ProductRef.refashScreen = true;
                    break;
                // Bluetooth turned on or off, location turned on or off: the Bluetooth checks
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Bluetooth on and off handling is delegated entirely to BLEProcessor.
                    BLEProcessor.bleStateReceiverProcessor(ctx, intent);
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    // Only the GPS provider's enabled state decides which MyTask callback runs;
                    // other providers are not checked.
                    if (((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        MyTask.Companion.bleLocationStateOn(ctx);
                    } else {
                        MyTask.Companion.bleLocationStateOff(ctx);
                    }
                    break;
            }

        }
    };


    // The three actions here match the three cases handled in the receiver's switch.
    private IntentFilter makeBroadcastIntentFilter() {

        IntentFilter intentFilter = new IntentFilter();
        // External sound input devices
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Bluetooth and location
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A single static flag shared by all screens. When activities overlap, whichever lifecycle
        // callback runs last decides its value.
        ProductRef.isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProductRef.isResumed = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The formatters are rebuilt on each surface change, so a change to the system 12/24-hour
        // setting takes effect on the next change.
        ProductRef.myFmtDate = new SimpleDateFormat(getSysDateFormat());
        ProductRef.myFmtTime = new SimpleDateFormat(getSysTimeFormat());

        paint = new Paint();// 創建一個畫筆對象

        Log.i("surfaceChanged", "width: " + width);
        Log.i("surfaceChanged", "height: " + height);
        // Orientation is read from the activity held in EvvaVikActivity.activity, not from this
        // instance's own configuration.
        int wh = evvavik.com.mainpage.EvvaVikActivity.activity.getResources().getConfiguration().orientation;
        if (wh == Configuration.ORIENTATION_PORTRAIT) {
            // In landscape, imageHeight and imageWidth receive the swapped surface dimensions, so
            // they keep portrait order. For example, a 1280x720 landscape surface gives scaleX
            // 1280/800 = 1.6 and scaleY 720/480 = 1.5.
            imageHeight = height;
            imageWidth = width;
            isPortrait = true;
            orientation = 0;
            backgroundId = R.drawable.port_bg;
            // For a 720x1280 portrait surface, scaleX is 1.5 and scaleY is 1.6.
            scaleX = width / 480.0f;
            scaleY = height / 800.0f;
            // In portrait the trend spans the full width. Landscape sets trendLength further down
            // from the background points.
            trendLength = width;
        } else {
            imageHeight = width;
            imageWidth = height;
            isPortrait = false;
            orientation = 1;
            backgroundId = R.drawable.land_bg;
            scaleX = width / 800.0f;
            scaleY = height / 480.0f;
        }
        // Taking the smaller factor keeps square assets from stretching. In both examples above it
        // is 1.5.
        float scale = scaleX > scaleY ? scaleY : scaleX;
        scaleMin = scale;
        FunctionGroupWidth = (int) (scale * 72);
        FunctionGroupHeight = (int) (scale * 63);

        CalendarWidth = (int) (scale * 72);
        CalendarHeight = (int) (scale * 63);

        for (int i = 0; i < 4; i++) {
            bgPos[i][0] = (int) (FrameRef.BackGroundWH[orientation][i][0] * scaleX);
            bgPos[i][1] = (int) (FrameRef.BackGroundWH[orientation][i][1] * scaleY);
        }

        if (evvavik.com.mainpage.EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the list and trend area runs vertically from bgPos[2] to bgPos[3] and
            // spans the full width. In landscape it runs horizontally from bgPos[2] x to bgPos[3]
            // x and from bgPos[2] y down to the bottom of the surface. LogoLandPOSX adds 110
            // unscaled pixels to the list length.
            imageH = bgPos[2][1];
            listLength = width;
            listHight = bgPos[3][1] - bgPos[2][1];
            trendHight = bgPos[3][1] - bgPos[2][1];
            // Title text size is twice a scaled y offset: bgPos[1] in portrait and bgPos[2] in
            // landscape.
            titleTxtSize = bgPos[1][1] * 2;
            LogoPOS = bgPos[3][1];
        } else {
            listLength = bgPos[3][0] - bgPos[2][0];
            LogoLandPOSX = listLength + 110;
            listHight = height - bgPos[2][1];
            trendLength = bgPos[3][0] - bgPos[2][0];
            trendHight = height - bgPos[2][1];
            titleTxtSize = bgPos[2][1] * 2;
            LogoPOS = bgPos[3][0];
            imageH1 = bgPos[2][1];
        }

        versionPOS[0] = (int) (APP.versionPOS[orientation][0] * scaleX);
        versionPOS[1] = (int) (APP.versionPOS[orientation][1] * scaleY);

        titlePOS[0] = (int) (APP.titlePOS[orientation][0] * scaleX);
        titlePOS[1] = (int) (APP.titlePOS[orientation][1] * scaleY);

        // Both dimensions use scaleX, so these image sizes keep their reference aspect ratio.
        ProductRef.titleImg[0] = (int) (APP.titleImg[0] * scaleX);
        ProductRef.titleImg[1] = (int) (APP.titleImg[1] * scaleX);

        ProductRef.userImg[0] = (int) (APP.userImg[0] * scaleX);
        ProductRef.userImg[1] = (int) (APP.userImg[1] * scaleX);

        // The dialog is 400 reference units wide. At a scaleMin of 1.5 that is 600 pixels.
        ProductRef.dialogWidth = (int) (scaleMin * 400);

        Log.d("suface", "SurfaceDrawChanged");

        // myimg is static and is the view setLogo draws into, so the logo can only be drawn after
        // a surfaceChanged has assigned it.
        myimg = findViewById(R.id.img);

        layoutFrame = (AbsoluteLayout) findViewById(R.id.frameLayout);
        layoutFrame.setBackgroundResource(backgroundId);
    }

    // These fields are initialised when the instance is constructed, before any lifecycle
    // callback, so surfaceChanged always finds them allocated.
    protected int[] versionPOS = new int[2];
    protected int[] titlePOS = new int[2];
    protected int[] titleImg = new int[2];
    protected boolean isPortrait = true;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only a draw thread that is still running is told to free. drawThread is not assigned in
        // this class.
        if (drawThread.isAlive()) {
            drawThread.free();
        }
    }

    // The base drawing clears the whole canvas to transparent with CLEAR mode, so the layout under
    // the top-most transparent surface shows through. It does nothing while
    // ProductRef.isActRunning is false. Subclasses override it to draw on top.
    public void doDraw(Canvas canvas) {
        if (!ProductRef.isActRunning) {
            return;
        }

        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
        }

    }

    // Indexes APP.iconItem_1 by the KP function ordinal. Subclasses may override it to return a
    // different icon.
    protected int getProductIcon() {
        return APP.iconItem_1[ProductRef.func.id.KP.ordinal()];
    }

    // The hooks below are empty defaults that ActivityHandler calls on the worker thread;
    // subclasses override the ones they need.
    protected void regFunction(Message msg) {
    }

    protected void talkFiniskFunction(Message msg) {

    
    }

    protected void audioErrFunction(Message msg) {
    	
    }

    protected void busIdelFunction(Message msg) throws RemoteException {
    	
    }

    protected void dataEncoderFunction(Message msg) throws RemoteException {
    	

    }

    protected void handsetDetectFunction(Message msg) throws RemoteException {

    }

    public void internetFunction(Message msg) {
        // Dialogs and toasts built here are shown on the UI thread, so this method may run on the
        // worker thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // arg1 selects the case. 0 means no network and 1 means no server is set. 2 carries an
        // HTTP status in arg2 and an HttpEntity in obj. 3 carries the rejected server address as a
        // String in obj. Any other arg1 shows nothing.
        switch (msg.arg1) {
            case 0:
                builder.setCancelable(false).setMessage("No available networks !")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                showOnUiThread(builder);
                break;
            case 1:
                builder.setCancelable(false).setMessage("Server is not set !")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                showOnUiThread(builder);
                break;
            case 2:
                HttpEntity entity = (HttpEntity) msg.obj;
                // Any status other than 200 shows the error dialog without reading the body.
                if (msg.arg2 != 200) {
                    builder.setCancelable(false).setMessage("Http error code !")
                            .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    showOnUiThread(builder);
                } else {
                    try {
                        String body = EntityUtils.toString(entity);
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            // Rejecting DOCTYPE declarations makes a body that contains one fail
                            // with SAXException, which leads to the failure dialog. If the parser
                            // does not support the feature, parsing continues with default
                            // settings.
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException e) {
                            // feature not supported by this parser
                        }
                        DocumentBuilder docBuilder = factory.newDocumentBuilder();
                        InputSource source = new InputSource();
                        source.setCharacterStream(new StringReader(body));
                        Document document = docBuilder.parse(source);
                        // Only the first reason element's text is checked, and it must equal
                        // "success" exactly, with matching case. A body such as one whose reason
                        // is "fail", or one with no reason element, leaves a value other than
                        // "success".
                        String reason = "empty";
                        if (document != null) {
                            NodeList reasonNodes = document.getElementsByTagName("reason");
                            if (reasonNodes.getLength() > 0) {
                                reason = reasonNodes.item(0).getTextContent();
                            }
                        }
                        if (reason.equals("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SurfaceDrawActivity.this, "Data sent successfully", Toast.LENGTH_LONG).show();
                                }
                            });
                            // Returning here skips the failure dialog below, so success shows only
                            // the toast.
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    }
                    // Reached both when reason is not "success" and after any caught parse or IO
                    // exception.
                    builder.setCancelable(false).setMessage("Transmission failure !")
                            .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    showOnUiThread(builder);
                }
                break;
            case 3:
                builder.setCancelable(false)
                        .setMessage("[ " + (String) msg.obj + " ] Server address is error !")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                showOnUiThread(builder);
                break;
        }
    }

    // Creating and showing the dialog happen inside the Runnable, so both run on the UI thread
    // even when the builder was filled in on the worker thread.
    private void showOnUiThread(final AlertDialog.Builder dialogBuilder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder.create().show();
            }
        });
    }

    protected void findBleFunction(Message msg) throws RemoteException {

    }

    public void initData() {
    }

    // Whatever the system DATE_FORMAT setting holds, this method stores "yyyy-MM-dd" in
    // ProductRef.DATE_FORMAT and returns it. Exceptions from reading the setting are swallowed.
    public String getSysDateFormat() {
        try {
            String sysFormat = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);
            if (sysFormat.length() != 0) {
                int pYear = sysFormat.toUpperCase().indexOf("YY"); // position of "yy" in systemformat
                int pMonth = sysFormat.toUpperCase().indexOf("MM"); // position of "mm" in systemformat
                int pDay = sysFormat.toUpperCase().indexOf("DD"); // position of "dd" in systemformat
            }
        } catch (Exception e) {
        }

        ProductRef.DATE_FORMAT = "yyyy-MM-dd";
        return ProductRef.DATE_FORMAT;
    }

    // Defaults to 24-hour "HH:mm". It switches to "hh:mm aa" only when the setting can be read and
    // is not "24". A null setting throws inside the try and leaves "HH:mm".
    public String getSysTimeFormat() {

        String sysFormat = "HH:mm";
        try {

            if (!Boolean.valueOf(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24).equals("24"))) {
                sysFormat = "hh:mm aa";
            }
        } catch (Exception e) {
        }

        ProductRef.TIME_FORMAT = sysFormat;

        return ProductRef.TIME_FORMAT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only while a wired headset is connected is Back redirected to function_5 and consumed.
        // Every other key, and Back without a headset, goes to the default handling.
        AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        if (audioManager != null && audioManager.isWiredHeadsetOn()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    function_5();
                    return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // The function_N and function_N_custom methods are empty defaults; function_5 is also the
    // Back-key action while a headset is connected.
    public void function_0() {
    }

    public void function_0_custom() {
    }

    public void function_1() {
    }

    public void function_1_custom() {
    }

    public void function_2() {
    }

    public void function_2_custom() {
    }

    public void function_3() {
    }

    public void function_3_custom() {
    }

    public void function_4() {
    }

    public void function_4_custom() {
    }

    public void function_5() {
    }

    public void function_5_custom() {
    }

    public void function_6() {
    }

    public void function_6_custom() {
    }

    public void function_7() {
    }

    public void function_7_custom() {
    }

    public void function_8() {
    }

    public void function_8_custom() {
    }

    public void function_9() {
    }

    public void function_9_custom() {
    }

    public void main_function_5() {

    }

    // activity must be a full class name inside the package named by R.string.Package. The
    // selection state is reset, CLEAR_TOP drops any screens above an existing instance of the
    // target, and this screen finishes after the transition is set.
    protected void intentSwitch(String activity) {
        ProductRef.isSelected = new SparseBooleanArray();
        Intent intent = new Intent();
        String pkg = getResources().getString(R.string.Package);
        intent.setClassName(pkg, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.a2, R.anim.a1);
        finish();
    }

    // Created lazily by setScreenLock and set back to null on release, so each lock after a
    // release builds a new wake lock.
    private PowerManager.WakeLock mWakeLock = null;

    // time is in minutes, and any value below 1 holds the lock until it is released. For example,
    // 5 gives acquire(300000). time * 60000 is int arithmetic, so values above 35791 minutes
    // overflow.
    protected void setScreenLock(boolean lock, int time) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "SimpleTimer");
        }
        if (lock) {
            if (time < 1) {
                mWakeLock.acquire();
            } else {
                mWakeLock.acquire(time * 60000);
            }
        } else {
            // Release happens only when the lock is held; the reference is dropped either way.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

    }

    // The base returns 0; subclasses can override it.
    public int grtProtocolType() {
        return 0;
    }

    // The base only logs the code; no dialog is shown.
    public void errDialog(int n) {

        Log.d("NFCA", "errDialog: " + n);

    }

    // Fixes the screen to the side it is currently showing. Portrait with rotation 90 or 180 locks
    // reverse portrait, and landscape with rotation 180 or 270 locks reverse landscape; every
    // other rotation locks the normal side. A configuration that is neither portrait nor landscape
    // leaves the requested orientation unchanged.
    public static void lockScreenOrientation(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int rotation = display.getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                switch (rotation) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_180:
                        activity.setRequestedOrientation(9);  // SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                        break;
                    default:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_PORTRAIT");
                        break;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                switch (rotation) {
                    case Surface.ROTATION_180:
                    case Surface.ROTATION_270:
                        activity.setRequestedOrientation(8);  // SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                        break;
                    default:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE");
                        break;
                }
                break;
        }
    }

    // Undoes lockScreenOrientation by handing rotation back to the sensor.
    public static void unlockScreenOrientation(Activity activity) {
        // unlock screen rotation
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Log.i(TAG, "unlock ActivityInfo.SCREEN_ORIENTATION_SENSOR");
    }
}

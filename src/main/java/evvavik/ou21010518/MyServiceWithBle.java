/*
 * A bound service built on BluetoothLeService whose worker-thread handler takes STATUS-coded
 * messages from a client and answers through the Messenger that client registers with REG; replies
 * made while no Messenger is registered wait in a buffer. Measurement results are turned into
 * spoken playback: the two 20-slot playlists are filled through language encoders and handed to
 * VoiceTask. A daemon Timer, started on bind, ticks every 800 ms. Each tick sends the countdown
 * and restarts the tone-recording tasks, while HandSetTask polls every 500 ms and sets curStatus
 * from the wired-headset state. BLE scanning, connecting and choosing the notify and write
 * characteristics also run through the handler. Most coordination goes through static fields here
 * and in ProductRef, which other classes read and write.
 */
package evvavik.ou21010518;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.evvavik.dev.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.LANGUAGE;
import evvavik.MSG;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.bluetooth.BLEProcessor;
import evvavik.com.bluetooth.BluetoothBuilder;
import evvavik.com.bluetooth.BluetoothLeService;
import evvavik.com.bluetooth.BluetoothList;
import evvavik.com.bluetooth.BluetoothScan;
import evvavik.com.bluetooth.CheckBLEScan;
import evvavik.com.bluetooth.SampleGattAttributes;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.kp.KpRef;
import evvavik.lang.decode.ArType;
import evvavik.lang.decode.DeType;
import evvavik.lang.decode.En;
import evvavik.lang.decode.EnType;
import evvavik.lang.decode.EsType;
import evvavik.lang.decode.FrType;
import evvavik.lang.decode.IdType;
import evvavik.lang.decode.ItType;
import evvavik.lang.decode.KoType;
import evvavik.lang.decode.LangCountry;
import evvavik.lang.decode.PtType;
import evvavik.lang.decode.RuType;
import evvavik.lang.decode.ThType;
import evvavik.lang.decode.TrType;
import evvavik.lang.decode.TwType;
import evvavik.lang.decode.VnType;
import evvavik.lang.decode.ZhType;
import evvavik.pub.AudioCmdTask;
import evvavik.pub.AudioRecTaskGrad;
import evvavik.pub.AudioRecTaskKI;
import evvavik.pub.BLE_SET;
import evvavik.pub.ServerTask;
import evvavik.pub.VoiceTask;
import evvavik.util.NotificationUtils;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconType;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconUtils;

/**
 * The BLE helpers called without a receiver (initialize, connect, disconnect, readCharacteristic,
 * writeCharacteristic, setCharacteristicNotification, getSupportedGattServices) are not defined
 * here and come from the BluetoothLeService base class.
 */
public class MyServiceWithBle extends BluetoothLeService {
    /**
     * Mono 16-bit PCM at 44100 Hz; AudioRecTask.RecAudioInit sizes its buffer from these, and the
     * half-wave sample counts in decodeWave_new only mean anything at this rate.
     */
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_SAMPLERATE = 44100;
    private static final long SCAN_PERIOD = 10000;
    private final String TAG = "MyServiceWithBle";

    /**
     * Bound to the worker thread's looper, so every client request is handled off the main thread,
     * one at a time, in arrival order.
     */
    private Handler mServiceHandler = null;
    /** The service's requests; MyWorker hands it the rest countdown (TIMER). */
    public static Messenger mMessenger;
    /**
     * Set from msg.replyTo by REG and cleared in onUnbind; while it is null, sendMessageToActivity
     * queues replies in mMessagesBuffer instead of sending them.
     */
    private static Messenger mActivityMessenger;
    /**
     * Captured in onCreate so that RFC_CMD can pass it to AudioCmdTask.
     */
    private static Resources res;
    public static float mytemp;
    public static byte[] tempPayload;

    private WorkerThread mWorkerThread = null;
    /**
     * Loop flag for HandSetTask; onDestroy clears it, which ends the polling loop within one 500
     * ms sleep.
     */
    private boolean handSetDetect = false;
    private boolean preStatus;
    /**
     * True only while a wired headset is plugged in and ProductRef.isActRunning is set; timer
     * ticks use it to decide whether to start the recording tasks.
     */
    private boolean curStatus = false;
    /**
     * Refreshed on every timer tick from the recording tasks; RFC_CMD is ignored while either of
     * these two flags is true.
     */
    private boolean isRecStop = true;
    private boolean isKIRecStop = true;
    /**
     * Daemon timer, so it never keeps the process alive; onBind and onRebind replace it because a
     * cancelled Timer cannot schedule again.
     */
    private Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;
    /**
     * Ticks elapsed since the countdown base was last set. Each tick sends restSec - busBusy and
     * then increments, so restSec 60 gives 60, 59, 58 and so on. DETECT, TIMER, a newly plugged
     * headset and a decoded type-0 frame reset it.
     */
    private int busBusy = 0;
    private int restSec = -1;
    /**
     * Current position in a decoded tone frame, used as an index into FRAME and rec_tmp_buffer; 0
     * means no frame is in progress.
     */
    private int rec_length = 0;
    /**
     * Holds replies made while no client Messenger is registered; REG sends them in queue order
     * and then starts a new list.
     */
    private List<Message> mMessagesBuffer = new ArrayList<>();
    /**
     * Result values from the last VOICE_RESULT or VOICE_KP_LONG; the *ResultVoice methods read
     * their indexes directly.
     */
    int[] resultShow;
    /**
     * Voice queues shared by every playback request: playlist holds raw resource ids for English,
     * and str_playlist holds file paths for the other languages. Each filler zeroes and nulls all
     * 20 slots first, so a shorter result leaves no leftovers.
     */
    String[] str_playlist = new String[20];
    int[] playlist = new int[20];
    private AudioManager amAudioManager;
    private Handler mHandler;
    public String smsAddress;
    private MediaPlayer mPlayer;
    /**
     * Set by BLE_SET_RW_CHAR, which also enables notifications on it.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Only the VSCALE branch of BLE_SET_RW_CHAR assigns this, so BLE_READ_CHAR depends on that
     * branch having run.
     */
    private BluetoothGattCharacteristic mReadCharacteristic;

    /**
     * Buffer size in bytes as chosen by RecAudioInit; m_in_bytes holds half as many 16-bit
     * samples.
     */
    private int m_in_buf_size;
    private short[] m_in_bytes;
    private AudioRecord m_in_rec = null;
    /**
     * Length in samples of the current half-wave, counted in readAudioData_new and reset to 1 at
     * each accepted sign change.
     */
    private int byteCount = 0;
    ArrayList<Double> receviveList = new ArrayList<>();

    /**
     * Set while BLE_SET_RW_CHAR reads the firmware revision characteristic; it is static, so it
     * holds the result from the last device that was probed.
     */
    public static boolean isGen2Device = true;
    public static int iBeacon = 0;
    public static HashMap<BluetoothDevice, byte[]> BeaconData = new HashMap<>();
    /**
     * Target of BLE_WRITE_UID and BLE_LED_CHANGE; it stays null until BLE_SET_RW_CHAR finds a
     * write characteristic matching the detected module type.
     */
    private static BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Set from the Integer in REG's obj, or from arg1 by the STATUS case with ordinal 16.
     */
    protected static int protocolType;
    /**
     * Set by onUnbind. The next tick only counts, and the tick after that cancels the timer and
     * clears isActRunning, so ticking stops 800 to 1600 ms after unbinding unless a rebind clears
     * the flag first.
     */
    private static boolean isActPause;
    private static int actPauseCount;

    public static HashMap<BluetoothDevice, Integer> DeviceLive = new HashMap<>();
    public static ArrayList<BluetoothDevice> checkDevice = new ArrayList<>();

    BluetoothManager bluetoothManager;
    /**
     * The device most recently passed in a BLE_CONNECT message.
     */
    private BluetoothDevice bleDevice;

    int scanDelayTime = 2000;
    long dtMili = System.currentTimeMillis() + scanDelayTime;

    public MyServiceWithBle() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationUtils.getInstance(this).createChannel2StartService(this);
        // Paired with unRegisterHeadSetReceiver in onDestroy.
        registerHeadSetReceiver();
        amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The worker must exist before the handler, because the handler is built on its looper,
        // and mMessenger must exist before onBind returns its binder.
        mWorkerThread = new WorkerThread("Service Worker");
        mServiceHandler = new ServiceHandler(mWorkerThread.getLooper());
        mMessenger = new Messenger(mServiceHandler);

        res = getResources();
        // Records the current music-stream volume in ProductRef.MediaVolume.
        ProductRef.MediaVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Runs on the thread pool rather than AsyncTask's serial executor, so the endless polling
        // loop holds a pool thread of its own.
        new HandSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mHandler = new Handler();

    }

    /**
     * A new TimerTask is built for each start because java.util.Timer refuses a task that has
     * already been scheduled or cancelled.
     */
    private void timerTaskStart() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks do nothing once isActRunning is cleared, whether by the pause logic below
                // or by other code.
                if (ProductRef.isActRunning) {
                    sendMessageToActivity(Message.obtain(null, MSG.TIMER.ordinal(), restSec - busBusy, 0, curStatus));
                    busBusy++;
                    // A task counts as stopped when it was never created or reports isRecStop. A
                    // new task is started on the next tick after the old one ends, but only while
                    // the headset is in, no voice is playing, AudioRecTask is not running and a
                    // client is registered.
                    isRecStop = audioRecTaskGrad == null || audioRecTaskGrad.isRecStop();
                    isKIRecStop = audioRecTaskKI == null || audioRecTaskKI.isRecStop();
                    if (curStatus && isRecStop && ProductRef.VoiceTaskStop && !ProductRef.m_keep_running && mActivityMessenger != null) {
                        audioRecTaskGrad = new AudioRecTaskGrad(getApplicationContext(), mActivityMessenger);
                        audioRecTaskGrad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    if (curStatus && isKIRecStop && ProductRef.VoiceTaskStop && !ProductRef.m_keep_running && mActivityMessenger != null) {
                        audioRecTaskKI = new AudioRecTaskKI(getApplicationContext(), mActivityMessenger);
                        audioRecTaskKI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // Pause handling. The first tick after onUnbind moves actPauseCount from 0 to
                    // 1. The second tick sees 1, cancels the timer and resets the flags, and the
                    // increment after that leaves the count at 1 until the next bind.
                    if (isActPause) {
                        if (actPauseCount > 0) {
                            mTimer.cancel();
                            ProductRef.isActRunning = false;
                            isActPause = false;
                            actPauseCount = 0;
                        }
                        actPauseCount++;
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // ProductRef.m_keep_running ends AudioRecTask's read loop, keepRunCmdTask asks a running
        // AudioCmdTask to stop, and handSetDetect ends HandSetTask. The headset receiver is
        // unregistered before super.onDestroy.
        stopForeground(true);
        ProductRef.m_keep_running = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mWorkerThread.quit();
        if (ProductRef.cmdTaskisAlive) {
            ProductRef.keepRunCmdTask = false;
        }
        handSetDetect = false;
        unRegisterHeadSetReceiver();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The timer is only started when isActRunning is false, so binding while it already ticks
        // does not schedule a second task. The first tick comes 800 ms later.
        actPauseCount = 0;
        if (!ProductRef.isActRunning) {
            ProductRef.isActRunning = true;
            timerTaskStart();
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 800, 800);
        }
        isActPause = false;
        // The client must still send REG with its replyTo Messenger before it gets replies; until
        // then they are buffered.
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        // Nulling the Messenger sends later replies to the buffer.
        actPauseCount = 0;
        isActPause = true;
        mActivityMessenger = null;
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        actPauseCount = 0;
        // Same start logic as onBind, but the first tick comes after 10 ms, so the client gets the
        // countdown almost at once.
        if (!ProductRef.isActRunning) {
            ProductRef.isActRunning = true;
            timerTaskStart();
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 10, 800);
        }
        isActPause = false;
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent; the intent is never read here.
        return START_STICKY;
    }

    /**
     * Runs on the worker looper. The cases that sleep or busy-wait (VOICE_START, VOICE_SHUTDOWN,
     * BLE_SET_RW_CHAR, ordinal 17) hold up every message queued behind them.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int playDelay = 9;
            // msg.what must be a valid STATUS ordinal; anything outside the range throws before
            // the switch.
            STATUS staus = STATUS.values()[msg.what];
            Log.d("msgAppCurry","handleMessage:" + staus);
            Log.d("MyHandleMessage", "Service--Status == " + staus);
            switch (staus) {
                case REG:     //綁定服務將 mActivityMessenger 指定為 Activity 的 Messenger
                    mActivityMessenger = msg.replyTo;
                    protocolType = (int) msg.obj; // 使用者协议类型
                    // The Messenger was set just above, so each buffered message is sent here
                    // rather than added back to the list being iterated.
                    for (Message message : mMessagesBuffer) {
                        Log.i(TAG, "Pop mMessagesBuffer " + MSG.values()[message.what]);
                        sendMessageToActivity(message);
                    }
                    // A fresh list is created after the loop, because changing the list while
                    // iterating it would throw.
                    mMessagesBuffer = new ArrayList<>();
                    if (ProductRef.isActRunning)
                        sendMessageToActivity(Message.obtain(null, MSG.REG.ordinal()));
                    break;

                case DETECT:
                    // arg1 and arg2 become the new countdown base and offset. The reply carries
                    // the current headset status in obj.
                    restSec = msg.arg1;
                    busBusy = msg.arg2;
                    if (ProductRef.isActRunning) {
                        sendMessageToActivity(Message.obtain(null, MSG.DETECT.ordinal(), curStatus));
                    }
                    break;

                case TIMER:
                    restSec = msg.arg1;
                    busBusy = msg.arg2;
                    break;

                case VOICE_RESULT:
                    // Expects obj as int[], arg1 as a PID ordinal and arg2 as a LANGUAGE ordinal.
                    // Each branch refills playlist or str_playlist; KE shares the KI encoder, and
                    // KD in OUTSIDE_HUMIDITY mode uses the English-only encoder.
                    resultShow = (int[]) msg.obj;
                    Log.d("VOICE_RESULT", "resultShow: " + Arrays.toString(resultShow));
                    PID pidType = PID.values()[msg.arg1];
                    Log.d("NFCA", "handleMessage: VOICE_RESULT");
                    language = LANGUAGE.values()[msg.arg2];

                    switch (pidType) {
                        case KP:
                            kpResultVoice(language, 0);
                            break;
                        case KB:
                            kbResultVoice(language);
                            break;
                        case KI:
                            kiResultVoice(language);
                            break;
                        case KG:
                            kgResultVoice(language);
                            break;
                        case KN:
                            knResultVoice(language, 0);
                            break;
                        case KE:
                            kiResultVoice(language);
                            break;
                        case KD:
                            if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                                kD3033ResultVoice(language);
                            } else {
                                kiResultVoice(language);
                                // In ANIMMAL mode the lists are wiped right after being filled, so
                                // the VoiceTask below gets only empty slots.
                                if (ProductRef.KdRfcType == KdRef.MODE.ANIMMAL.ordinal()) {
                                    for (int i = 0; i < playlist.length; i++) {
                                        playlist[i] = 0;
                                        str_playlist[i] = null;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // VoiceTask gets the shared arrays themselves and 300 as its single parameter.
                    new VoiceTask(getApplicationContext(), playlist, str_playlist).
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 300);
                    break;

                case VOICE_KP_LONG:
                    resultShow = (int[]) msg.obj;
                    System.out.println("------------- " + msg.arg2);
                    language = LANGUAGE.values()[msg.arg2];
                    System.out.println("------------- " + language.ordinal());
                    // Type 3 moves the encoder slots from 1–3 to 4–6, and for downloaded language
                    // index 12 it adds slot 12. Playback then starts with parameter 1200.
                    kpResultVoice(language, 3);
                    new VoiceTask(getApplicationContext(), playlist, str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1200});
                    break;

                case VOICE_SAME_TIME_ERROR:
                    ProductRef.VoiceTaskStop = true;
                    break;

                case VOICE_START:
                    try {
                        Uri uri = Uri.parse("android.resource://"
                                + getApplicationContext().getPackageName() + "/" + R.raw.mixkit_positive_notification_951);
                        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
                        // Plays the start tone once and then waits 500 ms, which blocks the worker
                        // thread for that time.
                        while (true) {
                            if (ringtone.isPlaying()) {
                                continue;
                            }
                            ringtone.play();
                            SystemClock.sleep(500);
                            // Both branches break, so the tone plays once after any earlier
                            // playback of this instance ends, and VoiceTaskStop keeps its value
                            // whichever way it goes.
                            if (!ProductRef.VoiceTaskStop) {
                                ProductRef.VoiceTaskStop = false;
                                break;
                            }
                            break;
                        }
                    } catch (Exception e) {

                    }
                    break;

                case VOICE_SHUTDOWN:
                    try {
                        Uri uri = Uri.parse("android.resource://"
                                + getApplicationContext().getPackageName() + "/" + R.raw.mixkit_software_interface_back_2575);
                        Ringtone ringtone2 = RingtoneManager.getRingtone(getApplicationContext(), uri);
                        // Spins without sleeping until this Ringtone instance stops playing, then
                        // plays it; any failure, such as a missing resource, is swallowed.
                        while (ringtone2.isPlaying()) {
                        }
                        ringtone2.play();
                    } catch (Exception e) {
                    }
                    break;

                case RFC_READ:
                    // Only signals a running AudioCmdTask through the shared flag; nothing is
                    // started here.
                    if (ProductRef.cmdTaskisAlive) {
                        ProductRef.keepRunCmdTask = false;
                    }
                    break;

                case RFC_CMD:
                    // Commands are ignored unless both the Grad and the KI recording tasks are
                    // running.
                    if (isRecStop)
                        return;
                    if (isKIRecStop)
                        return;
                    if (ProductRef.cmdTaskisAlive) {
                        // Repeating the running command does nothing. A different command only
                        // stops the current task, and it starts on a later RFC_CMD that finds
                        // cmdTaskisAlive false.
                        if (ProductRef.preCmd == msg.arg1) {
                            return;
                        } else {
                            ProductRef.keepRunCmdTask = false;
                        }
                    } else {
                        // arg1, arg2 and the Integer in obj are passed on as the task's three
                        // parameters; obj must not be null.
                        new AudioCmdTask(getApplicationContext(), res, amAudioManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.arg1, msg.arg2, (Integer) msg.obj);
                    }
                    break;

                case LANG:
                    // arg1 is a LANGUAGE ordinal. English plays the entry at index arg1 of the
                    // DEFAULT_VOICE typed array and switches the locale. Any other language plays
                    // <rawFileDir>/<arg1>/999.mp3, so rawFileDir "/d" and arg1 3 give
                    // "/d/3/999.mp3".
                    for (int i = 0; i < playlist.length; i++) {
                        playlist[i] = 0;
                        str_playlist[i] = null;
                    }
                    switch (LANGUAGE.values()[msg.arg1]) {

                        case ENGLISH: //語言為0
                            playlist[0] = getResources().obtainTypedArray(R.array.DEFAULT_VOICE).getResourceId(msg.arg1, 0);
                            setLang(Locale.ENGLISH);
                            ProductRef.voiceMode = false;
                            break;

                        default:
                            str_playlist[0] = ProductRef.rawFileDir + "/" + msg.arg1 + "/999.mp3";
                            ProductRef.voiceMode = true;
                            langText(msg.arg1);
                            System.out.println(str_playlist[0]);
                            break;
                    }
                    // Clearing m_keep_running stops any AudioRecTask loop, and clearing
                    // VoiceTaskStop keeps the timer from starting new recording tasks while the
                    // announcement plays.
                    ProductRef.m_keep_running = false;
                    ProductRef.VoiceTaskStop = false;
                    new VoiceTask(getApplicationContext(), playlist, str_playlist).
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playDelay);
                    break;

                case SMS_TCP:
                    // Stores the recipient that SMS_MSG later uses; SMS_MSG does nothing while
                    // none is stored.
                    smsAddress = (String) msg.obj;
                    break;

                case SMS_MSG:
                    if (smsAddress != null)
                        sendSMSByIntent(smsAddress, (String) msg.obj);
                    break;

                case NETWORK:
                    ConnectivityManager cm = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
                    // Replies NETWORK with arg1 0 when there is no usable network and 1 when none
                    // of the five server slots is selected. Each selected slot with an address
                    // that is not http or https gives a reply with arg1 3.
                    NetworkInfo nfo = cm.getActiveNetworkInfo();
                    if (nfo != null && nfo.isAvailable()) {
                        int count = 0;
                        for (int i = 0; i < 5; i++) {
                            // Slots are read by index from three parallel preference-key arrays in
                            // SharedPrefsUtil, which must each have at least five entries.
                            if (SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_select[i], false)) {
                                String address = SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_items[i], null);
                                String serverName = SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_names[i], null);
                                if (validateHTTP_URI(address)) {
                                    // Each valid server gets its own ServerTask, which posts the
                                    // same KpXmlStr body and reports back through the current
                                    // client Messenger, even if that is null.
                                    new ServerTask(mActivityMessenger).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, address, serverName, KpXmlStr()
                                    );
                                } else {
                                    if (ProductRef.isActRunning)
                                        sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(), 3, 0));
                                }
                                count++;
                            }
                        }
                        if (count == 0)
                            if (ProductRef.isActRunning)
                                sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(), 1, 0));
                    } else {
                        if (ProductRef.isActRunning)
                            sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(), 0, 0));
                    }
                    break;

                // ------------------------------- BLUETOOTH ------------------------------- //
                case BLE_SCAN_START:
                   // A scan starts only when none is running, the adapter is on and a scanner
                   // object exists; otherwise the request is dropped.
                   Log.d("myBLeTask", "BLE_SCAN_START");
                    if (!BluetoothBuilder.mScanning) {
                        if (BluetoothBuilder.mBluetoothAdapter.isEnabled()) {
                            if (BluetoothBuilder.mBluetoothLeScanner != null) {
                                scanLeDevice(true);
                            }
                        }
                    }
                    break;

                case BLE_SCAN_STOP:
                   Log.d("myBLeTask", "BLE_SCAN_STOP");
                    // Stops only when the shared flag says a scan is running.
                    if (BluetoothBuilder.mScanning) {
                        if (BluetoothBuilder.mBluetoothLeScanner != null) {
                            scanLeDevice(false);
                        }
                    }
                    break;

                case BLE_CONNECT:
                    try {
                        // The base class is initialized before each connect, and obj must be a
                        // BluetoothDevice. A null or wrong obj throws inside the try and is only
                        // logged.
                        initialize();
                        bleDevice = (BluetoothDevice) msg.obj;
                        Log.i("myError", "servervice BLE_CONNECT");
                        Log.w("connectKS4520", "BLE_CONNECT");
                        Log.d("myError", "bleDevice:"+bleDevice);
                        Log.d("myError", "bleDevice-address:"+bleDevice.getAddress());
                        connect(bleDevice.getAddress());
                    } catch (Exception e) {
                        Log.i("myError", "e:"+e);
                    }
                    break;

                case BLE_DISCONNECT:
                    System.out.println("service disconnect -== = == == = == ");
                    // Besides the GATT disconnect, the shared scan list and ProductRef's
                    // connection fields are cleared, so a later scan starts empty.
                    disconnect();

                    BluetoothScan.mLeDevices.clear();
                    ProductRef.tryConnect = false;
                    ProductRef.connectbleDevice = null;
                    ProductRef.deviceName = null;
                    break;

                case BLE_READ_CHAR:
                    // Uses mReadCharacteristic, which only the VSCALE branch of BLE_SET_RW_CHAR
                    // sets.
                    readCharacteristic(mReadCharacteristic);
                    break;

                case BLE_SET_RW_CHAR: //辨識蓝牙模块类型
                    try {
                        Log.d("UUIDInfo", "Start BLE_SET_RW_CHAR");
                        // obj is the UUID string of the service to use. For each service, a
                        // firmware revision characteristic, if present, sets the module
                        // generation. Otherwise, in the service matching obj, the READ
                        // characteristic gets notifications and the write characteristic is
                        // chosen. isGen2 is local and starts false, so the right write UUID is
                        // only chosen if the firmware service comes before the config service.
                        List<BluetoothGattService> gattServices = getSupportedGattServices();
                        boolean isGen2 = false;
                        for (BluetoothGattService gattService : gattServices) {
                            String uuid = gattService.getUuid().toString();
                            String str = "";
                            Log.d("UUIDInfo","uuid: " +uuid);
                            try {
                                // 检测是否为2代/3代蓝牙模块
                                BluetoothGattCharacteristic barCharacteristic1 = gattService.getCharacteristic(
                                        UUID.fromString(SampleGattAttributes.EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING));
                                if (barCharacteristic1 != null) {
                                    // The read completes asynchronously, so the 200 ms sleep gives
                                    // getValue time to hold the new bytes. The value is compared
                                    // as space-separated hex with a trailing space.
                                    readCharacteristic(barCharacteristic1);
                                    SystemClock.sleep(200);
                                    str = Helper.getHexStr(barCharacteristic1.getValue()).toUpperCase();
                                    isGen2Device = true;
                                    ProductRef.isGen2BTModule = true;
                                    Log.d("UUIDInfo", "str::"+str);
                                    // One firmware string marks an older module (both gen flags
                                    // false); the string noted below keeps isGen2 false but flags
                                    // the device as gen 2. Any other value sets isGen2, which
                                    // selects WRITE_F3.
                                    if (str.equals("30 30 30 31 ")) {
                                        isGen2Device = false;
                                        ProductRef.isGen2BTModule = false;
                                        isGen2 = false;
                                    } else {
                                        // "56 30 2E 38 " 即 "V0.8"
                                        isGen2 = !str.equals("56 30 2E 38 ");
                                        if(!isGen2){
                                            isGen2Device = true;
                                            ProductRef.isGen2BTModule = true;
                                        }
                                    }
                                } else {
                                    if (gattService.getUuid().toString().equals((String) msg.obj)) {
                                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattService.getCharacteristics()) {
                                            Log.d("UUIDInfo", "Characteristic:");
                                            Log.d("UUIDInfo", "gattService:"+gattService.getUuid().toString());
                                            Log.d("UUIDInfo", "EvvaVik_CHARACTERISTIC_CONFIG:"+SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG);
                                            if (gattService.getUuid().toString().equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG)
                                                    && ((String) msg.obj).equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG)) {
                                                String uuid191 = bluetoothGattCharacteristic.getUuid().toString();
                                                Log.d("UUIDInfo", "UUIDStr:"+uuid191);
                                                if (uuid191.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_READ)) {
                                                    mNotifyCharacteristic = bluetoothGattCharacteristic;
                                                    setCharacteristicNotification(mNotifyCharacteristic, true);
                                                    SystemClock.sleep(200);
                                                } else {
                                                    Log.d("UUIDInfo","isGen2:"+isGen2);
                                                    if (isGen2) {
                                                        if (uuid191.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE_F3)) {
                                                            mWriteCharacteristic = bluetoothGattCharacteristic;
                                                        }
                                                    } else {
                                                        if (uuid191.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE)) {
                                                            mWriteCharacteristic = bluetoothGattCharacteristic;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                Log.d("UUIDInfo", "Exception 1:"+e);
                            }
                            // A second pass over the same service repeats the check without
                            // waiting after the read, so it compares whatever value the
                            // characteristic holds. It adds the VSCALE service case, which sets
                            // the notify, write and read characteristics directly.
                            try {
                                // 检测是否为2代/3代蓝牙模块
                                BluetoothGattCharacteristic barCharacteristic1 = gattService.getCharacteristic(
                                        UUID.fromString(SampleGattAttributes.EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING));
                                if (barCharacteristic1 != null) {
                                    readCharacteristic(barCharacteristic1);
                                    str = Helper.getHexStr(barCharacteristic1.getValue()).toUpperCase();
                                    isGen2Device = true;
                                    ProductRef.isGen2BTModule = true;
                                    Log.d("UUIDInfo", "str::"+str);
                                    if (str.equals("30 30 30 31 ")) {
                                        isGen2Device = false;
                                        ProductRef.isGen2BTModule = false;
                                        isGen2 = false;
                                    } else {
                                        isGen2 = !str.equals("56 30 2E 38 ");
                                        if(!isGen2){
                                            isGen2Device = true;
                                            ProductRef.isGen2BTModule = true;
                                        }
                                    }
                                } else {
                                    if (gattService.getUuid().toString().equals((String) msg.obj)) {
                                        for (BluetoothGattCharacteristic barCharacteristic2 : gattService.getCharacteristics()) {
                                            Log.d("UUIDInfo", "Characteristic:");
                                            Log.d("UUIDInfo", "gattService:"+gattService.getUuid().toString());
                                            Log.d("UUIDInfo", "EvvaVik_CHARACTERISTIC_CONFIG:"+SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG);
                                            if (gattService.getUuid().toString().equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG)
                                                    && ((String) msg.obj).equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG)) {
                                                String uuid20 = barCharacteristic2.getUuid().toString();
                                                Log.d("UUIDInfo", "UUIDStr:"+uuid20);
                                                if (uuid20.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_READ)) {
                                                    mNotifyCharacteristic = barCharacteristic2;
                                                    setCharacteristicNotification(mNotifyCharacteristic, true);
                                                    SystemClock.sleep(200);
                                                } else {
                                                    Log.d("UUIDInfo", "isGen2:"+isGen2);
                                                    if (isGen2) {
                                                        if (uuid20.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE_F3)) {
                                                            mWriteCharacteristic = barCharacteristic2;
                                                        }
                                                    } else {
                                                        if (uuid20.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE)) {
                                                            mWriteCharacteristic = barCharacteristic2;
                                                        }
                                                    }
                                                }
                                            } else if (gattService.getUuid().toString().equals(SampleGattAttributes.VSCALE_CHARACTERISTIC_CONFIG)
                                                    && ((String) msg.obj).equals(SampleGattAttributes.VSCALE_CHARACTERISTIC_CONFIG)) {
                                                mNotifyCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_READ));
                                                setCharacteristicNotification(mNotifyCharacteristic, true);
                                                mWriteCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_WRITE));
                                                mReadCharacteristic  = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_READ));
                                                SystemClock.sleep(200);
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                Log.d("UUIDInfo", "Exception 1:"+e);
                            }
                            // Set after every service examined, not only after a write
                            // characteristic has been found.
                            ProductRef.BLEDeviceInit = true;

                        }
                    } catch (Exception e) {
                        Log.d("UUIDInfo", "Exception 2:"+e);

                    }
                    break;

                case BLE_WRITE_UID:
                    Log.d("InitFormat", "try to read UID:" + Helper.getHexStr((byte[]) msg.obj));
                    // obj must be a byte array; writes go to whatever mWriteCharacteristic
                    // BLE_SET_RW_CHAR last chose.
                    writeCharacteristic(mWriteCharacteristic, (byte[]) msg.obj);
                    break;

                case BLE_LED_CHANGE:
                    // A fixed three-byte command sent to the same write characteristic.
                    final byte[] writeLED = new byte[]{(byte) 0x30, (byte) 0x01, (byte) 0xFF};
                    writeCharacteristic(mWriteCharacteristic, writeLED);
                    break;

               default:
                    // STATUS values without a named case above are handled by ordinal: 16 sets
                    // protocolType, 17 pauses the worker for 100 ms, 31 and 33 enable BLE, 32
                    // marks scanning stopped, 34 reports location off, and 35 and 36 play a file.
                    switch (staus.ordinal()) {
                        case 16:
                            protocolType = msg.arg1;
                            break;

                        case 17:
                            SystemClock.sleep(100);
                            break;

                        case 31:
                            // Uses the main activity's context, so EvvaVikActivity.activity must
                            // already be set.
                            BLEProcessor.enableBLE(EvvaVikActivity.activity.getApplicationContext());
                            break;

                        case 32:
                            // Clears the shared scanning flag and reports to BLE_SET that
                            // Bluetooth is off.
                            BluetoothBuilder.mScanning = false;
                            BLE_SET.bleStateChanged(false);
                            break;

                        case 33:
                            BLEProcessor.enableBLE(EvvaVikActivity.activity.getApplicationContext());
                            Log.d("testEnableBLE", "7");
                            break;

                        case 34:
                            BLE_SET.locationStateChanged(false);
                            break;

                        case 35:
                            for (int i = 0; i < playlist.length; i++) {
                                playlist[i] = 0;
                                str_playlist[i] = null;
                            }
                            // Same path scheme as LANG: arg1 names the language folder, so "/d"
                            // and 2 give "/d/2/Relax.mp3".
                            str_playlist[0] = ProductRef.rawFileDir + "/" + msg.arg1 + "/Relax.mp3";
                            System.out.println(str_playlist[0]);
                            new VoiceTask(getApplicationContext(), playlist, str_playlist).
                                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playDelay);
                            break;

                        case 36:
                            for (int i = 0; i < playlist.length; i++) {
                                playlist[i] = 0;
                                str_playlist[i] = null;
                            }
                            // Same pattern, playing Measure_fail.mp3 from folder arg1 after a
                            // delay of 9.
                            str_playlist[0] = ProductRef.rawFileDir + "/" + msg.arg1 + "/Measure_fail.mp3";
                            System.out.println(str_playlist[0]);
                            new VoiceTask(getApplicationContext(), playlist, str_playlist).
                                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playDelay);
                            break;

                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true only for text that parses as a URL with scheme http or https; null or malformed
     * input raises an exception inside the try and returns false.
     */
    private static boolean validateHTTP_URI(String address) {
        boolean result = false;
        try {
            URL link = new URL(address);
            if ("https".equals(link.getProtocol()) || "http".equals(link.getProtocol()))
                result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Builds the request body sent by NETWORK from ProductRef and KpRef values, using fixed
     * Username, Gender, DeviceType and DeviceId. Values are appended as their string forms, so
     * resultIPD 1 gives <Ipd>true</Ipd> and any other value gives false.
     */
    private String KpXmlStr() {
        StringBuilder str = new StringBuilder();
        str.append("<Request>");
        str.append("<Body>");
        str.append("<Username>").append(" Guest ").append("</Username>");
        str.append("<HisId>").append(ProductRef.NHIStr).append("</HisId>");
        str.append("<Birthday>").append(ProductRef.BirthStr).append("</Birthday>");
        str.append("<Gender>").append("1").append("</Gender>");
        str.append("<Systolic>").append(KpRef.resultSystonic).append("</Systolic>");
        str.append("<Diastolic>").append(KpRef.resultDiastonic).append("</Diastolic>");
        str.append("<Pulse>").append(KpRef.resultHeartrate).append("</Pulse>");
        str.append("<Ipd>").append(KpRef.resultIPD == 1).append("</Ipd>");
        str.append("<MeasureDate>").append(ProductRef.resultDate).append(" ").append(KpRef.resultTimeZone).append("</MeasureDate>");
        str.append("<DeviceType>").append("Bmp").append("</DeviceType>");
        str.append("<DeviceId>").append("1").append("</DeviceId>");
        str.append("</Body>");
        str.append("</Request>");
        return str.toString();
    }

    /**
     * Used from the worker, the timer and the background tasks alike. With no Messenger the
     * message is queued for REG; if a send raises RemoteException, the trace is printed and the
     * message is lost.
     */
    private void sendMessageToActivity(Message message) {
        try {
            if (mActivityMessenger != null) {
                mActivityMessenger.send(message);
            } else {
                mMessagesBuffer.add(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records microphone PCM and decodes a tone-length signal from the half-wave sample counts.
     * onPreExecute builds the recorder and sets m_keep_running, and doInBackground reads until
     * that flag is cleared (by HandSetTask, LANG or onDestroy). onPostExecute then releases the
     * recorder.
     */
    private class AudioRecTask extends AsyncTask<Void, Integer, Void> {
        public int max_presure_data;
        public int rec_data;
        public int type;
        private boolean isHigh = false;
        private boolean preStatus = false;
        private int preCount = 0;
        private ArrayList<Short> recBuf = new ArrayList<>();
        /**
         * Frame slots indexed by rec_length; slots 2, 3 and 4 hold the three digits that END
         * combines.
         */
        int[] rec_tmp_buffer = new int[9];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RecAudioInit();
            ProductRef.m_keep_running = true;
            max_presure_data = 0;
        }

        // 執行背景任務
        @Override
        protected Void doInBackground(Void... voids) {
            m_in_rec.startRecording();

            // If the microphone could not start, the task replies AUDIO with obj 0 and ends; on
            // success it replies with obj 1.
            if (m_in_rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                ProductRef.m_keep_running = false;
                if (ProductRef.isActRunning)
                    sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 0));
                return null;
            }

            if (ProductRef.isActRunning)
                sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 1));

            while (ProductRef.m_keep_running) {
                // Each read fills at most the whole buffer, and the full array is decoded every
                // time.
                m_in_rec.read(m_in_bytes, 0, m_in_bytes.length);
                readAudioData_new(m_in_bytes);
            }
            return null;
        }

        // 初始化錄音
        private void RecAudioInit() {
            // Minimum sizes below 17600 bytes are raised to 35200; larger ones are doubled. For
            // example, a 3584-byte minimum becomes 35200 bytes, or 17600 samples, about 0.4 s at
            // 44100 Hz.
            m_in_buf_size = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
            if (m_in_buf_size < 17600) {
                m_in_buf_size = 35200;
            } else {
                m_in_buf_size *= 2;
            }

            m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, m_in_buf_size);
            m_in_bytes = new short[m_in_buf_size / 2];

            // Puts the audio manager in normal mode with the speakerphone off before recording.
            amAudioManager.setMode(AudioManager.MODE_NORMAL);
            amAudioManager.setSpeakerphoneOn(false);
        }

        private void decodeWave_new() {
            // Called at each accepted sign change. byteCount is the half-wave just ended and
            // preCount the one before it. A full cycle of 38 to 41 samples ends a symbol, and long
            // half-waves (over 36 samples) are collected in recBuf.
            if ((preCount + byteCount) > 37 && (preCount + byteCount) < 42) {
                if (recBuf.size() >= 4) {
                    int snr;
                    short sum = 0;
                    for (int data : recBuf) {
                        sum += data;
                    }
                    // The symbol value is the sum of the collected lengths divided by the mean of
                    // the third and fourth, roughly how many long half-waves there were. Eight
                    // lengths of 40 give 320 / 40 = 8.
                    snr = (int) Math.rint((double) sum / ((recBuf.get(2) + recBuf.get(3)) / 2.));

                    if (snr > 5) {
                        rec_length = (rec_length == 0) ? 1 : rec_length;
                        recTempData(snr);

                    } else if (snr == 5) {
                        // A value of 5 restarts the frame at position 1, and a value above 5
                        // starts it there if no frame was in progress.
                        rec_length = 1;
                    }
                }
                recBuf.clear();

            } else if (byteCount > 36) {
                // A previous half-wave more than 38 samples longer than this one discards the
                // collection; a half-wave over 105 samples discards it as well.
                if ((preCount - byteCount) > 38) {
                    recBuf.clear();
                }
                recBuf.add((short) byteCount);

                if (byteCount > 105) {
                    recBuf.clear();
                }
            }
        }

        private synchronized void readAudioData_new(short[] data) {
            // Zero samples are skipped and do not count. A sign change is accepted only once the
            // run is longer than 5 samples, so shorter flips are absorbed into the current count.
            // decodeWave_new runs only when the half-wave just ended has the opposite polarity to
            // the previously accepted one, as tracked in preStatus.
            for (int i = 0; i < (data.length) && ProductRef.m_keep_running; i++) {
                if (data[i] != 0) {
                    byteCount++;
                    if (data[i] > 0) {
                        if (!isHigh && byteCount > 5) {
                            if (preStatus)
                                decodeWave_new();
                            preCount = byteCount;
                            byteCount = 1;
                            preStatus = isHigh;
                        }
                        isHigh = true;
                    } else if (data[i] < 0) {
                        if (isHigh && byteCount > 5) {
                            if (!preStatus)
                                decodeWave_new();
                            preCount = byteCount;
                            byteCount = 1;
                            preStatus = isHigh;
                        }
                        isHigh = false;
                    }
                }
            }
        }

        private void recTempData(int val) {
            // val is above 5 here, so tmpVal is never negative; a symbol value of 8 gives 2.
            int tmpVal = val - 6;
            FRAME frame = FRAME.values()[rec_length];
            switch (frame) {
                case TYPE:
                    // The type accepts 0 to 10 and each digit 0 to 9. Anything larger drops the
                    // frame.
                    if (tmpVal < 11) {
                        rec_tmp_buffer[rec_length] = tmpVal;
                        type = tmpVal;
                        rec_length++;
                    } else {
                        rec_length = 0;
                    }
                    break;
                case DATA_100:
                case DATA_10:
                case DATA_1:
                    if (tmpVal < 10) {
                        rec_tmp_buffer[rec_length] = tmpVal % 10;
                        rec_length++;
                    } else {
                        rec_length = 0;
                    }
                    break;
                case END:
                    // Only a value of 0 (symbol 6) closes the frame; any other value leaves
                    // rec_length at END for the next symbol. Digits 1, 2, 0 in slots 2 to 4 give
                    // 120.
                    if (tmpVal == 0) {
                        rec_data = rec_tmp_buffer[2] * 100 + rec_tmp_buffer[3] * 10 + rec_tmp_buffer[4];
                        if (type == 0) {
                            // For type 0 the frame tracks the running maximum. A value more than
                            // 35 below that maximum also sends a HEARTBEAT flag, and busBusy is
                            // reset so the countdown restarts.
                            max_presure_data = (max_presure_data > rec_data) ? max_presure_data : rec_data;

                            if ((rec_data + 35) < max_presure_data && ProductRef.isActRunning) {
                                sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
                            }
                            busBusy = 0;
                        }
                        if (ProductRef.isActRunning) {
                            sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), type, rec_data));
                        }
                        rec_length = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once the read loop has ended, and frees the recorder and
            // buffer for the next RecAudioInit.
            m_in_rec.stop();
            m_in_rec.release();
            m_in_rec = null;
            m_in_bytes = null;
        }
    }

    /**
     * Polls the wired-headset state every 500 ms until handSetDetect is cleared. A change while
     * the client is active sends DETECT, and plugging in also restarts the countdown. While
     * curStatus is false, frame decoding is reset and both AudioRecTask and any command task are
     * told to stop.
     */
    private class HandSetTask extends AsyncTask<Void, Integer, Void> {
        int out_Count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            preStatus = false;
            curStatus = false;
            handSetDetect = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Thread.currentThread().setName("HandSetTask");
            while (handSetDetect) {
                if (amAudioManager.isWiredHeadsetOn()) {
                    // The status follows isActRunning, so an unbound client reads as no headset
                    // even when one is plugged in.
                    curStatus = ProductRef.isActRunning;
                } else {
                    curStatus = false;
                }
                if (ProductRef.isActRunning && (preStatus != curStatus)) { //持續監控變化狀態，目前是否有插著耳機
                    preStatus = curStatus;
                    sendMessageToActivity(Message.obtain(null, MSG.DETECT.ordinal(), curStatus));
                    if (curStatus) {
                        busBusy = 0;
                    }
                }
                if (!curStatus) {
                    rec_length = 0;
                    ProductRef.m_keep_running = false;
                    if (ProductRef.cmdTaskisAlive) {
                        ProductRef.keepRunCmdTask = false;
                    }
                }
                SystemClock.sleep(500);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    private void setLang(Locale locale) {
        Resources resource = null;
        // The locale only changes when the selected product is KP. The new locale is written into
        // the configuration of the app's own Resources.
        if (ProductRef.select_type == PID.KP.ordinal()) {
            resource = getResources();
            Configuration config = resource.getConfiguration();
            DisplayMetrics dm = resource.getDisplayMetrics();
            config.locale = locale;
            resource.updateConfiguration(config, dm);
        }
    }

    private void langText(int val) {
        System.out.println("LangText:" + val);
        // arg1 values 1 and 3 pick fixed locales, and 5 picks one from the text of
        // SharedPrefsUtil.languageOther; any other value leaves the locale unchanged.
        switch (val) {
            case 0:
                break;
            case 1:     //中文
                setLang(Locale.TAIWAN);
                break;
            case 3:     //德文
                setLang(Locale.GERMAN);
                break;
            case 5:     //其他語言、台語
                if (SharedPrefsUtil.languageOther.equals("台語")) {
                    setLang(Locale.TAIWAN);
                } else if (SharedPrefsUtil.languageOther.equals("English")) {
                    setLang(Locale.ENGLISH);
                }
                break;
        }
    }

    private void kpResultVoice(LANGUAGE language, int type) {
        // Encodes systolic, diastolic and pulse as slots type+1 to type+3. Each encoder call gets
        // the running list index, and its return is passed to the next call, so entries follow one
        // another.
        int beSelect = 0;
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        switch (language) {
            case ENGLISH:
                LangCountry en = countryLanguage[language.ordinal()];
                int set = 0;
                if (ProductRef.is_mmHg) {
                    set = en.encoder(type + 1, resultShow[0], set, playlist);
                    set = en.encoder(type + 2, resultShow[1], set, playlist);
                } else {
                    // When is_mmHg is false, values are divided by 7.5 in floating point, so 120
                    // is spoken as 16.0.
                    set = en.encoder(type+1, (float) (resultShow[0] / 7.5), set, playlist);
                    set = en.encoder(type+2, (float) (resultShow[1] / 7.5), set, playlist);
                }
                set = en.encoder(type + 3, resultShow[2], set, playlist);
                switch (language) {
                    case ENGLISH:
                        // The English per-minute clip goes in the first slot after the last
                        // encoded entry.
                        playlist[set] = R.raw.english_per_minute;
                        break;
                    default:
                        break;
                }
                break;
            default:
                int langPos = 0;
                if (ProductRef.hospitalMode) {
                    langPos = SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                } else {
                    langPos = SharedPrefsUtil.getValue(getApplicationContext(), "language" + ProductRef.userId, langPos);
                }

                beSelect = language.ordinal();
                ProductRef.select_other_language = beSelect;
                // For other languages, the index into otherCountryLanguage comes from the
                // preference "download_language" plus the LANGUAGE ordinal. Out-of-range values
                // fall back to 0, and the result is also stored in SharedPrefsUtil.Language.
                beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + beSelect, 0);

                if (beSelect > otherCountryLanguage.length - 1 || beSelect < 0) {
                    beSelect = 0;
                }
                SharedPrefsUtil.Language = beSelect;
                LangCountry other = otherCountryLanguage[beSelect];
                int actSet = 0;
                if (ProductRef.is_mmHg) {
                    actSet = other.encoder(type + 1, resultShow[0], actSet, str_playlist);
                    actSet = other.encoder(type + 2, resultShow[1], actSet, str_playlist);
                } else {
                    actSet = other.encoder(type+1, (float) (resultShow[0] / 7.5), actSet, str_playlist);
                    actSet = other.encoder(type+2, (float) (resultShow[1] / 7.5), actSet, str_playlist);
                }
                actSet = other.encoder(type + 3, resultShow[2], actSet, str_playlist);

                // The tail depends on the downloaded language index: 1 and 11 add nothing, 12 adds
                // slot 12 only for the long KP type, 14 picks slot 17 on the RESULT screen and 18
                // elsewhere, and every other index adds slot 7.
                switch (beSelect){
                    case 1:
                    case 11:
                        break;
                    case 12:
                        if(type == 3)
                            actSet = other.encoder(12, 0, actSet, str_playlist);
                        break;
                    case 14:
                        if (ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()) {
                            actSet = other.encoder(17, 0, actSet, str_playlist);
                        } else {
                            actSet = other.encoder(18, 0, actSet, str_playlist);
                        }
                        break;
                    default:
                        actSet = other.encoder(7, 0, actSet, str_playlist);
                        break;
                }

                break;
        }
    }

    private void knResultVoice(LANGUAGE language, int type) {
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        // Always uses the English encoder, whatever language is passed. The only caller passes
        // type 0, which gives slots -1 and 3.
        LangCountry en = countryLanguage[LANGUAGE.ENGLISH.ordinal()];
        int set = en.encoder(type - 1, resultShow[0], 0, playlist);
        set = en.encoder(type + 3, resultShow[1], set, playlist);
        playlist[set] = R.raw.english_per_minute;
    }

    private void kgResultVoice(LANGUAGE language) {
        int beSelect = 0;
        System.out.println("Kg kgResultVoice");
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        switch (language) {
            case ENGLISH:
                int set;
                LangCountry en = countryLanguage[language.ordinal()];
                if (ProductRef.KGUNIT) {
                    // With KGUNIT the value is divided as an integer, so 1057 is spoken as 105.
                    // Otherwise it is divided as a float, giving 105.7, and followed by the
                    // english_mili_mole clip.
                    set = en.encoder(10, resultShow[0] / 10, 0, playlist);
                    switch (language) {
                        case ENGLISH:
                            playlist[set] = R.raw.english_mili_gram;
                            break;
                        default:
                            break;
                    }
                } else {
                    set = en.encoder(10, (float) (resultShow[0] / 10.0), 0, playlist);
                    switch (language) {
                        case ENGLISH:
                            playlist[set] = R.raw.english_mili_mole;
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                int langPos = 0;
                if (ProductRef.hospitalMode) {
                    langPos = SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                } else {
                    langPos = SharedPrefsUtil.getValue(getApplicationContext(), "language" + ProductRef.userId, langPos);
                }

                beSelect = language.ordinal();
                ProductRef.select_other_language = beSelect;
                // The downloaded index from the preferences is used directly, without the range
                // check that kpResultVoice applies. Index 14 adds slot 18 after the value.
                beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + beSelect, 0);
                System.out.println("beSelect " + beSelect);
                LangCountry other = otherCountryLanguage[beSelect];
                int actSet;
                Log.d("is_mmHg", "ProductRef.is_mmHg:" + ProductRef.is_mmHg);
                if (ProductRef.KGUNIT) {
                    actSet = other.encoder(9, (float) (resultShow[0] / 10.0), 0, str_playlist);
                } else {
                    actSet = other.encoder(9, (float) (resultShow[0] / 10.0), 0, str_playlist);
                }

                switch (beSelect) {
                    case 14:
                        actSet = other.encoder(18, 0, actSet, str_playlist);
                        break;
                }
                break;
        }
    }

    private void kbResultVoice(LANGUAGE language) {
        System.out.println("kbResultVoice");
        int beSelect = 0;
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        switch (language) {
            case ENGLISH:
                LangCountry en = countryLanguage[language.ordinal()];
                int set;
                // Weight is stored in tenths, so 655 becomes 65.5. The unit clip then goes into
                // the next slot, replaced by pounds when iWeiUnitShow is 1 and by stone when it is
                // 2.
                set = en.encoder(12, (float) (resultShow[0] / 10.), 0, playlist);
                playlist[set] = R.raw.english_kilograms;
                if (ProductRef.iWeiUnitShow == 1)
                    playlist[set] = R.raw.english_pounds; //lb
                if (ProductRef.iWeiUnitShow == 2)
                    playlist[set] = R.raw.english_stone; //st
                break;
            default:
                beSelect = language.ordinal();
                ProductRef.select_other_language = beSelect;
                beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + beSelect, 0);
                System.out.println("beSelect " + beSelect);
                LangCountry other = otherCountryLanguage[beSelect];
                int actSet;
                // The value goes in slot 16 and the unit in slot 13, 14 or 15 for iWeiUnitShow 0,
                // 1 or 2. For index 14, slot 17 is encoded starting one position further on, and
                // its return is not kept.
                actSet = other.encoder(16, (float) (resultShow[0] / 10.), 0, str_playlist);
                if (ProductRef.iWeiUnitShow == 0)
                    actSet = other.encoder(13, 0, actSet, str_playlist); //kg
                if (ProductRef.iWeiUnitShow == 1)
                    actSet = other.encoder(14, 0, actSet, str_playlist); //lb
                if (ProductRef.iWeiUnitShow == 2)
                    actSet = other.encoder(15, 0, actSet, str_playlist); //st
                actSet = actSet + 1;
                switch (beSelect) {
                    case 14:
                        other.encoder(17, 0, actSet, str_playlist);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void kiResultVoice(LANGUAGE language) {
        int beSelect = 0;
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        switch (language) {
            case ENGLISH:
                LangCountry en = countryLanguage[language.ordinal()];
                // Unlike the other fillers, the whole resultShow array goes to the encoder in one
                // call, which chooses the slots itself.
                en.encoder(resultShow, playlist);
                break;
            default:
                int langPos = 0;
                if (ProductRef.hospitalMode) {
                    langPos = SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                } else {
                    langPos = SharedPrefsUtil.getValue(getApplicationContext(), "language" + ProductRef.userId, langPos);
                }

                beSelect = language.ordinal();
                ProductRef.select_other_language = beSelect;
                beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + beSelect, 0);
                System.out.println("beSelect " + beSelect);
                LangCountry other = otherCountryLanguage[beSelect];
                other.encoder(resultShow, str_playlist);
                break;
        }
        Log.d("kiResultVoice", "playlist: " + Arrays.toString(playlist));
        Log.d("kiResultVoice", "playlist: " + Arrays.toString(playlist));
        Log.d("kiResultVoice", "str_playlist: " + Arrays.toString(str_playlist));
    }

    private void kD3033ResultVoice(LANGUAGE language) {
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        // Always English, with the same whole-array encoder as kiResultVoice.
        LangCountry en = countryLanguage[LANGUAGE.ENGLISH.ordinal()];
        en.encoder(resultShow, playlist);
    }

    @Deprecated
    private void sendSMS(String phone, String msg) {
        // Sends the text directly through SmsManager. Each call registers two new receivers for
        // the sent and delivered broadcasts, and they only read the result code.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        PendingIntent sentPI = PendingIntent.getBroadcast(MyServiceWithBle.this, 0, new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(MyServiceWithBle.this, 0, new Intent(DELIVERED), 0);
        //---when the SMS has been sent---
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                getResultCode();
            }
        }, new IntentFilter(SENT));

        //---when the SMS has been delivered---
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                getResultCode();
            }
        }, new IntentFilter(DELIVERED));

        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phone, null, msg, sentPI, deliveredPI);
    }

    private void sendSMSByIntent(String phone, String msg) {
        // Opens the default messaging app with the recipient and text filled in; the user still
        // has to send it. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service,
        // and nothing happens if no app handles smsto.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + phone));
        smsIntent.putExtra("sms_body", msg);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (smsIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(smsIntent);
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Each raw scan result is handled on the main activity's UI thread, so
            // EvvaVikActivity.activity must be set.
            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BluetoothLeDevice deviceLe = new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis());

                        // iBeacon
                        if (BeaconUtils.getBeaconType(deviceLe) == BeaconType.IBEACON && deviceLe.getName() != null) {
                            Log.d("BeaconCurry", deviceLe.getName()+": "+deviceLe.getDevice());
                            byte[] data = deviceLe.getScanRecord();
                            EvvaVikActivity.isFindDevice = true;
                            if (BluetoothScan.KJumpDevice.contains(deviceLe.getName())) {
                                if (data != null && BluetoothScan.bluetoothScan != null) {
                                    BluetoothScan.bluetoothScan.addDevice(device);
                                }

                                if (BluetoothScan.beaconDevice.getAddress().equals(device.getAddress()) && ProductRef.isBleScan) {
                                    Log.d("bat", "bat:"+ProductRef.bat);
                                    BluetoothList.BeaconFormat(device, data);

                                    ProductRef.bleStatus = true;
                                    ProductRef.bat = (int) (data[26]&0xff);
                                    EvvaVikActivity.disConnect = 0;

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    private void scanLeDevice(final boolean enable) {
        if (CheckBLEScan.ability(this)) {
            if (enable) {
                // The scanned device list is cleared whenever a scan starts. From Android 12
                // BLUETOOTH_SCAN is required; on 10 and 11 fine location is; without it the
                // method returns without scanning.
                BluetoothBuilder.mScanning = true;
                BluetoothScan.mLeDevices.clear();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                // The empty filter list reports every advertiser. Low-latency mode is used, and
                // the new scanner API runs alongside the legacy startLeScan callback, so a device
                // can be reported by both.
                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                ScanSettings build = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                BluetoothBuilder.mBluetoothLeScanner.startScan(filters, build, scanCallback);
                BluetoothBuilder.mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                // The shared flag is cleared before the permission check, so a denied permission
                // still marks scanning as stopped.
                BluetoothBuilder.mScanning = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                BluetoothBuilder.mBluetoothLeScanner.stopScan(scanCallback);
                BluetoothBuilder.mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            final BluetoothDevice device = result.getDevice();
            // Unnamed devices are skipped, and named ones are added to the shared scan list only
            // if their name is in KJumpDevice.
            if (device.getName() != null) {
                try {
                    String deviceName = device.getName();
                    if(BluetoothScan.KJumpDevice.contains(deviceName)){
                        Log.d("MyScanCallback", "name：" + deviceName + " ,"+"device："+ device);
                        EvvaVikActivity.isFindDevice = true;
                        BluetoothScan.mLeDevices.add(device);
                    }
               } catch (Exception e) {
                   Log.d("MyScanCallback", "curry" + " Exception: " + e);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.d("MyScanCallback", "onBatchScanResults");
            // Batch results are only logged and never added to the scan list.
            if (results.size() > 0) {
                Iterator iterator = results.iterator();
                BluetoothDevice device = null;
                ScanResult scanResult;
                while (iterator.hasNext()) {
                    scanResult = (ScanResult) iterator.next();
                    try {
                        device = scanResult.getDevice();
                        Log.d("MyScanCallback", "getRssi: " + scanResult.getRssi());
                        Log.d("MyScanCallback", "getBytes: " + Helper.getHexStr(scanResult.getScanRecord().getBytes()));
                        Log.d("MyScanCallback", "getName: " + device.getName());
                        Log.d("MyScanCallback", "getAddress: " + device.getAddress());
                        Log.d("MyScanCallback", "======================================");
                    } catch (Exception e) {
                        Log.d("MyScanCallback", "Exception2: " + e);
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Clearing the flag lets a later BLE_SCAN_START try again.
            BluetoothBuilder.mScanning = false;
            Log.d("MyScanCallback", "errorCode: " + errorCode);
        }

    };

    /**
     * Applies the same name filter as scanCallback's onScanResult, and also reads the scan record,
     * which throws into the catch when the record is missing.
     */
    private final ScanCallback leScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            final BluetoothDevice device = result.getDevice();
            try {
                if (device.getName() != null) {
                    Log.d("CurryCallBack", "device: " + device.getName() + ", address : " + device.getAddress());
                    String deviceName = device.getName();
                    Log.d("ScanCallback", "name: " + deviceName);
                    result.getScanRecord().getBytes();

                    if (BluetoothScan.KJumpDevice.contains(deviceName)) {
                        EvvaVikActivity.isFindDevice = true;
                        BluetoothScan.mLeDevices.add(device);
                    }
                }
            } catch (Exception e) {
                Log.d("ScanCallback", "Exception: " + e);
            }
        }

    };


    private void ringtone(Context context, int resId) {
        // Looks up the sound by the resource's entry name under raw, plays it and sleeps 1 ms at a
        // time until it ends, so the caller is blocked for the whole clip.
        Ringtone r = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + context.getResources().getResourceEntryName(resId)));
        if (r != null) {
            r.play();
            while (r.isPlaying()) {
                SystemClock.sleep(1);
            }
        }
    }

    private final BroadcastReceiver HeadSetStatusReceiver = new BroadcastReceiver() {
        final String headSetPlugConnect = Intent.ACTION_HEADSET_PLUG;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(headSetPlugConnect)) {
                // A state extra of 1 means plugged in and anything else, including a missing
                // extra, means unplugged. The result goes only to a Grad recording task that has
                // already been created.
                int state = intent.getIntExtra("state", 0);
                boolean headSetPlugStatus = (state == 1);
                if (audioRecTaskGrad != null) {
                    // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the last
                    // known plug state right away.
                    audioRecTaskGrad.headsetPlugStatusChanged(headSetPlugStatus);  //透過耳機確認 audio 是否有輸入
                }
            }
        }
    };

    private void registerHeadSetReceiver() {
        IntentFilter filter = new IntentFilter();
        String headSetPlugConnect = Intent.ACTION_HEADSET_PLUG;
        filter.addAction(headSetPlugConnect);
        registerReceiver(HeadSetStatusReceiver, filter, 2); // RECEIVER_EXPORTED
    }

    private void unRegisterHeadSetReceiver() {
        unregisterReceiver(HeadSetStatusReceiver);
    }

    final int learnningSize = 50;

    /**
     * Created by the timer tick when the previous instance has stopped; null until the first
     * start.
     */
    AudioRecTaskGrad audioRecTaskGrad;
    AudioRecTaskKI audioRecTaskKI;
    /**
     * Last language from VOICE_RESULT or VOICE_KP_LONG.
     */
    LANGUAGE language;

   /**
    * Indexed with LANGUAGE.ENGLISH.ordinal(), so this works only while that ordinal is 0.
    */
   LangCountry[] countryLanguage = new LangCountry[]{
            new En()
            };

   /**
    * Indexed by the download_language preference, valid from 0 to 15. ZhType appears at both 1 and
    * 11, and the special tails in kpResultVoice, kgResultVoice and kbResultVoice depend on these
    * positions (12 is TrType, 14 is KoType).
    */
   LangCountry[] otherCountryLanguage = new LangCountry[]{
            new EnType(),
            new ZhType(),
            new DeType(),
            new FrType(),
            new ArType(),
            new PtType(),
            new EsType(),
            new ItType(),
            new IdType(),
            new VnType(),
            new ThType(),
            new ZhType(),
            new TrType(),
            new RuType(),
            new KoType(),
            new TwType(),
    };
}

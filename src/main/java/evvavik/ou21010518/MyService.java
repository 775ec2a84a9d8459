/*
 * Runs as a sticky background service that a client activity binds to through a Messenger. Each
 * incoming message is decoded on a worker looper into a STATUS action: registering the activity,
 * speaking a measurement, playing alert sounds, starting or stopping audio command tasks,
 * composing an SMS or uploading an XML record to configured servers. Two pollers share state with
 * the handler through fields and the static flags in ProductRef. HandSetTask checks the wired
 * headset every 500 ms. An 800 ms timer reports a countdown and starts recorder tasks. Replies go
 * back through sendMessageToActivity, which queues them while no activity messenger is registered.
 */
package evvavik.ou21010518;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.Log;

import com.evvavik.dev.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.LANGUAGE;
import evvavik.MSG;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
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
import evvavik.pub.RollbarSetup;
import evvavik.pub.ServerTask;
import evvavik.pub.VoiceTask;
import evvavik.util.NotificationUtils;

/**
 * Lifecycle and message hub for the device link. Fields here are written from the worker looper,
 * the HandSetTask thread, the timer thread and AsyncTask threads.
 */
public class MyService extends Service {
    private final String TAG = "MyService";

    public static BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;

    private Handler mHandler;
    private static final long SCAN_PERIOD = 10000;

    private WorkerThread mWorkerThread = null;
    private Handler mServiceHandler = null;

    /**
     * Wraps mServiceHandler; onBind hands its binder to clients, so every client message lands on
     * the worker looper in order.
     */
    private static Messenger mMessenger = null;

    /**
     * Set by REGISTER_ACTIVITY from msg.replyTo and cleared in onUnbind; while it is null,
     * outgoing messages are buffered instead of sent.
     */
    private static Messenger mActivityMessenger;
    /**
     * Replaced by REGISTER_ACTIVITY, which requires an Integer in msg.obj, and by SET_PROTOCOL,
     * which uses arg1.
     */
    protected static int protocolType;


    /**
     * isActPause and actPauseCount make the timer shut down two ticks after an unbind. A bind or
     * rebind clears them in between, so the timer keeps running.
     */
    private static boolean isActPause = false;
    private static int actPauseCount = 0;


    private AudioManager amAudioManager;

    private boolean handSetDetect = false;

    /**
     * curStatus is true only while a wired headset is in and the activity is running; preStatus is
     * the last value reported, so DETECT is sent on changes only.
     */
    private boolean preStatus;
    private boolean curStatus = false;

    /**
     * Recorder-stopped flags refreshed on each timer tick; true also when no recorder task has
     * been created yet.
     */
    private boolean isRecStop = true;
    private boolean isKIRecStop = true;

    /**
     * Daemon timer, so it does not keep the process alive; onBind and onRebind replace it because
     * a cancelled Timer cannot schedule again.
     */
    private Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;

    private MediaPlayer mPlayer;
    /**
     * Ticks elapsed since the last reset; each TIMER message reports restSec - busBusy, so with
     * restSec 60 the activity sees 60, 59, 58 as busBusy counts up.
     */
    private int busBusy = 0;


    private static Resources res;
    /**
     * Seconds left as supplied by the activity through HANDSET_QUERY or AUDIO_IDEL_TIME; -1 until
     * the first one arrives.
     */
    private int restSec = -1;
    int[] resultShow;
    LANGUAGE language;
    private int rec_length = 0;
    /**
     * Messages produced while no activity messenger is set; REGISTER_ACTIVITY sends them in order
     * and starts a fresh list.
     */
    private List<Message> mMessagesBuffer = new ArrayList<Message>();

    AudioRecTaskGrad audioRecTaskGrad;
    AudioRecTaskKI audioRecTaskKI;


    /**
     * Playlist handed to VoiceTask. playlist holds raw resource ids for the English voice, and
     * str_playlist holds file paths for downloaded voices. Each speech request zeroes both arrays
     * first, so slots past the last clip stay 0 or null.
     */
    int[] playlist = new int[20];

    String[] str_playlist = new String[20];

    /**
     * Sample rate, channel configuration and encoding passed unchanged to
     * AudioRecord.getMinBufferSize and the AudioRecord constructor.
     */
    private static final int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = 16;

    private static final int RECORDER_AUDIO_ENCODING = 2;

    /**
     * Length, in samples, of the current same-sign run in AudioRecTask's decoder, reset to 1 at
     * each accepted polarity change.
     */
    private int byteCount = 0;
    private AudioRecord m_in_rec = null;
    ArrayList<Double> receviveList = new ArrayList<Double>();
    private int m_in_buf_size;
    /**
     * Sample buffer sized in RecAudioInit to half the byte buffer size, since each short holds one
     * 2-byte sample.
     */
    private short[] m_in_bytes;
    final int learnningSize = 50;


    /**
     * Processes client messages one at a time on the worker looper, so a long action such as a
     * blocking sound delays every later message.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            // msg.what must be a STATUS ordinal; a value outside the enum range throws
            // ArrayIndexOutOfBoundsException.
            STATUS status = STATUS.values()[msg.what];

            switch (status) {
                // Register the activity messenger and flush buffered messages
                case REGISTER_ACTIVITY:
                    mActivityMessenger = msg.replyTo;
                    protocolType = (Integer) msg.obj;

                    // mActivityMessenger is already set here, so each buffered message is sent
                    // directly rather than added back to the list being iterated.
                    for (Message m : mMessagesBuffer) {
                        Log.i(TAG, "Pop mMessagesBuffer " + m);
                        sendMessageToActivity(m);
                    }
                    mMessagesBuffer = new ArrayList<Message>();

                    // REG confirms registration to the activity only while ProductRef reports it
                    // running.
                    if (ProductRef.isActRunning) {
                        sendMessageToActivity(Message.obtain(null, MSG.REG.ordinal()));
                    }

                    break;
                case HANDSET_QUERY:
                    // The activity supplies the countdown base in arg1 and the elapsed ticks in
                    // arg2, and the reply carries the current headset status as obj.
                    restSec = msg.arg1;
                    busBusy = msg.arg2;
                    if (ProductRef.isActRunning) {
                        sendMessageToActivity(Message.obtain(null, MSG.DETECT.ordinal(), curStatus));
                    }

                    break;

                case AUDIO_IDEL_TIME:
                    restSec = msg.arg1;
                    busBusy = msg.arg2;
                    break;

                /*
                 * Speak the measurement result.
                 */
                case VOICE_RESULT:
                    Log.d("NFCA", " myservice VOICE_RESULT");
                    // The payload is an int[] of result values, arg1 a PID ordinal and arg2 a
                    // LANGUAGE ordinal. The PID picks which helper fills the playlists.
                    resultShow = (int[]) msg.obj;
                    PID pid = PID.values()[msg.arg1];
                    language = LANGUAGE.values()[msg.arg2];

                    // A PID outside these cases leaves the playlists as the previous request left
                    // them, and VoiceTask still plays them.
                    switch (pid) {
                        case KP:
                            kpResultVoice(language, 0);
                            break;
                        case KI:
                        case KD:
                        case KE:
                            kiResultVoice(language);
                            break;
                        case KG:
                            kgResultVoice(language);
                            break;
                    }

                    new VoiceTask(getApplicationContext(), playlist, str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 300);
                    break;
                case VOICE_RESULT_AGO:
                    resultShow = (int[]) msg.obj;
                    language = LANGUAGE.values()[msg.arg2];

                    // Flag 3 shifts the clip codes 1, 2 and 3 to 4, 5 and 6, and for voice index
                    // 12 adds clip 12 at the end.
                    kpResultVoice(language, 3);
                    new VoiceTask(getApplicationContext(), playlist, str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1200);


                    break;
                case VOICE_BEEP:
                    // ringtone() blocks until the clip ends, then a further 100 ms pause runs
                    // before the looper takes the next message.
                    ringtone(getApplicationContext(), R.raw.beep);

                    SystemClock.sleep(100);
                    break;
                case VOICE_STOP:
                    ProductRef.VoiceTaskStop = true;
                    break;
                case LOCK_DIDADI:
                    try {

                        Uri soundUri = Uri
                                .parse("android.resource://"
                                        + getApplicationContext()
                                        .getPackageName() + "/" + R.raw.didadi);
                        Ringtone ringTone = RingtoneManager.getRingtone(
                                getApplicationContext(), soundUri);
                        // While the ringtone plays, the loop spins. Once it stops, the loop plays
                        // it again, waits 500 ms and leaves if VoiceTaskStop is false. While that
                        // flag is true, the clip repeats and the worker stays here, so no other
                        // message is handled until another thread clears the flag.
                        while (true) {

                            if (ringTone.isPlaying()) {
                                // wait until the previous play has finished
                            } else {

                                ringTone.play();
                                SystemClock.sleep(500);
                                if (ProductRef.VoiceTaskStop == false) {
                                    ProductRef.VoiceTaskStop = false;
                                    break;
                                }

                            }
                        }
                    } catch (Exception e) {
                        // playback failures are ignored
                    }

                    break;
                case LOCK_BEEP:
                    try {

                        Uri soundUri = Uri
                                .parse("android.resource://"
                                        + getApplicationContext()
                                        .getPackageName() + "/" + R.raw.beep);
                        Ringtone ringTone = RingtoneManager.getRingtone(
                                getApplicationContext(), soundUri);
                        // The first pass finds the new ringtone idle, so it plays once and leaves
                        // without waiting for the clip to end.
                        while (true) {

                            if (ringTone.isPlaying()) {
                                // wait until the previous play has finished
                            } else {

                                ringTone.play();

                                break;
                            }
                        }
                    } catch (Exception e) {
                        // playback failures are ignored
                    }

                    break;

                case STOP_COMMAND:

                    // Only asks the running AudioCmdTask to stop via keepRunCmdTask; nothing
                    // happens when no command task is alive.
                    if (ProductRef.cmdTaskisAlive == true) {
                        ProductRef.keepRunCmdTask = false;
                    }
                    break;
                case SEND_COMMAND:
                /*
                 * Start an audio command transmission to the device.
                 */
                    if (isRecStop) return;

                    // A repeat of the command already running (same arg1 as preCmd) is dropped. A
                    // different one only stops the running task and does not start itself, so the
                    // sender must send it again once cmdTaskisAlive is false.
                    if (ProductRef.cmdTaskisAlive == true) {
                        if (ProductRef.preCmd == msg.arg1) {
                            return;
                        } else {
                            ProductRef.keepRunCmdTask = false;
                        }
                    } else {

                        // The task gets the command in arg1, arg2 and msg.obj, which must be an
                        // Integer.
                        new AudioCmdTask(getApplicationContext(), res, amAudioManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.arg1,
                                msg.arg2, (Integer) msg.obj);
                    }

                    break;
                case SET_SMS:
                    // Stores the destination used by later SEND_SMS messages; until one arrives,
                    // SEND_SMS does nothing.
                    smsAddress = (String) msg.obj;
                    break;
                case SEND_SMS:
                    if (smsAddress != null) {
                        sendSMSByIntent(smsAddress, (String) msg.obj);
                    }
                    break;
                case VOICE_LANG_SET:
                    for (int i = 0; i < playlist.length; i++) {
                        playlist[i] = 0;
                        str_playlist[i] = null;
                    }
                    // arg1 is a LANGUAGE ordinal. English picks the resource at that index of
                    // DEFAULT_VOICE. Other languages point to a downloaded file, e.g. ordinal 3
                    // gives rawFileDir + "/3/999.mp3", and voiceMode records which list VoiceTask
                    // should use.
                    switch (LANGUAGE.values()[msg.arg1]) {
                        case ENGLISH:
                            playlist[0] = getResources().obtainTypedArray(R.array.DEFAULT_VOICE)
                                    .getResourceId(msg.arg1, 0);
                            ProductRef.voiceMode = false;
                            break;
                        default:
                            str_playlist[0] = ProductRef.rawFileDir + "/" + msg.arg1 + "/999.mp3";
                            ProductRef.voiceMode = true;
                            System.out.println(str_playlist[0]);
                            break;
                    }
                    // Clearing m_keep_running ends any AudioRecTask read loop before the sample
                    // plays, and VoiceTaskStop is reset to false so the new VoiceTask is not seen
                    // as stopped.
                    ProductRef.m_keep_running = false;
                    ProductRef.VoiceTaskStop = false;

                    new VoiceTask(getApplicationContext(), playlist, str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 9);
                    break;
                case SET_PROTOCOL:
                    protocolType = msg.arg1;
                    break;
                case SEND_TO_SERVER:
                /*
                 * Upload the measurement to every selected server.
                 */
                    ConnectivityManager connMgr =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Reports to the activity through MSG.NETWORK arg1: 0 means no usable network,
                    // 1 means no server slot selected and 3 means a selected slot has a
                    // non-http(s) URL.
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        int j_idx = 0;
                        // Checks five server slots, whose select flags, URLs and names are read
                        // from preferences under the SharedPrefsUtil key arrays.
                        for (int i = 0; i < 5; i++) {
                            if (SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_select[i], false)) {
                                String server_url = SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_items[i], null);
                                String OtherID = SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_names[i], null);

                                if (validateHTTP_URI(server_url)) {
                                    new ServerTask(mActivityMessenger).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url,
                                    				OtherID, KpXmlStr());
                                } else {
                                    if (ProductRef.isActRunning) {
                                        sendMessageToActivity(Message.obtain(null,
                                                MSG.NETWORK.ordinal(), 3, 0));
                                    }
                                }
                                // Counts every selected slot, including those rejected for a bad
                                // URL, so code 1 is sent only when nothing is selected.
                                j_idx++;
                            }
                        }
                        if (j_idx == 0) {
                            if (ProductRef.isActRunning) {
                                sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(),
                                        1, 0));
                            }
                        }

                    } else {
                        if (ProductRef.isActRunning) {
                            sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(),
                                    0, 0));
                        }

                    }
                    break;

            }
        }
    }



    @Override
    public void onCreate() {
        // The audio manager must exist before HandSetTask starts, because that task reads it on
        // its first pass.
        super.onCreate();

        NotificationUtils.getInstance(this).createChannel2StartService(this);
        RollbarSetup.init(this);
        amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		/*
         * Worker thread
		 */
        mWorkerThread = new WorkerThread("Service Worker");
        // Created here so that onBind, which Android calls after onCreate, always has a messenger
        // to return.
        mServiceHandler = new ServiceHandler(mWorkerThread.getLooper());
        mMessenger = new Messenger(mServiceHandler);

        // Kept static so AudioCmdTask can be given the resources when a SEND_COMMAND arrives.
        res = this.getResources();

        ProductRef.MediaVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Runs on the thread pool so its endless polling loop does not hold up tasks on
        // AsyncTask's serial executor.
        new HandSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Watches the wired headset for the life of the service; onDestroy ends the loop by clearing
     * handSetDetect.
     */
    private class HandSetTask extends AsyncTask<Void, Integer, Void> {

        int out_Count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before the loop starts, so the first connected poll
            // differs from preStatus and produces a DETECT message.
            preStatus = false;
            curStatus = false;

            handSetDetect = true;

        }

        @Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setName("HandSetTask");
            while (handSetDetect) {

                // A plugged headset counts as connected only while the activity is running, so
                // pausing the activity also reads as a disconnect.
                if (amAudioManager.isWiredHeadsetOn()) {

                    curStatus = ProductRef.isActRunning;

                } else {
                    curStatus = false;

                }

                if (ProductRef.isActRunning) {
                    if (preStatus != curStatus) {
                        preStatus = curStatus;
                        sendMessageToActivity(Message.obtain(null, MSG.DETECT.ordinal(), curStatus));

                        // A fresh connection restarts the countdown at busBusy 0.
                        if (curStatus == true) {
                            busBusy = 0;
                        }
                    }
                }

                // Repeated every 500 ms while disconnected. It resets the frame decoder position,
                // ends any AudioRecTask read loop and asks a live command task to stop.
                if (curStatus == false) {
                    rec_length = 0;

                    ProductRef.m_keep_running = false;

                    if (ProductRef.cmdTaskisAlive == true) {
                        ProductRef.keepRunCmdTask = false;
                    }
                }

                SystemClock.sleep(500);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Only builds the task; the caller schedules it on a new Timer, since a TimerTask can be
     * scheduled at most once.
     */
    private void timerTaskStart() {
        mTimerTask = new TimerTask() {

            @Override
            public void run() {

                if (ProductRef.isActRunning) {

                    // arg1 is the remaining count; e.g. restSec 30 with busBusy 4 sends 26. obj
                    // carries the headset status.
                    sendMessageToActivity(Message.obtain(null, MSG.TIMER.ordinal(),
                            restSec - busBusy, 0, curStatus));

                    busBusy++;
                    // A null task counts as stopped, which lets the checks below create the first
                    // recorder.
                    isRecStop = (audioRecTaskGrad != null) ? audioRecTaskGrad
                            .isRecStop() : true;
                    isKIRecStop = (audioRecTaskKI != null) ? audioRecTaskKI
                            .isRecStop() : true;

                    // A new AudioRecTaskGrad starts when the headset is connected, the previous
                    // one has stopped, VoiceTaskStop is true, no AudioRecTask loop is running and
                    // an activity messenger exists to receive results. The KI recorder below uses
                    // the same conditions with its own stop flag.
                    if (curStatus == true && isRecStop
                            && ProductRef.VoiceTaskStop
                            && ProductRef.m_keep_running == false
                            && mActivityMessenger != null) {

                        audioRecTaskGrad = new AudioRecTaskGrad(
                                MyService.this.getApplicationContext(), mActivityMessenger);
                        audioRecTaskGrad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    if (curStatus == true && isKIRecStop
                            && ProductRef.VoiceTaskStop
                            && !ProductRef.m_keep_running
                            && mActivityMessenger != null) {

                        audioRecTaskKI = new AudioRecTaskKI(
                                MyService.this.getApplicationContext(), mActivityMessenger);
                        audioRecTaskKI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // After onUnbind, the first tick only counts to 1. The next tick cancels the
                    // timer and marks the activity not running, so a later bind starts a new
                    // timer.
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
        // Clears m_keep_running first so an AudioRecTask loop ends, and clears handSetDetect last
        // so HandSetTask exits on its next pass.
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
        if (ProductRef.cmdTaskisAlive == true) {
            ProductRef.keepRunCmdTask = false;
        }
        handSetDetect = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // When bind, the value become false.
        actPauseCount = 0;
        // The timer starts only when ProductRef says the activity is not running, so binding again
        // while it runs does not stack timers. The first tick comes after 800 ms and then every
        // 800 ms.
        if (!ProductRef.isActRunning) {
            ProductRef.isActRunning = true;
            timerTaskStart();

            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 800, 800);
        }

        // Cancels a shutdown begun by onUnbind if the client returns before the second timer tick.
        isActPause = false;

        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes Android call onRebind, not onBind, when a client binds again.
        actPauseCount = 0;
        isActPause = true;
        mActivityMessenger = null;
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        // When bind, the value become false.
        actPauseCount = 0;
        if (!ProductRef.isActRunning) {
            ProductRef.isActRunning = true;
            timerTaskStart();

            mTimer = new Timer(true);
            // Same start as onBind, except the first tick comes after 10 ms.
            mTimer.schedule(mTimerTask, 10, 800);
        }

        isActPause = false;

        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    /**
     * A RemoteException is printed and that message is dropped without buffering.
     */
    private void sendMessageToActivity(Message msg) {
        try {
            if (mActivityMessenger != null) {
                mActivityMessenger.send(msg);
            } else {
                mMessagesBuffer.add(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static boolean validateHTTP_URI(String StrInput) {
        boolean bResult = true;
        try {
            URL url = new URL(StrInput);
            // Only "http" and "https" pass. Other schemes are rejected, and so is a
            // null or malformed string.
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol()))
                bResult = false;
        } catch (Exception e) {
            bResult = false;
        }
        return bResult;
    }

    /**
     * Builds the upload body by concatenating the stored patient and result values into fixed XML
     * tags; Ipd becomes the text true only when resultIPD equals 1.
     */
    private String KpXmlStr() {
        final String[] Back = {ProductRef.NHIStr, ProductRef.BirthStr};
        String s = "<Request><Body><Username> Guest </Username>"
                + "<HisId>" + Back[0] + "</HisId>"
                + "<Birthday>" + Back[1] + "</Birthday><Gender>1</Gender>"
                + "<Systolic>" + KpRef.resultSystonic + "</Systolic>"
                + "<Diastolic>" + KpRef.resultDiastonic + "</Diastolic>"
                + "<Pulse>" + KpRef.resultHeartrate + "</Pulse>"
                + "<Ipd>" + (KpRef.resultIPD == 1) + "</Ipd>"
                + "<MeasureDate>" + ProductRef.resultDate + " " + KpRef.resultTimeZone + "</MeasureDate>"
                + "<DeviceType>Bmp</DeviceType><DeviceId>1</DeviceId></Body></Request>";

        return s;
    }

    /**
     * Encoder for English, which writes resource ids into playlist.
     */
    LangCountry[] countryLanguage = new LangCountry[]{
            new En(),
    };

    /**
     * Encoders for downloaded voices, which write file paths into str_playlist. There are 16
     * entries, indexed by the download_language preference; ZhType appears at both index 1 and
     * index 11.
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

    /**
     * Speaks resultShow[0], [1] and [2] in turn. Each encoder call gets the index returned by the
     * previous one as its start slot, so the clips follow one another in the playlist. flag is
     * added to the clip codes.
     */
    private void kpResultVoice(LANGUAGE select, int flag) {

        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }

        switch (select) {
            default:
                if (ProductRef.hospitalMode) {
                    SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                } else {
                    SharedPrefsUtil.getValue(getApplicationContext(),
                            "language" + ProductRef.userId, 0);
                }

                ProductRef.select_other_language = select.ordinal();
                // The stored voice index is clamped into the array; e.g. a stored 20 or -1 falls
                // back to 0.
                int down_select = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + select.ordinal(), 0);
                if (down_select > otherCountryLanguage.length - 1 || down_select < 0) {
                    down_select = 0;
                }

                LangCountry other = otherCountryLanguage[down_select];


                int index, index2;
                // When is_mmHg is false, the first two values are divided by 7.5 before encoding;
                // e.g. 120 becomes 16.0 and 125 becomes about 16.67.
                if (ProductRef.is_mmHg) {

                    index = other.encoder(1 + flag, resultShow[0], 0, str_playlist);
                    index2 = other.encoder(2 + flag, resultShow[1], index, str_playlist);
                } else {
                    index = other.encoder(1 + flag, (float) (resultShow[0] / 7.5), 0, str_playlist);
                    index2 = other.encoder(2 + flag, (float) (resultShow[1] / 7.5), index, str_playlist);
                }
                int index3 = other.encoder(3 + flag, resultShow[2], index2, str_playlist);
                // After the third value, voice index 12 adds clip 12 only when flag is 3, and
                // every other index except 1 and 11 adds clip 7.
                if ((down_select == 1) || (down_select == 11))
                {
                    // Chinese voices get no trailing clip
                } else if (down_select == 12)
                {
                    if (flag == 3)
                        other.encoder(12, 0, index3, str_playlist);
                } else
                {
                    other.encoder(7, 0, index3, str_playlist);
                }
                break;
            case ENGLISH:

                // English fills playlist with resource ids and then puts the per-minute clip in
                // the slot after the third value.
                LangCountry lc = countryLanguage[select.ordinal()];
                int index4, index5;

                if (ProductRef.is_mmHg) {
                    index4 = lc.encoder(1 + flag, resultShow[0], 0, playlist);
                    index5 = lc.encoder(2 + flag, resultShow[1], index4, playlist);
                } else {
                    index4 = lc.encoder(1 + flag, (float) (resultShow[0] / 7.5), 0, playlist);
                    index5 = lc.encoder(2 + flag, (float) (resultShow[1] / 7.5), index4, playlist);
                }
                int index6 = lc.encoder(3 + flag, resultShow[2], index5, playlist);

                switch (select) {
                    case ENGLISH:
                        playlist[index6] = R.raw.english_per_minute;
                        break;
                }

                break;


        }
    }

    /**
     * Speaks one value, resultShow[0], scaled by 10. With KGUNIT set, integer division speaks 1234
     * as 123; otherwise it speaks 123.4. Then clip 11 or 10 follows for downloaded voices, or the
     * matching unit clip for English.
     */
    private void kgResultVoice(LANGUAGE select) {
        System.out.println("Kg kgResultVoice");

        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        switch (select) {
            default:
                if (ProductRef.hospitalMode) {
                    SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                } else {
                    SharedPrefsUtil.getValue(getApplicationContext(),
                            "language" + ProductRef.userId, 0);
                }

                ProductRef.select_other_language = select.ordinal();
                int beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + select.ordinal(), 0);
                System.out.println("beSelect " + beSelect);
                LangCountry other = otherCountryLanguage[beSelect];
                if (ProductRef.KGUNIT) {
                    int index = other.encoder(9, (int) resultShow[0] / 10, 0, str_playlist);
                    other.encoder(11, 0, index, str_playlist);
                } else {
                    int index = other.encoder(9, (float) (resultShow[0] / 10.0), 0, str_playlist);
                    other.encoder(10, 0, index, str_playlist);
                }
                break;
            case ENGLISH:

                LangCountry lc = countryLanguage[select.ordinal()];
                int index;
                if (ProductRef.KGUNIT) {
                    index = lc.encoder(10, (int) resultShow[0] / 10, 0, playlist);
                    if (select == LANGUAGE.ENGLISH) {
                        playlist[index] = R.raw.english_mili_gram;
                    }
                } else {
                    index = lc.encoder(10, (float) (resultShow[0] / 10.0), 0, playlist);
                    if (select == LANGUAGE.ENGLISH) {
                        playlist[index] = R.raw.english_mili_mole;
                    }
                }
                break;
        }


    }

    /**
     * Passes the whole result array to the encoder's array overload, which builds the entire
     * playlist itself.
     */
    private void kiResultVoice(LANGUAGE select) {

        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }
        switch (select) {
            default:
                if (ProductRef.hospitalMode) {
                    SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                } else {
                    SharedPrefsUtil.getValue(getApplicationContext(),
                            "language" + ProductRef.userId, 0);
                }
                ProductRef.select_other_language = select.ordinal();
                int beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + select.ordinal(), 0);
                System.out.println("beSelect " + beSelect);
                LangCountry other = otherCountryLanguage[beSelect];

                other.encoder(resultShow, str_playlist);
                break;
            case ENGLISH:

                LangCountry lc = countryLanguage[select.ordinal()];

                lc.encoder(resultShow, playlist);
                break;
        }

    }

    /**
     * Sends directly through SmsManager with sent and delivered PendingIntents; each call
     * registers two more receivers that only read the result code.
     */
    @Deprecated
    private void sendSMS(String id, String message) {
        PendingIntent piSend = PendingIntent.getBroadcast(this, 0, new Intent(
                "SMS_SENT"), 0);

        PendingIntent piDeliver = PendingIntent.getBroadcast(this, 0,
                new Intent("SMS_DELIVERED"), 0);

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                getResultCode();
            }
        }, new IntentFilter("SMS_SENT"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                getResultCode();
            }
        }, new IntentFilter("SMS_DELIVERED"));

        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(id, null, message, piSend, piDeliver);
    }

    /**
     * Destination for SEND_SMS, set by SET_SMS from msg.obj.
     */
    public String smsAddress;


    /**
     * Opens the user's SMS app with the recipient and body filled in rather than sending.
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context. The
     * resolveActivity check skips the start when no app handles smsto, which avoids
     * ActivityNotFoundException.
     */
    private void sendSMSByIntent(String id, String message) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + id));
        intent.putExtra("sms_body", message); // content
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 新增FLAG.

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    /**
     * Looks up the resource's entry name to build a raw URI, then polls every 1 ms until playback
     * ends, blocking the calling thread for the whole clip.
     */
    private void ringtone(Context context, int ResID) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse("android.resource://"
                + context.getPackageName() + "/raw/" +
                context.getResources().
                        getResourceEntryName(ResID)));

        if (ringtone != null) {
            ringtone.play();
            while (ringtone.isPlaying()) {
                SystemClock.sleep(1);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after the system kills it.
        return START_STICKY;
    }

    /**
     * Records the microphone and decodes a square-wave signal from it. Run lengths of same-sign
     * samples are grouped into symbols, and the symbols fill frames of type, hundreds, tens and
     * ones digits and an end marker. Each complete frame is sent to the activity as an ECODER
     * message.
     */
    private class AudioRecTask extends AsyncTask<Void, Integer, Void> {

        public int type;
        public int rec_data;
        public int max_presure_data;

        private boolean isHigh = false;
        private boolean preStatus = false;
        private int preCount = 0;


        private ArrayList<Short> recBuf = new ArrayList<Short>();

        /**
         * Frame slots indexed by rec_length; slots 2, 3 and 4 hold the hundreds, tens and ones
         * digits combined at the END symbol.
         */
        int[] rec_tmp_buffer = new int[9];


        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the thread that calls execute, so the recorder exists before
            // doInBackground starts it. Setting m_keep_running here also stops the timer from
            // launching other recorder tasks.
            super.onPreExecute();
            RecAudioInit();

            ProductRef.m_keep_running = true;
            max_presure_data = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            m_in_rec.startRecording();

            // If recording fails to start, AUDIO 0 tells the activity and the flag is cleared so
            // the timer may try again; otherwise AUDIO 1 is sent and the read loop begins.
            if (m_in_rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                ProductRef.m_keep_running = false;

                if (ProductRef.isActRunning) {
                    sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 0));
                }
                return null;
            } else {
                if (ProductRef.isActRunning) {
                    sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 1));
                }

                // Runs until another thread clears m_keep_running, for example HandSetTask on
                // disconnect, VOICE_LANG_SET or onDestroy.
                while (ProductRef.m_keep_running) {
                    m_in_rec.read(m_in_bytes, 0, m_in_bytes.length);
                    readAudioData_new(m_in_bytes);
                }

            }

            return null;
        }


        private void RecAudioInit() {
            m_in_buf_size = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                    RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
            // The byte buffer is never smaller than 35200. A reported minimum of 3584 becomes
            // 35200, and 20000 becomes 40000.
            if (m_in_buf_size < 17600) {
                m_in_buf_size = 35200;
            } else {
                m_in_buf_size *= 2;
            }
            m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                    RECORDER_AUDIO_ENCODING, m_in_buf_size);

            // Half the byte size in shorts; e.g. 35200 bytes give 17600 samples per read.
            m_in_bytes = new short[m_in_buf_size / 2];
            amAudioManager.setMode(AudioManager.MODE_NORMAL);
            amAudioManager.setSpeakerphoneOn(false);

        }


        /**
         * Called at each accepted polarity change, with preCount as the previous run and byteCount
         * as the run just ended. If the two runs sum to 38 to 41 samples, they form a separator.
         * The runs collected since the last separator are summed and divided by the mean of the
         * third and fourth, so seven runs of 50 give 7. Longer runs over 36 samples are collected,
         * and the list is cleared on a drop of more than 38 or a run over 105.
         */
        private void decodeWave_new() {
            if ((preCount + byteCount > 37 && preCount + byteCount < 42)) {
                if (recBuf.size() >= 4) {
                    short areaSum = 0;
                    for (Short areaUnit : recBuf) {
                        areaSum += areaUnit;
                    }
                    double threshold = (recBuf.get(2) + recBuf.get(3)) / 2.0;
                    double num = areaSum / threshold;
                    num = Math.rint(num);
                    int readData = (int) num;
                    // A count of 5 marks a frame start. A count above 5 is a symbol, and it is
                    // taken as the TYPE symbol when no frame has started.
                    if (readData > 5) {
                        rec_length = (rec_length != 0) ? rec_length : 1;
                        recTempData(readData);
                    } else if (readData == 5) {
                        rec_length = 1;
                    }

                }
                recBuf.clear();

            } else if (byteCount > 36) {
                if ((preCount - byteCount) > 38) {
                    recBuf.clear();
                }
                recBuf.add((short) byteCount);
                if (byteCount > 105) {
                    recBuf.clear();
                }
            }
        }


        /**
         * Zero samples are skipped and do not end a run. A sign change after 5 samples or fewer is
         * absorbed into the current run, filtering short glitches. preStatus makes decodeWave_new
         * run only when high and low runs alternate.
         */
        private synchronized void readAudioData_new(short[] buffer) {

            for (int i = 0; i < buffer.length; i++) {
                if (!ProductRef.m_keep_running)
                    break;

                if (buffer[i] != 0) {
                    byteCount++;
                    if (buffer[i] > 0) {
                        if (!isHigh && byteCount > 5) {
                            if (preStatus)
                                decodeWave_new();
                            preCount = byteCount;
                            byteCount = 1;
                            preStatus = isHigh;
                        }
                        isHigh = true;
                    } else if (buffer[i] < 0) {
                        if (isHigh && byteCount > 5) {
                            if (!preStatus) {
                                decodeWave_new();
                            }
                            preCount = byteCount;
                            byteCount = 1;
                            preStatus = isHigh;
                        }
                        isHigh = false;

                    }


                }
            }

        }


        // Stores one decoded symbol of a frame: type, three digits, end marker
        private void recTempData(int val_tmp) {

            // rec_length must be a FRAME ordinal. Each symbol count is reduced by 6, so a count of
            // 7 stores 1. An out-of-range TYPE or digit resets the frame, and the decoder then
            // waits for the next start count of 5.
            FRAME frType = FRAME.values()[rec_length];

            val_tmp = val_tmp - 6;

            switch (frType) {
                case TYPE:
                    if (val_tmp < 11) {
                        rec_tmp_buffer[rec_length] = val_tmp;
                        type = val_tmp;
                        rec_length++;
                    } else {
                        rec_length = 0;
                    }
                    break;
                case DATA_100:
                case DATA_10:
                case DATA_1:
                    if (val_tmp < 10) {
                        rec_tmp_buffer[rec_length] = val_tmp % 10;
                        rec_length++;
                    } else {

                        rec_length = 0;
                    }
                    break;
                case END:
                    if (val_tmp == 0) {
                        // Digits 1, 2 and 0 give 120.
                        rec_data = rec_tmp_buffer[2] * 100 + rec_tmp_buffer[3] * 10 + rec_tmp_buffer[4];
                        if (type == 0) {
                            // For type 0, the highest value so far is kept. A value more than 35
                            // below it, e.g. 140 after a peak of 180, sends an extra HEARTBEAT
                            // notice, and busBusy is reset to restart the countdown.
                            max_presure_data = (rec_data > max_presure_data) ? rec_data : max_presure_data;
                            if ((rec_data + 35) < max_presure_data) {
                                if (ProductRef.isActRunning) {
                                    sendMessageToActivity(Message.obtain(null,
                                            MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
                                }
                            }

                            busBusy = 0;
                        }

                        if (ProductRef.isActRunning) {
                            sendMessageToActivity(Message.obtain(null,
                                    MSG.ECODER.ordinal(), type, rec_data));
                        }
                        // Only a zero end symbol completes the frame; any other value leaves
                        // rec_length at END until a zero arrives.
                        rec_length = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the read loop ends; it releases the recorder and drops
            // the buffer so the next task builds fresh ones.
            m_in_rec.stop();
            m_in_rec.release();
            m_in_rec = null;
            m_in_bytes = null;
        }
    }




}

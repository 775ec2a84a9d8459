/*
 * Watches live SpO2 and heart-rate readings: a worker thread polls every second and posts START,
 * WAIT and END messages to a main-thread Handler. WAIT is posted only while KnMeasure holds a
 * positive SpO2 and heart rate. It raises alarms against user limits from SharedPrefsUtil and
 * counts passes since setData last received a 20-byte packet. After more than seven such passes on
 * the measure screen, the readings are saved into ProductRef and the screen switches to the result
 * view. END runs after the BLE link drops and returns the app to the main screen.
 */
package evvavik.com.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.measure.KnMeasure;

public class BluetoothKn9510Task {
    /**
     * Each constant is sent as Message.what by its ordinal and read back through TASK.values().
     */
    public enum TASK {
        START,
        WAIT,
        END
    }
    public interface OnProgressListener {
        public void onProgressUpdate(int value);
        public void onTaskFinished();

    }


    public static BluetoothKn9510Task bluetoothKn9510Task;
    private OnProgressListener listener;

    /**
     * A listener whose callbacks do nothing, for callers that must pass one without reacting.
     */
    public static OnProgressListener kn9510ProgressListener = new OnProgressListener() {
        @Override
        public void onProgressUpdate(int value) {

        }

        @Override
        public void onTaskFinished() {

        }
    };
    private Activity activity;
    private Message msg;
    private Handler mainHandler;
    /**
     * Time of the last alarm in ms. It is static, so the 3 s throttle applies across instances.
     */
    private static long preRunTime;
    private byte[] data;
    private boolean isAlive;
    /**
     * Static count of WAIT messages; the constructor and setData reset it to 0.
     */
    private static int timeOutCounter;

    public BluetoothKn9510Task(OnProgressListener listener) {
        this.listener = listener;
        isAlive = true;
        activity = EvvaVikActivity.activity;
        data = new byte[]{};
        timeOutCounter = 0;
        // Messages are handled on the main looper, so screen and ProductRef updates run on the UI
        // thread while polling stays on the worker.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d("KN-9510Task", "task: "+TASK.values()[msg.what]);
                switch (TASK.values()[msg.what]) {
                    case START:
                        ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                        break;
                    case WAIT:
                        // Settings are read fresh on each WAIT. The defaults are all alarms off,
                        // an SpO2 threshold of 120, and PR limits of 120 high and 50 low.
                        boolean spo2_range = SharedPrefsUtil.getValue(activity, "kn_spo2_range", false);
                        boolean alarm_high = SharedPrefsUtil.getValue(activity, "kn_alarm_high", false);
                        boolean alarm_low = SharedPrefsUtil.getValue(activity, "kn_alarm_low", false);
                        int sp02_value = SharedPrefsUtil.getValue(activity, "sp02_value", 120);
                        int pr_high_limit = SharedPrefsUtil.getValue(activity, "pr_high_limit", 120);
                        int pr_low_limit = SharedPrefsUtil.getValue(activity, "pr_low_limit", 50);
                        // Each alarm needs its switch on and a strict breach. For example, with
                        // sp02_value 90, an SpO2 of 90 raises nothing but 89 does.
                        boolean alarmSpo2 = spo2_range && KnMeasure.Result_Spo2 < sp02_value;
                        boolean alarmPrHigh = alarm_high && KnMeasure.Result_HeartRate > pr_high_limit;
                        boolean alarmPrLow = alarm_low && KnMeasure.Result_HeartRate < pr_low_limit;
                        String title = "";
                        String message = "";
                        if(alarmSpo2) {
                            title = "SpO₂";
                            message = "Low SpO₂.";
                        }
                        // High PR wins over low PR. For example, with the SpO2 alarm on and PR 130
                        // over a limit of 120, the title is "SpO₂ and PR" and the message is "Low
                        // SpO₂ and High PR.".
                        if(alarmPrHigh) {
                            title = alarmSpo2 ? "SpO₂ and PR" : "PR(high limit)";
                            message = alarmSpo2 ? "Low SpO₂ and High PR." : "High PR.";
                        } else if(alarmPrLow) {
                            title = alarmSpo2 ? "SpO₂ and PR" : "PR(low limit)";
                            message = alarmSpo2 ? "Low SpO₂ and Low PR." : "Low PR.";
                        }

                        long timerStartTime = System.currentTimeMillis();
                        // Alarms fire at most once per 3 s. preRunTime moves only when an alarm
                        // fires, so a breach that keeps going alarms again once more than 3 s have
                        // passed.
                        if(timerStartTime - preRunTime > 3 * 1000) {
                            if (alarmSpo2 || alarmPrHigh || alarmPrLow) {
                                preRunTime = timerStartTime;
                                MediaPlayer mp = null;
                                try {
                                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(3000);

                                    // Any open dialog is closed before the alert replaces it; the
                                    // alert's cancel button simply closes it.
                                    MyDialog.cancel();
                                    MyDialog.showErrMsgStrAlert(title, message, 80);
                                    MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyDialog.cancel();
                                        }
                                    });

                                    mp = new MediaPlayer();
                                    mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                                    // Plays the sound by a raw numeric resource id inside an
                                    // android.resource URI; a failure here leaves the alarm
                                    // without sound.
                                    mp.setDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/2131558401"));// 設定要播放的音效
                                    // The player releases itself when playback completes; if setup
                                    // throws, the catch releases it instead.
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                        }
                                    });
                                    // prepare() is synchronous and runs on the main thread here.
                                    mp.prepare();
                                    mp.start();

                                } catch (Exception e) {
                                    Log.e("KN-9510Task", "alarm failed", e);
                                    if (mp != null) {
                                        mp.release();
                                    }
                                }
                            }
                        }
                        // Counts WAIT passes. setData resets the count on each 20-byte packet, so
                        // the timeout means eight WAIT passes with no new packet: the counter runs
                        // 1..8 and trips at 8.
                        timeOutCounter = timeOutCounter + 1;
                        boolean isTimeout = timeOutCounter > 7;
                        // This works only on the measure screen. Switching to HISTORY_TO_RESULT
                        // stops it from saving again until the screen is set back to MEASURE, as
                        // START does.
                        if(ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() && isTimeout) {
                            Date date = new Date();
                            String resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
                            String resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
                            // SpO2 is stored in ProductRef.Systolic and heart rate in
                            // ProductRef.Diastolic.
                            ProductRef.Systolic = KnMeasure.Result_Spo2;
                            ProductRef.Diastolic = KnMeasure.Result_HeartRate;
                            ProductRef.resultDate = resultDate;
                            ProductRef.resultTime = resultTime;
                            ProductRef.screen_type = SCREEN_TYPE.HISTORY_TO_RESULT.ordinal();
                            try {
                                // A failure to speak the result is ignored; the screen change
                                // above has already happened.
                                new SpeakVoice(activity).send(STATUS.VOICE_RESULT);
                                Log.d("KN9510Timer", "VOICE_RESULT: ");
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case END:
                        // Clears the current product and the realtime flag, then returns to the
                        // main screen.
                        ProductRef.curPID = PID.NULL;
                        ProductRef.RealtimeTaskRun = false;
                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        break;
                }
            }
        };


    }

    /**
     * Starts a worker thread. isAlive turns false when the BLE link drops, but the current pass
     * still finishes; END is then posted once and the thread ends.
     */
    public void startTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(TASK.START);
                while (isAlive) {
                    if(!ProductRef.bleConnected) isAlive = false;
                    // WAIT is posted only while both readings are positive, so alarms and the
                    // timeout count pause until a reading exists.
                    if(KnMeasure.Result_Spo2 > 0 && KnMeasure.Result_HeartRate > 0) {
                        sendMessage(TASK.WAIT);
                    }
                    SystemClock.sleep(1000);
                }
                sendMessage(TASK.END);
            }
        }).start();
    }

    /**
     * Message.what carries the TASK ordinal that handleMessage turns back into the enum.
     */
    private void sendMessage(TASK task) {
        this.msg = mainHandler.obtainMessage(task.ordinal());
        mainHandler.sendMessage(msg);
    }

    /**
     * Ignores null and packets that are not exactly 20 bytes. A valid packet is kept and restarts
     * the timeout count.
     */
    public void setData(byte[] data) {
        if(data != null && data.length == 20) {
            this.data = data;
            timeOutCounter = 0;
        }
    }
}

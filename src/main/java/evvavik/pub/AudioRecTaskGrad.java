/*
 * Works as an AsyncTask whose steps run in order: onPreExecute builds the recorder and sets
 * ProductRef.m_keep_running, doInBackground feeds sample blocks to decode until that flag, the
 * headset or the chosen product stops it, and onPostExecute releases the recorder. Bits pass from
 * decode to frameByte for each byte, to keepMemory for each finished frame and to saveMemory for
 * each memory slot. Much state is shared through static ProductRef and SharedPrefsUtil fields,
 * which the task both reads and writes.
 */
package evvavik.pub;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;
import java.util.Date;

import evvavik.DTYPE;
import evvavik.MSG;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SaveResult;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.measure.KdDttMeasure;

/**
 * Records the headset microphone and decodes the byte frames of the grad thermometers (the
 * KD-2206 family), the decoding that AudioRecTaskKI keeps a copy of (GradDemo): every change of
 * the signal's sign gives one to three slots by the length of the run before it, a pair of slots
 * one bit, eight bits one byte; the first byte of a frame gives its kind and length. Each frame
 * goes to the activity as MSG.ECODER DATA_0 with its first 9 bytes in "recData"; memory records
 * read on the history screen are saved. The state of the decoding is a GradAudioInfo.
 */
public class AudioRecTaskGrad extends AsyncTask<Void, Void, Void> {
    private static final String TAG = AudioRecTaskGrad.class.getSimpleName();
    private static final int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Index 10 prints as "10", so a leading digit of 10 still gives digits. Indexes 11 to 19 are
     * letters, which saveMemory rejects. lcd gives "" for any other index, such as the 20 that
     * saveMemory appends.
     */
    private static final String[] LCD_CHARS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "10", "C", "d", "E", "F", "H", "L", "n", "o", "r"};

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final Messenger mActivityMessenger;
    private final GradAudioInfo info = new GradAudioInfo();
    private AudioRecord mInRec;
    private short[] mInBytes;
    private boolean recording = false;
    /**
     * Volatile so that a change made by headsetPlugStatusChanged on another thread reaches the
     * reading loop, which sees it once its current read returns.
     */
    private volatile boolean headsetIn = true;
    /**
     * 0 outside a memory read-out, 1 after a reading frame, 2 after its slot frame was stored; the
     * closing 0x50 frame resets it.
     */
    private int historyState = 0;

    public AudioRecTaskGrad(Context context, Messenger activityMessenger) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mActivityMessenger = activityMessenger;
        info.threshold = SharedPrefsUtil.Threshold;
    }

    /**
     * The headset was plugged in or out; recording ends when it is out.
     */
    public void headsetPlugStatusChanged(boolean plugged) {
        headsetIn = plugged;
    }

    public boolean isRecStop() {
        // A recorder that never started also reports RECORDSTATE_STOPPED, so this is true before
        // startRecording, when it was never called, and after release.
        return (null == mInRec) || (mInRec.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
    }

    @Override
    protected void onPreExecute() {
        int bufSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
        // At least 17600 bytes, then doubled: a minimum of 3584 gives 35200 bytes. mInBytes holds
        // half as many shorts, because each 16-bit sample takes two bytes.
        bufSize = (bufSize < 17600) ? 17600 * 2 : bufSize * 2;
        mInRec = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING, bufSize);
        mInBytes = new short[bufSize / 2];
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
        // the frames of KI, KP and KG come as symbols, which AudioRecTaskKI decodes
        ProductRef.m_keep_running = decodes();
    }

    private static boolean decodes() {
        return ProductRef.select_type != PID.KI.ordinal() && ProductRef.select_type != PID.KP.ordinal()
                && ProductRef.select_type != PID.KG.ordinal();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This exit comes before startRecording, so recording stays false and onPostExecute only
        // releases the recorder.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "no RECORD_AUDIO permission");
            return null;
        }
        if (!decodes()) {
            return null;
        }
        mInRec.startRecording();
        recording = true;
        // When recording fails to start, the flag is cleared and the activity gets MSG.AUDIO with
        // obj 0; on success it gets obj 1. Either message is sent only while the activity runs.
        if (mInRec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            ProductRef.m_keep_running = false;
            if (ProductRef.isActRunning) sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 0));
            return null;
        }
        if (ProductRef.isActRunning) sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 1));
        while (ProductRef.m_keep_running && headsetIn && decodes()) {
            int n = mInRec.read(mInBytes, 0, mInBytes.length);
            if (n > 0) {
                decode(mInBytes, n);
            }
        }
        // another product: the microphone goes to AudioRecTaskKI on the service's next tick
        if (!decodes()) {
            ProductRef.m_keep_running = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (recording) {
            mInRec.stop();
        }
        mInRec.release();
        mInRec = null;
        mInBytes = null;
    }

    private void decode(short[] data, int count) {
        for (int i = 0; i < count; i++) {
            // Samples under the threshold in magnitude neither extend the current run nor end it.
            if (Math.abs(data[i]) < info.threshold) {
                continue;
            }
            info.sample = (data[i] < 0) ? 1 : 0;
            if (info.sample == info.lastSample) {
                info.countTwenty++;
                continue;
            }
            info.lastSample = info.sample;
            // The slot count comes from the run that just ended, while the slots written take the
            // new sign, since sample and lastSample already hold it.
            int slots = getGradSampleLength();
            for (int s = 0; s < slots; s++) {
                info.dataArrayIndex = Math.max(0, info.dataArrayIndex);
                info.dataArray[info.dataArrayIndex++] = info.sample;
            }
            int[] d = info.dataArray;
            // Right after a byte completes, a leading 0 slot is dropped once, so the next byte's
            // first pair starts one slot later.
            if (info.isException) {
                info.isException = false;
                if (d[0] == 0) {
                    d[0] = d[1];
                    d[1] = d[2];
                    d[2] = d[3];
                    info.dataArrayIndex--;
                }
            }
            // Two equal slots form no bit, so the first is dropped; a pair that is still equal
            // after this yields no bit but is still consumed below.
            if (info.dataArrayIndex >= 2 && d[0] == d[1]) {
                d[0] = d[1];
                d[1] = d[2];
                d[2] = d[3];
                info.dataArrayIndex--;
            }
            if (info.dataArrayIndex >= 2 && d[0] == 1 && d[1] == 0) {
                info.finalDataArray[info.finalArrayPosition++] = 0;
            } else if (info.dataArrayIndex >= 2 && d[0] == 0 && d[1] == 1) {
                info.finalDataArray[info.finalArrayPosition++] = 1;
            }
            if (info.dataArrayIndex >= 2) {
                d[0] = d[2];
                d[1] = d[3];
                info.dataArrayIndex -= 2;
            }
            // Bits come highest first: 0,1,0,1,0,0,1,0 give (4 + 1) * 16 + 2 = 82, that is 0x52.
            // The position rises by at most one per sign change, so it reaches exactly 8 and drops
            // back to 0.
            if (info.finalArrayPosition >= 8) {
                info.isException = true;
                int[] b = info.finalDataArray;
                info.readData[info.readDataIndex++] = (b[0] * 8 + b[1] * 4 + b[2] * 2 + b[3]) * 16
                        + b[4] * 8 + b[5] * 4 + b[6] * 2 + b[7];
                frameByte();
                info.finalArrayPosition -= 8;
            }
            info.countTwenty = 1;
        }
    }

    /**
     * A byte of a frame has come: the first byte decides how many more the frame needs, unknown
     * first bytes are dropped; a whole frame is sent on, and memory records are kept.
     */
    private void frameByte() {
        int[] readData = info.readData;
        // The switch runs on every byte but keys on the first one, so a frame's branch, with
        // sentMessage and its flag changes, repeats for each byte on the frame so far. length
        // counts the bytes after the first: a 0x52 frame ends after 4 bytes, a 0x56 frame after 9.
        switch (readData[0]) {
            case 0x50:
            case 0x57:
                if (SharedPrefsUtil.WAIT50 == 1) {
                    SharedPrefsUtil.FIRST50 = 1;
                    SharedPrefsUtil.WAIT50 = 0;
                }
                sentMessage();
                info.length = 1;
                break;
            case 0x51:
                sentMessage();
                info.length = 1;
                break;
            case 0x52:
                sentMessage();
                info.length = 3;
                break;
            case 0x53:
                if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                    KdDttMeasure.setMode(KdDttMeasure.Mode.DTT_RUNNING, false);
                    ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                }
                sentMessage();
                info.length = 1;
                break;
            case 0x54:
                // Until the frame's fourth byte arrives, readData[3] still holds the 0 left by the
                // clearing after the previous frame, so this already fires on the first byte.
                if (readData[3] == 0) {
                    SharedPrefsUtil.FIRST54 = 1;
                }
                sentMessage();
                int memoryCount = readData[2];
                if (memoryCount != 0 && memoryCount < 10) {
                    info.allMemory = memoryCount;
                    SharedPrefsUtil.ALLMEMORY = memoryCount;
                }
                if ((ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal()
                        || ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()) && readData[3] == 1) {
                    SharedPrefsUtil.MEMORYFILELENGHT = 4;
                }
                info.length = 3;
                break;
            case 0x55:
                sentMessage();
                info.length = 3;
                break;
            case 0x56:
                info.length = 8;
                break;
            case 0x58:
            case 0xac:
            case 0x5b:
                SharedPrefsUtil.FIRST54 = 0;
                SharedPrefsUtil.WAIT50 = 1;
                SharedPrefsUtil.FIND58 = 1;
                ProductRef.deviceName = "KD-2206";
                sentMessage();
                info.length = 3;
                break;
            case 0x5f:
                sentMessage();
                ProductRef.deviceName = null;
                SharedPrefsUtil.CON = 0;
                info.length = 1;
                break;
            default:
                // Stepping back to 0 lets the next byte overwrite the unknown one. Only a first
                // byte lands here, since readData[0] stays fixed during a frame.
                info.readDataIndex--;
                break;
        }
        // The frame is whole once the first byte and length more are in; keepMemory sees it before
        // it is zeroed for the next frame.
        if (info.readDataIndex > info.length) {
            keepMemory();
            info.readDataIndex = 0;
            info.length = 1;
            Arrays.fill(readData, 0);
        }
    }

    /**
     * On the history screen a 0x52 frame (a reading) followed by a 0x56 frame (its slot and time)
     * is one memory record; the 0x50 frame that ends the read-out saves the records.
     */
    private void keepMemory() {
        int[] readData = info.readData;
        boolean history = ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal();
        if (history && readData[0] == 0x52) {
            System.arraycopy(readData, 0, info.saveData[info.catchCount], 0, 4);
            historyState = 1;
            info.catchCount++;
        }
        // Tested before the state-1 branch, so the slot frame right after a reading leaves
        // catchCount alone and only a further 0x56 frame raises it.
        if (history && readData[0] == 0x56 && historyState == 2) {
            info.catchCount++;
        }
        if (history && readData[0] == 0x56 && readData[3] < 10 && readData[4] < 13 && historyState == 1) {
            // readData[2] is the slot number and indexes save56, save52 and memoryLost; a slot of
            // 10 or more only moves the state on.
            if (readData[2] < 10) {
                for (int a = 0; a < 9; a++) {
                    info.save56[readData[2]][a] = readData[a];
                    info.save52[readData[2]][a] = info.saveData[info.catchCount - 1][a];
                }
                info.memoryLost[readData[2]] = 1;
                SharedPrefsUtil.LOSTMEMORY[readData[2]] = 0;
                SharedPrefsUtil.READDTT++;
            }
            historyState = 2;
        }
        // A 0x50 frame whose second byte is 0 closes a read-out. If a reading came since the last
        // reset, each slot 1 to allMemory that arrived is saved, and while READBACKLOST is 0 each
        // missing one is noted as LOSTMEMORY[a] = a + 1. The counters then reset.
        if (readData[0] == 0x50 && readData[1] == 0) {
            for (int a = 0; a < info.allMemory; a++) {
                if (historyState != 0 && info.memoryLost[a + 1] == 0 && SharedPrefsUtil.READBACKLOST == 0) {
                    SharedPrefsUtil.LOSTMEMORY[a] = a + 1;
                }
                if (historyState != 0 && info.memoryLost[a + 1] == 1) {
                    saveMemory(info.save52[a + 1], info.save56[a + 1]);
                }
            }
            info.catchCount = 0;
            historyState = 0;
            Arrays.fill(info.memoryLost, 0);
        }
    }

    /**
     * Saves one memory record: the temperature, in tenths of a degree Celsius, is bytes 3 and 2 of
     * the reading frame; the slot frame gives the year digit, month, day, hour and minute.
     */
    private void saveMemory(int[] reading, int[] slot) {
        int formatNum = reading[3] * 256 + reading[2];
        int otherUnitValue, xx, tt, uu;
        int fahrenheit = formatNum * 9 / 5 + 320 * 10;
        int shown = ProductRef.Scale ? formatNum : fahrenheit;
        otherUnitValue = ProductRef.Scale ? roundTenth(fahrenheit) : roundTenth(formatNum);
        // The digits split the value by 1000, 100 and 10 and round half up on the last digit, with
        // carries: 3690 gives 3, 6, 9 and "369"; 3696 gives 3, 7, 0 and "370"; 9996 carries xx to
        // 10, printed as "10", giving "1000".
        xx = shown / 1000;
        tt = (shown % 1000) / 100;
        uu = (shown % 100) / 10;
        if ((shown % 10) >= 5) {
            uu++;
            if (uu == 10) {
                tt++;
                if (tt != 10) {
                    uu = 0;
                } else {
                    xx++;
                    uu = 0;
                    tt = 0;
                }
            }
        }
        String printStr = lcd(xx) + lcd(tt) + lcd(uu) + lcd(20);
        if (!printStr.matches("^\\d+$")) {
            return;
        }
        SharedPrefsUtil.putValue(ProductRef.cur_activity, "kdunit", ProductRef.Scale);
        // Either way, Systolic gets formatNum / 10 rounded and Diastolic gets fahrenheit / 10
        // rounded; Scale only picks which of the two goes through the digit test.
        if (ProductRef.Scale) {
            ProductRef.Systolic = Integer.valueOf(printStr);
            ProductRef.Diastolic = otherUnitValue;
        } else {
            ProductRef.Diastolic = Integer.valueOf(printStr);
            ProductRef.Systolic = otherUnitValue;
        }
        if (ProductRef.Systolic >= 320 && ProductRef.Systolic <= 450 && slot[4] < 13) {
            Date nd = new Date();
            // Day 1 is set first because Date is lenient: setting the month while today's day is
            // past that month's end would roll into the next month. setYear counts from 1900, so
            // the year is 1900 + 117 + the last digit of slot[3].
            nd.setDate(1);
            nd.setYear(slot[3] % 10 + 117);
            nd.setMonth(slot[4] - 1);
            nd.setDate(slot[5]);
            nd.setHours(slot[6]);
            nd.setMinutes(slot[7]);
            nd.setSeconds(slot[2]);
            new SaveResult(mContext).withDate(nd);
        }
    }

    private static int roundTenth(int tenths) {
        // Rounds half up for values of 0 or more: 9842 gives 984, 9845 gives 985.
        return (tenths % 10 >= 5) ? tenths / 10 + 1 : tenths / 10;
    }

    private static String lcd(int index) {
        return (index >= 0 && index < LCD_CHARS.length) ? LCD_CHARS[index] : "";
    }

    /**
     * How many slots a run of countTwenty samples holds (0 for none); a long quiet run resets the
     * decoding.
     */
    private int getGradSampleLength() {
        int run = info.countTwenty;
        // Runs from MEMORYRANGE3 up to but not including MEMORYRANGE give 1 slot, MEMORYRANGE to
        // 18 give 2, and 19 to 25 give 3; shorter runs give none.
        if (run >= SharedPrefsUtil.MEMORYRANGE3 && run < SharedPrefsUtil.MEMORYRANGE) {
            return 1;
        }
        if (run >= SharedPrefsUtil.MEMORYRANGE && run <= 18) {
            return 2;
        }
        if (run > 18 && run <= 25) {
            return 3;
        }
        // A run over 25 that ends on a non-negative sample, with no bits of a byte pending, clears
        // the slot state; any other long run just adds no slots.
        if (run > 25 && info.sample == 0 && info.finalArrayPosition == 0) {
            info.dataArrayIndex = 0;
            info.isException = false;
            info.lastSample = 0;
            info.countTwenty = 0;
        }
        return 0;
    }

    /**
     * The frame so far, its first 9 bytes in "recData", as MSG.ECODER DATA_0.
     */
    private void sentMessage() {
        Message msg = Message.obtain(null, MSG.ECODER.ordinal(), DTYPE.DATA_0.ordinal(), 0);
        Bundle data = new Bundle();
        data.putIntArray(AudioRecTaskKI.GRAD_REC_DATA, Arrays.copyOf(info.readData, 9));
        msg.setData(data);
        sendMessageToActivity(msg);
    }

    private void sendMessageToActivity(Message msg) {
        // With no messenger the message is dropped; a RemoteException from send is logged and
        // decoding goes on.
        if (mActivityMessenger == null) {
            return;
        }
        try {
            mActivityMessenger.send(msg);
        } catch (RemoteException e) {
            Log.w(TAG, "activity gone", e);
        }
    }
}

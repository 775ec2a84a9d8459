/*
 * Listens to the phone microphone in an AsyncTask and decodes data that a device sends as audio
 * tones. onPreExecute builds a 44.1 kHz mono 16-bit AudioRecord. doInBackground then checks the
 * record permission, starts recording and, while ProductRef.m_keep_running holds and the selected
 * product is KI, KP or KG, passes each buffer to readAudioData. That path measures half-wave
 * lengths, turns groups of them into symbol values in decodeWave, and assembles them into short
 * frames that go to the activity through the Messenger as MSG.ECODER messages. Two further bit
 * decoders, GradDemo and ajtDemo, work on run lengths of thresholded samples and share the sample
 * and bit buffers; they report through readData messages, ProductRef fields and publishProgress,
 * and onProgressUpdate turns the AJTSTATUS values into screen and command changes on the UI
 * thread.
 */
package evvavik.pub;

import android.Manifest;
import android.content.ContentValues;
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
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvavik.CMD_STATUS;
import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.MSG;
import evvavik.PID;
import evvavik.RecFrameDtt;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.measure.KdDttMeasure;

/**
 * Param and result types are Void and progress values are AJTSTATUS; as with any AsyncTask, one
 * instance can be executed only once, so each recording run needs a new task.
 */
public class AudioRecTaskKI extends AsyncTask<Void , AudioRecTaskKI.AJTSTATUS, Void> {
    private static final String TAG = AudioRecTaskKI.class.getSimpleName();

    /**
     * Position of the next symbol in the audio frame being assembled by recTempData or
     * recTempDataDtt; 0 means no start marker has been seen, and the value indexes both
     * mRecTmpBuffer and the frame enums.
     */
    private int recLength = 0;
    /**
     * Number of nonzero samples in the current half wave; readAudioData resets it to 1 at each
     * accepted sign change.
     */
    private int mByteCount = 0;

    private Context mContext;
    private AudioManager mAudioManager;

    private static final int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Recorder buffer size in bytes; RecAudioInit also uses it as the sample count of mInBytes, so
     * each read asks for twice that many bytes.
     */
    private int mInBufSize;
    private short[] mInBytes;
    private AudioRecord mInRec;

    private int mType;
    /**
     * Symbol values of the current audio frame, indexed by recLength; twelve slots cover the DTT
     * frame, whose message copies slots 5 to 11.
     */
    private int[] mRecTmpBuffer = new int[12];
    private Messenger mActivityMessenger;

    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Highest type-0 value decoded since onPreExecute; recTempData compares each new value against
     * it.
     */
    private int mMaxPresureData;

    /**
     * ARG_REC_DATA and GRAD_REC_DATA hold the same string; the messages built here store their int
     * arrays under GRAD_REC_DATA.
     */
    public static final String ARG_REC_DATA = "recData";
    public static final String GRAD_REC_DATA = "recData";
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 1;

    /**
     * Static, so its value outlives the task; doInBackground sets it and onPostExecute reads it to
     * decide whether to stop and release the recorder.
     */
    private static boolean Permission_RECORD_AUDIO = false;

    /**
     * The Messenger receives every decoded frame and the microphone status, and
     * sendMessageToActivity calls it without a null check, so it must be non-null.
     */
    public AudioRecTaskKI(Context context, Messenger activityMessenger) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mActivityMessenger = activityMessenger;
    }

    /**
     * Runs on the UI thread before doInBackground, so the recorder and buffer exist before the
     * loop starts; it also arms the loop flag and clears the peak used for heartbeat messages.
     */
    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute" );
        RecAudioInit();
        ProductRef.m_keep_running = true;
        mMaxPresureData = 0;
    }

    /**
     * Without the record permission it only asks the user for it, through the static
     * EvvaVikActivity.activity with request code 300, and ends without recording; the task has to
     * be run again once permission is granted.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        Log.i(TAG, "doInBackground" );

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Permission_RECORD_AUDIO = false;
            Log.d("WRITE_EXTERNAL_STORAGE", "未取得權限，向使用者要求允許權限");
            ActivityCompat.requestPermissions(EvvaVikActivity.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 300);
        } else {
            Permission_RECORD_AUDIO = true;
            Log.d("WRITE_EXTERNAL_STORAGE", "已有權限，可進行");

            Thread.currentThread().setName(TAG);
            mInRec.startRecording();

            // The state check after startRecording decides whether the microphone opened; on
            // failure m_keep_running is cleared and the read loop is skipped.
            if (mInRec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                ProductRef.m_keep_running = false;
                Log.d(TAG, "Can't open Mic");
                // Message.obtain(null, what, 0) resolves to the Object overload, so the flag
                // travels in msg.obj as a boxed Integer (0 when the mic failed, 1 when recording)
                // and not in arg1.
                if(ProductRef.isActRunning) sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 0));
                return null;
            } else if(ProductRef.isActRunning) {
                sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 1));
            }

            // Loops until ProductRef.m_keep_running is cleared; read blocks until the buffer is
            // full, which with at least 35200 samples at 44100 Hz is at least about 0.8 s of audio
            // per pass.
            while(ProductRef.m_keep_running) {
                mInRec.read(mInBytes, 0, mInBytes.length);

                // Buffers are read for every product but decoded only when select_type is KI, KP
                // or KG.
                if (PID.values()[ProductRef.select_type] == PID.KI || PID.values()[ProductRef.select_type] == PID.KP
                        || PID.values()[ProductRef.select_type] == PID.KG) {
                    readAudioData(mInBytes);
                }
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground returns; nulling mInRec makes isRecStop report
     * true from then on.
     */
    @Override
    protected void onPostExecute(Void result) {
        Log.i(TAG, "onPostExecute" );
        if(Permission_RECORD_AUDIO) {
            mInRec.stop();
            mInRec.release();
        }
        mInRec = null;
        mInBytes = null;
    }

    /**
     * Runs on the UI thread for each publishProgress call made by checkCommandResponse and
     * dataFormat, so ProductRef screen and command fields are changed here rather than on the
     * recording thread.
     */
    @Override
    protected void onProgressUpdate(AJTSTATUS... values) {
        super.onProgressUpdate(values);
        switch (values[0]) {
            case TOMEASURE:
                // Resets the measurement fields only on entering the measure screen; repeated
                // TOMEASURE updates while already measuring change nothing.
                if(ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                    ProductRef.Systolic = 0;
                    ProductRef.Diastolic = 0;
                    ProductRef.GET_TEMPER = false;
                    ProductRef.lowBettary = false;
                    ProductRef.value_pressure = 0;
                    ProductRef.RESULT_ID =0;
                    ProductRef.INFO = 0;
                    ProductRef.cmdWait =0;
                    ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                    ProductRef.refashScreen = true;
                }
                break;

            case TORESULT:
                // A result is saved with the current time and announced only while the measure
                // screen is showing; otherwise the command status is just set to stop, so a second
                // TORESULT after the switch to the result screen saves nothing.
                if(ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()){
                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    new SaveResult(mContext).withDate(new Date(System.currentTimeMillis()));
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                    try {
                        // This sleep blocks the UI thread for 500 ms before the voice prompt is
                        // sent.
                        SystemClock.sleep(500);
                        ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                        new SpeakVoice(mContext).send(STATUS.VOICE_RESULT);
                    } catch (RemoteException remoteException) {
                        remoteException.printStackTrace();
                    }
                }else{
                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                }
                break;

            case MEASUREING:
                // Keeps the command status on realtime reading, so that ajtDemo still passes the
                // next frames to dataFormat.
                ProductRef.cmd_status = CMD_STATUS.AJT_READ_REALTIME_TEMP;
                break;

            case NONEWDATA:
                break;
        }
    }

    /**
     * Progress values passed from the decoder to onProgressUpdate; NONEWDATA has no effect there.
     */
    enum AJTSTATUS {
        TOMEASURE, TORESULT, MEASUREING, NONEWDATA
    }

    /**
     * Number of stored records reported by the last 0x54 packet, from 1 to 9; the history pass at
     * the closing 0x50 packet checks slots 1 to allMemory.
     */
    int allMemory;

    /**
     * Number of bytes of the current GradDemo packet held in readData; readData[0] is the header
     * byte.
     */
    int readDataindex;
    /**
     * Sample thresholds for the SM-C900Y case; lineC9Y is stepped down while counting samples
     * after a strong start, and line is only ever reset.
     */
    int line = 20000, lineC9Y = 5000;
    int start = 0, lineCount = 0;
    int hiBit = 0;
    /**
     * Last two loud samples seen before the second byte of a packet, used by the SMG case to track
     * the peak in hiBit.
     */
    int[] saveBitCount = new int[2];
    int bitCount = 0;
    int firstLow = 0;
    int grad;
    int[] finalArray = new int[9];
    BufferedWriter bw;
    /**
     * Up to ten 0x52 records of four bytes each, stored in arrival order at catchcount during a
     * history read.
     */
    private int[][] saveData = new int[10][10];

    /**
     * historyState is 0 while idle, 1 after a 0x52 record was stored and 2 after the matching 0x56
     * record; save56 and save52 hold each record pair at the memory slot number taken from the
     * 0x56 packet.
     */
    int historyState = 0, catchcount = 0, save56[][] = new int[10][10], save52[][] = new int[10][10];
    /**
     * Header-dependent count: a packet is complete once readDataindex exceeds it, so length 3
     * means four bytes and length 8 means nine.
     */
    int length = 1;
    private int[] readData = new int[11];
    /**
     * One flag per memory slot, set to 1 when a 0x52/0x56 pair for that slot arrived in the
     * current history pass.
     */
    int memoryLost[] = new int[10];
    /**
     * Set after each completed byte; at the next transition a leading 0 in dataArray is dropped to
     * realign the bit pairs.
     */
    Boolean isException = false;

    /**
     * Decodes a byte stream from raw samples. Each loud sample is compared against a threshold
     * chosen by phone model, giving sample 1 or 0, and quiet samples are skipped without counting.
     * On every level change getGradSampleLength classifies the run length in countTwenty, and 1 to
     * 3 copies of the new level go into dataArray. Pairs are read as 1,0 for bit 0 and 0,1 for bit
     * 1, eight bits form a byte in readData, and the header byte decides how many bytes the packet
     * needs. Finished packets drive the history read and the saving of stored records.
     */
    private void GradDemo(short[] data, int sampleLength) {
        for (int i = 0; i < data.length; i++){
            switch (SharedPrefsUtil.PHONENAME) {
                case "SMG":
                    // For the first two bytes of a packet the SMG case switches level only when
                    // the tracked peak moves more than 16000 away from the latest sample; later
                    // bytes use the sign.
                    if (Math.abs(data[i]) < 50){
                        continue;
                    }int val = 0;
                    if (readDataindex <= 1) {
                        if (bitCount >= 2) {
                            saveBitCount[0] = saveBitCount[1];
                            bitCount = 1;
                        }
                        saveBitCount[bitCount] = data[i];
                        bitCount++;
                        // While sample is 0, hiBit follows rising values, and a drop of more than
                        // 16000 below that peak switches sample to 1; hiBit then follows falling
                        // values until a rise of 16000 switches back. Example: with a peak of
                        // 20000, a new sample of 3000 gives 20000 > 19000, so sample becomes 1.
                        if (bitCount >= 2 && hiBit < saveBitCount[bitCount - 1] && sample == 0) {
                            hiBit = saveBitCount[bitCount - 1];
                        }
                        if(bitCount >= 2 && saveBitCount[bitCount - 1] < hiBit && sample ==1){
                            hiBit = saveBitCount[bitCount - 1];
                        }
                        if (hiBit > (saveBitCount[bitCount - 1] + 16000) && sample == 0) {
                            sample = 1;
                        }
                       if (hiBit < (saveBitCount[bitCount - 1]- 16000) && sample == 1) {
                            sample = 0;
                        }
                    }else {
                        bitCount = 0;
                        sample = (data[i] < val) ? 1 : 0;
                    }
                    break;

                case "SM-C900Y":
                    if (Math.abs(data[i]) < 600) {
                        continue;
                    }
                    // A sample above 28000 before the first byte starts a count of loud samples:
                    // counts 46 to 79 use threshold -5000, 80 to 109 use -10000, and from 110 on
                    // it is 0; once a byte is stored the threshold stays 0.
                    if(readDataindex == 0 && data[i] > 28000 && start == 0){
                        start = 1;
                    }if(readDataindex !=0) {
                        start = 0;
                        lineC9Y = 0;
                    }if(start == 1) {
                        lineCount++;
                        if (lineCount < 80 && lineCount >= 46) {
                            lineC9Y = -5000;
                        } else if (lineCount < 110 && lineCount >= 80) {
                            lineC9Y = -10000;
                        } else if (lineCount >= 110){lineC9Y = 0;
                        }
                    }
                    sample = (data[i] < lineC9Y) ? 1 : 0;
                    break;

                case "HTC_U-1u":
                    SharedPrefsUtil.MEMORYRANGE = 10;
                    // This skips samples between -150 and 150 and sets sample to 1 below 12000; it
                    // also sets MEMORYRANGE to 10 for getGradSampleLength.
                    if ((data[i] -12000) < -11850 && (data[i] -12000) > -12150) {
                        continue;
                    }sample = ((data[i] - 12000) < 0) ? 1 : 0;
                    break;

                default:
                    if (Math.abs(data[i]) < sampleLength) {
                        continue;
                    }sample = (data[i] < 0) ? 1 : 0;
            }if (sample != lastSample) {
                lastSample = sample;
                if(getGradSampleLength() == 1){
                    // grad is clamped to 0 before writing because the realignment steps below
                    // subtract from it.
                    grad = Math.max(0, grad);
                    dataArray[grad++] = sample;
                }else if(getGradSampleLength() == 2){
                    grad = Math.max(0, grad);
                    dataArray[grad++] = sample;
                    dataArray[grad++] = sample;
                }else if(getGradSampleLength() == 3){
                    grad = Math.max(0, grad);
                    dataArray[grad++] = sample;
                    dataArray[grad++] = sample;
                    dataArray[grad++] = sample;
                }if(isException){
                    isException = false;
                    if(dataArray[0] == 0){
                        dataArray[0] = dataArray[1];
                        dataArray[1] = dataArray[2];
                        dataArray[2] = dataArray[3];
                        grad = grad- 1;
                    }
                }if(grad >= 2 && dataArray[0] == dataArray[1]){
                    dataArray[0] = dataArray[1];
                    dataArray[1] = dataArray[2];
                    dataArray[2] = dataArray[3];
                    grad = grad-1;
                }if(grad >= 2 && dataArray[0] == 1 && dataArray[1] == 0){
                    finalDataArray[finalArrayPosition++] = 0;
                }else if(grad >= 2 && dataArray[0] == 0 && dataArray[1] == 1){
                    finalDataArray[finalArrayPosition++] = 1;
                }if(grad >= 2){
                    dataArray[0] = dataArray[2];
                    dataArray[1] = dataArray[3];
                    grad = grad - 2;
                }if (finalArrayPosition >= 8) {
                    isException = true;
                    System.out.println(finalDataArray[0] + " " + finalDataArray[1] + " " + finalDataArray[2] + " " + finalDataArray[3] + " " + finalDataArray[4] + " " + finalDataArray[5] + " " + finalDataArray[6]+ " " + finalDataArray[7]);
                    readData[readDataindex++] = (finalDataArray[0]*8 + finalDataArray[1]*4 + finalDataArray[2]*2 + finalDataArray[3])*16 + finalDataArray[4]*8 + finalDataArray[5]*4 + finalDataArray[6]*2 + finalDataArray[7];

                    // Integer.toHexString gives lowercase digits without padding, which is why the
                    // cases are written like "5f" and "ac".
                    String strs = Integer.toHexString(readData[0]);

                    // The switch always tests readData[0], so after a known header every further
                    // byte of that packet runs the same case again, including its sentMessage
                    // call; an unknown first byte is dropped by stepping readDataindex back.
                    switch (strs) {
                        case "50":
                        case "57":
                            if (SharedPrefsUtil.WAIT50 == 1) {
                                SharedPrefsUtil.FIRST50 = 1;
                                SharedPrefsUtil.WAIT50 = 0;
                            }Log.d(TAG, "0x50 Start");
                            sentMessage();
                            length = 1;
                            break;
                        case "51":
                            Log.d(TAG, "0x51 Cool Down");
                            sentMessage();
                            length = 1;
                            break;
                        case "52":
                            Log.d(TAG, "0x52 Result");
                            sentMessage();
                            length = 3;
                            break;
                        case "53":
                            if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                                KdDttMeasure.setMode(KdDttMeasure.Mode.DTT_RUNNING, false);
                                ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                            }sentMessage();
                            length = 1;
                            break;
                        case "54":
                            // Because this case runs for each byte, readData[2] and readData[3]
                            // are still 0 until those bytes arrive, so FIRST54 is set on the first
                            // pass and the memory count is skipped.
                            if (readData[3] == 0) {
                                SharedPrefsUtil.FIRST54 = 1;
                            }sentMessage();
                            int memoryCount = readData[2];
                            // Only counts 1 to 9 are kept, matching the ten-slot arrays indexed by
                            // slot number.
                            if (memoryCount != 0 && memoryCount < 10) {
                                allMemory = memoryCount;
                                SharedPrefsUtil.ALLMEMORY = memoryCount;
                                System.out.println("mm " + allMemory);
                            }if ((ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() || ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()) && readData[3] == 1) {
                                SharedPrefsUtil.MEMORYFILELENGHT = 4;
                            }Log.d(TAG, "0x54 Setting");
                            length = 3;
                            break;
                        case "55":
                            Log.d(TAG, "0x55 Error code");
                            sentMessage();
                            length = 3;
                            break;
                        case "56":
                            Log.d(TAG, "0x56 Error code");
                            length = 8;
                            if (readData[1] != 7) {
                                int memoryIndex = readData[2];
                                int storedMemory = SharedPrefsUtil.ALLMEMORY;
                            }
                            break;
                        case "58":
                        case "ac":
                        case "5b":
                            SharedPrefsUtil.FIRST54 = 0;
                            SharedPrefsUtil.WAIT50 = 1;
                            SharedPrefsUtil.FIND58 = 1;

                            ProductRef.deviceName = "KD-2206";
                            sentMessage();
                            length = 3;
                            Log.d(TAG, "0x58");
                            break;
                        case "5f":
                            Log.d(TAG, "0x5f Sleep");
                            sentMessage();
                            ProductRef.deviceName = null;
                            SharedPrefsUtil.CON = 0;length = 1;
                            break;
                        default:
                            readDataindex--;
                            break;
                    }
                    // Packet complete: the history bookkeeping runs first, then all per-packet
                    // state and thresholds are reset for the next header.
                    if (readDataindex > length) {
                        Log.d(TAG, "syssaveData :" + readData[0] + " " + readData[1] + " " + readData[2] + " " + readData[3] + " " + readData[4] + " " + readData[5] + " " + readData[6] + " " + readData[7] + " " + readData[8] + " " + readData[9]);
                        if (ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() && (readData[0] == 0x52)) {
                            for (int a = 0; a < 4; a++) {
                                saveData[catchcount][a] = readData[a];
                            }historyState = 1;
                            catchcount++;
                        }if (ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() && (readData[0] == 0x56) && historyState == 2) {
                            catchcount++;
                        }if (ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() && readData[0] == 0x56 && readData[3] < 10 && readData[4] < 13 && historyState == 1) {
                            if (readData[2] < 10) {
                                for (int a = 0; a < 9; a++) {
                                    save56[readData[2]][a] = readData[a];
                                    save52[readData[2]][a] = saveData[catchcount - 1][a];
                                }memoryLost[readData[2]] = 1;
                                SharedPrefsUtil.LOSTMEMORY[readData[2]] = 0;
                                SharedPrefsUtil.READDTT++;
                            }historyState = 2;
                        }if (readData[0] == 0x50 && readData[1] == 0) {
                            for (int a = 0; a < allMemory; a++) {
                                // A missing slot is recorded as its number a+1 at LOSTMEMORY index
                                // a, unless READBACKLOST is set.
                                if (historyState != 0 && memoryLost[a + 1] == 0 && SharedPrefsUtil.READBACKLOST == 0) {
                                    System.out.println("LOST:" + (a + 1));
                                    SharedPrefsUtil.LOSTMEMORY[a] = a + 1;
                                }if (historyState != 0 && memoryLost[a + 1] == 1) {
                                    System.out.println("memoryLost[X]: " + (a + 1) + " " + save52[a + 1][0] + "-" + save52[a + 1][1] + "-" + save52[a + 1][2] + "-" + save52[a + 1][3]);
                                    String digitsPart, printStr;
                                    // The hex digits of byte 3 followed by byte 2, padded to two
                                    // digits, are parsed back as hex, so formatNum = byte3*256 +
                                    // byte2; for example 0x0E and 0x65 give "e65" = 3685.
                                    digitsPart = "" + Integer.toHexString(save52[a + 1][3]) + Integer.toHexString(save52[a + 1][2]);
                                    if (save52[a + 1][2] < 0x10) {digitsPart = "" + Integer.toHexString(save52[a + 1][3]) + "0" + Integer.toHexString(save52[a + 1][2]);
                                    }
                                    int formatNum;
                                    formatNum = Integer.parseInt(digitsPart, 16);
                                    int otherUnitValue, xx, tt, uu;
                                    // Both branches round formatNum or its converted value to
                                    // three digits xx, tt, uu with carries; formatNum*9/5 + 3200
                                    // is the Celsius-to-Fahrenheit formula on values in
                                    // hundredths. Example with Scale set and 3685: xx=3, tt=6,
                                    // uu=8, and the last digit 5 rounds uu to 9, giving "369";
                                    // 3685*9/5+3200 = 9833 rounds to 983 for otherUnitValue.
                                    if (ProductRef.Scale) {
                                        int fahrenheit = formatNum * 9 / 5 + 320 * 10;
                                        if (fahrenheit % 10 >= 5) {
                                            otherUnitValue = fahrenheit / 10 + 1;
                                        } else {
                                            otherUnitValue = fahrenheit / 10;
                                        }xx = formatNum / 1000;
                                        tt = (formatNum % 1000) / 100;
                                        uu = (formatNum % 100) / 10;
                                        if ((formatNum % 10) >= 5) {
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
                                    } else {
                                        if ((formatNum % 10) >= 5) {
                                            otherUnitValue = formatNum / 10 + 1;
                                        } else {
                                            otherUnitValue = formatNum / 10;
                                        }int fahrenheit = formatNum * 9 / 5 + 320 * 10;
                                        xx = fahrenheit / 1000;
                                        tt = (fahrenheit % 1000) / 100;
                                        uu = (fahrenheit % 100) / 10;
                                        if ((fahrenheit % 10) >= 5) {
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
                                    }printStr = getLcdStr(xx, tt, uu, 20);
                                    if (printStr.matches("^\\d+$")) {
                                        SharedPrefsUtil.putValue(ProductRef.cur_activity, "kdunit", ProductRef.Scale);
                                        if (ProductRef.Scale) {
                                            ProductRef.Systolic = Integer.valueOf(printStr);
                                            ProductRef.Diastolic = otherUnitValue;
                                        } else {
                                            ProductRef.Diastolic = Integer.valueOf(printStr);
                                            ProductRef.Systolic = otherUnitValue;
                                        }if (ProductRef.Systolic >= 320 && ProductRef.Systolic <= 450 && save56[a + 1][4] < 13) {
                                            System.out.println("------" + save56[a + 1][2] + " " + save56[a + 1][3] + "-" + save56[a + 1][4] + "-" + save56[a + 1][5] + " " + save56[a + 1][6] + ":" + save56[a + 1][7] + ":" + save56[a + 1][8]);
                                            ContentValues content = new ContentValues();
                                            // Date.setYear counts from 1900, and the day is set to
                                            // 1 first so that setMonth cannot roll over into the
                                            // next month; the seconds field takes the slot number
                                            // from byte 2.
                                            int year = save56[a + 1][3] % 10 + 117;
                                            Date nd = new Date();
                                            nd.setDate(1);
                                            nd.setYear(year);
                                            nd.setMonth(save56[a + 1][4] - 1);
                                            nd.setDate(save56[a + 1][5]);
                                            nd.setHours(save56[a + 1][6]);
                                            nd.setMinutes(save56[a + 1][7]);
                                            nd.setSeconds(save56[a + 1][2]);
                                            new SaveResult(mContext).withDate(nd);
                                        }
                                    }
                                }
                            }
                            catchcount = 0;
                            historyState = 0;
                            Arrays.fill(memoryLost, 0);
                        }
                        readDataindex = 0;
                        firstLow = 0;
                        start = 0;
                        lineCount = 0;
                        line = 15000;
                        lineC9Y = 5000;
                        length = 1;
                        Arrays.fill(readData, 0);
                    }finalArrayPosition = finalArrayPosition - 8;
                }countTwenty = 1;
            }else {
                countTwenty++;
            }
        }
    }

    /**
     * Decoder state shared by GradDemo and ajtDemo: sample is the level of the current loud
     * sample, lastSample the level of the current run, and countTwenty its length in loud samples.
     */
    private int sample = 0;
    private int lastSample = 0;
    private int countTwenty = 0;
    /**
     * Level entries in dataArray, with positionArray holding the run length each came from in
     * ajtDemo; decoded bits go in finalDataArray.
     */
    private int[] dataArray = new int[500];
    private int[] positionArray = new int[500];
    private int[] finalDataArray = new int[50];
    private int finalArrayPosition = 0;

    /**
     * transitionCount is how many dataArray entries ajtDemo has filled, and oriPosition is the
     * start index of a matched preamble.
     */
    private int transitionCount = 0;
    private int oriPosition = 0;
    private int iCount = 0;
    //
    private int step = 0;
    private int lastValue = 0;
    private Long startTime;
    /**
     * Milliseconds a value must stay unchanged before dataFormat reports a result; dataFormat
     * replaces it from the kdbalance setting.
     */
    private long timeDuration = 4;
    //
    private int fail = 0;
    /**
     * Three 11-bit words cut from a decoded ajtDemo frame.
     */
    private int[] frameBits = new int[33];
    //
    private void ajtDemo(short[] sData, int sampleLength) {
        for (int i = 0; i < sData.length; i++) {
            if (Math.abs(sData[i]) < sampleLength) {
                continue;
            }sample = (sData[i] < 0) ? 1 : 0;
            if (sample == lastSample) {
                countTwenty++;
            } else {
                lastSample = sample;
                if (getSampleLength() == 2){
                    // The limit 499 leaves room for both entries of a two-entry run in the
                    // 500-slot arrays.
                    if (transitionCount < 499) {
                        if (sample == 0) {
                            positionArray[transitionCount] = countTwenty;
                            dataArray[transitionCount++] = 0;
                            positionArray[transitionCount] = countTwenty;
                            dataArray[transitionCount++] = 0;
                        } else {
                            positionArray[transitionCount] = countTwenty;
                            dataArray[transitionCount++] = 1;
                            positionArray[transitionCount] = countTwenty;
                            dataArray[transitionCount++] = 1;
                        }
                    }
                } else if (getSampleLength() == 1){
                    if (transitionCount < 500) {
                        if (sample == 0) {
                            positionArray[transitionCount] = countTwenty;
                            dataArray[transitionCount++] = 0;
                        } else {
                            positionArray[transitionCount] = countTwenty;
                            dataArray[transitionCount++] = 1;
                        }
                    }
                }
                countTwenty = 0;
            }
        }
        if(transitionCount < 95) {
            return;
        }

        iCount = 0;

        finalArrayPosition = 0;
        Arrays.fill(finalDataArray, -1);

        // Each candidate start needs entries i to i+21 to alternate 1,0 and entry i+22 to be 0;
        // only the first match is decoded.
        for(int i = 0; i < transitionCount-33; i++) {
            for(int m = 0; m < 11; m++) {
                if (dataArray[i+m*2] == 1
                        && dataArray[i+m*2+1] == 0) {
                    iCount++;
                } else {
                    iCount = 0;
                    break;
                }
            }

            Log.i("pop", "count:" + iCount + " dataarray:" + dataArray[i+22]);
            if (iCount == 11 && dataArray[i+22] == 0) {
                oriPosition = i;
                // The pair reading can run past transitionCount into slots filled with -1, which
                // count as an equal pair and give 3.
                while(finalArrayPosition < finalDataArray.length
                        && oriPosition < dataArray.length - 1) {
                    if (dataArray[oriPosition] == dataArray[oriPosition + 1]) {
                        finalDataArray[finalArrayPosition++] = 3;
                    } else {
                        finalDataArray[finalArrayPosition++] = dataArray[oriPosition];
                    }
                    oriPosition += 2;
                }
                System.arraycopy(finalDataArray, 11, frameBits, 0, 33);
                Log.i("robsunRec", "final: " + Arrays.toString(finalDataArray));
                Log.i("rob456", "Max j: " + transitionCount);
                // Only frames with valid framing and parity, and whose status is neither the 0x90
                // nor the 0x6a82 response, reach dataFormat, and only while realtime reading is
                // the command status.
                if (checkChenBoData(frameBits) && checkCommandResponse(frameBits)) {
                    if(ProductRef.cmd_status == CMD_STATUS.AJT_READ_REALTIME_TEMP) {
                        dataFormat(frameBits);
                    }
                }
                break;
            }
        }

        Arrays.fill(dataArray, -1);
        transitionCount = 0;
    }

    /**
     * Builds a reading from the frame bits, each nibble least significant bit first: bits 16-19
     * give hundreds, 12-15 tens and 5-8 ones, and bit 23 adds 1000. Example: nibbles 3, 6 and 8
     * with bit 23 clear give 368. The same value seen again starts a timer, and staying unchanged
     * past timeDuration, or bit 26 being set, publishes TORESULT.
     */
    private void dataFormat(int[] data) {
        // kdbalance 0, 1 and 2 select 4, 8 and 16 seconds; any other setting keeps the previous
        // duration.
        switch (SharedPrefsUtil.getValue(mContext, "kdbalance", 0)) {
            case 0: timeDuration = 4000; break;
            case 1: timeDuration = 8000; break;
            case 2: timeDuration = 16000; break;
            default: break;
        }

        Log.i("rob456", "Data:" + Arrays.toString(data));
        int value10point = data[16] + data[17]*2+ data[18]*4+ data[19]*8;
        int valueDig = data[12] + data[13]*2 + data[14]*4 + data[15]*8;
        int valueDec = data[5] + data[6]*2 + data[7]*4 + data[8]*8;
        int value = value10point*100 + valueDig*10+ valueDec + data[23]*1000;

        String a = data[30]+""+data[29]+""+data[28]+""+data[27]+""+data[26]+""+data[25]+""+data[24]+""+data[23];

        Log.i("cmd", "data:" + a);

        // The first repeat of a value records startTime; later repeats publish TORESULT once more
        // than timeDuration has passed, and any change clears the timer.
        if (lastValue == value && startTime == null) {
            startTime = System.currentTimeMillis();
        } else if (lastValue == value
                && System.currentTimeMillis() > startTime + timeDuration) {
            publishProgress(AJTSTATUS.TORESULT);
        }

        if (lastValue != value) {
            startTime = null;
        }

        // Values 708 and 1708 do not update lastValue, ProductRef or the unit setting.
        if (value != 708 && value != 1708) {
            Log.i("rob789", "value: " + value + "    10:" + value10point + " dig:" + valueDig + " dec:" + valueDec + " scale:" + data[24]);
            lastValue = value;
            // Bit 24 selects the unit: the value goes into Systolic when it is set and into
            // Diastolic otherwise, with the other field holding the KdFunc conversion.
            ProductRef.Scale = (data[24] == 1) ? true : false;
            if (ProductRef.Scale) {
                ProductRef.Systolic = value;
                ProductRef.Diastolic = KdFunc.TempC2F(value);
            } else {
                ProductRef.Diastolic = value;
                ProductRef.Systolic = KdFunc.TempF2C(value);
            }
            SharedPrefsUtil.putValue(mContext, "kdunit", ProductRef.Scale);
            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                publishProgress(AJTSTATUS.MEASUREING);
            }Log.i("cmd", "finish:" + data[26]);
            Log.i("cmd", "finish:" + Arrays.toString(data));
            if (data[26] == 1) {
                publishProgress(AJTSTATUS.TORESULT);
            }
        }
    }

    /**
     * Run lengths of 6 to 9 loud samples count as one entry, 10 to 15 as two, and anything else as
     * none.
     */
    private int getSampleLength() {
        Log.i("robdebug", String.format("counttwenty: %3d bytesPkg %d j = %3d", countTwenty, sample, transitionCount));
        if (countTwenty > 5 && countTwenty < 10) {
            return 1;
        } else if (countTwenty >= 10 && countTwenty < 16) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Reads the status nibbles from words 0 and 1 and the command byte from bits 23 to 30 of word
     * 2. A 0x90 response updates the command status by command type and returns false, a 0x6a82
     * response returns false, and any other frame returns true, so ajtDemo treats it as data.
     */
    private boolean checkCommandResponse(int[] receivedFrameBits) {
        boolean isReceiveSuccess = true;
        int cmdType = (receivedFrameBits[30]*8 + receivedFrameBits[29]*4 + receivedFrameBits[28]*2 + receivedFrameBits[27])*16 + receivedFrameBits[26]*8 + receivedFrameBits[25]*4 + receivedFrameBits[24]*2 + receivedFrameBits[23];
        int successOrFail10 = receivedFrameBits[19]*8 + receivedFrameBits[18]*4 + receivedFrameBits[17]*2 + receivedFrameBits[16];
        int successOrFailT = receivedFrameBits[8]*8 + receivedFrameBits[7]*4 + receivedFrameBits[6]*2 + receivedFrameBits[5];
        int successOrFail1 = receivedFrameBits[4]*8 + receivedFrameBits[3]*4 + receivedFrameBits[2]*2 + receivedFrameBits[1];
        int remainingBlock = (receivedFrameBits[15]*8 + receivedFrameBits[14]*4 + receivedFrameBits[13]*2 + receivedFrameBits[12]);
        // The status nibbles are added as (tens + T) * 16 + block + ones, and the result is
        // compared as hex with "90"; "6a82" is matched on the nibbles packed by bit position.
        int successOrFail = (successOrFail10 + successOrFailT)*16 + remainingBlock + successOrFail1;

        if (Integer.toHexString(successOrFail).equals("90")) {
            Log.i("cmd", "type:" + Integer.toHexString(cmdType));
            Log.i("cmd", "response:" + Integer.toHexString(successOrFail));
            String cmdTypeStr = Integer.toHexString(cmdType);
            switch (cmdTypeStr) {
                case "00": Log.i("cmd", "cmd0"); break;
                // a0 switches to realtime reading, waits 500 ms on the recording thread and asks
                // the UI thread to enter the measure screen.
                case "a0":
                    ProductRef.cmd_status = CMD_STATUS.AJT_READ_REALTIME_TEMP;
                    SystemClock.sleep(500);
                    publishProgress(AJTSTATUS.TOMEASURE);
                    break;
                case "a1": ProductRef.cmd_status = CMD_STATUS.IDEL; break;
                case "a2":
                case "a3":
                    if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                        ProductRef.cmd_status = CMD_STATUS.AJT_START;
                    } else {
                        ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    } break;
                case "a4":
                case "a5":
                case "a6":
                    // a4 to a6 set the command for the current unit: C when Scale is set and F
                    // otherwise.
                    ProductRef.cmd_status = ProductRef.Scale ? CMD_STATUS.AJT_UNITC : CMD_STATUS.AJT_UNITF;
                    break;
                case "a7":
                case "a8":
                case "a9":
                case "aa": break;
                default: Log.i("robsuncmd", "0type:" + Integer.toHexString(cmdType)); break;
            } isReceiveSuccess = false;
        } else if (((successOrFail10 << 12) | (remainingBlock << 8) | (successOrFailT << 4) | successOrFail1) == 0x6a82) {
            Log.i("cmd", "response:" + Integer.toHexString(successOrFail)); Log.i("cmd", "type:" + Integer.toHexString(cmdType) + " fail");
            isReceiveSuccess = false;
        } return isReceiveSuccess;}

    /**
     * Checks each 11-bit word: bit 0 must be 0, bit 10 must be 1, and bit 9 must equal the sum of
     * bits 1 to 8 modulo 2. Example: data bits 1,0,1,1,0,0,0,0 sum to 3, so bit 9 must be 1. Every
     * word is checked and logged even after a failure, and the result is false if any check
     * failed.
     */
    private boolean checkChenBoData(int[] bitDataArr) {
        boolean isReceiveSuccess = true;
        int[] data = new int[11];
        for(int i = 0; i < (bitDataArr.length / 11); i++) {
            System.arraycopy(bitDataArr, i * 11, data, 0, 11);

            if (data[0] != 0) {
                Log.i("BR789", String.format("error %d start is not 0", i));
                isReceiveSuccess = false;
            }if (data[10] != 1) {
                Log.i("BR789", String.format("error %d end is not 1", i));
                isReceiveSuccess = false;
            }if (data[9] != (data[1]+data[2]+data[3]+data[4]+data[5]+data[6]+data[7]+data[8]) % 2) {
                Log.i("BR789", String.format("error %d checkSum is not %d", i, data[9]==1?0:1));
                isReceiveSuccess = false;
            }} return isReceiveSuccess;}

    // Maps the run length of a half wave to how many bits it carries (0 = none)
    private int getGradSampleLength() {
        // The bounds come from SharedPrefsUtil, with MEMORYRANGE3 as the lower one and MEMORYRANGE
        // as the split between one and two copies; runs of 19 to 25 give three copies.
        if (countTwenty >= SharedPrefsUtil.MEMORYRANGE3 && countTwenty < SharedPrefsUtil.MEMORYRANGE) {
            return 1;
        }
        if (countTwenty >= SharedPrefsUtil.MEMORYRANGE && countTwenty <= 18) {
            return 2;
        }
        if (countTwenty > 18 && countTwenty <= 25) {
            return 3;
        }
        // For the SMG model, a run longer than 25 with nothing pending forces level 1 and restarts
        // the run, returning one copy so that a single 1 is stored.
        if (countTwenty > 25 && grad == 0 && SharedPrefsUtil.PHONENAME.equals("SMG")) {
            sample = 1;
            isException = false;
            lastSample = 0;
            countTwenty = 0;
            return 1;
        }
        // Otherwise a long low run with no pending bits clears grad and the run state, realigning
        // the decoder before the next packet.
        if (countTwenty > 25 && sample == 0 && finalArrayPosition == 0) {
            grad = 0;
            isException = false;
            lastSample = 0;
            countTwenty = 0;
        }
        return 0;
    }

    /**
     * The buffer size is at least 35200 bytes, or twice the platform minimum when that minimum is
     * 17600 or more, and mInBytes gets that many 16-bit samples. The audio mode is set to normal
     * with the speakerphone off before recording.
     */
    private void RecAudioInit() {
        mInBufSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

        if (mInBufSize < 17600) mInBufSize = 17600 * 2;
        else mInBufSize *= 2;

        mInRec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING, mInBufSize);
        mInBytes = new short[mInBufSize];
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
    }

    private boolean isHigh = false;
    private boolean preStatus = false;
    private int preCount = 0;
    private ArrayList<Short> recBuf = new ArrayList<>();

    /**
     * Measures half waves by sign and skips zero samples. A sign change counts as an edge only
     * after more than 5 nonzero samples since the last edge, so brief spikes are absorbed. At each
     * edge, decodeWave is called first when the half before the one just ended had the opposite
     * level, so it sees the two latest halves in preCount and mByteCount. Then the ended half's
     * length and level move to preCount and preStatus. The method is synchronized and stops early
     * when m_keep_running is cleared.
     */
    private synchronized void readAudioData(short[] sData) {
        for (int i = 0; i < sData.length && ProductRef.m_keep_running; i++) {
            if (sData[i] == 0) {
                continue;
            }mByteCount++;
            if (sData[i] > 0) {
                if(!isHigh && mByteCount > 5) {
                    if (preStatus) { decodeWave(); }
                    preCount = mByteCount;
                    mByteCount = 1;
                    preStatus = isHigh;
                }isHigh = true;
            } else if (sData[i] < 0) {
                if (isHigh && mByteCount > 5) {
                    if (!preStatus) { decodeWave(); }
                    preCount = mByteCount;
                    mByteCount = 1;
                    preStatus = isHigh;
                }isHigh = false;
            }
        }
    }

    // Turns the collected half-wave lengths into a frequency ratio and passes it to the frame decoder
    private void decodeWave() {
        // A full wave of 38 to 41 samples, about 1076 to 1160 Hz at 44100 Hz, closes a group, and
        // the group's long halves are summed and divided by the mean of its third and fourth
        // entries. Example: seven halves of 40 give 280 / 40 = 7, which becomes symbol 1 after the
        // -6 offset in the frame decoders; a ratio of 5 marks a frame start.
        if (((preCount + mByteCount) > 37) && ((preCount + mByteCount) < 42)) {
            if (recBuf.size() >= 4) {
                short freqSum = 0;
                for (Short f : recBuf) { freqSum += f; }
                int freqRound = (int) Math.rint(freqSum/((recBuf.get(2)+recBuf.get(3))/2.0));

                // KD dtt used different mechanism
                if (ProductRef.select_type == PID.KD.ordinal() &&
                    KdRef.getProduct() == KdRef.PRODUCT.DTT) {
                    // The DTT path takes data only after a start marker and resets on any ratio
                    // below 5, while the other path also starts a frame at recLength 1 on data
                    // without a marker.
                    if ((freqRound > 5) && (recLength >= 1)) {
                        recTempDataDtt(freqRound);
                    } else if (freqRound == 5) {
                        recLength = 1;
                    } else {
                        recLength = 0;
                    }
                } else {
                    if (freqRound > 5) {
                        recLength = (recLength != 0) ? recLength : 1;
                        recTempData(freqRound);
                    } else if (freqRound == 5) {
                        recLength = 1;
                    }
                }
            }recBuf.clear();
        } else if (mByteCount > 36) {
            if ((preCount - mByteCount) > 38) recBuf.clear();
            recBuf.add((short)mByteCount);
            if (mByteCount > 105) recBuf.clear();
        }
    }

    /**
     * Stores the symbol value (ratio minus 6) at the current frame position and checks it against
     * the field at that position in RecFrameDtt: LCD digits 0 to 9, INFO 0 to 7, LCD_HI 0 to 15.
     * An out-of-range value drops the frame. END with value 0 sends the frame only when positions
     * 2, 3 and 4 hold 1, 0 and 0, as a nine-int array of positions 0-1 and 5-11 with the type in
     * arg1.
     */
    private void recTempDataDtt(int data)
    {
        data = data - 6;
        mRecTmpBuffer[recLength] = data;

        switch (RecFrameDtt.values()[recLength]) {
            case TYPE:
                mType = data;
                break;
            case LCD_1:
            case LCD_2:
            case LCD_3:
            case LCD_4:
                if (data > 9) {
                    recLength = 0;
                    return;
                }break;
            case INFO:
                if(data > 7) {
                    recLength = 0; return;
                }break;
            case LCD_HI:
                if (data > 15) {
                    recLength = 0;
                    return;
                }break;
            case END:
                if (data == 0) {
                    Log.i(TAG, Helper.getIntArrStr(mRecTmpBuffer));
                    if (ProductRef.isActRunning){
                        if(mRecTmpBuffer[2] == 1  && mRecTmpBuffer[3] == 0 && mRecTmpBuffer[4] == 0) {
                            Message msg = Message.obtain(null, MSG.ECODER.ordinal(),
                                                        mType, 0);
                            Bundle data1 = new Bundle();
                            int[] temp_frame = new int[9];
                            System.arraycopy(mRecTmpBuffer, 0, temp_frame, 0, 2);
                            System.arraycopy (mRecTmpBuffer, 5, temp_frame, 2, 7);
                            data1.putIntArray(GRAD_REC_DATA,(int[]) temp_frame.clone()) ;
                            msg.setData(data1);
                            sendMessageToActivity(msg);
                        }
                    }          recLength = 0;
                } else {recLength = 0; }return;
            default:
                break;
        }

        recLength++;
    }

    /**
     * Follows the FRAME order: a type below 13, then three digits below 10, then END, which must
     * be 0. A complete frame sends MSG.ECODER with the type in arg1 and the value in arg2; for
     * example, digits 1, 2, 0 give 120. Any out-of-range symbol sets recLength back to 0.
     */
    private void recTempData(int data) {
        data = data - 6;
        FRAME frame = FRAME.values()[recLength];
        switch (frame) {
            case TYPE:
                if (data < 13) {
                    mRecTmpBuffer[recLength] = data;
                    mType = data;
                    recLength++;
                } else {recLength = 0;
                }break;
            case DATA_100:
            case DATA_10:
            case DATA_1:
                if (data < 10) {
                    mRecTmpBuffer[recLength] = data % 10;
                    recLength++;
                }  else {
                    recLength = 0;
                }        break;
            case END:
                Log.i(TAG, Helper.getIntArrStr(mRecTmpBuffer));
                if (data == 0) {
                    int value = mRecTmpBuffer[2]*100 +
                            mRecTmpBuffer[3]*10 +
                            mRecTmpBuffer[4];

                    // mMaxPresureData is updated inside the comparison after value+35 is
                    // evaluated, so the running peak includes this value; with a peak of 180, a
                    // value of 140 gives 175 < 180, and an extra HEARTBEAT message with arg2 1 is
                    // sent before the value.
                    if(mType == 0 && (value+35) < (mMaxPresureData = Math.max(mMaxPresureData, value))) {
                        if(ProductRef.isActRunning) sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
                    }
                    if(ProductRef.isActRunning) sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), mType, value));
                    recLength = 0;
                } else {recLength = 0;
                }       break;
            default:
                break;
        }
    }

    /**
     * Delivery failures from Messenger.send are printed and otherwise ignored, so decoding
     * continues.
     */
    private void sendMessageToActivity(Message msg) {
        try {
            mActivityMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when there is no recorder, before onPreExecute or after onPostExecute, or when the
     * recorder is in the stopped state.
     */
    public boolean isRecStop() {
        return (null == mInRec) ? true : (mInRec.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
    }

    /**
     * Joins the display strings of four codes; codes outside 0 to 0x13 add nothing, so the result
     * may be shorter than four characters.
     */
    public String getLcdStr(int a,int b,int c,int d) {
        return lcdCharTable(a) + lcdCharTable(b) + lcdCharTable(c) + lcdCharTable(d);
    }

    /**
     * Code 0xa maps to the two characters "10"; codes above 0x13 and negative ones map to an empty
     * string.
     */
    public String lcdCharTable(int index){
        String s;
        switch(index) {
            case 0x0:   s = "0";break;
            case 0x1:   s = "1";break;
            case 0x2:   s = "2";break;
            case 0x3:   s = "3";break;
            case 0x4:   s = "4";break;
            case 0x5:   s = "5";break;
            case 0x6:   s = "6";break;
            case 0x7:   s = "7";break;
            case 0x8:   s = "8";break;
            case 0x9:   s = "9";break;
            case 0xa:   s = "10";break;
            case 0xb:   s = "C";break;
            case 0xc:   s = "d";break;
            case 0xd:   s = "E";break;
            case 0xe:   s = "F";break;
            case 0xf:   s = "H";break;
            case 0x10:  s = "L";break;
            case 0x11:  s = "n";break;
            case 0x12:  s = "o";break;
            case 0x13:  s = "r";break;
            default:    s = "";break;
        }
        return s;
    }

    /**
     * Sends the first nine readData bytes under the "recData" key, with arg1 taken from mType,
     * which the audio frame decoders last set.
     */
    public void sentMessage(){
        Message msg = Message.obtain(null, MSG.ECODER.ordinal(),
                mType, 0);
        Bundle data1 = new Bundle();
        int[] temp_frame = new int[9];
        System.arraycopy(readData, 0, temp_frame, 0, 9);
        data1.putIntArray(GRAD_REC_DATA,(int[]) temp_frame.clone()) ;
        msg.setData(data1);
        sendMessageToActivity(msg);
    }
}

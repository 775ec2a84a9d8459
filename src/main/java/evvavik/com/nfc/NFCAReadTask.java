/*
 * Runs one NFC read session on a worker thread. It first reads a chip ID, either from an NFC-A tag
 * or from a USB reader connection, then follows one path per chip family: it may read and save
 * measurements, write a user UID, read a health card, or run an ISO-DEP polling loop. Results go
 * into static fields of ProductRef and KdRef and are stored through SaveResult. The UI learns the
 * outcome only through publishProgress codes, mostly NFCV ordinals, which onProgressUpdate turns
 * into toasts, dialogs and screen changes. onPreExecute resets SPW41004B's static receive state
 * and opens the progress dialog, and onPostExecute clears the session flags and reports completion
 * to the USB reader. responds_Decoder parses ISO-DEP replies and moves a command sequence forward;
 * that sequence is held in the activity's NFC_CMD_BUFFER and CMD_LENTH.
 */
package evvavik.com.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvavik.dev.R;

import norveto.main.main.nfc.NfcATagFn;

import java.util.Arrays;
import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.cloud.GetCardInfoTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.Evvavik;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.usb.UsbReader;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.HealthCardFormat;
import evvavik.data.fromat.Kd1290Format;
import evvavik.data.fromat.Kd1471Format;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.data.fromat.Ki8186Format;
import evvavik.data.fromat.KpFormat_sp;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.PayloadForD64;
import evvavik.dialog.CmdResultDialogFragment;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.kp.KP_INIT_DATA;
import evvavik.kp.KP_Interface;
import evvavik.kp.KpRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.RFCInfo;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.DialogSwitch;
import evvavik.pub.NFC_Interface;
import evvavik.pub.POP;
import evvavik.pub.User;
import evvavik.ui.result.KdNfcBathResult;

/**
 * Progress values are Integer codes. The declared result type is SPW41004B, but every path of
 * doInBackground returns null, so onPostExecute works only from static state. Command arrays such
 * as READ_NFC_PID, readata, alarm and time appear here without qualification, so they come from
 * the implemented interfaces.
 */
public class NFCAReadTask extends AsyncTask<Void, Integer, SPW41004B> implements NFC_Interface, KP_Interface, KP_INIT_DATA {

    private static final String TAG = "NFCAReadTask";
    /**
     * Chip ID byte read at the start of doInBackground and masked to 0..255; it is the switch key
     * that picks the read path. A failed ID read leaves it at 0, which matches the empty 0x00
     * case, so the task then ends without any progress code.
     */
    private int nfcA_Mode;

    public static String show = "";
    EvvaVikActivity context;
    RFCInfo rfcDevice;
    /**
     * EEPROM header parsed from the tag in the 0x82/0x83 and ISO-DEP paths. onProgressUpdate's
     * NO_DATA_TO_MAIN case reads it on the UI thread, so that case depends on one of those paths
     * having set it first.
     */
    EPromInfo device, name;
    CardFormat cardInfo;
    private KdFormatRFC formatRFC;
    /**
     * Per-product setting read under the key "read_mem" plus the PID ordinal, defaulting to true.
     * When it is false, the 0x82/0x83 path skips the memory read and leaves its result null. It
     * then reports only whether init data reached the device.
     */
    boolean isReadMem;
    /**
     * Counter shared by both threads. onProgressUpdate increments it for each NOT_READY code and
     * clears ProductRef.stillReading once it passes 1. The real-time loop resets it to 0 after
     * each good idle read. Example: two failed idle reads in a row end the KP loop, while a good
     * read between them restarts the count.
     */
    int err;
    /**
     * Last block read by the KP real-time loop. The loop treats a first byte of 0 as a good read
     * and takes its readings from the bytes that follow.
     */
    byte[] data;

    /**
     * Last value returned by responds_Decoder. When it is neither 0x9000 nor in the 0x6Axx class,
     * it is published as a progress code. This is how the decoder's error and percent returns
     * reach onProgressUpdate.
     */
    int respondErr;
    /**
     * Set once SPW41004B.pollTagBegin yields an IsoDep. onPostExecute zeroes value_pressure only
     * in that case, which undoes the 111 placed there when the tag was found.
     */
    boolean findTag;
    /**
     * Condition of the ISO-DEP polling loop. Only a non-null frame from SPW41004B.pollTag sets it.
     * Until then the loop keeps polling, and only a return statement or an exception can end the
     * task.
     */
    boolean matured;
    Tag tag;
    /**
     * NDEF messages taken from the intent given to the three-argument constructor. Outside USB
     * mode only the 0x64/0x6A branch reads them, and a null or empty array there ends in RETRAY.
     */
    private Parcelable rawMsgs[];
    /**
     * Reader connection passed to the USB constructor. Every branch guarded by
     * ProductRef.isUsbReadMode reads the chip ID, PI byte, records or payload from it instead of
     * from the tag. onPostExecute reports TASK_FINISHED_14443A back to it.
     */
    private UsbReader.OUReaderConnection usbOUReader;
    /**
     * Snapshot of ProductRef.editingUser, taken in onPreExecute. Non-null means this session
     * writes that user's UID to the device. The 0x82/0x83 path then writes instead of reading
     * memory, and the 0x60/0x62 path skips the measurement read.
     */
    private User mEditingUser;
    private boolean mIsSaveUserSuccess;
    /**
     * Two-byte scratch buffer reused by each REAL_DATA_READ update. It is touched only on the UI
     * thread.
     */
    private byte[] ArrayToConvert = new byte[2];

    /**
     * Constructor for a tag found by the activity. It clears the per-read flags and sets both
     * ProductRef mode flags for NFC rather than USB. The tag is logged through toString, so t must
     * be non-null.
     */
    public NFCAReadTask(EvvaVikActivity cactivity, Tag t) {
        context = cactivity;
        tag = t;
        respondErr = 0;
        findTag = false;
        matured = false;
        isReadMem = false;
        err = 0;
        data = null;
        mEditingUser = null;
        mIsSaveUserSuccess = false;

        // These ProductRef flags are static, so creating a task resets them for every other reader
        // of ProductRef. doInBackground raises isReadNFCA again once it recognises a product.
        ProductRef.isReadNFCA = false;
        ProductRef.isUsbReadMode = false;

        Log.d(TAG, "tag = " + t.toString());
    }

    /**
     * Constructor for a USB reader. It takes the activity from the static EvvaVikActivity.activity
     * and leaves tag null, so all reads must go through usbOUReader. The fields it does not set,
     * such as isReadMem, err and data, keep their Java defaults of false, 0 and null.
     */
    public NFCAReadTask(UsbReader.OUReaderConnection usbOUReader) {
        context = EvvaVikActivity.activity;
        respondErr = 0;
        findTag = false;
        matured = false;
        this.usbOUReader = usbOUReader;

        ProductRef.isReadNFCA = false;
        ProductRef.isUsbReadMode = true;
    }

    /**
     * Constructor that also keeps the NDEF messages from the discovery intent. The 0x64/0x6A
     * branch needs them when it runs outside USB mode.
     */
    public NFCAReadTask(EvvaVikActivity cactivity, Tag t, Intent intent) {
        context = cactivity;
        tag = t;
        respondErr = 0;
        findTag = false;
        matured = false;
        ProductRef.isReadNFCA = false;
        ProductRef.isUsbReadMode = false;
        try {

            // Intent.getParcelableArrayExtra returns null when the extra is absent. The length log
            // then throws, the catch logs the exception, and rawMsgs stays null, so that branch
            // later publishes RETRAY.
            rawMsgs = intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES);

            Log.d("NFC", "NFCAReadTask: " + rawMsgs.length);
        } catch (Exception e) {

            Log.d("NFC", "Exception: " + e);
        }
    }

    /**
     * Runs on the UI thread before doInBackground. It snapshots the user being edited, resets the
     * static receive state of SPW41004B, and opens the NFC progress dialog. That dialog is later
     * closed by the CLOSE_DIALOG, RETRAY or GET_DATA codes, or by onPostExecute.
     */
    @Override
    protected void onPreExecute() {
        User editingUser = ProductRef.editingUser;
        mEditingUser = editingUser;
        mIsSaveUserSuccess = editingUser != null;

        findTag = false;
        MyDialog.cancel();

        // SPW41004B keeps its receive counters and byte buffers in static fields. They carry over
        // from the previous task unless they are reset here, before doInBackground starts polling.
        // ReceiveTimes starts at 6, and the buffers get 9, 10, 60, 9 and 9 entries.
        SPW41004B.sum = new int[9];
        SPW41004B.getByte = new int[10];
        SPW41004B.ReceiveTimes = 6;
        SPW41004B.btt_sum = new int[60];
        SPW41004B.ReceiveBytes = 0;
        SPW41004B.highByteCheck = false;
        SPW41004B.lowByteCheck = false;
        SPW41004B.hightByte = new int[9];
        SPW41004B.lowhtByte = new int[9];
        SPW41004B.preBitFull = false;
        // autoSwitchScreen is raised for every read. The NO_DATA_TO_MAIN update lowers it again,
        // and the decoder's PID case raises it on the product screen.
        ProductRef.autoSwitchScreen = true;

        // isReadISODEP stays true from here until onPostExecute clears it, for whichever path the
        // read takes.
        ProductRef.isReadISODEP = true;
        // The dialog opens with the NFC_PROGRESS_BAR code. onPostExecute and the decoder's PID
        // case cancel MyDialog when ProductRef.errCode still holds that code.
        context.errDialog(POP.NFC_PROGRESS_BAR.ordinal());

    }

    /**
     * Runs on the worker thread. It reads the chip ID and then follows one path per chip family;
     * every path returns null. All results travel through the ProductRef and KdRef statics,
     * SaveResult and publishProgress codes. Many steps retry with short sleeps, and several exits
     * block the thread for a second first.
     */
    @Override
    protected SPW41004B doInBackground(Void... unused) {

        // For a KP selection the NFCV handling in onProgressUpdate is switched on before any tag
        // I/O. onProgressUpdate reads codes as NFCV values only while isReadNFCA is true.
        if (ProductRef.select_type == PID.KP.ordinal()) {
            ProductRef.isReadNFCA = true;
        }

        Log.d("NFCA", "into  NFC doInBackground: ");
        // mEditingUser is captured in onPreExecute, so a ProductRef.editingUser set only after
        // that aborts the whole read here, before the tag is touched.
        if (ProductRef.editingUser != null && !mIsSaveUserSuccess) {
            return null;
        }

        Log.i("NFCA", "doInBackground == ");

        // Helper for the raw NFC-A commands used below: ChipID, getIDT and putIDT. It is built in
        // USB mode too, although those branches read from usbOUReader instead.
        NfcATagFn fn = new NfcATagFn(context);
        Log.i("NFCA", "1 doInBackground == ");

        byte[] returnBytes;
        if (ProductRef.isUsbReadMode) {
            // In USB mode the chip ID comes from the reader, masked the same way as on the tag
            // path.
            nfcA_Mode = usbOUReader.getNfcATag().getChipId() & 0xff;
        } else {
            try {
                // The mask turns the signed first byte into 0..255 so it can match the case
                // labels. Without it, a chip ID of 0x82 would arrive as -126 and fall into the
                // ISO-DEP default.
                nfcA_Mode = fn.ChipID(tag)[0] & 0xFF;
                Log.d("ChipIDD64", " ChipIDD64" + nfcA_Mode);
            } catch (Exception e) {
                // Any exception while reading the ID becomes mode 0, which the switch ignores.
                nfcA_Mode = 0;
                Log.d("ChipIDD64", " Exception: " + e);
            }


        }
        Log.i("NFCA"," 11 nfcA_Mode == " + String.format("%02x", nfcA_Mode));


        // Cleared before every read. The 0x64/0x6A branch compares it with KdRef.MODE ordinals for
        // the voice and liquid checks, so only a value set during this read can match.
        ProductRef.KdRfcType = -1;
        Log.i("NFCA","nfcA_Mode == " + String.format("%02x", nfcA_Mode));
        switch (nfcA_Mode) {
            // No usable chip ID: the switch breaks to the final return with no progress code, and
            // onPostExecute still runs its cleanup.
            case 0x00:
                break;
            // Chip IDs 0x82 and 0x83 first try an RFC device, identified by one PI byte. If that
            // byte is valid, ten RFC records are read and saved. Otherwise the tag is read as an
            // EEPROM device, which leads to one of three things: a health-card read, a UID write,
            // or a memory read followed by init data.
            case 0x82:
            case 0x83: {
                // -1 marks the readings as unset until a record supplies them.
                ProductRef.Systolic = -1;
                ProductRef.Diastolic = -1;

                rfcDevice = new RFCInfo();
                int retry = 0;
                // Up to five attempts with command 4. A null reply keeps the previous RFCInfo, so
                // after five null replies rfcDevice is still the empty one built above. In USB
                // mode the same PI byte is read again on each attempt.
                do {
                    retry++;
                    if (ProductRef.isUsbReadMode) {
                        returnBytes = new byte[] { usbOUReader.getNfcATag().getD83().getPI() };
                    } else {
                        returnBytes =
                                SP_NFCCommand.SendCommandSingleByte(tag, (byte) 4);
                    }


                    if (returnBytes != null)
                        rfcDevice = new RFCInfo(returnBytes[0]);
                } while (retry < 5 && !rfcDevice.isValided());

                if (rfcDevice.isValided()) {
                    ProductRef.prorcol_id = 0;
                    // The product comes from PayloadForD64.proType, a static also written by the
                    // payload parser. It therefore holds whatever value was stored there last.
                    KdRef.setProduct(PayloadForD64.proType);

                    // checkPid accepts only KP, OUWATCH, and HEALTH_CARD on the user-ID screens;
                    // any other PID ends the read with RETRAY. checkPid does not use its second
                    // argument.
                    if (!checkPid(rfcDevice.getCurPID(), rfcDevice.getProductPageType())) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    ProductRef.isReadNFCA = true;

                    if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                        context.productSwitch(rfcDevice.getCurPID(), false);
                    }
                    byte[][] READT = null;
                    this.formatRFC = new KdFormatRFC();
                    // NFC mode collects ten replies to command 16 into READT. A good reply
                    // advances i and resets retry. A null reply is counted, and the next attempt
                    // waits 50 ms. Five null replies in a row end the loop and leave the unfilled
                    // entries null. Example: replies ok, null, ok, ok give i = 3 and retry = 0.
                    if (!ProductRef.isUsbReadMode) {
                        retry = 0;
                        int i = 0;
                        READT = new byte[10][];
                        do {
                            if (retry != 0) {
                                SystemClock.sleep(50);
                            }
                            if (retry > 5) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            READT[i] = SP_NFCCommand.SendCommandSingleByte(tag, (byte) 16);

                            Log.d("NFCA", "doInBackground: " + Helper.ConvertHexByteArrayToString(READT[i]));


                            if (READT[i] != null) {
                                i++;
                                retry = 0;
                            } else {
                                retry++;
                            }
                        } while (retry < 5 && i < 10);
                        Log.d(TAG, String.format("i: %s, Retry: %s", i, retry));
                    } else {
                        // The USB reader supplies the records it has already collected.
                        READT = usbOUReader.getNfcATag().getD83().getREADT();
                    }

                    ReadDataResult result = new ReadDataResult();

                    // READT can be null only in USB mode. In that case the empty KdFormatRFC built
                    // above is the one tested for validity.
                    if (READT != null) {
                        formatRFC = new KdFormatRFC(READT, rfcDevice.getDevice_type());
                    }

                    // Only a valid set of records is saved and may be spoken; anything else is
                    // reported as RETRAY.
                    if (formatRFC != null && formatRFC.isValid()) {
                        new SaveResult(context).Data(formatRFC);
                        result.setSpeak(formatRFC.isSpeak());
                        result.setResult(NFCV.GET_DATA.ordinal());
                    } else {

                        result.setResult(NFCV.RETRAY.ordinal());

                    }


                    switch (NFCV.values()[result.getResult()]) {
                        case GET_DATA:
                            ProductRef.VoiceTaskStop = true;
                            publishProgress(NFCV.GET_DATA.ordinal());
                            break;
                        case RETRAY:
                            publishProgress(NFCV.RETRAY.ordinal());
                            break;
                    }

                    // Speech is requested after the progress code is queued, and CLOSE_DIALOG is
                    // queued last.
                    if (result.isSpeak()) {
                        try {
                            new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }


                    publishProgress(NFCV.CLOSE_DIALOG.ordinal());
                    return null;
                }

                // EEPROM path: three blocks are read from 0x20 until the header is valid, with 100
                // ms between attempts. retry reaches 5 after the fifth read, and the loop then
                // exits even if the header is still invalid. checkPid below therefore sees the
                // last parse.
                retry = 0;
                do {
                    if (retry != 0) {
                        SystemClock.sleep(100);
                    }
                    if (retry++ > 5) {
                        Log.e(TAG, "new EPromInfo fail; retry count" + retry);
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    device = new EPromInfo(SP_NFCCommand.ReadBlock(0x20, 3, tag));
                } while (!device.isValided() && retry < 5);

                // Unlike the RFC path, a rejected PID here returns without any progress code.
                if (!checkPid(device.getCurPID(), device.getDevice_type()))
                    return null;

                // HEALTH_CARD passes checkPid only on the user-ID screens. The card's fields are
                // read into a user record and the add-user dialog is requested. The thread then
                // waits a second before ending.
                if (PID.HEALTH_CARD == device.getCurPID()) {
                    readHealthCard();
                    SystemClock.sleep(1000);
                    return null;
                }

                // A pending UID write replaces the memory read. The user's UID bytes are written
                // to block 0x12, and retry counts the attempts. Four writes are tried (retry 0 to
                // 3), and the fifth pass reports WRITE_UID_FAIL.
                if (mEditingUser != null) {
                    retry = 0;
                    boolean is2419p;
                    do {
                        if (retry > 3) {
                            Log.w(TAG, "Write Uid Fail; retry " + retry);
                            publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                            return null;
                        }

                        if (retry > 0) {
                            SystemClock.sleep(100);
                        }
                        is2419p = SP_NFCCommand.WriteBlock(0x12, mEditingUser.getUidBytes(), tag);
                        retry++;
                    } while (!is2419p);

                    // On success the user's slot becomes the current user, is stored under
                    // "userid", and the screen is flagged for refresh.
                    ProductRef.userId = mEditingUser.getPosition();
                    SharedPrefsUtil.putValue(context, "userid", mEditingUser.getPosition());
                    ProductRef.refashScreen = true;

                    Log.i(TAG, "Write Uid Success; retry " + retry);
                    publishProgress(NFCV.WRITE_UID.ordinal());
                    SystemClock.sleep(1000);
                    return null;
                }

                // SP_14443A receives this task along with the activity and tag, so it can call
                // back into the task while it reads records and sends init data.
                SP_14443A sp = new SP_14443A(this, context, tag);
                boolean is2409P;
                if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                    context.productSwitch(device.getCurPID(), false);
                }

                // Memory reading is a per-product preference keyed by the PID ordinal, and it
                // defaults to on.
                isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + device.getCurPID().ordinal(), true);
                Log.v(TAG, "isReadMem" + isReadMem);
                ReadDataResult result = null;
                if (isReadMem) {
                    retry = 0;
                    byte[] bmpData = null;
                    // Reads the last-memory record at 0x1B until its first byte is 0. retry is
                    // checked before each read and then incremented, so six reads happen (retry 0
                    // to 5) with 100 ms gaps. The seventh pass publishes RETRAY and logs the last
                    // reply.
                    while (true) {
                        if (retry != 0) {
                            SystemClock.sleep(100);
                        }
                        if (retry++ > 5) {
                            Log.e(TAG, "Read LastMemFormat fail; retry count" + retry);
                            publishProgress(NFCV.RETRAY.ordinal());
                            if (bmpData != null) {
                                Log.e(TAG, Helper.ConvertHexByteArrayToString(bmpData));
                            }
                            return null;
                        }
                        bmpData = SP_NFCCommand.ReadBlock(0x1B, 5, tag); // last mem
                        if (bmpData[0] == 0) {
                            LastMemFormat mem_last_record = new LastMemFormat(bmpData, device);

                            // OUWATCH devices have all record types read first; the pointer check
                            // and memory read below still follow.
                            if (PID.OUWATCH == device.getCurPID()) {
                                sp.readAllTypeDevice(device, mem_last_record);
                            }

                            // Bath mode on an NFC or CBT product reads a different record. It
                            // selects KD, then parses three blocks from 0x30 as Kd1290Format,
                            // trying up to three times. Each break here leaves the read loop, not
                            // the switch, so init data is still sent below.
                            if ((KdRef.PRODUCT.NFC == KdRef.getProduct()
                                    || KdRef.PRODUCT.CBT == KdRef.getProduct()) && KdRef.TYPE.BATH == KdRef.getType()) {
                                if (PID.KD.ordinal() != ProductRef.select_type) {
                                    ProductRef.select_type = PID.KD.ordinal();
                                }

                                ProductRef.prorcol_id = 0;
                                result = new ReadDataResult();
                                ProductRef.isReadNFCA = true;
                                Kd1290Format kd = null;
                                for (int i = 0; i < 3; i++) {
                                    kd = new Kd1290Format(SP_NFCCommand.ReadBlock(0x30, 0x03, tag));
                                    if (kd.isVailed())
                                        break;
                                }
                                if (kd != null && kd.isVailed()) {
                                    // A valid bath reading is saved first. Then the historical
                                    // high and low temperatures are refreshed, and the result page
                                    // and button index are reset before speech is requested.
                                    new SaveResult(context).Data(kd);
                                    KdRef.fetchHistoricalHighLowTemperature();
                                    ProductRef.INFO = 0;
                                    KdNfcBathResult.resetPage();
                                    KdNfcBathResult.resetBtnIndex();
                                    result.setSpeak(true);
                                    result.setResult(NFCV.GET_DATA.ordinal());

                                    break;
                                }
                                // Three invalid bath reads give RETRAY, but init data is still
                                // sent.
                                result.setResult(NFCV.RETRAY.ordinal());
                                break;
                            }

                            Log.v(TAG, "Pointer " + mem_last_record.getPointer());
                            Log.v(TAG, "MaxMemory " + device.getMax_memory());
                            // A record pointer beyond the device's maximum memory counts as
                            // unreadable and ends the task before init data is sent. Example: a
                            // pointer of 120 with a maximum of 100 publishes RETRAY.
                            if (mem_last_record.getPointer() > device.getMax_memory()) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            } else {
                                result = sp.readDatafromDevice(device, mem_last_record);
                            }
                            break;
                        }
                    }
                }

                // loadInitData2Device decides whether init data is sent at all. If it is,
                // sendCmd2Device gets up to three attempts, 100 ms apart. setDeviceSuccess stays
                // false when loading fails or when all three attempts fail.
                is2409P = sp.loadInitData2Device();
                boolean setDeviceSuccess = false;
                if (is2409P) {
                    sp.setInitData2Device(device);
                    retry = 0;
                    do {
                        if (retry != 0) {
                            SystemClock.sleep(100);
                        }
                        retry++;
                        setDeviceSuccess = sp.sendCmd2Device(device, isReadMem);
                    } while (!setDeviceSuccess && retry < 3);
                }

                // A null result means memory was not read, and the code is SUCCESS or RETRAY
                // depending on setDeviceSuccess. GET_DATA with a failed setup switches the page
                // and reports RETRAY. NO_DATA and NO_DATA_TO_MAIN keep their codes. Any other
                // result follows setDeviceSuccess as in the no-read case.
                if (result == null) {
                    publishProgress(setDeviceSuccess ? NFCV.SUCCESS.ordinal() : NFCV.RETRAY.ordinal());
                } else {
                    switch (NFCV.values()[result.getResult()]) {
                        case GET_DATA:
                            if (setDeviceSuccess) {
                                publishProgress(NFCV.GET_DATA.ordinal());
                            } else {
                                Evvavik.switchPage();
                                publishProgress(NFCV.RETRAY.ordinal());
                            }
                            break;
                        case RETRAY:
                            publishProgress(NFCV.RETRAY.ordinal());
                            break;
                        case NO_DATA:
                            if (setDeviceSuccess) {
                                System.out.println("這這這這這這這這這這這這");
                                publishProgress(NFCV.NO_DATA.ordinal());
                            } else {
                                publishProgress(result.getResult());
                            }
                            break;
                        case NO_DATA_TO_MAIN:
                            if (setDeviceSuccess) {
                                publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                            } else {
                                publishProgress(result.getResult());
                            }
                            break;
                        default:
                            publishProgress(setDeviceSuccess ? NFCV.SUCCESS.ordinal() : NFCV.RETRAY.ordinal());
                            break;
                    }

                    // Speech follows the read result, whether or not init data reached the device.
                    if (result.isSpeak()) {
                        try {
                            new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // After CLOSE_DIALOG the thread waits one second before the task ends.
                publishProgress(NFCV.CLOSE_DIALOG.ordinal());
                SystemClock.sleep(1000);
                return null;
            }
            // Chip IDs 0x60 and 0x62 are handled as a KD body thermometer. On the product screen
            // the product becomes CBT and the view switches to KD. Both chips can deliver a
            // measurement, but only 0x62 takes a UID write.
            case 0x60:
            case 0x62: {
                ProductRef.select_type = PID.KD.ordinal();
                KdRef.setProduct(KdRef.PRODUCT.NFC);
                KdRef.setType(KdRef.TYPE.BODY);
                ProductRef.isReadNFCA = true;

                if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    context.productSwitch(PID.KD, false);
                }

                isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + PID.KD.ordinal(), true);
                // A measurement is read only when memory reading is enabled and no UID write is
                // pending.
                if (isReadMem && mEditingUser == null) {

                    // The shared readings are reset here, so a failed read leaves -1 markers
                    // rather than values from an earlier device.
                    ProductRef.INFO = 0x00;
                    ProductRef.Systolic = -1;
                    ProductRef.Diastolic = -1;
                    ProductRef.Pulse = -1;

                    // Emptied here; parseUidBytes refills it from the stored user.
                    ProductRef.uidInDevice = "";
                    Kd1471Format kdMeasure = null;
                    // NFC mode polls getIDT until it yields a valid Kd1471Format of type 1,
                    // sleeping 200 ms before each attempt. retryCount is checked before each try,
                    // so six attempts run and the seventh pass publishes RETRAY. If getIDT throws,
                    // kd keeps the previous bytes and the parse repeats on them.
                    if (!ProductRef.isUsbReadMode) {
                        byte[] kd = null;
                        int retryCount = 0;
                        do {
                            if (retryCount++ > 5) {
                                Log.e(TAG, "Read data from nfca fail, fail count " + retryCount);
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            SystemClock.sleep(200);

                            try {
                                kd = fn.getIDT(tag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (kd != null) {
                                    kdMeasure = new Kd1471Format(kd);
                                }
                            }
                        } while (kdMeasure == null || !kdMeasure.isValided() || kdMeasure.getType() != 1);
                    } else {
                        // USB mode has a single record from the reader and no retries.
                        byte[] data = usbOUReader.getNfcATag().getD62().getIDT();
                        kdMeasure = new Kd1471Format(data);
                        if (!kdMeasure.isValided() || kdMeasure.getType() != 1){
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                    }


                    KdRef.setProduct(KdRef.PRODUCT.CBT);

                    // Matches the record's UID to a stored user and makes that user current. When
                    // no user matches, one is created in the first empty slot.
                    parseUidBytes(kdMeasure.getUidBytes());

                    ProductRef.resultDate = kdMeasure.getDateStr();
                    ProductRef.resultTime = kdMeasure.getTimeStr();
                    ProductRef.Scale = kdMeasure.getUnit() == 1;

                    SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);

                    // The temperature field is divided by 10 with integer division and stored in
                    // both units. Unit 1 puts it in Systolic and its TempC2F conversion in
                    // Diastolic; unit 0 does the reverse with TempF2C. Example: a raw 3655 with
                    // unit 1 gives Systolic 365. Any other unit leaves both at -1.
                    if (kdMeasure.getUnit() == 1) {
                        ProductRef.Systolic = kdMeasure.getTemperature() / 10;
                        ProductRef.Diastolic = KdFunc.TempC2F(kdMeasure.getTemperature() / 10);
                    } else if (kdMeasure.getUnit() == 0) {
                        ProductRef.Diastolic = kdMeasure.getTemperature() / 10;
                        ProductRef.Systolic = KdFunc.TempF2C(kdMeasure.getTemperature() / 10);
                    }
                    // The reading is saved and GET_DATA is queued. The screen is then set to
                    // RESULT before speech is requested.
                    new SaveResult(context).Data(kdMeasure);
                    publishProgress(NFCV.GET_DATA.ordinal());
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                    try {
                        new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                String log = "isUserExist: " + (mEditingUser != null) + "\n";

                // UID write, for chip 0x62 only. Each attempt writes with putIDT, reads back with
                // getIDT, and compares 12 bytes from offset 1 with the UID. The finally block
                // counts every attempt, so at most four run, 100 ms apart, before WRITE_UID_FAIL.
                if (mEditingUser != null && nfcA_Mode == 0x62) {
                    int retry = 0;
                    do {
                        if (retry != 0) {
                            SystemClock.sleep(100);
                        }

                        try {
                            byte[] putIDMessage = fn.putIDT(tag, mEditingUser.getUidBytes());
                            byte[] getUIDMessage = new byte[12];
                            log += "putIDT: " + Helper.getHexStr(putIDMessage) + "\n";

                            // A getIDT reply shorter than 13 bytes makes arraycopy throw, and the
                            // catch treats that as a failed attempt.
                            System.arraycopy(fn.getIDT(tag), 1, getUIDMessage, 0, 12);
                            // Success needs the ISO 7816 status word 90 00 from putIDT and an
                            // exact match on the read-back.
                            if (Arrays.equals(putIDMessage, new byte[]{(byte) 0x90, 0x00}) && Arrays.equals(mEditingUser.getUidBytes(), getUIDMessage)) {
                                ProductRef.userId = mEditingUser.getPosition();
                                SharedPrefsUtil.putValue(context, "userid", mEditingUser.getPosition());
                                ProductRef.refashScreen = true;

                                Log.i(TAG, "Write Uid Success; retry " + retry);
                                publishProgress(NFCV.WRITE_UID.ordinal());
                                log += "Write Uid Success; retry " + retry + "\n";
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (retry++ > 2) {
                                Log.w(TAG, "Write Uid Fail; retry " + retry);
                                publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                                log += "Write Uid Fail; retry " + retry + "\n";
                                break;
                            }
                        }
                    } while (true);
                }

                // Waits a second, then leaves the switch; the method ends through the final
                // return.
                SystemClock.sleep(1000);
            }
            break;
            // Chip IDs 0x64 and 0x6A deliver an NDEF payload. Its first three bytes are dropped,
            // PayloadForD64 parses the rest, and the payload type decides how a KdFormatRFC is
            // built. A valid result is saved and spoken, and a liquid reading may add a feeding or
            // formula alert.
            case 0x64:
            case 0x6A: {

                Log.i("NfcAvery", "0x64");
                byte[] p = null;
                if (ProductRef.isUsbReadMode) {
                    p = usbOUReader.getNfcATag().getD6A().getPayload();
                    if (p != null) {
                        Log.i("NFCA","morgan payload.length: " + p.length);
                    }
                    // Minimum lengths: 0x64 needs 23 bytes so that indexes 21 and 22 exist for the
                    // overwrite below, and 0x6A needs 3 for the header drop.
                    if (p == null || p.length < (nfcA_Mode == 0x64 ? 23 : 3)) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }

                    if(nfcA_Mode == 0x64) {
                        // In USB mode, bytes 21 and 22 of a 0x64 payload are overwritten with
                        // these fixed values before parsing.
                        p[21]= 0x4B;
                        p[22]= 0x54;

                        Log.i("NFCA","morgan set payload payload[21]: " + p[21] + "payload[22]: " + p[22]);
                    }

                } else {
                    if (rawMsgs == null || rawMsgs.length == 0) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }

                    try {
                        // Only the first record of the first message is used. A Parcelable that is
                        // not an NdefMessage, or a message without records, throws and is reported
                        // as RETRAY.
                        NdefMessage[] msgs2 = new NdefMessage[rawMsgs.length];
                        for (int i = 0; i < rawMsgs.length; i++) {
                            msgs2[i] = (NdefMessage) rawMsgs[i];
                        }

                        Log.d("NfcAvery", "toByteArray: " + Helper.getHexStr(msgs2[0].toByteArray()));
                        p = msgs2[0].getRecords()[0].getPayload();

                        Log.d("NfcAvery", "payload: " + Helper.getHexStr(p));

                    } catch (Exception e) {

                        Log.d("NFCA", "RETRAY 777");

                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;

                    }

                    // Byte 5 of the payload, read as 0..255, shifts where the three logo bytes
                    // sit: skipT = 54 - err_0x64. Example: 0 copies bytes 54 to 56 and needs a
                    // 57-byte payload, while 10 copies bytes 44 to 46 and needs 47. A value above
                    // 54, or a payload that is too short, skips the copy and leaves logoBYTE all
                    // zero.
                    int err_0x64 = 0;
                    if (p.length >= 6) {
                        err_0x64 = (p[5]) & 0xFF;
                    }

                    byte[] logoBYTE = new byte[3];

                    int skipT = 54 - err_0x64;
                    if (p.length >= 57 - err_0x64 && skipT >= 0) {
                        try {
                            System.arraycopy(p, skipT, logoBYTE, 0, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("logoD64", "str:" + Helper.getHexStr(logoBYTE));
                    }

                    // The bottom logo is set from these bytes even when nothing was copied, and
                    // any exception is only logged.
                    try {
                        SurfaceDrawActivity.LogoType = BottomLogoSetting.getBottomLogo(logoBYTE);
                        SurfaceDrawActivity.setLogo(SurfaceDrawActivity.LogoType);

                    } catch (Exception e) {
                        Log.d("logoD64", "Exception:" + e);
                    }
                }

                // drop the 3-byte record header
                if (p.length < 3) {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                // Example: a 60-byte payload gives a 57-byte temp. In USB mode the tag reaching
                // PayloadForD64 is null.
                byte[] temp = new byte[p.length - 3];
                System.arraycopy(p, 3, temp, 0, p.length - 3);

                Log.d("editingUser", "payload:" + Helper.getHexStr(p));
                PayloadForD64 mPayload = new PayloadForD64(temp, tag);


                // The device type from the payload identifies the product. An invalid RFCInfo does
                // not stop the read: checkPid and the product switch are skipped, and parsing
                // continues with the payload type.
                rfcDevice = new RFCInfo(mPayload.getdType());

                Log.d("NFCA", "1 doInBackground: ");


                Log.d("NFCA", "rfcDevice - isValided:" + rfcDevice.isValided());

                Log.d("NFCA", "rfcDevice.getCurPID():" + rfcDevice.getCurPID());
                Log.d("NFCA", "rfcDevice.getProductPageType():" + rfcDevice.getProductPageType());
                if (rfcDevice.isValided()) {


                    ProductRef.prorcol_id = 0;


                    // The same PID rule as the RFC path applies here, and a rejected PID publishes
                    // RETRAY.
                    if (!checkPid(rfcDevice.getCurPID(), rfcDevice.getDevice_type())) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        Log.d("NFCA", "checkPid:" + checkPid(rfcDevice.getCurPID(), rfcDevice.getProductPageType()));

                        return null;
                    }
                    ProductRef.isReadNFCA = true;


                    if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                        context.productSwitch(rfcDevice.getCurPID(), false);
                        Log.d("NFCA", "productSwitch:" + checkPid(rfcDevice.getCurPID(), rfcDevice.getProductPageType()));
                    }
                }


                Log.d("NFCA", "mPayload.getpType: " + (char) mPayload.getpType());
                // The payload type byte selects the parse. Cases that return have already
                // published their code. The others build formatRFC and fall through to the shared
                // result handling below.
                switch (mPayload.getpType()) {
                    case 0x74:


                        Log.d("NFCA", "doInBackground: " + mPayload.isFail());

                        // An error payload is still parsed into formatRFC and sets the screen to
                        // RESULT. It is reported as TEMP_OVER, and nothing is saved.
                        if (mPayload.getErrType() == PayloadForD64.ErrType.Err) {
                            ProductRef.isReadNFCA = true;
                            formatRFC = new KdFormatRFC(mPayload);
                            KdRef.setProduct(PayloadForD64.proType);
                            SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                            publishProgress(NFCV.TEMP_OVER.ordinal());

                            return null;
                        } else if (mPayload.isFail()) {
                            ProductRef.select_type = PID.KD.ordinal();
                            KdRef.setProduct(PayloadForD64.proType);
                            ProductRef.isReadNFCA = true;
                            publishProgress(NFCV.RETRAY.ordinal());
                            Log.d("NFCA", "1 doInBackground: " + mPayload.isFail());

                            return null;
                        } else {
                            formatRFC = new KdFormatRFC(mPayload);
                            KdRef.setProduct(PayloadForD64.proType);
                            ProductRef.isReadNFCA = true;
                            ProductRef.prorcol_id = 0;
                            SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);

                        }
                        break;

                    case 0x4C:
                    case 0x4D:
                    case 0x4E:
                        // These types parse the payload body directly. An invalid result reports
                        // NO_DATA when the record is empty and RETRAY otherwise. Which unit
                        // preference is saved depends on select_type after parsing: ki_unit for
                        // KI, kdunit for KD, kgunit for KG.
                        formatRFC = new KdFormatRFC(temp, tag);
                        ProductRef.isReadNFCA = true;
                        ProductRef.prorcol_id = 0;
                        if (!formatRFC.isValid()) {
                            publishProgress((formatRFC.isEmpty() ? NFCV.NO_DATA : NFCV.RETRAY).ordinal());
                            return null;
                        }
                        if (ProductRef.select_type == PID.KI.ordinal()) {
                            SharedPrefsUtil.putValue(context, "ki_unit", ProductRef.Scale);
                        } else if (ProductRef.select_type == PID.KD.ordinal()) {
                            SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                        } else if (ProductRef.select_type == PID.KG.ordinal()) {
                            SharedPrefsUtil.putValue(context, "kgunit", ProductRef.KGUNIT);
                        }
                        break;

                    case 0x66:
                    case 0x50:
                    case 0x51:
                    case 0x52:
                        // These types carry three counters, each cast to short before the record
                        // is built with the device type. rfcDevice is used even when it was not
                        // valid.
                        Log.d("BY_TABLE_503ET", "getRFC_RS1count:" + (short) mPayload.getRFC_RS1count());
                        Log.d("BY_TABLE_503ET", "getRFC_RS2count:" + (short) mPayload.getRFC_RS2count());
                        Log.d("BY_TABLE_503ET", "getRFC_RFcount:" + (short) mPayload.getRFC_RFcount());

                        formatRFC = new KdFormatRFC((short) mPayload.getRFC_RS1count(), (short) mPayload.getRFC_RS2count(), (short) mPayload.getRFC_RFcount(), rfcDevice.getDevice_type());

                        Log.d("NFCA", "rfcDevice:" + rfcDevice.getDevice_type());

                        KdRef.setProduct(KdRef.PRODUCT.CBT);

                        break;

                    // Unknown payload type: KD is selected and RETRAY is reported.
                    default:
                        Log.d("NFC", "unknow: NFCA type");
                        ProductRef.select_type = PID.KD.ordinal();
                        KdRef.setProduct(PayloadForD64.proType);
                        ProductRef.isReadNFCA = true;

                        publishProgress(NFCV.RETRAY.ordinal());
                        Log.d("NFCA", "1 doInBackground: " + mPayload.isFail());

                        return null;
                }


                ReadDataResult result = new ReadDataResult();

                // Only a valid formatRFC gives GET_DATA; otherwise the result is RETRAY.
                if (formatRFC != null && formatRFC.isValid()) {

                    switch (mPayload.getpType()) {
                        case 0x74:
                            int odd_0x74;
                            // BBT readings are in hundredths and other products in tenths, so the
                            // save window is 32.0 to 43.9 degrees either way. For example, BBT
                            // 3650 falls inside 3200..4389. Ambient and object readings have no
                            // window.
                            if (KdRef.getProduct() == KdRef.PRODUCT.BBT) {
                                odd_0x74 = 10;
                            } else {
                                odd_0x74 = 1;
                            }
                            if (!PayloadForD64.isBodyMode() || (ProductRef.Systolic >= (320 * odd_0x74) && ProductRef.Systolic < (439 * odd_0x74))) {
                                new SaveResult(context).Data(formatRFC);
                                result.setSpeak(true);
                            } else {
                                result.setSpeak(false);
                            }

                            result.setResult(NFCV.GET_DATA.ordinal());
                            break;

                        // These types request speech but are not saved; this path makes no
                        // SaveResult call for them.
                        case 0x4C:
                        case 0x4D:
                        case 0x4E:
                            result.setSpeak(true);
                            result.setResult(NFCV.GET_DATA.ordinal());
                            break;
                        // Counter payloads are saved, and they speak only when the record says so.
                        default:
                            Log.d("NFCA", "SaveResult: ");
                            new SaveResult(context).Data(formatRFC);
                            result.setSpeak(formatRFC.isSpeak());
                            result.setResult(NFCV.GET_DATA.ordinal());
                            break;
                    }


                } else {

                    result.setResult(NFCV.RETRAY.ordinal());

                }

                // Only GET_DATA and RETRAY can occur at this point.
                switch (NFCV.values()[result.getResult()]) {
                    case GET_DATA:
                        ProductRef.VoiceTaskStop = true;
                        publishProgress(NFCV.GET_DATA.ordinal());
                        Log.d("NFCA", "GET_DATA: " );

                        break;
                    case RETRAY:
                        publishProgress(NFCV.RETRAY.ordinal());
                        Log.d("NFCA", "RETRAY: " );

                        break;
                }

                if (result.isSpeak()) {
                    try {
                        // Outside-humidity mode speaks through sendTemperatureHumidity on the
                        // static activity; every other mode uses the normal result voice.
                        if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                            new SpeakVoice(EvvaVikActivity.activity).sendTemperatureHumidity(STATUS.VOICE_RESULT);
                        } else {
                            new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                publishProgress(NFCV.CLOSE_DIALOG.ordinal());


                // Liquid-mode KD readings may trigger a temperature alert. If either preference is
                // on (both default to on), both range checks apply. Systolic 690..710 queues
                // SERVING and 367..373 queues MAKING. onProgressUpdate shows SERVING as the
                // FORMULA text and MAKING as the FEEDING text. Example: 700 queues SERVING, and
                // 500 queues nothing.
                if (ProductRef.select_type == PID.KD.ordinal() && ProductRef.KdRfcType == KdRef.MODE.LIQUID.ordinal() && formatRFC.isDisplay()) {
                    boolean enabledMaking = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_making_checked", true);
                    boolean enabledServing = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_serving_checked", true);
                    if (enabledServing || enabledMaking) {
                        if (ProductRef.Systolic >= 690 && ProductRef.Systolic <= 710) {
                            publishProgress(NFCV.SERVING.ordinal());
                        } else if (ProductRef.Systolic >= 367 && ProductRef.Systolic <= 373) {
                            publishProgress(NFCV.MAKING.ordinal());
                        }
                    }
                }
                return null;
            }
            default: {
                // ISO-DEP tags
                try {
                    // Resets the SPW41004B response state and records the tag history before
                    // opening IsoDep. pollTagBegin may return null, and the loop below then runs
                    // with a null dep.
                    SPW41004B.resetResponse();
                    SPW41004B.collectHistory(tag);
                    matured = false;
                    IsoDep dep = SPW41004B.pollTagBegin(tag);
                    if (dep != null) {
                        System.currentTimeMillis();
                        findTag = true;
                        // value_pressure is set to 111 once a tag is found. onPostExecute returns
                        // it to 0 because findTag is set.
                        ProductRef.value_pressure = 111;
                        SystemClock.sleep(500);
                        try {
                            // Stops any voice playback; failures here are ignored.
                            EvvaVikActivity.isSpeaking = false;
                            MyTask.Companion.voiceStop(context);
                        } catch (Exception e) {
                        }
                        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()
                                && ProductRef.select_type == PID.KP.ordinal()) {
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        }
                    }
                    // The activity's NFC_CMD_BUFFER holds the next command, and responds_Decoder
                    // replaces it after each reply. This is how the command sequence moves forward
                    // across loop passes.
                    context.NFC_CMD_BUFFER = READ_NFC_PID;
                    // Polling starts in FPGA mode. Once a 0x6Axx status clears this flag, the loop
                    // uses SPW41004B.pollTag until a frame arrives.
                    boolean pollFpga = true;
                    while (!matured) {
                        if (pollFpga) {
                            // responds_Decoder returns either the status word or a value of its
                            // own, such as a progress percent or a KP error code. Anything other
                            // than 0x9000 or 0x6Axx reaches the else branch below, which zeroes
                            // the readings and publishes the value as a progress code.
                            int decoded = responds_Decoder(SPW41004B.pollFpgaTag(tag, dep, context.NFC_CMD_BUFFER));
                            respondErr = decoded;
                            // A 0x6Axx status switches from FPGA polling to SPW polling and
                            // clears the previous values.
                            if ((decoded & 0xFF00) == 0x6A00) {
                                ProductRef.Systolic = -1;
                                ProductRef.Diastolic = -1;
                                ProductRef.Pulse = -1;
                                pollFpga = false;
                            } else if (decoded == 0x9000) {
                                Log.i("14443A", "---TEST ST EEPROM FORMATE----");
                                int retry = 0;
                                do {
                                    SystemClock.sleep(100);
                                    device = new EPromInfo(SP_NFCCommand.ReadBlock(32, 3, tag));
                                    retry++;
                                } while (!device.isValided() && retry < 5);
                                Log.i("14443A", "device.isValided() = " + device.isValided());
                                if (device.isValided() && retry < 5) {
                                    Log.i("14443A", "IS ST FORMATE OK!! PID =  " + device.getCurPID());
                                    ProductRef.isReadNFCA = true;
                                    if (!checkPid(device.getCurPID(), device.getDevice_type())) {
                                        return null;
                                    }
                                    SP_14443A sp = new SP_14443A(this, context, tag);
                                    // KL devices go to the lock-setting screen. INFO gets the
                                    // device type, and keyType gets its top three bits; bit 0
                                    // chooses paulsLock over result4lock. Example: device type
                                    // 0xA1 gives keyType 0xA0 and calls paulsLock.
                                    if (device.getCurPID() == PID.KL) {
                                        ProductRef.screen_type = SCREEN_TYPE.SET_ACPC.ordinal();
                                        ProductRef.select_type = PID.KL.ordinal();
                                        ProductRef.INFO = device.getDevice_type();
                                        ProductRef.keyType = ProductRef.INFO & 0xe0;
                                        if ((device.getDevice_type() & 1) == 1) {
                                            sp.paulsLock();
                                        } else {
                                            sp.result4lock();
                                        }
                                    } else {
                                        // Away from the measure screen, the last-memory record at
                                        // 27 is read, memory is read if enabled, and then init
                                        // data is sent. KP with device-type bit 3 clear, and
                                        // OUWATCH, read all record types. Other products read from
                                        // the pointer and return if it exceeds max memory.
                                        if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                                            System.out.println("user isValided " + device.getCurPID());
                                            if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                                                context.productSwitch(device.getCurPID(), false);
                                            }
                                            LastMemFormat mem_last_record = new LastMemFormat(SP_NFCCommand.ReadBlock(27, 5, tag), device);
                                            isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + device.getCurPID().ordinal(), true);
                                            if (isReadMem) {
                                                if ((device.getDevice_type() & 8) == 0 && device.getCurPID() == PID.KP
                                                        || device.getCurPID() == PID.OUWATCH) {
                                                    sp.readAllTypeDevice(device, mem_last_record);
                                                } else {
                                                    System.out.println(mem_last_record.getPointer() + " user isValided " + device.getMax_memory());
                                                    if (mem_last_record.getPointer() > device.getMax_memory()) {
                                                        return null;
                                                    }
                                                    sp.readDatafromDevice(device, mem_last_record);
                                                }
                                            }
                                            sp.setInitData2Device(device);
                                            sp.sendCmd2Device(device, isReadMem);
                                        }
                                        err = 0;
                                        // Only KP has a real-time loop here. Any other PID leaves
                                        // the switch, and the outer loop polls again.
                                        if (device.isRealTime()) {
                                            System.out.println("~~~~~~~~~isRealTime");
                                            ProductRef.curPID = device.getCurPID();
                                            switch (device.getCurPID()) {
                                                case KP: {
                                                    ProductRef.stillReading = true;
                                                    int waitCount;
                                                    int failCount;
                                                    // On the measure screen the loop starts in NFC_WAIT
                                                    // with waitCount 9. The first pass raises it to 10,
                                                    // passes the > 8 test, and moves straight to
                                                    // READ_P_BUFFER. Elsewhere it starts in IDEL with
                                                    // nothing counted.
                                                    if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                        waitCount = 0;
                                                        failCount = 0;
                                                    } else {
                                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.NFC_WAIT.ordinal();
                                                        waitCount = 9;
                                                        failCount = 0;
                                                    }
                                                    // State machine over the static
                                                    // ProductRef.nfcCmdStatus, which onProgressUpdate
                                                    // also changes on the UI thread. REAL_DATA_READ can
                                                    // move it to GET_RESULT, and GET_RESULT to STOP_WAIT
                                                    // or STOP_MEASURE. continue skips the idle test
                                                    // below, while a break out of the switch runs it.
                                                    // The loop ends when stillReading is cleared, either
                                                    // here or by NOT_READY updates.
                                                    do {
                                                        try {
                                                            Log.i("14443A", "" + NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus]);
                                                            switch (NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                                                                // Counts passes in waitCount, which the last result
                                                                // read reset to 0. When it passes 20 the state
                                                                // becomes STOP_MEASURE. Until then curPID is cleared
                                                                // and the idle test runs after a 5 ms pause.
                                                                case STOP_WAIT:
                                                                    waitCount++;
                                                                    System.out.println(waitCount + " STOP_WAIT ..." + device.isCardMode());
                                                                    if (waitCount > 20) {
                                                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.STOP_MEASURE.ordinal();
                                                                        break;
                                                                    }
                                                                    ProductRef.curPID = PID.NULL;
                                                                    SystemClock.sleep(5);
                                                                    break;
                                                                case IDEL:
                                                                    break;
                                                                // There is no break, so NFC_WAIT falls into
                                                                // READ_P_BUFFER and the buffer is read on every wait
                                                                // pass. After more than eight passes the state
                                                                // itself becomes READ_P_BUFFER.
                                                                case NFC_WAIT:
                                                                    if (++waitCount > 8) {
                                                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.READ_P_BUFFER.ordinal();
                                                                    }
                                                                case READ_P_BUFFER:
                                                                    // A good read queues the first three bytes once
                                                                    // waitCount exceeds 8. status[0] is then the block's
                                                                    // first byte, which is 0, so onProgressUpdate
                                                                    // handles it as NFCV ordinal 0. failCount is shared
                                                                    // by all states and is reset only here.
                                                                    this.data = SP_NFCCommand.ReadBlock(20, 1, tag);
                                                                    if (this.data[0] == 0) {
                                                                        if ((this.data[1] != 0xFF) & (waitCount > 8)) {
                                                                            publishProgress(this.data[0] & 0xff, this.data[1] & 0xff, this.data[2] & 0xff);
                                                                        }
                                                                        failCount = 0;
                                                                        continue;
                                                                    }
                                                                    // More than ten failures since the last good buffer
                                                                    // read end the task.
                                                                    if (++failCount > 10) {
                                                                        ProductRef.curPID = PID.NULL;
                                                                        ProductRef.stillReading = false;
                                                                        return null;
                                                                    }
                                                                    continue;
                                                                // Card-mode devices get 500 ms before block 19 is
                                                                // read. On a good read, card mode also needs a valid
                                                                // CardFormat from block 10; otherwise the pass
                                                                // repeats without counting a failure. The four
                                                                // result bytes are queued behind the GET_RESULT
                                                                // code, and waitCount restarts at 0.
                                                                case GET_RESULT:
                                                                    if (device.isCardMode()) {
                                                                        SystemClock.sleep(500);
                                                                    }
                                                                    this.data = SP_NFCCommand.ReadBlock(19, 1, tag);
                                                                    if (this.data[0] == 0) {
                                                                        if (device.isCardMode()) {
                                                                            System.out.println(" in CardMode ...");
                                                                            cardInfo = new CardFormat(SP_NFCCommand.ReadBlock(10, 5, tag));
                                                                            if (!cardInfo.isValided()) {
                                                                                continue;
                                                                            }
                                                                            ProductRef.CardID = cardInfo.getCard_id();
                                                                            ProductRef.CardName = cardInfo.getName();
                                                                            System.out.println("CardMode ..." + ProductRef.CardID + " " + ProductRef.CardName);
                                                                        } else {
                                                                            ProductRef.CardID = null;
                                                                            ProductRef.CardName = null;
                                                                        }
                                                                        ProductRef.isCardMode = device.isCardMode();
                                                                        Log.i("14443A", (this.data[1] & 0xff) + "  " + (this.data[2] & 0xff) + "  "
                                                                                + (this.data[3] & 0xff) + " " + (this.data[4] & 0xff));
                                                                        try {
                                                                            publishProgress(NFCV.GET_RESULT.ordinal(),
                                                                                    this.data[1] & 0xff,
                                                                                    this.data[2] & 0xff,
                                                                                    this.data[3] & 0xff,
                                                                                    this.data[4] & 0xff);
                                                                        } catch (Exception e) {
                                                                        }
                                                                        waitCount = 0;
                                                                        continue;
                                                                    }
                                                                    if (++failCount > 10) {
                                                                        ProductRef.curPID = PID.NULL;
                                                                        ProductRef.stillReading = false;
                                                                        return null;
                                                                    }
                                                                    continue;
                                                                // Clears block 20, writes START_BMP to block 25, and
                                                                // reads it back. A reply of 0 then 50 confirms the
                                                                // start: the state moves to NFC_WAIT, the pressure
                                                                // is zeroed, and APP.SetRingMute is called. Each
                                                                // failed step counts toward failCount, and more than
                                                                // three failures end the task with the status back
                                                                // at IDEL.
                                                                case START_MEASRUE:
                                                                    Log.i("14443A", "START_MEASRUE");
                                                                    if (SP_NFCCommand.WriteBlock(20, ST.CLEAR_BMP, tag)) {
                                                                        if (SP_NFCCommand.WriteBlock(25, ST.START_BMP, tag)) {
                                                                            this.data = SP_NFCCommand.ReadBlock(25, 1, tag);
                                                                            Log.i("14443A", "1.START_MEASRUE");
                                                                            if (this.data[1] == 50 && this.data[0] == 0) {
                                                                                ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.NFC_WAIT.ordinal();
                                                                                ProductRef.value_pressure = 0;
                                                                                try {
                                                                                    APP.SetRingMute(context);
                                                                                } catch (Exception e) {
                                                                                }
                                                                                waitCount = 0;
                                                                                continue;
                                                                            }
                                                                            if (++failCount > 3) {
                                                                                ProductRef.curPID = PID.NULL;
                                                                                ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                                                ProductRef.stillReading = false;
                                                                                return null;
                                                                            }
                                                                            continue;
                                                                        }
                                                                        failCount++;
                                                                        Log.i("14443A", "1.START_MEASRUE ERR");
                                                                        if (failCount > 3) {
                                                                            ProductRef.curPID = PID.NULL;
                                                                            ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                                            ProductRef.stillReading = false;
                                                                            return null;
                                                                        }
                                                                        continue;
                                                                    }
                                                                    if (++failCount > 3) {
                                                                        ProductRef.curPID = PID.NULL;
                                                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                                        ProductRef.stillReading = false;
                                                                        return null;
                                                                    }
                                                                    continue;
                                                                // Mirror of the start sequence using STOP_BMP. A
                                                                // read-back of 0 then 49 returns to IDEL with KP as
                                                                // curPID and restores the ring volume. More than
                                                                // three failures end the task.
                                                                case STOP_MEASURE:
                                                                    System.out.println("STOP_MEASURE --- ");
                                                                    if (SP_NFCCommand.WriteBlock(20, ST.CLEAR_BMP, tag)) {
                                                                        System.out.println("STOP_MEASURE CLEAR_BMP");
                                                                        if (SP_NFCCommand.WriteBlock(25, ST.STOP_BMP, tag)) {
                                                                            System.out.println("STOP_MEASURE STOP_BMP");
                                                                            this.data = SP_NFCCommand.ReadBlock(25, 1, tag);
                                                                            if (this.data[1] == 49 && this.data[0] == 0) {
                                                                                ProductRef.curPID = PID.KP;
                                                                                ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                                                APP.RestoreRingVolume(context);
                                                                                continue;
                                                                            }
                                                                            if (++failCount > 3) {
                                                                                ProductRef.curPID = PID.NULL;
                                                                                ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                                                ProductRef.stillReading = false;
                                                                                return null;
                                                                            }
                                                                            continue;
                                                                        }
                                                                        if (++failCount > 3) {
                                                                            ProductRef.curPID = PID.NULL;
                                                                            ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                                            ProductRef.stillReading = false;
                                                                            return null;
                                                                        }
                                                                        continue;
                                                                    }
                                                                    if (++failCount > 3) {
                                                                        ProductRef.curPID = PID.NULL;
                                                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.IDEL.ordinal();
                                                                        ProductRef.stillReading = false;
                                                                        return null;
                                                                    }
                                                                    continue;
                                                                // Any other status loops straight back without the
                                                                // idle test.
                                                                default:
                                                                    continue;
                                                            }
                                                            // idle: test whether the unit is still there
                                                            this.data = SP_NFCCommand.ReadBlock(20, 1, tag);
                                                            Log.i("14443A", "---" + (int) this.data[0] + "  " + (int) this.data[2]);
                                                            // A good read checks byte 2: 0 clears curPID, 85
                                                            // sets KP, and any other value leaves curPID as it
                                                            // was. err is reset in each of these cases.
                                                            if (this.data[0] == 0) {
                                                                byte unitState = this.data[2];
                                                                if (unitState != 0) {
                                                                    if (unitState == 85) {
                                                                        ProductRef.curPID = PID.KP;
                                                                    }
                                                                } else {
                                                                    ProductRef.curPID = PID.NULL;
                                                                }
                                                                err = 0;
                                                                continue;
                                                            }
                                                            // A failed idle read queues NOT_READY.
                                                            // onProgressUpdate clears stillReading on the second
                                                            // such update, which ends this loop. More than ten
                                                            // failures end the task directly.
                                                            if (++failCount > 10) {
                                                                ProductRef.curPID = PID.NULL;
                                                                ProductRef.stillReading = false;
                                                                return null;
                                                            }
                                                            System.out.println("idel test unit err");
                                                            publishProgress(NFCV.NOT_READY.ordinal());
                                                        } catch (Exception e) {
                                                        }
                                                    } while (ProductRef.stillReading);
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    Log.i("14443A", "Fail");
                                }
                            } else {
                                // Any other decoded value clears the three readings to 0 and is
                                // then published. onProgressUpdate reads it by the current
                                // NFC_STATUS, or as an NFCV ordinal when it is small enough and
                                // isReadNFCA is set.
                                ProductRef.Pulse = 0;
                                ProductRef.Diastolic = 0;
                                ProductRef.Systolic = 0;
                                publishProgress(respondErr);
                            }
                        } else {
                            // pollTag returns a frame once one has been received, and null means
                            // keep polling. A frame ends the outer loop, and prorcol_id chooses
                            // how the frame is decoded.
                            int[] received = SPW41004B.pollTag(tag, dep);
                            if (received != null) {
                                matured = true;
                                Date date = new Date();
                                if (ProductRef.prorcol_id != -1) {
                                    // Protocol 3: bytes 1 and 2 form a little-endian value; for
                                    // example, 108 and 14 give 108 + 14 * 256 = 3692. With bit 7
                                    // of byte 4 set, 3200 is added and Scale becomes false.
                                    // Otherwise the value is scaled by 5/9 in integer arithmetic
                                    // (3692 gives 2051), and Scale becomes true.
                                    if (ProductRef.prorcol_id == 3) {
                                        ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                                        ProductRef.select_type = PID.KD.ordinal();
                                        ProductRef.value_pressure = received[1] + received[2] * 256;
                                        if ((received[4] & 0x80) == 128) {
                                            ProductRef.value_pressure += 3200;
                                            ProductRef.Scale = false;
                                        } else {
                                            ProductRef.value_pressure = (int) Math.rint(ProductRef.value_pressure * 5 / 9);
                                            ProductRef.Scale = true;
                                        }
                                        // Date.setYear counts from 1900, so adding 100 turns a
                                        // byte n into the year 2000 + n.
                                        ProductRef.YEAR = received[3] + 100;
                                        ProductRef.MONTH = received[4];
                                        ProductRef.DAY = received[5];
                                        ProductRef.HOURS = received[6];
                                        ProductRef.MINS = received[7];
                                        // The day is set to 1 before the month changes. Otherwise
                                        // the current day could roll the date into the following
                                        // month when the new month is shorter.
                                        date.setDate(1);
                                        date.setYear(ProductRef.YEAR);
                                        date.setMonth(ProductRef.MONTH - 1);
                                        date.setDate(ProductRef.DAY);
                                        date.setHours(ProductRef.HOURS);
                                        date.setMinutes(ProductRef.MINS);
                                        SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                                    } else if (ProductRef.prorcol_id == 4) {
                                        // Protocol 4 is a KP frame. Both outcomes first spin until
                                        // product rotation stops or the screen leaves PRODUCT. A
                                        // valid frame fills the readings and goes to RESULT, and
                                        // an invalid one goes to HISTORY.
                                        KpFormat_sp format_sp = new KpFormat_sp(received);
                                        if (format_sp.isValided()) {
                                            while (ProductRef.isProductRot && ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {

                                            }
                                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                            ProductRef.select_type = PID.KP.ordinal();
                                            ProductRef.Systolic = format_sp.getSystolic();
                                            ProductRef.Diastolic = format_sp.getDiastolic();
                                            ProductRef.Pulse = format_sp.getPulse();
                                            ProductRef.IPD = format_sp.isIPD();
                                            if (ProductRef.IPD == false)
                                                ProductRef.INFO = 0x00;
                                            else
                                                ProductRef.INFO = 0x01;
                                            // Speech is requested only when SaveResult accepts the
                                            // dated record.
                                            if (new SaveResult(context).withDate(format_sp.getDate())) {
                                                new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                                            }
                                        } else {

                                            while (ProductRef.isProductRot && ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {

                                            }
                                            ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                            ProductRef.select_type = PID.KP.ordinal();
                                        }
                                    } else {
                                        // Any other protocol id is an oral KD reading sent as
                                        // decimal digits, and received[3] above 5 sets Scale. If
                                        // received[8] is below 10, it is a fifth digit and only
                                        // one field is filled. Otherwise four digits are used, and
                                        // the other field is converted. Example: 3, 6, 5, 2 with
                                        // received[8] = 12 and Scale true give Systolic 3652 and
                                        // Diastolic TempC2F(3652).
                                        while (ProductRef.isProductRot && ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {

                                        }
                                        KdRef.SelectMode = KdRef.MODE.ORAL.ordinal();
                                        SharedPrefsUtil.putValue(context, "kd_type", KdRef.SelectMode);
                                        ProductRef.Scale = received[3] > 5;
                                        SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                                        if (received[8] < 10) {
                                            if (ProductRef.Scale) {
                                                ProductRef.Systolic = received[4] * 10000 + received[5] * 1000
                                                        + received[6] * 100 + received[7] * 10 + received[8];
                                            } else {
                                                ProductRef.Diastolic = received[4] * 10000 + received[5] * 1000
                                                        + received[6] * 100 + received[7] * 10 + received[8];
                                            }
                                        } else {
                                            if (ProductRef.Scale) {
                                                ProductRef.Systolic = received[4] * 1000 + received[5] * 100
                                                        + received[6] * 10 + received[7];
                                                ProductRef.Diastolic = KiFunc.TempC2F(ProductRef.Systolic);
                                            } else {
                                                ProductRef.Diastolic = received[4] * 1000 + received[5] * 100
                                                        + received[6] * 10 + received[7];
                                                ProductRef.Systolic = KiFunc.TempF2C(ProductRef.Diastolic);
                                            }
                                        }
                                        ProductRef.select_type = PID.KD.ordinal();
                                        if (new SaveResult(context).withDate(date)) {
                                            new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                                        }
                                        ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                    }
                                }
                                ProductRef.refashScreen = true;
                            } else if (ProductRef.curPID == PID.NULL) {
                                if (ProductRef.prorcol_id != -1) {
                                    if (ProductRef.prorcol_id != 4) {
                                        ProductRef.curPID = PID.KD;
                                    } else {
                                        ProductRef.curPID = PID.KP;
                                    }
                                }
                                if (ProductRef.select_type != ProductRef.curPID.ordinal()) {
                                    if (ProductRef.prorcol_id != -1) {
                                        if (ProductRef.prorcol_id != 4) {
                                            ProductRef.curPID = PID.KD;
                                            context.productSwitch(PID.KD, true);
                                        } else {
                                            ProductRef.curPID = PID.KP;
                                            context.productSwitch(PID.KP, true);
                                        }
                                    }
                                } else {
                                    ProductRef.isNFC = true;
                                    Evvavik.isNFC_Product(context, ProductRef.curPID);
                                    Evvavik.setRotate(context);
                                    if (ProductRef.prorcol_id != -1) {
                                        if (ProductRef.prorcol_id != 4) {
                                            if (ProductRef.prorcol_id != 8191) {
                                                ProductRef.select_type = PID.KD.ordinal();
                                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                            } else {
                                                ProductRef.select_type = PID.KD.ordinal();
                                                ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                                            }
                                        } else {
                                            ProductRef.curPID = PID.KP;
                                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                        }
                                    }
                                }
                            } else if (ProductRef.prorcol_id == 8191
                                    && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                                ProductRef.Systolic = (int) (SPW41004B.curAvgTemp * 10.0F);
                            }
                        }
                        Log.i("14443A", "EXIT....");
                    }
                    // Closes the IsoDep session. Any exception in this block skips the close and
                    // is swallowed, and the task then returns null.
                    SPW41004B.pollTagEnd(dep);
                } catch (Exception e) {
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread for each publishProgress, with the code in status[0]. 1910 and 1911
     * show fixed toasts. Other codes are read as NFCV ordinals while isReadNFCA is true and the
     * code is below the enum size; otherwise they are read by the current NFC_STATUS. Extra
     * entries carry data for REAL_DATA_READ and GET_RESULT.
     */
    @Override
    protected void onProgressUpdate(Integer... status) {
        Log.d("NFCA", "1.onProgressUpdate: " + status[0]);
        switch (status[0]) {
            case 1910:
                Toast.makeText(context, "Set UID successfully !! ", Toast.LENGTH_LONG).show();
                break;

            case 1911:
                Toast.makeText(context, "ROC ID error !! ", Toast.LENGTH_LONG).show();
                break;
            default:
                if (ProductRef.isReadNFCA && status[0] < NFCV.values().length) {
                    // Codes outside the enum, such as the 0x6A00-class status words published
                    // by the FPGA error path, go to the branch below.
                    Log.d("NFCA", "2.onProgressUpdate: " + NFCV.values()[status[0]].ordinal());
                    switch (NFCV.values()[status[0]]) {

                        case MAKING:
                            MyDialog.showLiquidAlert("Temperature is ok for baby FEEDING.");

                            // The alert's cancel button only closes the alert.
                            MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyDialog.cancel();
                                }
                            });
                            break;

                        case SERVING:
                            MyDialog.showLiquidAlert("Temperature is ok for preparing FORMULA.");

                            MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyDialog.cancel();
                                }
                            });
                            break;

                        // The UID result is shown as a dialog fragment with a success or fail
                        // icon, and the progress dialog is closed.
                        case WRITE_UID:
                            CmdResultDialogFragment.newInstance(R.drawable.ic_success, null)
                                    .show(context.getFragmentManager(), CmdResultDialogFragment.TAG);
                            MyDialog.cancel();
                            break;

                        case WRITE_UID_FAIL:
                            CmdResultDialogFragment.newInstance(R.drawable.ic_fail, null)
                                    .show(context.getFragmentManager(), CmdResultDialogFragment.TAG);
                            MyDialog.cancel();

                            break;
                        case SHOW_ADD_USER_DIALOG:
                            MyDialog.cancel();
                            context.errDialog(POP.USERID_SETTING.ordinal());
                            break;
                        // RETRAY, NO_DATA and NO_DATA_TO_MAIN also mark initialisation as
                        // finished.
                        case RETRAY:
                            Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                            MyDialog.cancel();
                            ProductRef.isInitFinished = true;
                            break;
                        case GET_DATA:
                            Evvavik.switchPage();
                            Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                            MyDialog.cancel();
                            break;
                        case SUCCESS:
                            Toast.makeText(context, "Successfully !!", Toast.LENGTH_SHORT).show();
                            MyDialog.cancel();
                            break;
                        // Counts failed idle reads from the KP loop, and the second one clears
                        // stillReading to end it. The loop resets err after each good read, and so
                        // does REAL_DATA_READ.
                        case NOT_READY:
                            err++;
                            System.out.println(err + " ---- " + err);
                            if (err > 1) {
                                ProductRef.stillReading = false;
                            }
                            break;
                        case NO_DATA:
                            Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                            MyDialog.cancel();
                            ProductRef.isInitFinished = true;
                            break;
                        case NO_DATA_TO_MAIN:
                            // Away from the measure screen, a non-real-time device goes to RESULT
                            // and a real-time one to MAIN, and automatic screen switching is
                            // turned off. device must have been set by the read that queued this
                            // code.
                            if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                                if (!device.isRealTime()) {
                                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                } else {
                                    ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                                }
                                ProductRef.refashScreen = true;
                                ProductRef.autoSwitchScreen = false;
                            }

                            Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                            MyDialog.cancel();
                            ProductRef.isInitFinished = true;
                            break;
                        case REAL_DATA_READ:
                            err = 0;
                            // Only acts in READ_P_BUFFER. A 170 in status[2], while still reading
                            // on the measure screen, starts result reading. Otherwise status[2]
                            // and status[1] are converted by Helper, and a value under 300 becomes
                            // the displayed pressure.
                            if (ProductRef.nfcCmdStatus == NFC_Interface.NFC_STATUS.READ_P_BUFFER.ordinal()) {
                                if ((status[2] == 170) & ProductRef.stillReading
                                        && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                                    ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.GET_RESULT.ordinal();
                                } else {

                                    ArrayToConvert[0] = (byte) (status[2] & 0xff);
                                    ArrayToConvert[1] = (byte) (status[1] & 0xff);

                                    if (Helper.Convert2bytesHexaFormatToInt(ArrayToConvert) < 300) {
                                        ProductRef.value_pressure = Helper.Convert2bytesHexaFormatToInt(ArrayToConvert);
                                    }
                                }
                            }
                            break;
                        case GET_RESULT:
                            System.out.println("GET_RESULT");
                            // Results count only while still reading on the measure screen. A
                            // systolic byte below 46 has 256 added, so 20 becomes 276 while 120
                            // stays 120. IPD is bit 7 of status[1].
                            if (ProductRef.stillReading && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {

                                APP.RestoreRingVolume(context);

                                ProductRef.Systolic = status[2] & 0xff;
                                ProductRef.Systolic = ProductRef.Systolic < 46 ? ProductRef.Systolic + 256 : ProductRef.Systolic;
                                ProductRef.Diastolic = status[3] & 0xff;
                                ProductRef.Pulse = status[4] & 0xff;
                                ProductRef.IPD = (status[1] & 0x80) == 0x00 ? false : true;

                                // Three equal raw values below 21 form an error code, not a
                                // reading, and the reading check below is skipped. When errMessage
                                // is false, codes 1, 2, 3, 4, 0x13 and 0x14 each open their popup,
                                // and the loop is told to stop. Example: 3, 3, 3 opens P_ERR.
                                if (status[2] == status[3] && status[3] == status[4] && status[4] < 21) {
                                    if (!ProductRef.errMessage) {
                                        switch (status[2]) {
                                            case 1:
                                                context.errDialog(POP.LL_ERR.ordinal());
                                                break;
                                            case 2:
                                                context.errDialog(POP.UU_ERR.ordinal());
                                                break;
                                            case 3:
                                                context.errDialog(POP.P_ERR.ordinal());
                                                break;
                                            case 4:
                                                context.errDialog(POP.RR_ERR.ordinal());
                                                break;
                                            case 0x13:
                                                context.errDialog(POP.HI_ERR.ordinal());
                                                break;
                                            case 0x14:
                                                context.errDialog(POP.LOW_BETTERY.ordinal());
                                                break;
                                        }
                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.STOP_MEASURE.ordinal();
                                    }
                                    break;
                                }
                                // A plausible reading needs systolic at least 15 above diastolic,
                                // diastolic above 20, and pulse at least 20. Example: 120/80/70
                                // passes, moves the loop to STOP_WAIT, shows RESULT and speaks it.
                                if (ProductRef.Systolic >= (ProductRef.Diastolic + 15) && ProductRef.Diastolic > 20 && ProductRef.Pulse >= 20) {
                                    ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.STOP_WAIT.ordinal();
                                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                    try {
                                        context.resultSpeaker(STATUS.VOICE_RESULT);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        case TEMP_OVER:
                            Toast.makeText(context, context.getResources().getString(R.string.temperature_over), Toast.LENGTH_SHORT).show();
                            MyDialog.cancel();
                            break;
                        case CLOSE_DIALOG:
                            MyDialog.cancel();
                            break;
                        // Each key result closes the progress dialog and opens its matching popup;
                        // KEY_SPID_ERR and KEY_OTHER_ERR share one popup.
                        case KEY_MENUAL_PASSWORD:
                            MyDialog.cancel();
                            context.errDialog(POP.MENUAL_PASSWORD_INPUT.ordinal());
                            break;
                        case KEY_SET_PASSWORD:
                            MyDialog.cancel();
                            context.errDialog(POP.PASSWORD_INPUT.ordinal());
                            break;

                        case KEY_SET_FAIL: {
                            MyDialog.cancel();
                            context.errDialog(POP.UNPLUG.ordinal());
                            break;
                        }

                        case KEY_SET_OK: {
                            MyDialog.cancel();
                            context.errDialog(POP.NFC_KEY_CMD_OK.ordinal());
                            break;
                        }

                        case KEY_NO_CMD: {
                            MyDialog.cancel();
                            context.errDialog(POP.NFC_KEY_NO_CMD.ordinal());
                            break;
                        }

                        case KEY_SPID_ERR: {
                            MyDialog.cancel();
                            context.errDialog(POP.NFC_KEY_ERR.ordinal());
                            break;
                        }

                        case KEY_OTHER_ERR: {
                            MyDialog.cancel();
                            context.errDialog(POP.NFC_KEY_ERR.ordinal());
                            break;
                        }
                        case KEY_INIT_OK: {
                            MyDialog.cancel();
                            context.errDialog(POP.NFC_KEY_INIT_OK.ordinal());
                            break;
                        }
                    }
                } else {

                    // Codes not handled as NFCV are read by the current NFC_STATUS. During the
                    // init settings, status[0] is a percent for the progress bar. SET_MEM_INDEX
                    // opens the memory-read dialog when there is data, and READ_MEMORY advances
                    // its progress. Any other status shows KP error popups for codes 1 to 4 and 19
                    // (other KP codes show nothing), or a read-error toast for other products.
                    switch (NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                        case INIT_SETTING_ALARM:
                        case INIT_SETTING_TIME: {
                            System.out.println("" + status[0]);
                            MyDialog.setProgressPercent(status[0]);
                            MyDialog.btnCancel.setText("<");
                        }
                        break;
                        case SET_MEM_INDEX:
                            MyDialog.cancel();
                            if (KpRef.maxDataSize > 0)
                                DialogSwitch.info(context, POP.MEM_READ.ordinal());
                            break;

                        case READ_MEMORY:
                            DialogSwitch.updateProgress();
                            break;
                        default:
                            if (ProductRef.select_type == PID.KP.ordinal()) {
                                switch (status[0]) {
                                    case 4: {
                                        context.errDialog(POP.RR_ERR.ordinal());
                                        break;
                                    }
                                    case 1:
                                        context.errDialog(POP.LL_ERR.ordinal());
                                        break;
                                    case 2: {
                                        context.errDialog(POP.UU_ERR.ordinal());
                                        break;
                                    }
                                    case 3: {
                                        context.errDialog(POP.P_ERR.ordinal());
                                        break;
                                    }
                                    case 19: {
                                        context.errDialog(POP.HI_ERR.ordinal());
                                        break;
                                    }
                                }
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.nfc_read_err), Toast.LENGTH_LONG).show();
                            }
                    }
                }
                break;
        }

    }

    /**
     * Runs on the UI thread after doInBackground and receives null. It clears the per-read flags
     * and closes the dialog where needed. It leaves the measure screen with an unplug notice
     * unless protocol 8191 is live, and tells the USB reader the task is done.
     */
    @Override
    protected void onPostExecute(SPW41004B b) {
        if (findTag)
            ProductRef.value_pressure = 0;
        ProductRef.isNFC = false;
        ProductRef.curPID = PID.NULL;

        findTag = false;

        ProductRef.isReadISODEP = false;

        System.out.printf("Riley "+KdRef.getProduct()+KdRef.getType());
        // Bath-mode NFC and CBT reads have their dialog closed here, however the task ended.
        if ((KdRef.PRODUCT.NFC == KdRef.getProduct()
                || KdRef.PRODUCT.CBT == KdRef.getProduct()) && KdRef.TYPE.BATH == KdRef.getType()) {
            MyDialog.cancel();
        }

        System.out.println("exit Tag");
        // Protocol 8191 keeps the measure screen; any other read that ends on it returns to MAIN
        // with the unplug popup.
        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() && ProductRef.prorcol_id != 8191) {
            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
            DialogSwitch.info(context, POP.UNPLUG.ordinal());
        }

        if (ProductRef.errCode == POP.NFC_PROGRESS_BAR.ordinal()) {
            MyDialog.cancel();
        }

        // USB mode is reported and cleared only here, so the next task starts in NFC mode unless
        // it is built with the USB constructor.
        if (ProductRef.isUsbReadMode) {
            usbOUReader.setStatus(UsbReader.USB_STATUS.TASK_FINISHED_14443A);
            ProductRef.isUsbReadMode = false;
        }

    }


    /**
     * Decodes one ISO-DEP reply. buff holds byte values as ints with the status word at the end,
     * so it needs at least two entries, and buff[0] selects the message kind. Most paths update
     * ProductRef and the activity's command buffer, then return the status word. Some states
     * instead return a progress percent, 1, or a KP error code, which doInBackground publishes as
     * progress.
     */
    private int responds_Decoder(int[] buff) throws RemoteException {
        // status word: SW1 in the second to last entry, SW2 in the last
        int CMD = buff[buff.length - 1] + (buff[buff.length - 2] << 8);

        Log.d("Quinn", String.format(" 0x%4x ", CMD) + " " + buff[0] + " context.CMD_LENTH " + context.CMD_LENTH);

        // Example: entries ending 0x90, 0x00 give 0x9000. Only then is buff[0] interpreted; any
        // other status word is returned unchanged.
        if (CMD == 0x9000) {
            Log.d("Quinn", String.format(" 0x%2x ", buff[0]));
            switch (buff[0]) {
                // PID reply: the device is KP, with protocol 8001. If another product is selected,
                // the screen switches to KP and Evvavik.count is reset. If KP is already selected,
                // STOP_NFC_BMP is queued and the NFC product view is set up.
                case 0x00:
                    ProductRef.curPID = PID.KP;
                    ProductRef.prorcol_id = 8001;
                    if (ProductRef.select_type != ProductRef.curPID.ordinal()) {

                        switch (PID.values()[ProductRef.select_type]) {
                            case KP:
                                if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal())
                                    ProductRef.autoSwitchScreen = true;
                                break;
                            default:
                                context.productSwitch(PID.KP, true);
                                Evvavik.count = 0;
                                break;
                        }

                    } else {

                        ProductRef.isNFC = true;
                        context.NFC_CMD_BUFFER = STOP_NFC_BMP;
                        Evvavik.isNFC_Product(context, ProductRef.curPID);
                        Evvavik.setRotate(context);
                    }
                    if (ProductRef.errCode == POP.NFC_PROGRESS_BAR.ordinal())
                        MyDialog.cancel();
                    break;

                // Pressure reply with four entries. A 170 in buff[1] is counted instead of shown;
                // on the 31st with no pressure value in between, result reading starts from the
                // first readata command. Any other positive value except 254 becomes the pressure
                // and resets the count, and values above 160 set pumpOver. In RESET_P_BUFFER,
                // replies of any other length move on to reading the buffer.
                case 0x41:
                    if (buff.length == 4) {
                        int pressure = buff[1];
                        if (pressure > 0 && pressure != 254) {
                            if (pressure == 170) {
                                EvvaVikActivity.isSpeaking = false;
                                context.result_count++;
                                if (context.result_count > 30) {
                                    context.CMD_LENTH = 0;
                                    context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                                    ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.GET_RESULT.ordinal();
                                    context.result_count = 0;
                                }
                            } else {
                                ProductRef.value_pressure = pressure;
                                context.result_count = 0;
                                if (ProductRef.value_pressure > 160 && ProductRef.value_pressure != 170) {
                                    ProductRef.pumpOver = true;
                                }
                            }
                        }
                    } else if (ProductRef.nfcCmdStatus == NFC_Interface.NFC_STATUS.RESET_P_BUFFER.ordinal()) {
                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.READ_P_BUFFER.ordinal();
                        context.NFC_CMD_BUFFER = READ_NFC_PRESURE_DATA;
                    }
                    break;

                // Acknowledgement, handled by state. INIT_SETTING_ALARM moves on to the time
                // setting and returns 0, because CMD_LENTH was just zeroed. START_READ_MEM waits
                // 1.3 s, starts readata and returns 1. In other states, NFC_CMD_BUFFER[1] names
                // the acknowledged command. 49 resets the pressure buffer and 50 starts reading
                // it, the same values the real-time loop expects after STOP and START.
                case 0x62:
                    switch (NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                        case INIT_SETTING_ALARM:
                            context.CMD_LENTH = 0;
                            context.result_count = 0;
                            context.NFC_CMD_BUFFER = NFC_NULL;
                            ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.INIT_SETTING_TIME.ordinal();
                            return context.CMD_LENTH * 100 / 69;
                        case INIT_SETTING_TIME:
                            context.NFC_CMD_BUFFER = READ_NFC_PRESURE_DATA;
                            context.CMD_LENTH = 0;
                            break;
                        case START_READ_MEM:
                            SystemClock.sleep(1300);
                            context.CMD_LENTH = 0;
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                            ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.READ_MEMORY.ordinal();
                            return 1;
                        case START_SET_UID:
                            SystemClock.sleep(1300);
                            context.CMD_LENTH = 0;
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                            ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.READ_BLOCK.ordinal();
                            break;
                        case READ_BLOCK:
                            context.CMD_LENTH = 0;
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                            break;
                        default:
                            ProductRef.pumpOver = false;
                            switch (context.NFC_CMD_BUFFER[1]) {
                                case 49:
                                    ProductRef.value_pressure = 0;
                                    ProductRef.pumpOver = false;
                                    context.NFC_CMD_BUFFER = RSSET_NFC_PRESURE_DATA;
                                    ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.RESET_P_BUFFER.ordinal();
                                    break;

                                case 50:
                                    context.NFC_CMD_BUFFER = READ_NFC_PRESURE_DATA;
                                    break;
                            }
                            break;
                    }
                    break;

                // During INIT_SETTING_TIME each such reply is counted and returns a percent,
                // (result_count + 10) * 100 / 69; for example, a count of 5 gives 21. After more
                // than 50, the first time command is queued.
                case 511:
                    switch (NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                        case INIT_SETTING_TIME:
                            context.CMD_LENTH = 0;
                            context.result_count++;
                            if (context.result_count > 50) {
                                context.NFC_CMD_BUFFER = time[context.CMD_LENTH];
                                context.result_count = 0;
                                break;
                            }
                            return (context.result_count + 10) * 100 / 69;
                        default:
                            break;
                    }
                    break;

                default:
                    // Replies 90..99 advance the command list chosen by the raw status ordinal.
                    // Ordinals 8 and 9 step through alarm and time and return progress: alarm step
                    // k returns k * 100 / 69, and time step k returns (k + 60) * 100 / 69, so step
                    // 3 gives 91. Past either list's end, the dialog closes and CMD_LENTH returns
                    // to 0. Ordinal 15 steps through readata, while 11 and 13 start the user-ID
                    // and memory-read sequences.
                    if (buff[0] >= 90 && buff[0] <= 99) {
                        switch (NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus].ordinal()) {
                            case 15:
                                // Stops CMD_LENTH at the last entry of readata.
                                if (context.CMD_LENTH < readata.length - 1) {
                                    context.CMD_LENTH++;
                                    context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                                }
                                break;
                            case 11:
                                SystemClock.sleep(300);
                                context.NFC_CMD_BUFFER = SET_USER_ID_START;
                                ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.START_SET_UID.ordinal();
                                context.CMD_LENTH = 0;
                                break;
                            case 8:
                                if (context.CMD_LENTH < alarm.length - 1) {
                                    context.CMD_LENTH++;
                                    context.NFC_CMD_BUFFER = alarm[context.CMD_LENTH];
                                    return context.CMD_LENTH * 100 / 69;
                                }
                                MyDialog.cancel();
                                context.CMD_LENTH = 0;
                                break;
                            case 9:
                                if (context.CMD_LENTH < time.length - 1) {
                                    context.CMD_LENTH++;
                                    context.NFC_CMD_BUFFER = time[context.CMD_LENTH];
                                    return (context.CMD_LENTH + 60) * 100 / 69;
                                }
                                MyDialog.cancel();
                                context.CMD_LENTH = 0;
                                break;
                            case 13:
                                context.NFC_CMD_BUFFER = SET_MEM_READ_START;
                                ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.START_READ_MEM.ordinal();
                                context.CMD_LENTH = 0;
                                break;
                            default:
                                break;
                        }
                    } else if (buff[0] >= 80 && buff[0] <= 89) {
                        // false restarts the read sequence from its first command
                        boolean nextCommand = true;
                        // Replies 80..89 carry one field each, stored according to the state. In
                        // GET_RESULT, 88 carries the IPD flag and closes the record. Three equal
                        // values queue STOP_NFC_BMP and return that value as a KP error code, and
                        // a plausible reading shows RESULT and speaks it. In READ_MEMORY and
                        // READ_BLOCK, 80 must carry 45 and 86 must carry 65.
                        switch (NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                            case GET_RESULT:
                                switch (buff[0]) {
                                    case 81:
                                        ProductRef.Systolic = buff[1];
                                        break;
                                    case 82:
                                        ProductRef.Diastolic = buff[1];
                                        break;
                                    case 84:
                                        ProductRef.Pulse = buff[1];
                                        break;
                                    case 88:
                                        switch (buff[1]) {
                                            case 75:
                                                ProductRef.IPD = false;
                                                break;
                                            case 76:
                                                ProductRef.IPD = true;
                                                break;
                                            default:
                                                System.out.println("IPD ??");
                                                break;
                                        }
                                        if (ProductRef.Systolic == ProductRef.Diastolic
                                                && ProductRef.Diastolic == ProductRef.Pulse) {
                                            context.NFC_CMD_BUFFER = STOP_NFC_BMP;
                                            return ProductRef.Systolic;
                                        }
                                        if (ProductRef.Systolic >= ProductRef.Diastolic + 15
                                                && ProductRef.Diastolic > 20
                                                && ProductRef.Pulse >= 20) {
                                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                            context.NFC_CMD_BUFFER = STOP_NFC_BMP;
                                            context.resultSpeaker(STATUS.VOICE_RESULT);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case READ_MEMORY:
                                switch (buff[0]) {
                                    case 80:
                                        if (buff[1] != 45) {
                                            nextCommand = false;
                                        }
                                        break;
                                    case 81:
                                        ProductRef.Systolic = buff[1];
                                        break;
                                    case 82:
                                        ProductRef.Diastolic = buff[1];
                                        break;
                                    case 83:
                                        ProductRef.DAY = buff[1];
                                        break;
                                    case 84:
                                        ProductRef.Pulse = buff[1];
                                        break;
                                    case 85:
                                        ProductRef.HOURS = buff[1];
                                        break;
                                    case 86:
                                        if (buff[1] != 65) {
                                            nextCommand = false;
                                        }
                                        break;
                                    case 87:
                                        ProductRef.MINS = buff[1];
                                        break;
                                    case 88:
                                        switch (buff[1]) {
                                            case 75:
                                                ProductRef.IPD = false;
                                                break;
                                            case 76:
                                                ProductRef.IPD = true;
                                                break;
                                            default:
                                                System.out.println("IPD ??");
                                                break;
                                        }
                                        break;
                                    case 89:
                                        ProductRef.MONTH = buff[1];
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case READ_BLOCK:
                                switch (buff[0]) {
                                    case 80:
                                        if (buff[1] != 45) {
                                            nextCommand = false;
                                        }
                                        break;
                                    case 81:
                                        System.out.println("MEM_BE_SAVE = " + buff[1]);
                                        KpRef.bmpDataTatalData = buff[1];
                                        KpRef.maxDataSize = buff[1];
                                        break;
                                    case 82:
                                        System.out.println("MEM_MAX = " + buff[1]);
                                        break;
                                    case 84:
                                        System.out.println("MAX_USER_NUMGER = " + buff[1]);
                                        KpRef.max_user = buff[1];
                                        // beReadID is rebuilt as 0..max_user-1; for example, 3
                                        // users give {0, 1, 2}.
                                        KpRef.beReadID = new int[KpRef.max_user];
                                        for (int i = 0; i < KpRef.beReadID.length; i++) {
                                            KpRef.beReadID[i] = i;
                                        }
                                        break;
                                    case 86:
                                        if (buff[1] != 65) {
                                            nextCommand = false;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        // Before the last readata entry, the sequence steps to the next entry, or
                        // back to the first when a marker check failed. Example: with ten entries,
                        // CMD_LENTH 3 moves to 4, and entry 9 goes to the end-of-sequence
                        // handling.
                        if (context.CMD_LENTH < readata.length - 1) {
                            if (nextCommand) {
                                context.CMD_LENTH++;
                            } else {
                                context.CMD_LENTH = 0;
                            }
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                        } else {
                            switch (NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                                case READ_MEMORY:
                                    // End of one memory record: the remaining count drops by one.
                                    // While it is still 0 or more, this record is saved and the
                                    // next index is requested; for example, 5 drops to 4 and index
                                    // 3 is requested. The saved date keeps the current year, since
                                    // only month, day, hour and minute are set. Assigning
                                    // SET_MEM_INDEX and then writing [1] changes that array
                                    // itself.
                                    KpRef.bmpDataTatalData--;
                                    if (KpRef.bmpDataTatalData >= 0) {
                                        context.NFC_CMD_BUFFER = SET_MEM_INDEX;
                                        context.NFC_CMD_BUFFER[1] = KpRef.bmpDataTatalData - 1;
                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.SET_MEM_INDEX.ordinal();
                                        context.CMD_LENTH = 0;
                                        Date date = new Date();
                                        date.setDate(1);
                                        date.setMonth(ProductRef.MONTH - 1);
                                        date.setDate(ProductRef.DAY);
                                        date.setHours(ProductRef.HOURS);
                                        date.setMinutes(ProductRef.MINS);
                                        new SaveResult(context).withDate(date);
                                        break;
                                    }
                                    // With no records left, SelectMode 0 ends with a delete-all
                                    // command. Otherwise the next user is selected until max_user
                                    // is reached; then the PID command is queued and the screen
                                    // refreshed.
                                    if (KpRef.SelectMode == 0) {
                                        context.NFC_CMD_BUFFER = SET_MEM_DEL_ALL;
                                        MyDialog.cancel();
                                        ProductRef.refashScreen = true;
                                        break;
                                    }
                                    KpRef.be_read_user++;
                                    if (KpRef.be_read_user < KpRef.max_user) {
                                        context.CMD_LENTH = 0;
                                        context.NFC_CMD_BUFFER = SET_USER_ID;
                                        context.NFC_CMD_BUFFER[1] = KpRef.be_read_user;
                                        ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.SET_UID.ordinal();
                                        break;
                                    }
                                    context.NFC_CMD_BUFFER = READ_NFC_PID;
                                    MyDialog.cancel();
                                    ProductRef.refashScreen = true;
                                    break;
                                // After the block info has been read, the first memory index is
                                // requested and 1 is returned to the caller.
                                case READ_BLOCK:
                                    context.NFC_CMD_BUFFER = SET_MEM_INDEX;
                                    context.NFC_CMD_BUFFER[1] = KpRef.bmpDataTatalData - 1;
                                    ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.SET_MEM_INDEX.ordinal();
                                    context.CMD_LENTH = 0;
                                    return 1;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
        return CMD;
    }

    /**
     * publishProgress is protected in AsyncTask, so this public wrapper lets other classes post
     * progress codes through this task.
     */
    public void doProgress(int count) {
        publishProgress(count);
    }

    /**
     * Accepts KP and OUWATCH on any screen, and HEALTH_CARD only on the TOP_USERID or USERID
     * screen; every other PID is rejected. device_type is not consulted.
     */
    public boolean checkPid(PID pid, int device_type) {
        boolean code = false;
        switch (pid) {
            case HEALTH_CARD: {
                code = SCREEN_TYPE.TOP_USERID.ordinal() == ProductRef.screen_type
                        || SCREEN_TYPE.USERID.ordinal() == ProductRef.screen_type;
            }
            break;

            case KP:
            case OUWATCH: {
                code = true;
            }
            break;
            default:
                code = false;
        }

        return code;
    }

    /**
     * Reads the card ID, name, gender and height, and birthday, in that order; any failed step
     * ends the read with no progress code. The UID is matched against stored users, and without a
     * match a new user is saved to the first empty slot. That slot becomes the current user before
     * the add-user dialog is requested.
     */
    public void readHealthCard() {
        HealthCardFormat cardFormat = readCardId(new HealthCardFormat());
        if (cardFormat == null) return;

        cardFormat = readName(cardFormat);
        if (cardFormat == null) return;

        cardFormat = readGenderAndHeight(cardFormat);
        if (cardFormat == null) return;

        cardFormat = readBirthday(cardFormat);
        if (cardFormat == null) return;

        Log.e(TAG, cardFormat.toString());

        int position;
        User userLoad = User.load(cardFormat);
        position = User.getSameUidPosition(context, userLoad.getUidBytes());
        if (position == -1) {
            User user = User.getFirstEmptyUser(context);
            position = user.getPosition();
            userLoad.setPosition(position);
            userLoad.save(context);
        }

        ProductRef.userId = position;
        SharedPrefsUtil.putValue(context, "userid", position);
        ProductRef.refashScreen = true;
        ProductRef.pos = position;

        publishProgress(NFCV.SHOW_ADD_USER_DIALOG.ordinal());
    }

    /**
     * Each card reader tries one ReadBlock up to six times (retry 0 to 5), 100 ms apart, and
     * returns null on the seventh pass. The matching HealthCardFormat setter decides whether a
     * reply is usable.
     */
    public HealthCardFormat readCardId(HealthCardFormat cardFormat) {
        int retry = 0;
        while (true) {
            if (retry != 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read NFC card ID fail; retry count" + retry);
                return null;
            }
            if (cardFormat.setCardId(SP_NFCCommand.ReadBlock(0, 3, tag))) {
                return cardFormat;
            }
        }
    }

    /**
     * Same retry pattern, with the name taken from ReadBlock(3, 10).
     */
    public HealthCardFormat readName(HealthCardFormat cardFormat) {
        int retry = 0;
        while (true) {
            if (retry != 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read Name fail; retry count" + retry);
                return null;
            }
            if (cardFormat.setName(SP_NFCCommand.ReadBlock(3, 10, tag))) {
                return cardFormat;
            }
        }
    }

    /**
     * Same retry pattern, using ReadBlock(13, 1).
     */
    public HealthCardFormat readGenderAndHeight(HealthCardFormat cardFormat) {
        int retry = 0;
        while (true) {
            if (retry != 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read Gender and Height fail; retry count" + retry);
                return null;
            }
            if (cardFormat.setGenderAndHeight(SP_NFCCommand.ReadBlock(13, 1, tag))) {
                return cardFormat;
            }
        }
    }

    /**
     * Same retry pattern, using ReadBlock(17, 1).
     */
    public HealthCardFormat readBirthday(HealthCardFormat cardFormat) {
        int retry = 0;
        while (true) {
            if (retry != 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read Birthday fail; retry count" + retry);
                return null;
            }
            if (cardFormat.setBirthday(SP_NFCCommand.ReadBlock(17, 1, tag))) {
                return cardFormat;
            }
        }
    }

    /**
     * Maps a device UID to a stored user. If no stored user matches, the UID is saved to the first
     * empty slot with the argument 2. Type 3 users whose stored first or last name is empty, whose
     * gender is 0, or whose height is not -1 get a GetCardInfoTask on the thread pool. The slot
     * then becomes the current user, and uidInDevice takes that user's info string. A null load
     * changes nothing.
     */
    private void parseUidBytes(byte[] uidBytes) {
        User user = User.load(uidBytes);

        if (user != null) {
            user.setPosition(User.getSameUidPosition(context, uidBytes));
            if (user.getPosition() == -1) {
                User emptyUser = User.getFirstEmptyUser(context);
                user.setPosition(emptyUser.getPosition());
                user.save(context, 2);
            }

            if (3 == user.getType()) {
                user = User.load(context, user.getPosition());
                if (user.getFirstName() == null || user.getFirstName().isEmpty()
                        || user.getLastName() == null || user.getLastName().isEmpty()
                        || user.getGender() == 0 || user.getHeight() != -1.0F) {
                    GetCardInfoTask cardInfoTask = new GetCardInfoTask(context);
                    cardInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
                }
            }

            ProductRef.userId = user.getPosition();
            SharedPrefsUtil.putValue(context, "userid", ProductRef.userId);

            ProductRef.uidInDevice = User.load(context, user.getPosition()).getUserInfo();
        }
    }


    /**
     * Reads stored temperature records. Byte 4 of ReadBlock(2, 2) is a config byte. With bit 7 set
     * the count is 10; otherwise it is the low four bits, capped at 10, so 0x0C gives 10 and 0x05
     * gives 5. Records are 8 bytes long, starting at offset 1 of ReadBlock(64, 20), so record 2
     * starts at byte 17. Each valid record is saved in both units with second i % 60. The method
     * returns true after count records, and false at the first invalid record or when the read
     * fails.
     */
    private boolean ki8186ReadBack() {
        byte[] bytes = new byte[8];

        byte config = SP_NFCCommand.ReadBlock(2, 2, this.tag)[4];
        int count = (config & 0x80) != 0 ? 10 : (config & 0xF);        //count
        if (count > 10) count = 10;

        int interval = (config & 0x80) != 0 ? (config & 0xE) : (config & 0x80);        //interval
        if (interval < 0) interval = 9;

        byte[] data = SP_NFCCommand.ReadBlock(64, 20, this.tag);
        int i = 0;

        while (data[0] == 0) {
            System.arraycopy(data, i * bytes.length + 1, bytes, 0, bytes.length);
            Ki8186Format format = new Ki8186Format(bytes);

            if (format.isVailed()) {
                ProductRef.INFO = 0;
                ProductRef.Systolic = format.getTemperatureC();
                ProductRef.Diastolic = KiFunc.TempC2F(ProductRef.Systolic);
                format.setSecond(i % 60);

                new SaveResult(context).Data(format);

                if (interval == 0) {
                    interval = 9;
                } else {
                    interval--;
                }

                if (++i == count) {
                    return true;
                }
            } else {

                return false;
            }
        }

        return false;
    }

}

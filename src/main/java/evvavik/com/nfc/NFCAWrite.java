/*
 * Reads a tag's logged records and then writes the current time, alarm and scale settings back to
 * the tag. It only does this for an IsoDep tag whose control byte marks it writable and whose
 * 7-byte name block matches one of three model strings; the records come from the tag's NDEF
 * message and go to kd2162Format. onPreExecute resets the static SPW41004B receive buffers and
 * opens the NFC_PROGRESS_BAR dialog. doInBackground does all tag I/O and reports its outcome only
 * through publishProgress with an NFCV ordinal, which onProgressUpdate turns into a toast and a
 * dialog dismissal. State is shared through static fields of ProductRef, KdRef and SPW41004B
 * rather than through the task result.
 */
package evvavik.com.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import norveto.main.main.nfc.NfcATagFn;

import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.usb.UsbReader;
import evvavik.data.fromat.kd2162Format;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.POP;
import evvavik.pub.User;

/**
 * The result type parameter is never filled: every return in doInBackground is null, so
 * onPostExecute receives null.
 */
public class NFCAWrite extends AsyncTask<Void, Integer, SPW41004B> {
    EvvaVikActivity context;
    int respondErr;
    boolean findTag;
    boolean matured;
    Tag tag;
    private int nfcA_Mode;
    private Parcelable[] rawMsgs;
    private UsbReader.OUReaderConnection usbOUReader;
    private User mEditingUser = null;
    private boolean mIsSaveUserSuccess = false;

    public NFCAWrite(EvvaVikActivity context, Tag tag, Intent intent) {
        this.context = context;
        this.tag = tag;
        respondErr = 0;
        findTag = false;
        matured = false;
        // Clearing isUsbReadMode here means the USE_NFC_PAGE_ERR exit in doInBackground fires only
        // if another part of the program sets it again before the background step runs.
        ProductRef.isReadNFCA = false;
        ProductRef.isUsbReadMode = false;
        // getParcelableArrayExtra returns null when the intent carries no NDEF messages, so the
        // log line below reports 0 in that case.
        rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        Log.d("NFC", "NFCAWrite: " + (rawMsgs == null ? 0 : rawMsgs.length));
    }

    @Override
    protected void onPreExecute() {
        User editingUser = ProductRef.editingUser;
        // Snapshot taken on the UI thread; doInBackground stops early only when an editing user
        // exists at that point but did not exist at this one.
        mIsSaveUserSuccess = editingUser != null;
        findTag = false;
        MyDialog.cancel();
        // Static receive state of SPW41004B is rebuilt before each run; btt_sum gets ReceiveTimes
        // (6) times 10 slots, the same 10 as the getByte length.
        SPW41004B.sum = new int[9];
        SPW41004B.getByte = new int[10];
        SPW41004B.ReceiveTimes = 6;
        SPW41004B.btt_sum = new int[6 * 10];
        SPW41004B.ReceiveBytes = 0;
        SPW41004B.highByteCheck = false;
        SPW41004B.lowByteCheck = false;
        SPW41004B.hightByte = new int[9];
        SPW41004B.lowhtByte = new int[9];
        SPW41004B.preBitFull = false;
        ProductRef.autoSwitchScreen = true;
        // isReadISODEP stays true for the whole run and is cleared again in onPostExecute.
        ProductRef.isReadISODEP = true;
        context.errDialog(POP.NFC_PROGRESS_BAR.ordinal());
    }

    @Override
    protected SPW41004B doInBackground(Void... voids) {
        Log.d("NFCA", "into  NFC doInBackground: ");
        //如果编辑用户没有成功本地保存的话，不重新读取 usb nfc 直接返回。
        if ((ProductRef.editingUser != null) && !mIsSaveUserSuccess) {
            return null;
        }
        Log.i("NFCA", "doInBackground == ");
        NfcATagFn nfcATagFn = new NfcATagFn(context);
        // Logged before ChipID assigns the field below, so a fresh task prints 00 here.
        Log.i("NFCA", " 11 nfcA_Mode == " + String.format("%02x", nfcA_Mode));
        if (ProductRef.isUsbReadMode) {
            publishProgress(NFCV.USE_NFC_PAGE_ERR.ordinal());
            return null;
        }
        int[] outbuff = nfcATagFn.ChipID(tag);
        // Masking keeps the chip byte unsigned, so a reply byte of 0xA5 gives 165 rather than -91.
        nfcA_Mode = outbuff[0] & 0xFF;
        ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
        Log.i("NFCA", "nfcA_Mode == " + String.format("%02x", nfcA_Mode));
        // Per-product preference, defaulting to true, that decides two things: whether records are
        // read before the write, and whether success is reported as GET_DATA or NFC_WRITE_SUCCESS.
        boolean isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + ProductRef.select_type, true);
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            try {
                // Byte 0x80 is a control byte whose low nibble holds flags: 0x02 means multiple
                // records and 0x04 means writable; for example 0x36 gives nibble 0x6, so both
                // flags are set.
                byte[] readArr = ReadBlock(tag, 0x80, 1);
                Log.d("2162-NFC", "readArr: " + Helper.getHexStr(readArr));
                if (readArr != null) {
                    byte readType = (byte) (readArr[0] & 0x0F);
                    boolean isMultiple = false;
                    boolean isWrite = false;
                    if ((byte) (readType & 0x02) == 0x02) {
                        isMultiple = true;
                    }
                    if ((byte) (readType & 0x04) == 0x04) {
                        isWrite = true;
                    }
                    byte[] nameArr = ReadBlock(tag, 0x2F, 7);
                    // Decoded with the platform default charset; if ReadBlock returned null, the
                    // constructor throws and the outer catch reports RETRAY.
                    String NFCname = new String(nameArr);
                    Log.d("2162-NFC", "NFCname: " + NFCname);
                    Log.d("2162-NFC", "readType: " + Helper.getHexStr(new byte[]{readType}));

                    Log.d("2162-NFC", "isMultiple: " + isMultiple);
                    Log.d("2162-NFC", "isWrite: " + isWrite);
                    if (isWrite) {
                        if (NFCname.equals("KD-2160") ||
                                NFCname.equals("KD-2161") ||
                                NFCname.equals("KD-2162")
                        ) {
                            // Two-byte little-endian start address of the record area, turned into
                            // readMemory further down; a failed read stops before any write.
                            byte[] endAddr = ReadBlock(tag, 0x86, 2);
                            if (endAddr == null) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }

                            int index;
                            // Byte 0 is the number of stored memory parts and byte 1 is how many
                            // 8-byte records the data is rotated by, both read as unsigned.
                            byte[] MemoryIndexArr = ReadBlock(tag, 0x6C, 2);

                            Log.d("2162-NFC", "MemoryIndexArr: " + Helper.getHexStr(MemoryIndexArr));
                            if (MemoryIndexArr != null) {
                                index = MemoryIndexArr[1] & 0xff;
                                int memorryPart = MemoryIndexArr[0] & 0xff;
                                if (isReadMem) {
                                    // With zero parts there is nothing to decode, so the task
                                    // stops before the settings write.
                                    if (memorryPart == 0) {
                                        publishProgress(NFCV.NO_DATA.ordinal());
                                        return null;
                                    }
                                    NdefMessage msg = null;
                                    Ndef ndef ;

                                    ndef = Ndef.get(tag);
                                    if (ndef == null) {
                                        publishProgress(NFCV.RETRAY.ordinal());
                                        return null;
                                    }
                                    try {

                                        ndef.connect();
                                        if (ndef.isConnected()) {
                                            // Any failure in this block, including a tag that
                                            // yields no message, lands in the catch below and
                                            // reports RETRAY.
                                            msg = ndef.getNdefMessage();
                                            NdefRecord[] records = msg.getRecords();
                                            byte[] mfc = records[0].getPayload();
                                            int preByte;

                                            // Padding shifts the payload right so that finalArr
                                            // offsets follow the addressing used below; for
                                            // example mfc[5] = 0x05 gives a 5-byte pad, so
                                            // finalArr[9+0x7c] is mfc[4+0x7c], while any value
                                            // above 0x0F gives a 9-byte pad.
                                            if ((mfc[5] & 0xFF) > 0x0F) {
                                                preByte = 9;
                                            } else {
                                                preByte = mfc[5] & 0xFF;
                                            }

                                            byte[] finalArr = new byte[mfc.length + preByte];

                                            System.arraycopy(mfc, 0, finalArr, preByte, mfc.length);

                                            boolean is1minAvg;
                                            byte EndMode = finalArr[9 + 0x7c];
                                            Log.d("KdFormatRFC", "EndMode:" + EndMode);
                                            Log.d("KdFormatRFC", "EndMode >> 4:" + (EndMode >> 4));
                                            Log.d("KdFormatRFC", "(EndMode >> 4) & 0x01:" + ((EndMode >> 4) & 0x01));
                                            // Bit 4 of the end-mode byte selects 1-minute
                                            // averaging for kd2162Format; the mask isolates that
                                            // bit even when the signed byte is negative, for
                                            // example 0x93 >> 4 & 0x01 is 1.
                                            if (((EndMode >> 4) & 0x01) == 1) {
                                                is1minAvg = true;
                                            } else {
                                                is1minAvg = false;
                                            }
                                            // Little-endian capacity, low byte at 0x79 and high
                                            // byte at 0x7a; for example 0x20 and 0x01 give 288.
                                            int maxMemmory = (finalArr[9 + 0x7a] & 0xFF) * 256 + (finalArr[9 + 0x79] & 0xFF);
                                            byte[] sizeArr;
                                            // Only when the index byte is exactly 0x80 and exceeds
                                            // the part count are the two swapped: for example
                                            // parts 3 with index 0x80 (128) become index 3 and
                                            // parts = maxMemmory.
                                            if (memorryPart < index) {
                                                if (MemoryIndexArr[1] == (byte) 0x80) {
                                                    index = memorryPart;
                                                    memorryPart = maxMemmory;
                                                }
                                            }
                                            // sizeArr is read straight from mfc without the
                                            // padding and is only logged.
                                            sizeArr = new byte[2];
                                            sizeArr[0] = mfc[9 + 0x79];
                                            sizeArr[1] = mfc[9 + 0x7a];
                                            Log.d("2162-NFC", "sizeArr: " + Helper.getHexStr(sizeArr));

                                            // endAddr is little-endian as well: {0x10, 0x00} gives
                                            // 16.
                                            int readMemory = (endAddr[1] & 0xFF) * 256 + (endAddr[0] & 0xFF);
                                            Log.d("2162-NFC", "readMemory: " + readMemory);
                                            Log.d("2162-NFC", "MaxMemory: " + (maxMemmory));

                                            // Each record is 8 bytes long
                                            int endMemory;
                                            // In multiple mode all parts are taken, so len becomes
                                            // parts times 8, for example 4 parts from 16 gives
                                            // bytes 16 to 47. In single mode only the last record
                                            // is taken, so len is 8, for example 4 parts from 16
                                            // gives bytes 40 to 47.
                                            if (isMultiple) {
                                                endMemory = memorryPart * 8 + readMemory - 1;
                                            } else {
                                                readMemory += (memorryPart - 1) * 8;
                                                endMemory = readMemory + 7;
                                            }

                                            int len = endMemory - readMemory + 1;

                                            byte[] copyOfRange = new byte[len];
                                            byte[] dest = new byte[len];
                                            // A range past the end of finalArr throws and is
                                            // reported as RETRAY through the catch below.
                                            System.arraycopy(finalArr, readMemory, copyOfRange, 0, len);
                                            if (index > 0) {
                                                Log.d("2162-NFC", "index:" + index + "---------------------------------------------");
                                                int packageOffsetLen = 0;
                                                int packageNum = index;

                                                // Rotates left by index records: the bytes from
                                                // index*8 to the end come first, then the first
                                                // index*8 bytes. For example, with len 32 and index
                                                // 1, dest is copyOfRange[8..31] followed by
                                                // copyOfRange[0..7]. If index*8 exceeds len, the
                                                // negative length throws and is reported as RETRAY.
                                                packageOffsetLen = packageNum * 8;
                                                System.arraycopy(copyOfRange, packageOffsetLen, dest, 0, copyOfRange.length - packageOffsetLen);
                                                System.arraycopy(copyOfRange, 0, dest, (copyOfRange.length - packageOffsetLen), (packageOffsetLen));
                                            }
                                            // Static product and mode selections are set before
                                            // the records are handed to kd2162Format.
                                            KdRef.setProduct(KdRef.PRODUCT.BBT);
                                            ProductRef.select_type = PID.KD.ordinal();
                                            ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
                                            KdRef.SelectMode = KdRef.MODE.BASAL.ordinal();
                                            // Scale is true when bit 0x80 of that configuration
                                            // byte is clear; it later drives nfcdata[23].
                                            if ((byte) (finalArr[9 + 0x3c] & 0x80) != (byte) 0x80)
                                                ProductRef.Scale = true;
                                            else
                                                ProductRef.Scale = false;
                                            // dest is filled only when index > 0, so otherwise the
                                            // unrotated copy is passed.
                                            new kd2162Format((0 < index) ? dest : copyOfRange, is1minAvg);
                                            ndef.close();
                                        } else {
                                            ndef.close();
                                        }
                                    } catch (Exception e) {
                                        Log.d("2162-NFC", "Exception 66: " + e);
                                        publishProgress(NFCV.RETRAY.ordinal());
                                        return null;
                                    }
                                }

                                // Bit 0x08 of the stored alarm status becomes the high bit of the
                                // alarm-hour byte: hour 7 with the alarm on gives 0x87.
                                byte AlarmSetting = (byte) SharedPrefsUtil
                                        .getValue(context, "alarm_status_kd", 0x00);
                                boolean isAlarmOn = ((AlarmSetting & 0x08) == 0x08);
                                byte[] nfcdata;
                                boolean clearMemory = SharedPrefsUtil.
                                        getValue(context, "clear_mem" + ProductRef.select_type, false);
                                // Clearing memory adds two trailing bytes (26 instead of 24);
                                // those bytes, like every byte not set below, stay zero.
                                if (clearMemory) {
                                    nfcdata = new byte[26];
                                } else {
                                    nfcdata = new byte[24];
                                }


                                Date date = new Date();
                                // Date.getYear counts from 1900, so subtracting 100 leaves the
                                // year since 2000. getMonth is zero-based, hence the +1.
                                nfcdata[0] = (byte) (date.getYear() - 100);
                                nfcdata[1] = (byte) (date.getMonth() + 1);
                                nfcdata[2] = (byte) date.getDate();

                                nfcdata[3] = (byte) date.getHours();
                                nfcdata[4] = (byte) date.getMinutes();
                                nfcdata[5] = (byte) date.getSeconds();

                                byte typeBytes = 0;
                                // Bit 7 of ALARM_ON_OFF_KD becomes a plain 0/1 flag in byte 6.
                                typeBytes = (byte) (ProductRef.ALARM_ON_OFF_KD & 0x80);
                                if (typeBytes == (byte) 0x80) {
                                    nfcdata[6] = (byte) 0x01;
                                } else {
                                    nfcdata[6] = (byte) 0x00;
                                }

                                if (isAlarmOn) {
                                    nfcdata[10] = (byte) (ProductRef.ALARM_HR | 0x80);
                                } else {
                                    nfcdata[10] = (byte) (ProductRef.ALARM_HR);
                                }
                                nfcdata[11] = (byte) (ProductRef.ALARM_MIN);
                                nfcdata[16] = (byte) 0x99;
                                // Inverse of Scale: 1 when Scale is false.
                                if (!ProductRef.Scale) {
                                    nfcdata[23] = (byte) 0x01;
                                } else {
                                    nfcdata[23] = (byte) 0x00;
                                }
                                Log.d("2162-NFC", "nfcData:" + Helper.getHexStr(nfcdata));
                                // ISO 7816-4 UPDATE BINARY (CLA 00, INS D6, P1 00, P2 0x54 as
                                // offset) followed by Lc; with 24 data bytes Lc is 0x18 and the
                                // command is 29 bytes long.
                                byte[] copyArr = new byte[5 + nfcdata.length];
                                copyArr[0] = (byte) 0x00;
                                copyArr[1] = (byte) 0xD6;
                                copyArr[2] = (byte) 0x00;
                                copyArr[3] = (byte) 0x54;
                                copyArr[4] = (byte) nfcdata.length;
                                System.arraycopy(nfcdata, 0, copyArr, 5, nfcdata.length);

                                byte[] result;
                                // A connect failure here is thrown outside the inner try, so it
                                // reaches the outer catch and reports RETRAY rather than
                                // NFC_WRITE_FAIL.
                                isoDep.connect();

                                try {
                                    Log.d("2162-NFC", "copyArr:" + Helper.getHexStr(copyArr));
                                    if (isoDep.isConnected()) {
                                        // Only a reply ending in status word 0x9000 counts as
                                        // success.
                                        result = isoDep.transceive(copyArr);
                                        Log.d("2162-NFC", "result: " + Helper.getHexStr(result));
                                        if (result == null || !NfcATagFn.isOk(result)) {
                                            publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                                            return null;
                                        }
                                        Log.d("2162-NFC", "------------------------------------------");

                                    }
                                } catch (Exception e) {
                                    Log.d("2162-NFC", "Exception: " + e);
                                    publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                                    return null;
                                }
                                isoDep.close();
                                // GET_DATA signals that records were decoded as well as written;
                                // otherwise only the write is reported.
                                int MODE = isReadMem ?
                                        NFCV.GET_DATA.ordinal() :
                                        NFCV.NFC_WRITE_SUCCESS.ordinal();
                                publishProgress(MODE);
                                return null;
                            }
                            // Reached when the memory index block could not be read.
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                        // Writable, but the name block matched none of the three models.
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    } else {
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    }
                } else {
                    // Reached when the control byte could not be read.
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
            } catch (Exception e) {
                publishProgress(NFCV.RETRAY.ordinal());

                return null;
            }
        }
        // The tag offers no IsoDep technology.
        publishProgress(NFCV.RETRAY.ordinal());
        return null;
    }

    /**
     * Sends an ISO 7816-4 READ BINARY with P2 = start and Le = len; because P1 is fixed at 0, only
     * offsets 0 to 255 are reachable. Each call opens and closes its own connection. It returns
     * null on a bad status or any exception, and a zero-length array without touching the tag when
     * len is 0 or less.
     */
    private static byte[] ReadBlock(Tag tag, int start, int len) {
        byte[] copyArr = new byte[len];
        try {
            IsoDep isoDep = IsoDep.get(tag);
            if (len > 0) {
                isoDep.connect();
                if (isoDep.isConnected()) {
                    byte[] result = isoDep.transceive(new byte[]{
                            (byte) 0x00, //Class Byte
                            (byte) 0xB0, //Instruction Byte
                            (byte) 0x00,   //P1
                            (byte) (start),   //P2 Offset
                            (byte) len     //Length
                    });
                    if (!NfcATagFn.isOk(result)) {
                        isoDep.close();
                        return null;
                    }
                    // Drops the two trailing status bytes. A shorter reply leaves the tail of
                    // copyArr zero, and a longer one makes arraycopy throw, which returns null.
                    byte[] resultTemp = new byte[result.length - 2];
                    System.arraycopy(result, 0, resultTemp, 0, resultTemp.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(resultTemp));
                    Log.d("readBlock", "start: " + start);
                    Log.d("readBlock", "len: " + len);
                    System.arraycopy(resultTemp, 0, copyArr, 0, resultTemp.length);
                }
                isoDep.close();
            }
        } catch (Exception e) {
            Log.d("readBlock", "Exception: " + e);
            return null;
        }
        return copyArr;
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {

        // Each progress value must be an NFCV ordinal.
        switch (NFCV.values()[integers[0]]) {
            case NO_DATA:
                Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY),
                        Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                // isInitFinished is set only when the tag held no records.
                ProductRef.isInitFinished = true;
                break;
            case GET_DATA:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                try {
                    new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                MyDialog.cancel();
                // Switches the shared screen selection to the result view after announcing the
                // result by voice.
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case SUCCESS:
                Toast.makeText(context, "Successfully !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case RETRAY:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            case WRITE_UID_FAIL:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case USE_NFC_PAGE_ERR:
                Toast.makeText(context, "Please move MainPage use NFC!!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case NFC_WRITE_FAIL:
                Toast.makeText(context, "NFC write fail !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            default:
                MyDialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(SPW41004B nfcReceiveState) {
        if (findTag) {
            ProductRef.value_pressure = 0;
        }

        // Clears the flags set in the constructor and onPreExecute so the next tag can be handled.
        ProductRef.isNFC = false;
        findTag = false;
        ProductRef.isReadISODEP = false;
    }
}

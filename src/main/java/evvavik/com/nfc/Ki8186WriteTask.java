/*
 * Talks to a KI-8186 device over NFC on a background thread. It checks the tag's state byte and
 * 7-byte name, can pull stored 8-byte records out of the NDEF payload and hand them to KiFormat,
 * then writes a settings block (clock, flags, four alarms, offset, scale) with an ISO-DEP command.
 * Every outcome is reported through publishProgress as an NFCV ordinal, which onProgressUpdate
 * turns into a toast, voice prompt or screen change; doInBackground returns null on every path.
 * ReadBlock opens and closes the IsoDep connection on each call, so the write step reconnects
 * before sending. Settings come from SharedPrefsUtil and static ProductRef/KiRef fields, and the
 * task writes KiRef offsets and ProductRef.select_type/screen_type back.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KiFormat;
import evvavik.ki.KiRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.transfer.KiTransfer;
import norveto.main.main.nfc.NfcATagFn;

/**
 * The SPW41004B result type is never produced: doInBackground returns null everywhere and
 * onPostExecute ignores its argument.
 */
public class Ki8186WriteTask extends AsyncTask<Void, Integer, SPW41004B> {
    /**
     * Used both as the preferences context on the background thread and as the toast context in
     * onProgressUpdate.
     */
    EvvaVikActivity context;
    Tag tag;
    public static String[] arrStr = new String[]{};

    public Ki8186WriteTask(EvvaVikActivity activity, Tag nTag) {
        this.context = activity;
        this.tag = nTag;
    }


    @Override
    protected SPW41004B doInBackground(Void... params) {
        IsoDep isoDep = IsoDep.get(this.tag);
        byte[] readArr;
        byte[] copyArr;
        // The read_mem and clear_mem keys are suffixed with the current ProductRef.select_type, so
        // each product type keeps its own switches; doRead defaults to true, doCopy to false.
        boolean doRead = SharedPrefsUtil.getValue(context, "read_mem" + ProductRef.select_type, true);
        boolean doCopy = SharedPrefsUtil.getValue(context, "clear_mem" + ProductRef.select_type, false);
        boolean isInitMode = SharedPrefsUtil.getValue(context, "read_mem" + KiTransfer.INITMode.get(7).toString(), false);
        int mode = isInitMode ? 1 : 0;

        boolean isBeep = SharedPrefsUtil.getValue(context, "KI_BEEP", false);
        int beep = isBeep ? 1 : 0;
        // Flags byte sent to the device: bit 0 is the init mode, bit 1 the beep. For example, init
        // off and beep on gives 0 | 1<<1 = 2.
        int result = mode | beep << 1;

        int hr1 = SharedPrefsUtil.getValue(context, "KIal1h", ProductRef.ALARM1_HR);
        int min1 = SharedPrefsUtil.getValue(context, "KIal1m", ProductRef.ALARM1_MIN);
        boolean isOn1 = SharedPrefsUtil.getValue(context, "KI_REMINDER1", false);

        int hr2 = SharedPrefsUtil.getValue(context, "KIal2h", ProductRef.ALARM2_HR);
        int min2 = SharedPrefsUtil.getValue(context, "KIal2m", ProductRef.ALARM2_MIN);
        boolean isOn2 = SharedPrefsUtil.getValue(context, "KI_REMINDER2", false);

        int hr3 = SharedPrefsUtil.getValue(context, "KIal3h", ProductRef.ALARM3_HR);
        int min3 = SharedPrefsUtil.getValue(context, "KIal3m", ProductRef.ALARM3_MIN);
        boolean isOn3 = SharedPrefsUtil.getValue(context, "KI_REMINDER3", false);

        int hr4 = SharedPrefsUtil.getValue(context, "KIal4h", ProductRef.ALARM4_HR);
        int min4 = SharedPrefsUtil.getValue(context, "KIal4m", ProductRef.ALARM4_MIN);
        boolean isOn4 = SharedPrefsUtil.getValue(context, "KI_REMINDER4", false);

        // Kept in static KiRef fields so other code sees the same values; only Offset_c goes into
        // the block written below.
        KiRef.Offset_c = SharedPrefsUtil.getValue(context, "ki_offset_c", 0);
        KiRef.Offset_f = SharedPrefsUtil.getValue(context, "ki_offset_f", 0);

        Log.d("isBeep", "Offset_c:" + KiRef.Offset_c);
        Log.d("isBeep", "Offset_f:" + KiRef.Offset_f);

        // IsoDep.get returns null when the tag does not support ISO-DEP, which is reported as a
        // retry.
        if (isoDep != null) {
            try {
                // One byte at offset 0x80 holds the state flags; null from ReadBlock means the
                // read threw or its status word was rejected.
                readArr = ReadBlock(tag, 0x80, 0x01);
                Log.d("8186-NFC", "readArr: " + Helper.getHexStr(readArr));
                if (readArr == null) {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }

                // Only the low nibble is kept: bit 1 marks several stored records and bit 2 marks
                // that a payload is present. For example, 0x36 leaves 0x6, so both flags are true.
                byte nfcState = (byte) (readArr[0] & 0x0f);
                boolean isMultiple = ((byte) (nfcState & 0x02) == 0x02) ? true : false;
                boolean isPayload = ((byte) (nfcState & 0x04) == 0x04) ? true : false;

                // Seven bytes at 0x2F are decoded with the platform default charset and must equal
                // "KI-8186"; if ReadBlock returned null here, new String throws and the outer
                // catch reports a retry.
                byte[] currentUID = ReadBlock(tag, 0x2F, 0x07);
                String NFCname = new String(currentUID);
                Log.d("8186-NFC", "NFCname: " + NFCname);
                Log.d("8186-NFC", "readType: " + Helper.getHexStr(new byte[]{nfcState}));
                Log.d("8186-NFC", "isMultiple: " + isMultiple);
                if (NFCname.equals("KI-8186") && isPayload) {
                    byte[] memoryPayload = new byte[]{};
                    byte[] memoryPayload2 = new byte[]{};
                    byte[] memoryValue = new byte[]{};
                    byte[] memoryIndex = new byte[]{};
                    memoryValue = ReadBlock(tag, 0x86, 0x02);
                    if (memoryValue == null) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }

                    memoryIndex = ReadBlock(tag, 0x6C, 0x02);
                    if (memoryIndex == null) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }

                    // memoryIndex[0] is the record count and memoryIndex[1] the ring start index
                    // used for the rotation below.
                    int baseIndex = memoryIndex[1] & 0xFF;
                    int memoryNumber = memoryIndex[0] & 0xFF;

                    if (doRead) {
                        if (memoryNumber == 0) {// no records stored on the device
                            publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                            return null;
                        }

                        Ndef ndef = Ndef.get(tag);
                        if (ndef == null) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                        try {
                            ndef.connect();
                            if (ndef.isConnected()) {
                                NdefMessage nefMessage = ndef.getNdefMessage();
                                NdefRecord NdefRecord = nefMessage.getRecords()[0];
                                byte[] wholeMemory = NdefRecord.getPayload();
                                // Byte 5 of the payload sets how many zero bytes are put in front
                                // before slicing; values above 15 are replaced by 9.
                                int payloadNumber = wholeMemory[5] & 0xFF;

                                if (payloadNumber > 15) {
                                    payloadNumber = 9;
                                }

                                byte[] formatPayload = new byte[wholeMemory.length + payloadNumber];
                                // Shifting the payload right by payloadNumber bytes lines the
                                // offsets from memoryValue up with formatPayload; the leading
                                // bytes stay zero.
                                System.arraycopy(wholeMemory, 0, formatPayload, payloadNumber, wholeMemory.length);

                                // Little-endian, both bytes unsigned. For example, {0x10, 0x02}
                                // gives 0x0210.
                                int memoryNumberInt = (memoryValue[1] & 0xFF) * 0x100 + (memoryValue[0] & 0xFF);

                                Log.d("CurryWr", "readMemory: " + memoryNumberInt);
                                int end = 0;
                                int begin = 0;

                                // Records are 8 bytes each. With memoryNumberInt 0x20 and 3
                                // records, the multiple case takes bytes 32..55 (all three) and
                                // the single case takes 48..55 (only the last). If the range
                                // passes the end of formatPayload, arraycopy throws and the catch
                                // below reports a retry.
                                if (isMultiple) {
                                    begin = memoryNumberInt;
                                    end = memoryNumber * 8 + memoryNumberInt - 0x01;
                                } else {
                                    begin = memoryNumberInt + (memoryNumber - 1) * 8;
                                    end = begin + 8 - 1;
                                }
                                memoryPayload = new byte[end - begin + 1];
                                System.arraycopy(formatPayload, begin, memoryPayload, 0, end - begin + 0x01);
                                memoryPayload2 = memoryPayload.clone();
                                if (baseIndex > 0) {
                                    // rotate the ring buffer so the oldest record comes first
                                    Log.d("memoryPayload2", "index:" + baseIndex + "---------------------------------------------");
                                    // For example, baseIndex 1 over 24 bytes puts bytes 8..23
                                    // first, then bytes 0..7. A baseIndex larger than the record
                                    // count makes arraycopy throw, ending in a retry.
                                    System.arraycopy(memoryPayload, baseIndex * 8, memoryPayload2, 0, memoryPayload.length - baseIndex * 8);
                                    System.arraycopy(memoryPayload, 0, memoryPayload2, memoryPayload.length - baseIndex * 8, baseIndex * 8);
                                }
                                ndef.close();
                                // Only the multiple case uses the rotated copy. The record bytes
                                // go to the KiFormat constructor and the object itself is not
                                // kept.
                                new KiFormat(isMultiple ? memoryPayload2 : memoryPayload, true);
                                // Set only after a successful read; the preference keys above were
                                // built with the previous value.
                                ProductRef.select_type = PID.KI.ordinal();
                            }

                            ndef.close();
                        } catch (Exception e) {
                            Log.d("Ki8186Write", "Exception0:" + e);
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                    }

                    // Two extra zero bytes are appended when clear_mem is on, otherwise the block
                    // is 24 bytes; bytes 7 and 18 to 22 stay zero.
                    copyArr = doCopy ? new byte[26] : new byte[24];

                    Date date = new Date();

                    // Date.getYear counts from 1900, so subtracting 100 gives years since 2000
                    // (124 becomes 24); the month is made 1-based.
                    copyArr[0] = (byte) (date.getYear() - 100);
                    copyArr[1] = (byte) (date.getMonth() + 1);
                    copyArr[2] = (byte) (date.getDate());
                    copyArr[3] = (byte) (date.getHours());
                    copyArr[4] = (byte) (date.getMinutes());
                    copyArr[5] = (byte) (date.getSeconds());
                    copyArr[6] = (byte) result;
                    Log.d("isBeep", "result:" + copyArr[6]);
                    // Bit 7 of each hour byte marks that alarm as enabled, so hour 7 switched on
                    // becomes 0x87.
                    copyArr[8] = (byte) (isOn1 ? hr1 | 0x80 : hr1);
                    copyArr[9] = (byte) min1;
                    copyArr[10] = (byte) (isOn2 ? hr2 | 0x80 : hr2);
                    copyArr[11] = (byte) min2;
                    copyArr[12] = (byte) (isOn3 ? hr3 | 0x80 : hr3);
                    copyArr[13] = (byte) min3;
                    copyArr[14] = (byte) (isOn4 ? hr4 | 0x80 : hr4);
                    copyArr[15] = (byte) min4;

                    int tempOffset = KiRef.Offset_c;
                    byte offsetB = (byte) Math.abs(tempOffset);
                    // Two's-complement form of the signed offset: -3 gives abs 3, then 0x03 ^ 0xFF
                    // = 0xFC, plus 1 = 0xFD.
                    offsetB = tempOffset >= 0 ? offsetB : (byte) ((offsetB ^ 0xff) + 1);

                    copyArr[16] = (byte) 0x99;
                    copyArr[17] = offsetB;
                    // 0 when ProductRef.Scale is true, 1 otherwise.
                    copyArr[23] = (byte) (ProductRef.Scale ? 0 : 1);

                    Log.d("isBeep92", "nfcData:" + Helper.getHexStr(copyArr));

                    // UPDATE BINARY command header followed by the settings data
                    byte[] writeArr = new byte[copyArr.length + 5];
                    // Header is CLA 00, INS D6, P1 00 and P2 0x54 as the target offset, then Lc as
                    // the data length (24 or 26).
                    writeArr[0] = (byte) 0x00;
                    writeArr[1] = (byte) 0xd6;
                    writeArr[2] = (byte) 0x00;
                    writeArr[3] = (byte) 0x54;
                    writeArr[4] = (byte) copyArr.length;
                    System.arraycopy(copyArr, 0, writeArr, 5, copyArr.length);

                    // ReadBlock closed the connection after each read, so it has to be opened
                    // again before the write.
                    isoDep.connect();
                    try {
                        Log.d("isBeep92", "copyArr:" + Helper.getHexStr(writeArr));
                        if (isoDep.isConnected()) {
                            byte[] answer = isoDep.transceive(writeArr);
                            Log.d("isBeep92", "" + Helper.getHexStr(answer));
                            Log.d("isBeep92", "------------------------------------------");
                            // A response rejected by NfcATagFn.isOk counts as a write failure, the
                            // same as an exception from transceive.
                            if (!NfcATagFn.isOk(answer)) {
                                publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                                return null;
                            }
                        }
                    } catch (Exception e) {
                        Log.d("isBeep92", "Exception: " + e);
                        publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                        return null;
                    }
                    isoDep.close();
                    // With reading enabled the UI moves on to the result screen; otherwise it only
                    // confirms the write.
                    publishProgress(doRead ? NFCV.GET_DATA.ordinal() : NFCV.NFC_WRITE_SUCCESS.ordinal());

                } else {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }
            } catch (Exception e) {
                // Any other exception from the reads or from connect ends as a retry.
                Log.d("Ki8186Write", "Exception: " + e);
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            }
        } else {
            publishProgress(NFCV.RETRAY.ordinal());
            return null;
        }
        // Reached only after a completed write; results travel through publishProgress, not
        // through the return value.
        return null;
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // values[0] is an NFCV ordinal sent by publishProgress and mapped back with values(); this
        // runs on the UI thread.
        switch (NFCV.values()[values[0]]) {
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();

                break;
            case GET_DATA:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                try {
                    new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Only the screen type field is changed here; code that reads
                // ProductRef.screen_type decides what is shown.
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case WRITE_UID_FAIL:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
                break;
            case NO_DATA_TO_MAIN:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            // RETRAY, NFC_WRITE_FAIL and every other value not handled above show a retry toast
            // and dismiss the dialog.
            default:

                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
        }
    }

    @Override
    protected void onPostExecute(SPW41004B result) {

    }

    /**
     * Sends READ BINARY with P2 = start and Le = len, so only offsets up to 0xFF can be reached.
     * Returns a len-byte array that is null on any exception or rejected status and has zeros
     * where the card sent fewer bytes or the connection did not open. For len 0 it returns an
     * empty array without touching the tag.
     */
    private static byte[] ReadBlock(Tag tag, int start, int len) {
        byte[] readArr = new byte[len];
        try {
            IsoDep isoDep = IsoDep.get(tag);
            if (len > 0) {
                isoDep.connect();
                if (isoDep.isConnected()) {
                    // READ BINARY; the response ends with a two-byte status word
                    byte[] resultBytes = isoDep.transceive(new byte[]{
                            0x00, (byte) 0xB0, 0x00,
                            (byte) (start), (byte) len
                    });
                    if (!NfcATagFn.isOk(resultBytes)) {
                        isoDep.close();
                        return null;
                    }
                    // Drops the trailing two-byte status word; a response longer than len + 2
                    // makes the copy into readArr throw, so the method returns null.
                    byte[] result = new byte[resultBytes.length - 2];
                    System.arraycopy(resultBytes, 0, result, 0, result.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(result));
                    Log.d("readBlock", "start: " + start);
                    Log.d("readBlock", "len: " + len);
                    System.arraycopy(result, 0, readArr, 0, result.length);
                }
                isoDep.close();
            }
        } catch (Exception e) {
            Log.d("readBlock", "Exception: " + e);
            readArr = null;
        }

        return readArr;
    }

}

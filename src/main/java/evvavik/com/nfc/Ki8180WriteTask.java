/*
 * Writes the phone's date, clock and pet flags and a scale flag into a KI-8180 tag's NDEF text
 * record, and can read stored records from the message as it was before the write. doInBackground
 * reads the first NDEF record, checks the access nibble and product name inside it, patches a copy
 * of the payload, rebuilds a text record and writes it back. When reading is enabled, it slices
 * the record area out of the pre-write data, reorders it by the stored index and passes it to
 * KiFormat. Outcomes go out as NFCV ordinals that onProgressUpdate turns into toasts, a voice cue,
 * a screen switch or a dialog close.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Arrays;
import java.util.Date;

import evvavik.NFCV;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KiFormat;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * The result type is never filled: every path of doInBackground returns null.
 */
public class Ki8180WriteTask extends AsyncTask<Void, Integer, SPW41004B> {
    Tag tag;
    EvvaVikActivity context;

    public Ki8180WriteTask(EvvaVikActivity active, Tag tag) {
        this.context = active;
        this.tag = tag;
    }

    protected void onPreExecute() {
    }

    @Override
    protected SPW41004B doInBackground(Void... arg0) {
        // Null when the tag lacks NDEF; that only logs and falls through to RETRAY at the end.
        Ndef nef = Ndef.get(tag);
        if (nef != null) {
            // KI_ANIMMAL and KI_CLOCK drive the pet and clock bytes; the read and clear flags use
            // the same keys as KgWriteTask, keyed on ProductRef.select_type.
            boolean petOn = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "KI_ANIMMAL", false);
            boolean clockOn = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "KI_CLOCK", false);
            boolean isRead = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem" + ProductRef.select_type, true);
            boolean isClear = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "clear_mem" + ProductRef.select_type, false);

            Log.d("Ki8180WriteTask11", "Ambient:" + petOn);
            Log.d("Ki8180WriteTask11", "Clock:" + clockOn);
            Log.d("Ki8180WriteTask11", "ReadN:" + isRead);
            Log.d("Ki8180WriteTask11", "isClear:" + isClear);
            Log.d("Ki8180WriteTask11", "isWrite:" + false);
            Log.d("Ki8180WriteTask11", "isClear:" + isClear);

            try {
                nef.connect();
                NdefMessage ndefMessage = nef.getNdefMessage();
                if (ndefMessage != null) {
                    byte[] payload = ndefMessage.getRecords()[0].getPayload();
                    // Same padding as in KgWriteTask: payload[5] above 0xF becomes 9. nfcData is a
                    // shifted copy, so it keeps the pre-write contents after payload is patched
                    // below.
                    int payloadLen = payload[5] & 0xFF;
                    if (payloadLen > 0xF)
                        payloadLen = 9;
                    byte[] nfcData = new byte[payload.length + payloadLen];
                    System.arraycopy(payload, 0, nfcData, payloadLen, payload.length);

                    // The low nibble of byte 128 carries the flags: 0x02 for multiple records,
                    // 0x04 for writable.
                    byte accessCondition = (byte) (0x0F & nfcData[128]);
                    Boolean isMultiple = (byte) (accessCondition & 0x02) == (byte) 0x02; //判斷是否支援多筆
                    Boolean isWrite = (byte) (accessCondition & 0x04) == (byte) 0x04;

                    Log.d("Ki8180WriteTask", "isWrite:" + isWrite);

                    String strPayload = Helper.getHexStr(payload);
                    String[] arrStr = strPayload.split(" ");
                    for (int i = 0; i < arrStr.length; i++) {
                        Log.d("Ki8180WriteTask", "nfcData[" + i + "]: " + arrStr[i]);
                    }

                    // Bytes 47..53 of nfcData must spell KI-8180; they are decoded with the
                    // platform default charset.
                    byte[] bytesProduct = new byte[7];
                    System.arraycopy(nfcData, 47, bytesProduct, 0, bytesProduct.length);
                    String strProduct = new String(bytesProduct);

                    boolean isCompatible = strProduct.equals("KI-8180");

                    if (isCompatible && isWrite) {
                        // Byte 5 becomes 0x4B XOR bytes 6, 7 and 8; it is overwritten only after
                        // nfcData was built, so the padding length above used the original value.
                        byte BCC3 = (byte) ((0x4B ^ payload[6]) ^ payload[7] ^ payload[8]);
                        payload[5] = BCC3;
                        Date date = new Date();
                        payload[78] = (byte) (date.getYear() - 100); // Year Month Date
                        payload[79] = (byte) (date.getMonth() + 1);
                        payload[80] = (byte) (date.getDate());

                        payload[81] = (byte) (date.getHours()); // Hour Min Sec
                        payload[82] = (byte) (date.getMinutes());
                        payload[83] = (byte) (date.getSeconds());
                        payload[84] = (byte) (clockOn ? 1 : 0); //clock

                        payload[85] = (byte) 0;
                        payload[86] = (byte) 0;

                        payload[87] = (byte) 0;
                        // Byte 88 carries 0x80 when the pet option is on; the bytes around it are
                        // cleared.
                        payload[88] = (byte) (petOn ? 0x80 : 0x00);
                        payload[89] = (byte) 0;
                        payload[90] = (byte) 0;

                        payload[91] = 0;
                        payload[92] = 0;

                        payload[93] = 0;
                        payload[94] = (byte) 0x99;
                        payload[95] = 0;
                        payload[96] = 0;

                        payload[97] = 0;
                        payload[98] = 0;

                        payload[99] = 0;
                        payload[100] = 0;

                        // Byte 101 is 1 when ProductRef.Scale is false and 0 when it is true.
                        payload[101] = (byte) (!ProductRef.Scale ? 1 : 0);
                        byte[] arr;
                        // 102 bytes are written, or 104 so the index pair at 102 and 103 is
                        // included and cleared.
                        int len = 102;
                        if (isClear)
                            len = 104;
                        arr = new byte[len];
                        // Starting from 0xFF means bytes 9..32 and 66..77 go out as 0xFF; only the
                        // ranges copied below carry payload data.
                        Arrays.fill(arr, (byte) 0xFF);

                        if (isClear) {
                            payload[102] = (byte) 0x00; // memory Index
                            payload[103] = (byte) 0x00; // memory Index
                        }
                        System.arraycopy(payload, 0, arr, 0, 9);

                        byte[] bytesUID = new byte[33];
                        // Payload bytes 30..62 land three places later, at 33..65 of the new
                        // record.
                        System.arraycopy(payload, 30, bytesUID, 0, bytesUID.length);
                        System.arraycopy(bytesUID, 0, arr, 33, bytesUID.length);
                        // Copies payload 78 up to len - 1; a payload shorter than len throws and
                        // ends as RETRAY.
                        System.arraycopy(payload, 78, arr, 78, arr.length - 78);

                        // The patched bytes become the only record of the new message, a
                        // well-known TEXT record with an empty id.
                        NdefRecord newRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], arr);
                        NdefRecord[] records = {newRecord};
                        NdefMessage newMessage = new NdefMessage(records);
                        nef.writeNdefMessage(newMessage);
                        nef.close();

                        // The read uses nfcData, so records and index come from before the write;
                        // the cleared index does not affect it.
                        if (isRead) {
                            // Byte 108 is the record count as and 109 the index idx; zero records
                            // means nothing to show, and 240 or more in either is treated as a bad
                            // read.
                            int idx = (int) (nfcData[109] & 0xFF);
                            int as = (int) (nfcData[108] & 0xFF);
                            if (as == 0) {
                                publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                                return null;
                            } else if (as >= 240) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            } else if (idx >= 240) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            } else {
                                Helper.getHexStr(nfcData);
                                // groupPos is fixed at 0, so the base comes from bytes 134 and
                                // 135; the final & 0xFF keeps only the low byte of the sum, giving
                                // 0..255.
                                byte groupPos = (byte) 0;

                                int tmpStat = 0;
                                int tmpEnd = 0;
                                int readMemory = (int) (((nfcData[134 + (groupPos * 2)]) + nfcData[134 + (groupPos * 2) + 1] * 256) & 0xFF);

                                // Multiple mode spans all as records; single mode only the last:
                                // base 40 and as 2 give 40..55 or 48..55.
                                if (isMultiple) {
                                    tmpStat = readMemory;
                                    tmpEnd = as * 8 + readMemory - 1;
                                } else {
                                    tmpStat = readMemory + (as - 1) * 8;
                                    tmpEnd = tmpStat + 8 - 1;
                                }

                                Log.d("memoryPayload2", "readMemory: " + readMemory);
                                Log.d("memoryPayload2", "Start: " + tmpStat);
                                Log.d("memoryPayload2", "End: " + tmpEnd);
                                Log.d("memoryPayload2", "isMultiple: " + isMultiple);
                                Log.d("memoryPayload2", "index: " + idx);

                                byte[] memoryPayload = new byte[tmpEnd - tmpStat + 1];
                                System.arraycopy(nfcData, tmpStat, memoryPayload, 0, memoryPayload.length);
                                byte[] tmpSort = new byte[tmpEnd - tmpStat + 1];
                                // Record idx is moved to the front: with 32 bytes and idx 2, bytes
                                // 16..31 come first, then 0..15.
                                if (idx != 0 && isMultiple) {
                                    System.arraycopy(memoryPayload, idx * 8, tmpSort, 0, memoryPayload.length - (idx * 8));
                                    System.arraycopy(memoryPayload, 0, tmpSort, memoryPayload.length - (idx * 8), idx * 8);
                                } else
                                    System.arraycopy(memoryPayload, 0, tmpSort, 0, memoryPayload.length);

                                // Multiple mode passes the rotated buffer, otherwise the plain
                                // slice; the KiFormat object is not stored, and GET_DATA follows
                                // only once it is built.
                                new KiFormat(isMultiple ? tmpSort : memoryPayload, true);
                                publishProgress(NFCV.GET_DATA.ordinal());
                                return null;
                            }
                        }
                        // Reached when reading is switched off.
                        publishProgress(NFCV.NFC_WRITE_SUCCESS.ordinal());
                        return null;
                    } else {
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    }
                } else {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
            } catch (Exception e) {
                Log.d("Ki8180WriteTask", "Exception:" + e);
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            }
        } else {
            Log.d("Ki8180WriteTask", "ndef is null");
        }
        // Reached only when Ndef.get returned null, since every path inside the branch returns.
        publishProgress(NFCV.RETRAY.ordinal());
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... ints) {
        switch (NFCV.values()[ints[0]]) {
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
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            case WRITE_UID_FAIL:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
                break;
            case NO_DATA_TO_MAIN:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            // Every value without its own case, RETRAY included, shows the retry toast and closes
            // the dialog.
            default:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
        }

    }

    /**
     * Nothing happens on completion; results are reported only through publishProgress.
     */
    @Override
    protected void onPostExecute(SPW41004B result) {
    }
}

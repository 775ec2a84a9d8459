/*
 * Reads a KD-2070 or KD-1761 tag over ISO-DEP on a background thread and checks its type bits and
 * name. It can then pull one 8-byte record out of the tag's NDEF payload, and it always ends by
 * writing a date-stamped settings block back with a single UPDATE BINARY command. Results go out
 * only through publishProgress as NFCV ordinals, which onProgressUpdate turns into toasts, a voice
 * cue or a dialog dismissal on the UI thread. The ReadBlock calls, the NDEF read and the final
 * write each open their own connection in turn rather than sharing one.
 */
package evvavik.com.nfc;

import android.content.Intent;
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
import evvavik.data.fromat.KdFormat;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import norveto.main.main.nfc.NfcATagFn;

public class Kd2070Write extends AsyncTask<Void, Integer, SPW41004B> {
    EvvaVikActivity context;
    Tag tag;
    public static  String[] arrStr = new String[0];
    Intent intent;
    public Kd2070Write(EvvaVikActivity context, Tag tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected SPW41004B doInBackground(Void... voids) {
        IsoDep mILsoDep = IsoDep.get(tag);
        // Each preference key ends with the current ProductRef.select_type, so a select_type of 2
        // reads "read_mem2". Read mode defaults to true, clear to false, and the left-hand flag to
        // true, which gives leta = 1.
        boolean read = SharedPrefsUtil.getValue(context, "read_mem" +ProductRef.select_type, true);
        boolean clear = SharedPrefsUtil.getValue(context, "clear_mem"+ProductRef.select_type, false);
        boolean l = SharedPrefsUtil.getValue(context, "left_hamd"+ProductRef.select_type, true);
        int leta = l ? 1 : 0;
        if (mILsoDep != null) {
            try {
                byte[] readArr = ReadBlock(tag, 0x80, 1);
                Log.d("2070-NFC", "readArr: " + Helper.getHexStr(readArr));
                if (readArr==null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                // Only the low nibble of the byte at offset 0x80 is used. Bit value 2 sets
                // multiple mode, and bit value 4 must be set or the tag is refused as unsupported.
                // For 0x36 the nibble is 6, so both flags are true.
                byte readType = (byte) (readArr[0] & 15);
                byte tmpNum = 2;
                boolean isMultiple = ((byte) (readType & tmpNum)) == tmpNum;
                byte tmpNum1 = 4;
                boolean isPartial = ((byte) (readType & tmpNum1)) == tmpNum1;
                // If this read returns null, new String throws and the outer catch reports RETRAY.
                // The seven bytes are decoded with the platform charset and must equal one of the
                // two names exactly.
                byte[] tagName = ReadBlock(tag,0x2F,7);
                String NFCname = new String(tagName);
                Log.d("2070-NFC", "NFCname: " + NFCname);
                Log.d("2070-NFC", "readType: " + Helper.getHexStr(new byte[]{readType}));
                Log.d("2070-NFC", "isMultiple: " + isMultiple);
                if (!isPartial) {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }
                 if (NFCname.equals("KD-2070") || NFCname.equals("KD-1761")) {

                } else {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }
                // The two bytes at 0x86 form a little-endian start address into Memory; they are
                // combined further down.
                byte[] readaddrtmp = ReadBlock(tag,0x86,2);
                if (readaddrtmp==null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                // Byte 0 of these three is dataAhead, which picks the 8-byte record to copy. Byte
                // 2 replaces it when it equals 0x14, and byte 1 is not read.
                byte[] readlengthtmp = ReadBlock(tag,0x6C,3);
                if (readlengthtmp==null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                int readlength = readlengthtmp[2] & 0xff;
                int dataAhead = readlengthtmp[0] & 0xff;
                if (read) {
                    // With read mode on, a zero dataAhead stops the task before anything is
                    // written.
                    if (dataAhead == 0) {
                        publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                        return null;
                    }
                    Ndef ndef = Ndef.get(tag);
                    if (ndef != null) {
                        try {
                            ndef.connect();
                            // If the NDEF connection does not come up, nothing is parsed and the
                            // task goes on to the write below.
                            if (ndef.isConnected()) {
                                NdefMessage ndefMessage = ndef.getNdefMessage();
                                NdefRecord[] records = ndefMessage.getRecords();
                                byte[] payload = records[0].getPayload();
                                // Memory is the payload shifted right by leng bytes, so Memory[i]
                                // holds payload[i - leng]. Any leng above 15 becomes 9; then
                                // payload[0] lands at Memory[9] and Memory[0..8] stay zero.
                                int leng = payload[5]&0xff;
                                if(leng > 15) leng = 9;
                                byte[] Memory = new byte[payload.length + leng];
                                System.arraycopy(payload, 0, Memory, leng, payload.length);
                                // Bit 0x10 of Memory[0x85] becomes the time-zone flag passed to
                                // KdFormat.
                                boolean _timezone = (byte) (Memory[0x85] & 0x10) == 0x10;
                                int readMemory;
                                try {
                                    // Little-endian: the bytes 0x10 then 0x02 give 0x02 * 256 +
                                    // 0x10 = 528.
                                    readMemory = (readaddrtmp[1] & 0xff) * 256 + (readaddrtmp[0] & 0xff);
                                } catch (Exception e) {
                                    publishProgress(NFCV.RETRAY.ordinal());
                                    return null;
                                }
                                Log.d("CurryWr", "readMemory: " + readMemory);
                                if (dataAhead == 0x14) {
                                    dataAhead = readlength;
                                }
                                // This moves to record number dataAhead, counting from 1. With
                                // start 528 and dataAhead 3 it gives 528 + 2 * 8 = 544, and
                                // Memory[544..551] is copied. An index past the end of Memory
                                // throws, and the catch below reports RETRAY.
                                readMemory += (dataAhead-1) * 8;
                                Log.d("CurryWr", "Start: " + readMemory);
                                byte[] CurryWr = new byte[8];
                                System.arraycopy(Memory, readMemory, CurryWr, 0, 8);
                                Log.d("CurryWr", "CurryWr: " + Helper.getHexStr(CurryWr));
                                KdFormat kdFormat = new KdFormat(CurryWr, isMultiple, KdRef.MODE.OBJECT, _timezone);
                                // These globals change after this run's preference keys were
                                // built, so the new select_type only affects later runs.
                                KdRef.setProduct(KdRef.PRODUCT.CBT);
                                ProductRef.select_type = PID.KD.ordinal();
                            }
                            ndef.close();
                        } catch (Exception e) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }

                    } else {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                }
                // With clear on, the block is 27 bytes instead of 24. Every byte not set below
                // stays zero, including the three extra bytes.
                int length = 0;
                if (clear) length = 0x1B;
                else length = 0x18;
                byte[] copyArr = new byte[length];
                Date date = new Date();
                // getYear counts from 1900 and getMonth from 0, so a getYear of 124 stores 24 and
                // a getMonth of 2 stores 3. Bytes 0 to 5 hold local year, month, day, hour, minute
                // and second.
                copyArr[0] = (byte) (date.getYear() - 100);
                copyArr[1] = (byte) (date.getMonth() + 1);
                copyArr[2] = (byte) date.getDate();
                copyArr[3] = (byte) date.getHours();
                copyArr[4] = (byte) date.getMinutes();
                copyArr[5] = (byte) date.getSeconds();
                copyArr[16] = (byte) 0x99;
                // Bit 0 is 1 unless ProductRef.Scale is true. For KD-2070 only, bit 1 carries
                // leta, so Scale false with leta 1 gives 0x03.
                int Kg = ProductRef.Scale? 0 : 1;
                if(NFCname.equals("KD-2070")) copyArr[23] = (byte) (Kg | (leta << 1));
                else copyArr[23] = (byte) (Kg);
                Log.d("nfcData", "nfcData: " + Helper.getHexStr(copyArr));
                // This prefixes an ISO 7816-4 UPDATE BINARY header: CLA 00, INS D6, offset 0x0054,
                // and Lc equal to the block length. The command is 29 or 32 bytes.
                byte[] bytes = new byte[copyArr.length + 5];
                bytes[0] = 0;
                bytes[1] = (byte) 0xd6;
                bytes[2] = (byte) 0;
                bytes[3] = 0x54;
                bytes[4] = (byte) length;
                System.arraycopy(copyArr, 0, bytes, 5, copyArr.length);
                // ReadBlock closed its own connection, so the tag is connected again for the
                // write.
                mILsoDep.connect();
                try {
                    String hexStr = Helper.getHexStr(bytes);
                    Log.d("curry999", "copyArr:" + hexStr);
                    // When isConnected is false, nothing is sent and control falls through to the
                    // success report.
                    if (mILsoDep.isConnected()) {
                        byte[] transceive = mILsoDep.transceive(bytes);

                        hexStr = Helper.getHexStr(transceive);
                        Log.d("curry654321", hexStr + "");
                        Log.d("curry654321", "------------------------------------------");
                        if (!NfcATagFn.isOk(transceive)) {
                            publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                            return null;
                        }
                    }
                } catch (Exception ex) {
                    Log.d("curry654321", "Exception: " + ex);
                    publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                    return null;
                }
                mILsoDep.close();
                // GET_DATA is reported whenever read mode is on, even if the NDEF parse was
                // skipped; it also switches the screen to results.
                publishProgress(read? NFCV.GET_DATA.ordinal() : NFCV.NFC_WRITE_SUCCESS.ordinal());
            } catch (Exception e) {
                Log.d("Kd2070Write","Exception: "+e);
                publishProgress(NFCV.RETRAY.ordinal());
                 return null;
            }
        }
        else {
            publishProgress(NFCV.RETRAY.ordinal());
            return null;
        }
        return null;
    }

    /**
     * Sends an ISO 7816-4 READ BINARY and strips the 2-byte status word. It returns exactly length
     * bytes, zero-padded if the tag sends fewer. A status word other than 90 00, a longer reply,
     * or any I/O error, returns null. A
     * length of 0 or less returns an empty array without touching the tag. Each call opens and
     * closes its own connection.
     */
    private static byte[] ReadBlock(Tag NFC, int address, int length) {
        byte[] setArr = new byte[length];
        byte[] result = null;
        try {
            IsoDep isoDep = IsoDep.get(NFC);
            if (length > 0) {
                isoDep.connect();
                // If the connection does not come up, the zero-filled setArr of the requested
                // length is returned.
                if (isoDep.isConnected()) {
                    // P1 is fixed at 0 and the address is cast to a byte for P2, so only offsets 0
                    // to 255 are reachable; Le is the length.
                    byte[] command = new byte[]{0, (byte) 0xB0, 0x00, (byte) address, (byte) length};
                    result = isoDep.transceive(command);
                    if (!NfcATagFn.isOk(result)) {
                        isoDep.close();
                        return null;
                    }
                    byte[] temp = new byte[result.length - 2];
                    System.arraycopy(result, 0, temp, 0, temp.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(temp));
                    Log.d("readBlock", "start: " + address);
                    Log.d("readBlock", "len: " + length);
                    System.arraycopy(temp, 0, setArr, 0, temp.length);
                }
                isoDep.close();
            }
        } catch (Exception e) {
            Log.d("readBlock", "Exception: " + e);
            setArr = null;
        }
        return setArr;
    }

    /**
     * This overload has the same flow as the int overload but does not check the status word. A
     * two-byte error reply yields an all-zero array, and a shorter reply throws and gives null.
     * Int-literal addresses, as used in doInBackground, resolve to the int overload.
     */
    private static byte[] ReadBlock(Tag NFC, byte address, int length) {
        byte[] setArr = new byte[length];
        byte[] result = null;
        try {
            IsoDep isoDep = IsoDep.get(NFC);
            if (length > 0) {
                isoDep.connect();
                if (isoDep.isConnected()) {
                    // this overload always reads from offset 0xFF; the address is only logged
                    byte[] command = new byte[]{0, (byte) 0xB0, 0x00, (byte) 0xFF, (byte) length};
                    result = isoDep.transceive(command);
                    byte[] temp = new byte[result.length - 2];
                    System.arraycopy(result, 0, temp, 0, temp.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(temp));
                    Log.d("readBlock", "start: " + (int) address);
                    Log.d("readBlock", "len: " + length);
                    System.arraycopy(temp, 0, setArr, 0, temp.length);
                }
                isoDep.close();
            }
        } catch (Exception e) {
            Log.d("readBlock", "Exception: " + e);
            setArr = null;
        }
        return setArr;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is an NFCV ordinal, mapped back through NFCV.values(). RETRAY and any unlisted
        // value fall to default. Only default and CLOSE_DIALOG dismiss MyDialog; the other
        // failures leave it open.
        switch (NFCV.values()[values[0]]) {
            case WRITE_UID_FAIL:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
                break;
            case NO_DATA_TO_MAIN:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            case GET_DATA:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                try {
                    SpeakVoice speakVoice = new SpeakVoice(context);
                    speakVoice.send(STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // A RemoteException from SpeakVoice is printed and does not stop this switch to
                // the result screen.
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                break;
            case NFC_WRITE_FAIL:
                Toast.makeText(context, "NFC write fail !!", Toast.LENGTH_SHORT).show();
                break;
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            default:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
        }
    }

    /**
     * doInBackground returns null on every path, so this always receives null.
     */
    @Override
    protected void onPostExecute(SPW41004B result) {
        Log.d("Kd2070Write", "exit");
    }
}

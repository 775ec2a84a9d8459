/*
 * Stamps an ISO-DEP tag with the phone's date and time, a clock flag and four alarms taken from
 * ProductRef, and can read the stored records first. doInBackground reads a header block and picks
 * the product type from its access nibble. If the tag allows writing, it reads the memory map and
 * index entry. When reading is enabled in SharedPrefsUtil, it pulls the record area out of the
 * NDEF message and hands it to KgFormat. It then reads the settings area, patches it and writes it
 * back with one UPDATE BINARY command, publishing each outcome as an NFCV ordinal that
 * onProgressUpdate turns into toasts, a voice cue, a dialog close or a screen switch.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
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
import evvavik.data.fromat.KgFormat;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import norveto.main.main.nfc.NfcATagFn;

public class KgWriteTask extends AsyncTask<Void, Integer, Void> {
    /**
     * The tag handed over at construction; every IsoDep and Ndef handle below is obtained from it.
     */
    Tag tag;
    /**
     * Activity used as the toast context and passed to SpeakVoice when records were read.
     */
    EvvaVikActivity context;

    public KgWriteTask(EvvaVikActivity activity, Tag tag) {
        this.context = activity;
        this.tag = tag;
    }

    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Log.d("Kg_Write", "doInBackground");

        // Null when the tag lacks ISO-DEP; that case skips all tag work and publishes RETRAY near
        // the end.
        IsoDep isoDep = IsoDep.get(tag);
        byte alarm_Check;
        Boolean alarm1Check = false;
        Boolean alarm2Check = false;
        Boolean alarm3Check = false;
        Boolean alarm4Check = false;
        Boolean pet_alarm=false;
        Boolean clock = false;

        // ALARM_ON_OFF packs the enable flags: 0x08, 0x04, 0x02 and 0x01 switch alarms one to four
        // on, and 0x80 the clock.
        if ((ProductRef.ALARM_ON_OFF & 0x08) == 0x08)
            alarm1Check = true;
        if ((ProductRef.ALARM_ON_OFF & 0x04) == 0x04)
            alarm2Check = true;
        if ((ProductRef.ALARM_ON_OFF & 0x02) == 0x02)
            alarm3Check = true;
        if ((ProductRef.ALARM_ON_OFF & 0x01) == 0x01)
            alarm4Check = true;
        // The pet flag needs both bits of 0x60 set; 0x20 or 0x40 alone leaves it false.
        if ((ProductRef.ALARM_ON_OFF & 0x60) == 0x60)
            pet_alarm = true;
        if ((ProductRef.ALARM_ON_OFF & 0x80) == 0x80)
            clock=true;

        // An enabled alarm carries 0x80 in its hour byte, so hour 7 enabled is sent as 0x87 and
        // disabled as 0x07; the same pattern repeats for alarms two to four.
        if (alarm1Check)
            alarm_Check = (byte) (0x80 | ProductRef.ALARM1_HR);
        else
            alarm_Check = ((byte) ProductRef.ALARM1_HR);

        byte alarm1_hr = alarm_Check;
        byte alarm1_min = (byte) ProductRef.ALARM1_MIN;

        if (alarm2Check)
            alarm_Check = (byte) (0x80 | ProductRef.ALARM2_HR);
        else
            alarm_Check = (byte) ProductRef.ALARM2_HR;

        byte alarm2_hr = alarm_Check;
        byte alarm2_min = (byte) ProductRef.ALARM2_MIN;

        if (alarm3Check)
            alarm_Check = (byte) ((0x80 | ProductRef.ALARM3_HR));
        else
            alarm_Check = (byte) ProductRef.ALARM3_HR;

        byte alarm3_hr = alarm_Check;
        byte alarm3_min = (byte) ProductRef.ALARM3_MIN;

        if (alarm4Check)
            alarm_Check = (byte) (0x80 | ProductRef.ALARM4_HR);
        else
            alarm_Check = (byte) ProductRef.ALARM4_HR;

        byte alarm4_hr = alarm_Check;
        byte alarm4_min = (byte) ProductRef.ALARM4_MIN;

        if (isoDep != null) {
            try {
                // Nine bytes at offset 128: byte 0 holds the access nibble (high) and version
                // flags (low), bytes 2 and 3 a little-endian scale value, byte 8 the next record
                // position.
                byte[] uidArr = ReadBlock(this.tag, 128, 9);

                if (uidArr == null) {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                // Used as a 1-based slot number below: slot n has its index entry at (n - 1) * 2 +
                // 108.
                byte nextPos = uidArr[8];

                // Little-endian, so bytes 0x10 and 0x00 give 16, which later moves the record area
                // by 16 * 8 = 128 bytes per position step.
                int astmCapInformation = (int) ((int) (uidArr[2] & 0xFF) + (uidArr[3] & 0xFF) * 256);

                byte versionMajor = (byte) (uidArr[0] & 0x0F);
                // The shift works on the signed byte, so a header byte of 0x80 or above yields a
                // negative value and ends in WRITE_UID_FAIL below.
                byte accessCondition = (byte) (uidArr[0] >> 4);
                // Bit 0x02 of the version nibble selects multiple-record mode for the slicing
                // further down.
                boolean isMultiple = false;
                if ((byte) (versionMajor & 0x02) == (byte) 0x02)
                    isMultiple = true;

                // Access nibble 2 selects KI, 3 KP and 4 KG; select_type must be set here because
                // the preference keys just below are built from it.
                if (accessCondition == 2)
                    ProductRef.select_type = PID.KI.ordinal();
                else if (accessCondition == 3)
                    ProductRef.select_type = PID.KP.ordinal();
                else if (accessCondition == 4) {
                    ProductRef.select_type = PID.KG.ordinal();
                } else {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }
                boolean isRead = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem" + ProductRef.select_type, true);
                boolean isClear = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "clear_mem" + ProductRef.select_type, false);

                // Bit 0x04 of the version nibble must be set for the tag to be written at all;
                // otherwise WRITE_UID_FAIL.
                if ((byte) (versionMajor & 0x04) == (byte) 0x04) {
                    Ndef nef = null;
                    // Only the name KP-6525 or access nibble 4 continues; any other combination
                    // gets WRITE_UID_FAIL.
                    if (ProductRef.ndefName.equals("KP-6525")||(accessCondition == 4))
                    {
                        // Two bytes at 134 form the little-endian base address of the record area
                        // used in readMemory.
                        byte[] query_map_data = ReadBlock(tag, 134, 2);
                        Log.d("KP_EvvaVik", "MemoryIndexArr: " + Helper.getHexStr(query_map_data));

                        if (query_map_data == null) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }

                        /* Get idx and as content */
                        byte[] mem_data = ReadBlock(this.tag, (nextPos - 1) * 2 +108, 2);
                        // Slot 1 reads bytes 108 and 109, slot 3 reads 112 and 113; byte 0 is the
                        // stored record count as, byte 1 the rotation index idx.
                        if (mem_data == null) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                        int idx = (int) (mem_data[1] & 0xFF);
                        int as = (int) (mem_data[0] & 0xFF);
                        // as is unsigned, so this means zero: the user is told nothing is stored
                        // and reading is switched off, but the clock and alarm write below still
                        // runs and finally reports NFC_WRITE_SUCCESS.
                        if (as < 1) {
                            publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                            isRead = false;
                        }
                        if (isRead) {
                            if (as > 0) {
                                // The records themselves come through the NDEF view of the same
                                // tag, not through ReadBlock.
                                nef = Ndef.get(tag);
                                if (nef != null) {
                                    try {
                                        nef.connect();
                                        if (nef.isConnected()) {
                                            NdefMessage ndefMessage = null;
                                            ndefMessage = nef.getNdefMessage();
                                            byte[] payload = ndefMessage.getRecords()[0].getPayload();
                                            // payload[5] sets how many leading bytes to pad, with
                                            // values above 15 replaced by 9; the payload is
                                            // shifted right by that amount, so indices such as 133
                                            // and Start address bytesMemDataInfo. A value of 7
                                            // pads 7 zero bytes, 0x20 pads 9.
                                            int payloadLen = payload[5] & 0xFF;
                                            if (payloadLen > 15)
                                                payloadLen = 9;
                                            byte[] bytesMemDataInfo = new byte[payload.length + payloadLen];
                                            System.arraycopy(payload, 0, bytesMemDataInfo, payloadLen, payload.length);

                                            // Bit 4 of byte 133 of the shifted data is the pet
                                            // flag handed to KgFormat.
                                            int Pet_On_Off_check = (bytesMemDataInfo[133] >> 4) & 0x01;
                                            boolean Pet_On_Off = false;
                                            if (Pet_On_Off_check == 1)
                                                Pet_On_Off = true;

                                            // Each position step moves the records by
                                            // astmCapInformation * 8 bytes: slot 2 with a value of
                                            // 16 adds 128 to the base taken from the map.
                                            int memoryScale = (nextPos - 1) * (astmCapInformation * 8);
                                            int readMemory = (int) (
                                                    (((query_map_data[1] & 0xFF) * 256)
                                                            + (query_map_data[0] & 0xFF)))
                                                    + memoryScale;

                                            Log.d("KP_EvvaVik", "scale: " + memoryScale);
                                            Log.d("KP_EvvaVik", "address: " + (int)(((query_map_data[1] * 256) + query_map_data[0]) & 0xFF));
                                            Log.d("KP_EvvaVik", "readMemory: " + readMemory);

                                            int Start = 0;
                                            int End = 0;

                                            // Multiple mode takes all as records of 8 bytes from
                                            // the base; single mode takes only the last one. Base
                                            // 200 and as 3 give 200..223 in multiple mode and
                                            // 216..223 in single mode.
                                            if (isMultiple) {
                                                Start = readMemory;
                                                End = as * 8 + readMemory - 1;
                                            } else {
                                                Start = readMemory + (as - 1) * 8;
                                                End = Start + 8 - 1;
                                            }

                                            Log.d("KP_EvvaVik", "isMultiple: " + isMultiple);
                                            Log.d("KP_EvvaVik", "Start: " + Start);
                                            Log.d("KP_EvvaVik", "End: " + End);

                                            // A range past the end of bytesMemDataInfo throws here
                                            // and is reported as RETRAY by the catch below.
                                            byte[] memoryPayload = new byte[End - Start + 1];
                                            System.arraycopy(bytesMemDataInfo, Start, memoryPayload, 0, memoryPayload.length);
                                            byte[] tmpSort = new byte[End - Start + 1];
                                            // In multiple mode idx rotates the buffer so record
                                            // idx comes first: with 24 bytes and idx 1, bytes
                                            // 8..23 go to the front and 0..7 to the back.
                                            if (idx != 0 && isMultiple) {
                                                System.arraycopy(memoryPayload, idx * 8, tmpSort, 0, memoryPayload.length - (idx * 8));
                                                System.arraycopy(memoryPayload, 0, tmpSort, memoryPayload.length - (idx * 8), idx * 8);
                                            } else
                                                System.arraycopy(memoryPayload, 0, tmpSort, 0, memoryPayload.length);

                                            // When idx is 0 memoryPayload is passed, otherwise
                                            // tmpSort, which outside multiple mode is a plain
                                            // copy; the KgFormat object is not stored.
                                            new KgFormat((idx > 0) ? tmpSort : memoryPayload, isMultiple, Pet_On_Off);
                                        }
                                        // Closed before the write step, because ReadBlock and the
                                        // UPDATE BINARY below open their own IsoDep connection on
                                        // the same tag.
                                        nef.close();

                                    } catch (Exception e) {
                                        Log.d("KP_EvvaVik", "Exception: " + e);

                                        publishProgress(NFCV.RETRAY.ordinal());
                                        return null;
                                    }

                                } else {

                                    publishProgress(NFCV.RETRAY.ordinal());
                                    return null;
                                }

                            } else if (as == 0) {

                                publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                                return null;

                            } else if (as >= 240) {

                                Log.d("Ki8180WriteTask", "total 240:");
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                        }
                    } else {
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    }
                } else {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }

                // write clock and alarms, optionally clearing the memory index
                int len = 24;
                // With clearing, the read also covers the index entries up to slot nextPos: slot 3
                // gives 24 + 6 = 30 bytes from 84, ending at 113.
                if (isClear)
                    len += nextPos * 2;
                // Reading first keeps bytes not set below (17 to 22 and the other index entries)
                // unchanged when the whole range is written back. A null result throws at arr[0]
                // and ends in RETRAY from the outer catch.
                byte arr[] = ReadBlock(this.tag, 84, len);

                Log.d("initArr", "initArr: " + Helper.getHexStr(arr));
                Log.d("initArr", "len: " + len);
                Log.d("initArr", "clock KG: " + (clock ? 1 : 0));

                Date date = new Date();

                // getYear counts from 1900, so subtracting 100 leaves the year within the century;
                // getMonth is zero-based, hence the + 1.
                arr[0] = (byte) (date.getYear() - 100); // Year Month Date
                arr[1] = (byte) (date.getMonth() + 1);
                arr[2] = (byte) (date.getDate());

                arr[3] = (byte) (date.getHours()); // Hour Min Sec
                arr[4] = (byte) (date.getMinutes());
                arr[5] = (byte) (date.getSeconds());

                arr[6] = (byte) (clock?1:0);
                // The next position read from the header is written back unchanged.
                arr[7] = nextPos;

                // Alarm
                arr[8] = alarm1_hr;
                arr[9] = alarm1_min;
                arr[10] = alarm2_hr;
                arr[11] = alarm2_min;
                arr[12] = alarm3_hr;
                arr[13] = alarm3_min;
                arr[14] = alarm4_hr;
                arr[15] = alarm4_min;

                arr[16] = (byte) (0x99);

                // Byte 23 carries 4 when the pet flag is set, otherwise 0.
                arr[23] = (byte) (pet_alarm?4:0);

                if (isClear) {
                    // 84 + 24 = 108, so this is the same entry read into mem_data earlier: slot 3
                    // clears bytes 28 and 29, tag offsets 112 and 113.
                    arr[24 + (nextPos - 1) * 2] = 0x00; // memory Index
                    arr[24 + (nextPos - 1) * 2 + 1] = 0x00; // memory Index
                }

                // ISO 7816 UPDATE BINARY: class 00, instruction D6, P1 00, P2 0x54 = 84 to match
                // the read offset, Lc = len, then the data.
                byte[] copyArr = new byte[5 + arr.length];
                copyArr[0] = 0x00;
                copyArr[1] = (byte) 0xD6; // Update binary
                copyArr[2] = 0x00;
                copyArr[3] = (byte) 0x54; // offset
                copyArr[4] = (byte) (len); // length
                System.arraycopy(arr, 0, copyArr, 5, arr.length);

                // ReadBlock closes its connection after every read, so the tag must be connected
                // again here.
                isoDep.connect();
                try {
                    Log.d("initArr", "copyArr:" + Helper.getHexStr(copyArr));
                    if (isoDep.isConnected()) {
                        byte[] result = isoDep.transceive(copyArr);
                        Log.d("initArr", "result: " + Helper.getHexStr(result));
                        Log.d("initArr", "------------------------------------------");
                        if (!NfcATagFn.isOk(result)) {
                            publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                            return null;
                        }
                    }
                } catch (Exception e) {
                    Log.d("initArr", "Exception: " + e);
                    publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                    return null;
                }

                isoDep.close();

                // GET_DATA moves the UI to the result screen; with reading off, or switched off by
                // an empty store, only the success toast appears.
                publishProgress(isRead ? NFCV.GET_DATA.ordinal() : NFCV.NFC_WRITE_SUCCESS.ordinal());
            } catch (Exception e) {
                publishProgress(NFCV.RETRAY.ordinal());
            }
        } else {
            publishProgress(NFCV.RETRAY.ordinal());
            return null;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... ints) {
        switch (NFCV.values()[ints[0]]) {
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                break;
            case GET_DATA:
                // Shows the same toast as a plain write, then plays the result voice cue and
                // switches the screen type to RESULT.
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
                Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            case RETRAY:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            // Other values, NFC_WRITE_FAIL among them, show nothing.
            default:
                break;
        }
    }

    /**
     * No result is produced; all reporting happens through publishProgress.
     */
    @Override
    protected void onPostExecute(Void result) {
    }

    /**
     * Sends ISO 7816 READ BINARY (00 B0 00 offset length) and returns the data without its two
     * trailing status bytes. It returns null when NfcATagFn.isOk rejects the reply or anything
     * throws, an empty array for a count of 0, and all zeros if the tag does not report as
     * connected. Both arguments are cast to a byte, so offsets above 255 cannot be addressed.
     */
    private static byte[] ReadBlock(Tag tag, int statBlock, int blockCount) {
        byte[] bytesMemData = new byte[blockCount];

        try {
            // A tag without ISO-DEP gives null here; the exception from connect then makes the
            // method return null.
            IsoDep isoDep = IsoDep.get(tag);

            if (blockCount > 0) {

                isoDep.connect();
                if (isoDep.isConnected()) {

                    byte[] copyArr = new byte[5];
                    copyArr[0] = 0x00;
                    copyArr[1] = (byte) 0xB0;
                    copyArr[2] = 0x00;
                    copyArr[3] = (byte) statBlock;
                    copyArr[4] = (byte) blockCount;

                    byte[] result = isoDep.transceive(copyArr);
                    if (!NfcATagFn.isOk(result)) {
                        isoDep.close();
                        return null;
                    }
                    // A reply shorter than requested leaves the tail of bytesMemData zero; a
                    // longer one makes the copy throw and yields null.
                    byte[] memDataInfo = new byte[result.length - 2];
                    System.arraycopy(result, 0, memDataInfo, 0, memDataInfo.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(memDataInfo));
                    Log.d("readBlock", "start: " + statBlock);
                    Log.d("readBlock", "len: " + blockCount);
                    System.arraycopy(memDataInfo, 0, bytesMemData, 0, memDataInfo.length);
                }
                // Closed after each read so the next caller can connect again.
                isoDep.close();
            }

        } catch (Exception e) {
            Log.d("readBlock", "Exception: " + e);
            bytesMemData = null;
        }

        return bytesMemData;
    }
}

/*
 * Runs as a background task when a tag is presented: it reads the tag's header, index and size
 * blocks over ISO 7816 APDUs, optionally extracts stored records from the NDEF payload, then
 * writes the current clock, reminder times and unit flag back to the tag. doInBackground does all
 * tag I/O and reports each outcome as an NFCV ordinal through publishProgress. onProgressUpdate
 * turns that ordinal into a toast, a dialog cancel or a screen change on the UI thread. ReadBlock
 * opens and closes its own IsoDep connection per call, so the final write reconnects. ProductRef
 * static fields are both read (alarm times, ndefName) and written (select_type, screen_type) here.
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
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import norveto.main.main.nfc.NfcATagFn;

/**
 * The result type is Void because outcomes travel only through progress values; onPostExecute has
 * nothing to do.
 */
public class KiWriteTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Tag handed in by the caller, reused for every IsoDep and Ndef lookup in the task.
     */
    Tag                 tag;
    /**
     * Used for preferences lookups and toasts; some lookups go through EvvaVikActivity.activity
     * instead.
     */
    EvvaVikActivity      context;

    /**
     * Only stores the two references; no tag I/O happens until execute runs doInBackground.
     */
    public KiWriteTask(EvvaVikActivity context, Tag tag) {
        this.context = context;
        this.tag    = tag;
    }

    /**
     * Every exit path returns null; whether it succeeded is known only from the last published
     * NFCV value.
     */
    @Override
    protected Void doInBackground(Void... nothing) {

        // A null here means the tag does not support IsoDep, which falls to the final else and
        // reports RETRAY.
        IsoDep nfcvTag = IsoDep.get(tag);
        boolean rb_1   = SharedPrefsUtil.getValue(context, "KI_REMINDER1" , false);
        boolean rb_2   = SharedPrefsUtil.getValue(context, "KI_REMINDER2" , false);
        boolean rb_3   = SharedPrefsUtil.getValue(context, "KI_REMINDER3" , false);
        boolean rb_4   = SharedPrefsUtil.getValue(context, "KI_REMINDER4" , false);
        boolean clock_Ki      = SharedPrefsUtil.getValue(context, "KI_CLOCK", false);


        // The clock flag goes to the tag as 1 or 0 in byte 6 of the settings block.
        int _clock_Ki = clock_Ki?1:0;
        // the high bit of each alarm hour marks the reminder as enabled
        byte r_hour1 = (byte)(rb_1?(byte)+ProductRef.ALARM1_HR | 0x80:+ProductRef.ALARM1_HR);
        byte r_min1 = (byte)+ProductRef.ALARM1_MIN;

        byte r_hour2 = (byte)(rb_2?(byte)+ProductRef.ALARM2_HR | 0x80:+ProductRef.ALARM2_HR);
        byte r_min2 = (byte)+ProductRef.ALARM2_MIN;

        byte r_hour3 = (byte)(rb_3?(byte)+ProductRef.ALARM3_HR | 0x80:+ProductRef.ALARM3_HR);
        byte r_min3 = (byte)+ProductRef.ALARM3_MIN;

        byte r_hour4 = (byte)(rb_4?(byte)+ProductRef.ALARM4_HR | 0x80:+ProductRef.ALARM4_HR);
        byte r_min4 = (byte)+ProductRef.ALARM4_MIN;

        // Inverted mapping: a true ki_unit preference writes 0x00, false or missing writes 0x01.
        byte r_unit = (byte)(SharedPrefsUtil.getValue(context, "ki_unit", false)?0x00:0x01);

        if(nfcvTag != null) {
                try {
                    // Nine header bytes from address 0x80; a failed read stops everything before
                    // any write is attempted.
                    byte readArr[] = ReadBlock(tag, 0x80, 9);
                    Log.d("KP_EvvaVik", "readArr: " + Helper.getHexStr(readArr));
                    if(readArr==null){
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    byte mode_info       = readArr[8];
                    // Little-endian unsigned length from bytes 2 and 3, e.g. 0x10, 0x01 gives
                    // 1*256+16 = 272.
                    int  mode_len        = ((int)readArr[3]&0xff)*256+((int)readArr[2]&0xff);
                    byte block_len       = (byte)(readArr[0]&0x0f);
                    // Splits byte 0 into nibbles, e.g. 0x26 gives block_info 2 and block_len 6,
                    // which sets both the 0x02 multi-mode bit and the 0x04 date bit. The shift is
                    // on a signed byte, so a byte 0 of 0x80 or above gives a negative block_info
                    // that matches no case.
                    byte block_info      = (byte)(readArr[0]>>4);
                    boolean isMultiMode     = ((byte)(block_len&0x02) == 0x02)?true:false;

                    // select_type is shared static state and also keys the read_mem and clear_mem
                    // preferences below.
                    switch(block_info){
                        case 0x02:
                            ProductRef.select_type = PID.KI.ordinal();
                            break;
                        case 0x03:
                            ProductRef.select_type = PID.KP.ordinal();
                            break;
                        case 0x04:
                            ProductRef.select_type = PID.KG.ordinal();
                            break;
                        default:
                            publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                            break;
                    }

                    // Reading records defaults to on and clearing defaults to off when no
                    // preference was stored for this product.
                    boolean    read_mem  = SharedPrefsUtil.getValue(EvvaVikActivity.activity,"read_mem"+ProductRef.select_type, true);
                    boolean isDateModify = (byte)(block_len&0x04) == 0x04;
                    boolean    clear_mem = SharedPrefsUtil.getValue(EvvaVikActivity.activity,"clear_mem"+ProductRef.select_type, false);

                    // Without the 0x04 bit in the header the tag is rejected before any data is
                    // read or written.
                    if(!isDateModify){
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    }

                    if(  ProductRef.ndefName.equals("KP-6525")){

                    }

                    // Only block_info 0x02 continues past here, so the rest of the method runs for
                    // that product type alone.
                    if(block_info!=0x02){
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    }
                    byte ki_MemoryIndexArr[] = ReadBlock(tag, 0x86,2);
                    Log.d("KP_EvvaVik", "MemoryIndexArr: " + Helper.getHexStr(ki_MemoryIndexArr));
                    if(ki_MemoryIndexArr==null){
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    // Each mode owns a two-byte size entry starting at 0x6c, so mode_info 1 reads
                    // at 0x6c and mode_info 3 at 0x70. Byte 0 is the record count and byte 1 the
                    // rotation offset.
                    byte sizeArr[] = ReadBlock(tag, 0x6c+(mode_info-1)*2,2);
                    if(sizeArr==null){
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    Log.d("KP_EvvaVik", "sizeArr: " + Helper.getHexStr(sizeArr));
                    int size_offset = ((int)sizeArr[1]&0xff);
                    int totalMem = ((int)sizeArr[0]&0xff);
                    // An empty memory still lets the settings write go ahead; only the record
                    // extraction is skipped.
                    if(totalMem<1){
                        publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                        read_mem = false;
                    }

                    if(read_mem){
                        // A count of 240 or more aborts the whole task, settings write included.
                        if(totalMem>=240){
                            Log.d("Ki8180WriteTask", "total 240:");
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                        Ndef ndef = Ndef.get(tag);
                        try {
                            if(ndef==null){
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            ndef.connect();
                            if (ndef.isConnected()) {

                                NdefMessage ndefMessage = ndef.getNdefMessage();
                                NdefRecord ndefRecord = ndefMessage.getRecords()[0];
                                byte[] tagData = ndefRecord.getPayload();
                                // Byte 5 of the payload sets how far the payload is shifted;
                                // values above 15 are replaced by 9.
                                int typeLen = (int)tagData[5]&0xff;
                                if(typeLen>15)
                                    typeLen = 9;
                                // Shifting the payload right by typeLen bytes lets later offsets
                                // such as 0x85 and start index the shifted copy directly.
                                byte[] tempArr = new byte[tagData.length+typeLen];
                                System.arraycopy(tagData, 0, tempArr, typeLen, tagData.length);


                                // Bit 4 of this byte chooses the isNetwork flag handed to KiFormat
                                // along with the records.
                                byte endmode = tempArr[0x85];
                                boolean isNetwork = (byte)((endmode>>4)&0x01)==0x01;
                                // Each mode occupies mode_len*8 bytes, so mode_info 2 with
                                // mode_len 16 skips 128 bytes, and an index of 0x10, 0x00 then
                                // gives start 16+128 = 144.
                                int scale = ((mode_info-1)*(mode_len*8));
                                // Little-endian start address, both bytes unsigned, before the
                                // mode offset is added.
                                int start = ((int)ki_MemoryIndexArr[1]&0xff)*256+((int)ki_MemoryIndexArr[0]&0xff);
                                start+=scale;
                                int endAddr = 0;
                                Log.d("KP_EvvaVik", "EndMode: " + Helper.getHexStr(new byte[]{endmode}));
                                Log.d("KP_EvvaVik", "isBigEnd: " + isNetwork);
                                Log.d("KP_EvvaVik", "scale: " + scale);
                                Log.d("KP_EvvaVik", "address: " + (start-scale));
                                Log.d("KP_EvvaVik", "readMemory: " + start);

                                // Records are 8 bytes; with start 144 and totalMem 3, multi mode
                                // takes all three, 144 to 167 (24 bytes).
                                if(isMultiMode){

                                    endAddr = start+(totalMem*8)-1;
                                }else{

                                    // In single mode only the newest record is kept: 144+2*8 = 160
                                    // to 167, 8 bytes.
                                    start+=(totalMem-1)*8;
                                    endAddr = start+7;
                                }
                                Log.d("KP_EvvaVik", "isMultiple: " + isMultiMode);
                                Log.d("KP_EvvaVik", "Start: " + start);
                                Log.d("KP_EvvaVik", "End: " + endAddr);

                                // If the computed range runs past tempArr, arraycopy throws and
                                // the inner catch reports RETRAY.
                                int startAddr=start;
                                int len = endAddr-startAddr+1;
                                byte []tempArr2 = new byte[len];
                                System.arraycopy(tempArr, startAddr, tempArr2, 0, len);


                                byte []tempArr3 = new byte[len];

                                // rotate the ring buffer so the records start at size_offset
                                if(size_offset==0x00||!isMultiMode){
                                    System.arraycopy(tempArr2, 0, tempArr3, 0, len);
                                }else{

                                    // With size_offset 1 and len 24, bytes 8 to 23 move to the
                                    // front and bytes 0 to 7 go to the end.
                                    int scale2 = size_offset*8;
                                    System.arraycopy(tempArr2, scale2, tempArr3, 0, len-scale2);
                                    System.arraycopy(tempArr2, 0, tempArr3, len-scale2, scale2);
                                }


                                // The KiFormat instance is not kept, so any effect of parsing
                                // comes from its constructor.
                                if(isMultiMode){
                                    new KiFormat(tempArr3, isNetwork);
                                }else{
                                    new KiFormat(tempArr2, isNetwork);
                                }




                            }
                            ndef.close();
                        }catch (Exception x){
                            Log.d("KP_EvvaVik", "Exception: " + x);
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }

                    }

                    // 24 bytes cover the date, alarms and unit. Clearing adds two bytes per mode
                    // so the current mode's size entry is included: mode_info 2 gives 28.
                    int initLen = 24;
                    if(clear_mem){
                        initLen+=(mode_info)*2;
                    }
                    // A null read here makes the next assignment throw, which the outer catch
                    // reports as RETRAY.
                    byte printLocalArr[] = ReadBlock(tag, 0x54,initLen);
                    Log.d("initArr", "initArr: "+Helper.getHexStr(printLocalArr));
                    Log.d("initArr", "len: "+initLen);
                    Log.d("initArr", "clock KI: "+ _clock_Ki);
                    Date date = new Date();
                    // getYear counts from 1900, so subtracting 100 leaves years since 2000;
                    // getMonth is zero-based, hence the +1.
                    printLocalArr[0] = (byte)(date.getYear()-100);
                    printLocalArr[1] = (byte)(date.getMonth()+1);
                    printLocalArr[2] = (byte)(date.getDate());
                    printLocalArr[3] = (byte)(date.getHours());
                    printLocalArr[4] = (byte)(date.getMinutes());
                    printLocalArr[5] = (byte)(date.getSeconds());
                    printLocalArr[6] = (byte)_clock_Ki;
                    printLocalArr[7] = (byte)(mode_info);
                    printLocalArr[8] = (byte)(r_hour1);
                    printLocalArr[9] = (byte)(r_min1);
                    printLocalArr[10] = (byte)(r_hour2);
                    printLocalArr[11] = (byte)(r_min2);
                    printLocalArr[12] = (byte)(r_hour3);
                    printLocalArr[13] = (byte)(r_min3);
                    printLocalArr[14] = (byte)(r_hour4);
                    printLocalArr[15] = (byte)(r_min4);
                    printLocalArr[16] = (byte)(0x99);
                    // Bytes 17 to 22 are written back exactly as they were read from the tag.
                    printLocalArr[23] = r_unit;
                    // Zeroes the current mode's two-byte size entry, e.g. bytes 26 and 27 for
                    // mode_info 2, which resets its record count.
                    if(clear_mem){
                        printLocalArr[24+(mode_info-1)*2] =  (byte)0x00;
                        printLocalArr[24+(mode_info-1)*2+1] =  (byte)0x00;
                    }
                    // UPDATE BINARY command header followed by the data
                    byte[] nfc_init =  new byte[printLocalArr.length+5];
                    nfc_init[0] = (byte)0;
                    nfc_init[1] = (byte)0xd6;
                    nfc_init[2] = (byte)0x00;
                    // Offset 84 is 0x54, the same address the block was read from, so the data
                    // goes back in place.
                    nfc_init[3] = (byte)84;
                    nfc_init[4] = (byte)initLen;
                    System.arraycopy(printLocalArr, 0, nfc_init, 5, printLocalArr.length);
                    // ReadBlock closed its own connection, so the tag must be reconnected before
                    // the write.
                    nfcvTag.connect();
                    try {

                        Log.d("initArr", "copyArr:"+Helper.getHexStr(nfc_init));
                        if (nfcvTag.isConnected()) {
                            // Only a reply ending in status word 90 00 counts as success.
                            byte[] answer = nfcvTag.transceive(nfc_init);
                            Log.d("initArr", "result: "+Helper.getHexStr(answer));
                            Log.d("initArr", "------------------------------------------");
                            if(!NfcATagFn.isOk(answer)){
                                publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                                return null;
                            }
                        }
                    }
                    catch (Exception e) {
                        Log.d("initArr", "Exception: "+e);
                        publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                        return null;
                    }
                    nfcvTag.close();
                    // GET_DATA both confirms the write and triggers the result screen, so it is
                    // sent only when records were read.
                    publishProgress(read_mem?NFCV.GET_DATA.ordinal():NFCV.NFC_WRITE_SUCCESS.ordinal());

                } catch (Exception e) {
                    // Catches anything thrown outside the inner handlers, including a failed
                    // connect or a null read.
                    publishProgress(NFCV.RETRAY.ordinal());
                }

        } else {
            publishProgress(NFCV.RETRAY.ordinal());
        }
        return null;
    }

    /**
     * Runs on the UI thread with the single ordinal that doInBackground published.
     */
    @Override
    protected void onProgressUpdate(Integer... who_am_i) {

        // Values without a case here, such as NFC_WRITE_FAIL, produce no toast or dialog change.
        switch (NFCV.values()[who_am_i[0]]){
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            case WRITE_UID_FAIL:
                Toast.makeText(context,EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write),
                        Toast.LENGTH_SHORT).show();
                break;
            case RETRAY:
                Toast.makeText(context,
                        " Retry again !!",
                        Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case NO_DATA_TO_MAIN:
                Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            // Spoken feedback failing with RemoteException is only logged; the screen still
            // switches to RESULT.
            case GET_DATA:
                Toast.makeText(context,"NFC write success !!",
                        Toast.LENGTH_SHORT).show();

                try {
                    SpeakVoice volume_mode = new SpeakVoice(context);
                    volume_mode.send(STATUS.VOICE_RESULT);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }


                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;


            case NFC_WRITE_SUCCESS:
                Toast.makeText(context,"NFC write success !!",
                        Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    protected void onPostExecute(Void v) {
    }

    /**
     * Sends one READ BINARY for len bytes at a one-byte address and returns the data without its
     * status word. It returns null on a bad status or any exception. A len of 0 or less returns an
     * empty array without touching the tag.
     */
    private static byte[] ReadBlock(Tag activeTag,int addr, int len){
        byte returnBytes[] = new byte[len];

        try {
            IsoDep nfcvTag = IsoDep.get(activeTag);
            if(len>0){
                nfcvTag.connect();

                if (nfcvTag.isConnected()) {
                    // READ BINARY command; the response ends with a two-byte status word
                    byte[] cmd = new byte[]{(byte) 0x00,(byte)0xB0,(byte) 0x00,(byte) addr,(byte)len};
                    byte[] dataArr = nfcvTag.transceive(cmd);
                    if (!NfcATagFn.isOk(dataArr)) {
                        nfcvTag.close();
                        return null;
                    }
                    // Drops the trailing two status bytes. A shorter reply leaves zeros at the end
                    // of the len-sized result, and a longer one makes arraycopy throw, giving
                    // null.
                    byte[] d_tempArr = new byte[dataArr.length-2];
                    System.arraycopy(dataArr, 0, d_tempArr, 0, d_tempArr.length);
                    Log.d("readBlock", "result: "+Helper.getHexStr(d_tempArr));
                    Log.d("readBlock", "start: "+addr);
                    Log.d("readBlock", "len: "+len);
                    System.arraycopy(d_tempArr, 0, returnBytes, 0, d_tempArr.length);
                }
                nfcvTag.close();
            }
        }
        catch (Exception e) {
            // The connection is not closed on this path; callers see only the null.
            Log.d("readBlock", "Exception: "+e);
            returnBytes = null;
        }
        return returnBytes;
    }
}

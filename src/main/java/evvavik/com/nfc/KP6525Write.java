/*
 * Reads stored measurement records from a KP tag over NDEF and writes the current time, alarm and
 * user settings back over ISO-DEP. The constructor takes both technologies from the tag and calls
 * init(). init() loads alarm settings from ProductRef and read/clear flags from shared
 * preferences, decodes the 9-byte info block, and then calls run(). run() calls read() before
 * write(). Each step records its outcome in response, so when both steps run, the status from
 * write() replaces the one from read().
 */
package evvavik.com.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.util.Log;

import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KpFromat;
import evvavik.ou21010518.SharedPrefsUtil;

public class KP6525Write {
    private static final String NFC = "KP6525Write";
    private static final String SET_READ_MEM = "read_mem";
    private static final String SET_CLEAR_MEM = "clear_mem";
    private PID pid = PID.KP;
    /**
     * Stays RETRAY until a step reports otherwise. It is also what callers see when info is not 9
     * bytes long.
     */
    private NFCV response = NFCV.RETRAY;

    private Tag tag;
    private Ndef ndef;
    private IsoDep isoDep;
    private Context context;
    private byte[] info;
    private int address;
    private int user;
    private int max;
    private boolean verifyW;
    private boolean verifyR;
    private boolean alarm1;//Enable Alarm 1
    private boolean alarm2;//Enable Alarm 2
    private boolean alarm3;//Enable Alarm 3
    private boolean alarm4;//Enable Alarm 4
    private byte hr1;//Alarm 1 Hour
    private byte min1;//Alarm 1 Minute
    private byte hr2;//Alarm 2 Hour
    private byte min2;//Alarm 2 Minute
    private byte hr3;//Alarm 3 Hour
    private byte min3;//Alarm 3 Minute
    private byte hr4;//Alarm 4 Hour
    private byte min4;//Alarm 4 Minute
    private boolean clock;//Clock Mode
    private boolean isMultiple;
    private boolean isWrite;
    private boolean isRead;
    private boolean isClear;

    public KP6525Write(Context context, Tag tag, byte[] info){
        this.tag = tag;
        this.ndef = Ndef.get(tag);
        this.isoDep = IsoDep.get(tag);
        this.context = context;
        this.info = info;
        this.address = address;

        init();
    }

    private void init() {
        verifyW = false;
        verifyR = false;
        // ALARM_ON_OFF bits 3 to 0 enable alarms 1 to 4, and bit 7 selects clock mode.
        alarm1 = (ProductRef.ALARM_ON_OFF & 0x08) == 0x08;
        alarm2 = (ProductRef.ALARM_ON_OFF & 0x04) == 0x04;
        alarm3 = (ProductRef.ALARM_ON_OFF & 0x02) == 0x02;
        alarm4 = (ProductRef.ALARM_ON_OFF & 0x01) == 0x01;
        clock = (ProductRef.ALARM_ON_OFF & 0x80) == 0x80;
        // An enabled alarm is sent with bit 7 of its hour byte set. For example, hour 7 becomes
        // 0x87.
        hr1 = alarm1 ? (byte) ((byte) ProductRef.ALARM1_HR | 0x80) : (byte) ProductRef.ALARM1_HR;
        hr2 = alarm2 ? (byte) ((byte) ProductRef.ALARM2_HR | 0x80) : (byte) ProductRef.ALARM2_HR;
        hr3 = alarm3 ? (byte) ((byte) ProductRef.ALARM3_HR | 0x80) : (byte) ProductRef.ALARM3_HR;
        hr4 = alarm4 ? (byte) ((byte) ProductRef.ALARM4_HR | 0x80) : (byte) ProductRef.ALARM4_HR;
        min1 = (byte) ProductRef.ALARM1_MIN;
        min2 = (byte) ProductRef.ALARM2_MIN;
        min3 = (byte) ProductRef.ALARM3_MIN;
        min4 = (byte) ProductRef.ALARM4_MIN;
        // The preference keys are suffixed with the PID ordinal, and both flags default to true
        // when unset.
        isRead = SharedPrefsUtil.getValue(context, SET_READ_MEM + pid.ordinal(), true);
        isClear = SharedPrefsUtil.getValue(context, SET_CLEAR_MEM + pid.ordinal(), true);

        // Only a 9-byte info block triggers any tag I/O. Otherwise the status stays RETRAY and
        // run() is not called.
        if(info.length == 9) {
            byte configIn = (byte) (info[0] & 0x0f);
            // The user number is 1-based in the offset arithmetic of read() and write().
            user = info[8];
            max = (info[2] & 0xff) + ((info[3] & 0xff) * 256);
            isMultiple = (byte) (configIn & 0x02) == 0x02;
            isWrite = (byte) (configIn & 0x04) == 0x04;

            run();
        } else {
            setResponse(NFCV.RETRAY);
        }
    }
    /**
     * Read runs before write, so stored records are collected before the tag is rewritten.
     */
    public void run() {
        if(isRead) {
            verifyR = read();
        }
        if(isWrite) {
            verifyW = write();
        }
    }

    private void setResponse(NFCV status) {
        response = status;
    }

    public NFCV getResponse() {
        return response;
    }

    private boolean write() {
        try {
            if(isoDep == null) {
                setResponse(NFCV.RETRAY);
                return false;
            }

            // Clearing extends the payload by two bytes per user. For example, user 2 gives 28
            // bytes. Every byte from 24 onward is zero.
            int length = isClear ? 24 + (user*2) : 24;
            byte[] data = new byte[length];
            Date date = new Date();
            // Date.getYear counts from 1900, so subtracting 100 stores years since 2000. getMonth
            // is 0-based, hence the +1.
            data[0] = (byte) (date.getYear()-100);//year
            data[1] = (byte) (date.getMonth()+1);//month
            data[2] = (byte) (date.getDate());//day
            data[3] = (byte) date.getHours();//hour
            data[4] = (byte) date.getMinutes();//minute
            data[5] = (byte) date.getSeconds();//second
            data[6] = (byte) (clock ? 1 : 0);
            data[7] = (byte) user;

            data[8] = hr1;//Alarm 1 Hour
            data[9] = min1;//Alarm 1 Minute
            data[10] = hr2;//Alarm 2 Hour
            data[11] = min2;//Alarm 2 Minute
            data[12] = hr3;//Alarm 3 Hour
            data[13] = min3;//Alarm 3 Minute
            data[14] = hr4;//Alarm 4 Hour
            data[15] = min4;//Alarm 4 Minute

            data[16] = (byte) 0x99;
            // Zeroes the two-byte slot of the current user. For user 2, that is bytes 26 and 27.
            if(isClear) data[24 + ((user-1)*2)] = data[25 + ((user-1)*2)] = 0x00;

            // ISO 7816 UPDATE BINARY APDU: CLA 00, INS D6, offset 0x0054, and Lc equal to the
            // payload length, followed by the payload.
            byte[] copyArr = new byte[5+data.length];
            copyArr[0] = 0x00;
            copyArr[1] = (byte) 0xD6;
            copyArr[2] = 0x00;
            copyArr[3] = 0x54;
            copyArr[4] = (byte) data.length;
            System.arraycopy(data, 0, copyArr, 5, data.length);

            isoDep.connect();

            try {
                Log.d("initArr", "copyArr:"+Helper.getHexStr(copyArr));
                if (isoDep.isConnected()) {
                    Log.d("initArr", "result: "+Helper.getHexStr(isoDep.transceive(copyArr)));
                    Log.d("initArr", "------------------------------------------");
                    // Success is reported as soon as transceive returns, without inspecting the
                    // returned status bytes.
                    setResponse(NFCV.NFC_WRITE_SUCCESS);
                    return true;
                }
            } catch (Exception e) {
                Log.d("initArr", "Exception1: "+e);
            }
            isoDep.close();
        } catch (Exception e1) {
            Log.d("initArr", "Exception2: "+e1);
        }
        setResponse(NFCV.RETRAY);
        return false;
    }

    private boolean read() {
        try {
            if(ndef == null) {
                setResponse(NFCV.RETRAY);
                return false;
            }

            ndef.connect();

            if(ndef.isConnected()) {
                byte[] byteArr = ndef.getNdefMessage().getRecords()[0].getPayload();

                int start;

                // Byte 5 of the payload picks how far the payload is shifted. Values up to 0x0F
                // are used directly, and anything larger uses 9.
                int product = byteArr[5] & 0xff;
                if(product <= 0x0F){
                    start = product;
                } else {
                    start = 0x09;
                }

                // Copies the payload starting at index start. For example, with start 5,
                // payload[0] lands at records[5], and the fixed offsets below count from there.
                byte[] records = new byte[start+byteArr.length];

                System.arraycopy(byteArr, 0, records, start, byteArr.length);

                try {
                    // unit_max (0x82–0x83) and address (0x86–0x87) are little-endian. Each user
                    // has a count byte at 0x6c+(user-1)*2 followed by an update byte.
                    int unit_max = (records[0x82] & 0xff) + ((records[0x83] & 0xff)*256);
                    int user_record = (records[0x6c+((user-1)*2)] & 0xff);
                    int record_update = (records[0x6d+((user-1)*2)] & 0xff);

                    // A count of zero means no records, and a count above unit_max is treated as
                    // unreadable. Both return before any record bytes are copied.
                    if(user_record == 0) {
                        setResponse(NFCV.NO_DATA_TO_MAIN);
                        ndef.close();
                        return false;
                    } else if(user_record > unit_max) {
                        setResponse(NFCV.RETRAY);
                        ndef.close();
                        return false;
                    }

                    int address = (records[0x86] & 0xff) + ((records[0x87] & 0xff) * 256);
                    // Records are 8 bytes, and each user owns a block of unit_max records. For
                    // example, user 2, unit_max 60 and address 256 give 2-1=1, 1*60*8=480, and
                    // 480+256=736.
                    int addressStart = ((user-1)*unit_max*8) + address;
                    int addressEnd;

                    // Multiple mode reads every stored record, otherwise only the latest one
                    if(isMultiple) {
                        // Continuing the example with 3 records: multiple mode copies bytes
                        // 736–759, while single mode moves to 736+16=752 and copies 752–759.
                        addressEnd = addressStart + (user_record*8) - 1;
                    } else {
                        addressStart = addressStart + ((user_record-1)*8);
                        addressEnd = addressStart + 7;
                    }

                    Log.d("initArr", "Start: "+addressStart);
                    Log.d("initArr", "End: "+addressEnd);

                    // Any range beyond records throws in arraycopy and is caught below, which sets
                    // RETRAY.
                    int totalLength = addressEnd-addressStart+1;
                    byte[] totalArr = new byte[totalLength];

                    System.arraycopy(records, addressStart, totalArr, 0, totalLength);

                    byte[] tempArr = new byte[totalLength];

                    // Rotates the first record_update records to the end. For example, with 24
                    // bytes and update 1, the result is bytes 8–23 followed by bytes 0–7. Outside
                    // multiple mode, tempArr is a straight copy.
                    if(record_update > 0 && isMultiple) {
                        int posLength = totalLength - (record_update*8);
                        System.arraycopy(totalArr, record_update*8, tempArr, 0, posLength);
                        System.arraycopy(totalArr, 0, tempArr, posLength, (record_update*8));
                    } else {
                        System.arraycopy(totalArr, 0, tempArr, 0, totalLength);
                    }
                    // The ordered bytes are handed to KpFromat along with the model string.
                    if(record_update > 0) new KpFromat(tempArr, "KP-6525");
                    else new KpFromat(totalArr, "KP-6525");
                } catch (Exception e) {
                    Log.d("initArr", "ExceptionR1: "+e);
                    ndef.close();
                    setResponse(NFCV.RETRAY);
                    return false;
                }
            }

            ndef.close();

            // GET_DATA is also set when the NDEF connection did not report connected and nothing
            // was read.
            setResponse(NFCV.GET_DATA);

            return true;
        } catch (Exception e2) {
            Log.d("initArr", "ExceptionR2: "+e2);
        }
        setResponse(NFCV.RETRAY);
        return false;
    }

    public boolean isVerifyW() {
        return verifyW;
    }
}

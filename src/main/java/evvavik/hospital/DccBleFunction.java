/*
 * Runs a polling session with a DCC device through I2CCmd register reads and writes, and publishes
 * what it reads into the static fields of ProductRef and HospitalRef. run() reads the device
 * version and serial, writes the current date, then polls the status block at 0x80 until
 * ProductRef.stillReading turns false. When byte 1 of that block has bit 0x80 set, idle() reads a
 * pointer to the newest record slot and hands the slot's base address to readDccData().
 * readDccData() reads the card profile and each measurement, each gated by its own status bit. The
 * order matters because every later step uses the version stored by HospitalRef.setVersion.
 */
package evvavik.hospital;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.TASK_RESULT;
import evvavik.com.bluetooth.BLE4STRealtimeTask1;
import evvavik.com.bluetooth.I2CCmd;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.com.sqlite.Card;
import evvavik.com.sqlite.DdcRecord;
import evvavik.com.sqlite.HealthCard;
import evvavik.com.sqlite.InsuranceCard;
import evvavik.data.fromat.DccPointer;
import evvavik.data.fromat.InitFormat;
import evvavik.misc.FullName;
import evvavik.misc.SpeakVoice;
import evvavik.pub.NFC_Interface;
import evvavik.pub.OUDigitalList;

public class DccBleFunction {
    private static final String TAG = "DccBleFunction";
    private static final int RETRY_TIME = 100;
    private static final int RETRY_COUNT = 3;
    /**
     * Starts at 0 and is set to 0x80 the first time the data bit is seen, so READ_CARD progress is
     * published only on that first detection for this object.
     */
    private int mPreStatus;
    private String mDccSn;
    private Context mContext;
    /**
     * Last decoded card, kept so the result screen can be refreshed on later polls even when no
     * new profile bit is set.
     */
    private Card mCard;
    /**
     * The record is passed into every DdcRecord.format* call, so the measured-at time and each
     * measurement are built up on the same record.
     */
    private DdcRecord mRecord;
    private BLE4STRealtimeTask1 mTask;
    public DccBleFunction(Context context, BLE4STRealtimeTask1 task) {
        mContext = context;
        mTask = task;
    }
    /**
     * Returns TIMEOUT_AND_RECONNECT if any setup step or repeated polling fails, and returns null
     * once stillReading goes false. A successful poll resets count. Failed polls 1 to 3 are
     * tolerated, and the 4th in a row ends the session. Polls are 800 ms apart.
     */
    public TASK_RESULT run() {
        int count = 0;
        publishProgress(NFCV.DDC_INIT.ordinal());

        Log.i(TAG, "@ 開始讀取 DCC 版本");
        int version = readDccVersion();
        if ( version == 0 ) {
            return TASK_RESULT.TIMEOUT_AND_RECONNECT;
        }
        HospitalRef.setVersion(version);
        Log.i(TAG, "DCC 版本 是 " + version);

        Log.i(TAG, "@ 開始讀取 DCC SN");
        mDccSn = readDccSn();
        if ( mDccSn == null ) {
            return TASK_RESULT.TIMEOUT_AND_RECONNECT;
        }
        Log.i(TAG, "DCC SN 是 " + mDccSn);

        Log.i(TAG, "@ 開始初始化時間");
        if ( !initTime() ) {
            return TASK_RESULT.TIMEOUT_AND_RECONNECT;
        }
        Log.i(TAG, "初始化時間成功");

        Log.i(TAG, "@ 進入無窮迴圈");
        while(ProductRef.stillReading) {
            NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus].ordinal();
            if (idle()) {
                count = 0;
            } else if (++count > RETRY_COUNT) {
                return TASK_RESULT.TIMEOUT_AND_RECONNECT;
            }
            SystemClock.sleep(RETRY_TIME * 8);
        }
        return null;
    }
    /**
     * Returns the low nibble of status byte 0, so 0x23 gives 3. A failed read or a byte of 0xFF
     * gives 0, which run() treats as failure. A real nibble of 0, as in 0x20, is therefore also
     * rejected.
     */
    private int readDccVersion() {
        byte[] flag = I2CCmd.readNew(0x80, 4);
        if ( flag != null && (flag[0] & 0xFF) != 0xFF ) {
            return ((flag[0] & 0x0F));
        } else {
            return 0;
        }
    }
    /**
     * Reads four bytes at 0x78 and renders them through OUDigitalList. The result is accepted only
     * if it is exactly eight lowercase hex characters, otherwise null is returned.
     */
    private String readDccSn() {
        byte[] value = I2CCmd.readNew(0x78, 4);
        if ( value == null ) {
            Log.e(TAG, "Hospital 讀取 DCC SN 失敗");
            return null;
        }
        OUDigitalList digitalList = new OUDigitalList().push(value);
        String dccSN = digitalList.toString();
        if ( !dccSN.matches("^[a-f0-9]{8}$" ) ) {
            Log.e(TAG, "DCC SN 不符合格式 " + dccSN);
            return null;
        }
        return dccSN;
    }
    /**
     * Makes up to three attempts. Each one stamps a fresh Date with command 0x99 and writes it to
     * 0x54. A failed write returns false at once without trying again. Success requires status
     * byte 0 not to be 0xFF and bit 0x20 of byte 1 to be set.
     */
    private boolean initTime() {
        for ( int i = 0; i < RETRY_COUNT ; i++ ) {
            InitFormat.setDate(new Date());
            InitFormat.setCmd((byte) 0x99);
            if (I2CCmd.writeRetry(0x54, InitFormat.getData()) == false) {
                Log.e(TAG, "寫入時間失敗");
                return false;
            }
            byte[] flag = I2CCmd.readNew(0x80, 4);
            Log.i(TAG, "等待初始化時間 Flag " + Helper.getHexStr(flag));
            if ( flag != null && (0xFF & flag[0]) != 0xFF && (flag[1] & 0x20) != 0 ) {
                return true;
            }
            SystemClock.sleep(RETRY_TIME);
        }
        Log.e(TAG, "初始化時間失敗");
        return false;
    }
    /**
     * Returns false only when a read fails. A poll with no data bit set counts as success, so
     * run() resets its retry count while the device is quiet.
     */
    private boolean idle() {
        byte[] flag = I2CCmd.readNew(0x80, 4);
        if ( flag == null ) {
            return false;
        }
        if ( (flag[1] & 0x80) != 0 ) {
            if ( mPreStatus == 0 ) {
                publishProgress(NFCV.READ_CARD.ordinal());
            }
            mPreStatus = 0x80;
            byte[] pValue = I2CCmd.readNew(0x6C, 6);
            DccPointer read = new DccPointer().format(HospitalRef.getVersion(), pValue);
            if (read == null) {
                Log.e(TAG, "讀取 Pointer 失敗");
                return false;
            }
            // For example, version 2 with pointer 3 gives 192 + 3 * 88 = 456.
            int baseAddress = getBaseAddress(HospitalRef.getVersion(), read.getNewPointer());
            if ( !readDccData(baseAddress, flag) ) {
                Log.e(TAG, "讀取 DCC Data 失敗");
                return false;
            }
        }
        return true;
    }

    /**
     * Returning true means keep polling, even if a section's read or decode failed. Returning
     * false comes only from re-reading or writing back the status block. Sections run in order:
     * profile, blood pressure, temperature, weight, glucose. After each handled section, flag is
     * replaced by a fresh read, so later bit tests use the device's current state.
     */
    private boolean readDccData(int baseAddress, byte[] flag) {
        int cardTypeOffset;
        // For version 3, the card type comes from the high bit of the slot's first byte: clear
        // gives 2, set gives 1. Other versions use the version number itself as the card type.
        if (HospitalRef.getVersion() == 3) {
            byte[] typeValue = I2CCmd.readNew(baseAddress, 2);
            if (typeValue == null) {
                return false;
            }
            HospitalRef.setCardType((typeValue[0] & 0x80) == 0 ? 2 : 1);
        } else {
            HospitalRef.setCardType(HospitalRef.getVersion());
        }
        // card type 1 holds an insurance card (36 bytes), otherwise a health card (64 bytes)
        if (HospitalRef.getCardType() == 1) {
            cardTypeOffset = 36;
        } else {
            cardTypeOffset = 64;
        }
        // On the result screen, the previous card is pushed to the UI again on every data poll.
        if (ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()) {
            if (mCard != null) {
                updateProfileUIi(mCard);
            }
        }
        // 3. 讀取個人資料
        if ( (flag[1] & 0x10) != 0 && ProductRef.stillReading ) {
            Log.i(TAG, "讀取個人資料");
            Card card;
            if (HospitalRef.getCardType() == 1) {
                byte[] payload = I2CCmd.readLong(baseAddress, 36);
                card = InsuranceCard.format(payload);
            } else {
                byte[] payload = I2CCmd.readLong(baseAddress, 64);
                card = HealthCard.format(payload);
            }
            // When a decode fails, the code returns without clearing bit 0x10, so the bit stays
            // set and the next poll tries again. The measurement sections below handle a failed
            // decode the same way.
            if ( card == null ) {
                return true;
            }
            mCard = card;
            // The 4-byte measured-at stamp follows the card data. With a health card in slot 456,
            // it is read at 520.
            byte[] tmp = I2CCmd.readNew(baseAddress + cardTypeOffset, 4);
            DdcRecord record = DdcRecord.formatMeasuredAt(mRecord, tmp);
            if ( record == null) {
                return true;
            }
            mRecord = record;
            mRecord.setCardType(HospitalRef.getCardType());
            flag = I2CCmd.readNew(0x80, 4);
            if (flag == null) {
                return false;
            }
            // Only this bit is cleared in a fresh copy of the block, and the whole 4 bytes are
            // written back to acknowledge it. Bits the device set in the meantime are kept.
            flag[1] &= ~0x10;
            if ( !I2CCmd.writeRetry(0x80, flag) ) {
                return false;
            }
            updateProfileUIi(mCard);
            publishProgress(NFCV.READ_CARD_FINISH.ordinal());
            Log.i(TAG, "讀取個人資料完成 " + card);
        }
        // 4. 讀取血壓
        if ( (flag[1] & 0x08) != 0 && ProductRef.stillReading ) {
            Log.i(TAG, "讀取血壓");
            // The measurement reads overlap, and each keeps a 5-byte window. With the slot at 456
            // and a health card, this read starts at 524 and keeps 524 to 528. Temperature then
            // keeps 529 to 533, weight 534 to 538 and glucose 539 to 543.
            byte[] payload = I2CCmd.readNew(baseAddress + cardTypeOffset + 4 , 8);
            if ( payload == null ) {
                return true;
            }
            payload = Arrays.copyOfRange(payload, 0 , 5);
            DdcRecord record = DdcRecord.formatBpm(mRecord, payload);
            if ( record == null ) {
                return true;
            }
            mRecord = record;
            ProductRef.Systolic = mRecord.getSysP();
            ProductRef.Diastolic = mRecord.getDiaP();
            ProductRef.Pulse = mRecord.getPulse();
            ProductRef.IPD = mRecord.getIpd();
            flag = I2CCmd.readNew(0x80, 4);
            if (flag == null) {
                return false;
            }
            flag[1] &= ~0x08;
            if ( I2CCmd.writeRetry(0x80, flag) == false ) {
                return false;
            }
            try {
                new SpeakVoice(mContext).sendWithDDC(STATUS.VOICE_RESULT, PID.KP.ordinal());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "讀取血壓完成 " + mRecord);
        }
        // 5. 讀取溫度
        if ( (flag[1] & 0x04) != 0 && ProductRef.stillReading ) {
            Log.i(TAG, "讀取溫度");
            byte[] payload = I2CCmd.readNew(baseAddress + cardTypeOffset + 8 , 8);
            if ( payload == null ) {
                return true;
            }
            payload = Arrays.copyOfRange(payload, 1 , 6);
            DdcRecord record = DdcRecord.formatTmm(mRecord, payload);
            if ( record == null ) {
                return true;
            }
            mRecord = record;
            // Stored in tenths as an int, so 36.5 becomes 365.
            ProductRef.Temperature = (int) (mRecord.getTemp() * 10.0F);
            flag = I2CCmd.readNew(0x80, 4);
            if (flag == null) {
                return false;
            }
            flag[1] &= ~0x04;
            if ( !I2CCmd.writeRetry(0x80, flag) ) {
                return false;
            }
            try {
                new SpeakVoice(mContext).sendWithDDC(STATUS.VOICE_RESULT, PID.KD.ordinal());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "讀取溫度完成 " + mRecord);
        }
        // 6. 讀取體重
        if ( (flag[1] & 0x02) != 0 && ProductRef.stillReading ) {
            Log.i(TAG, "讀取體重");
            byte[] payload = I2CCmd.readNew(baseAddress + cardTypeOffset + 12 , 8);
            if ( payload == null ) {
                return true;
            }
            payload = Arrays.copyOfRange(payload, 2 , 7);
            DdcRecord record = DdcRecord.formatBmi(mRecord, payload);
            if ( record == null ) {
                return true;
            }
            mRecord = record;
            // Weight is also kept in tenths, but as a float.
            ProductRef.Weight = mRecord.getWeight() * 10.0F;
            flag = I2CCmd.readNew(0x80, 4);
            if (flag == null) {
                return false;
            }
            flag[1] &= ~0x02;
            if ( !I2CCmd.writeRetry(0x80, flag) ) {
                return false;
            }
            try {
                new SpeakVoice(mContext).sendWithDDC(STATUS.VOICE_RESULT, PID.KB.ordinal());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "讀取體重完成 " + mRecord);
        }
        // 7. 讀取血糖
        if ( (flag[1] & 0x01) != 0 && ProductRef.stillReading ) {
            Log.i(TAG, "讀取血糖");
            byte[] payload = I2CCmd.readNew(baseAddress + cardTypeOffset + 16 , 8);
            if ( payload == null ) {
                return true;
            }
            payload = Arrays.copyOfRange(payload, 3 , 8);
            DdcRecord record = DdcRecord.formatGlu(mRecord, payload);
            if ( record == null ) {
                return true;
            }
            mRecord = record;
            ProductRef.Blood_data = mRecord.getGlucose();
            // The record's value is stored as ACPC minus one.
            ProductRef.ACPC = mRecord.getAcpc() - 1;
            flag = I2CCmd.readNew(0x80, 4);
            if (flag == null) {
                return false;
            }
            flag[1] &= ~0x01;
            if ( !I2CCmd.writeRetry(0x80, flag) ) {
                return false;
            }
            try {
                new SpeakVoice(mContext).sendWithDDC(STATUS.VOICE_RESULT, PID.KG.ordinal());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "讀取血糖完成 " + mRecord);
        }

        return true;
    }
    /**
     * An insurance card supplies the ID and name directly. A health card's ID is taken from
     * character 7 onward, and its full name is built from the first and last names plus the ID's
     * first three characters. A card ID shorter than 7 characters makes substring throw. Other
     * Card types leave the fields unchanged.
     */
    private void updateProfileUIi(Card card) {
        if ( card == null ) {
            return;
        }
        if (card instanceof InsuranceCard) {
            InsuranceCard insuranceCard = (InsuranceCard) card;
            ProductRef.userIdstr = insuranceCard.getRocId();
            ProductRef.userName = insuranceCard.getName();
        } else if ( card instanceof HealthCard) {
            HealthCard healthCard = (HealthCard) card;
            ProductRef.userIdstr = healthCard.getCardId().substring(7);
            ProductRef.userName = new FullName(healthCard.getFirstName(),
                    healthCard.getLastName(), healthCard.getCardId().substring(0, 3)).getmFullName();
        }
    }
    /**
     * The progress code is narrowed to a byte, so only ordinals up to 127 pass through unchanged.
     */
    private void publishProgress(int cmd) {
        mTask.publishMassage((byte) cmd);
    }
    // records start at 192; each slot is 60 bytes for version 1, otherwise 88 bytes
    private int getBaseAddress(int version, int offset) {
        int sliceSize;
        if (version == 1) {
            sliceSize = 60;
        } else {
            sliceSize = 88;
        }
        // For example, version 1 with pointer 2 gives 192 + 2 * 60 = 312.
        return 192 + (offset * sliceSize);
    }
}

/*
 * Exchanges data with a 15693 NFC tag through the static ST block read and write helpers, all on
 * the one DataDevice passed to the constructor. There are two flows: a lock-key flow (paulsLock,
 * result4lock) and a measurement flow that writes set-up and command blocks and reads stored
 * records (sendCmd2Device, setInitData2Device, readDatafromDevice, readAllTypeDevice). The
 * constructor must run first. It decodes the key blocks at 0x12 into key_info and sets the static
 * task that publishProgress uses for every UI update. State is shared through ProductRef static
 * fields (cmd2Lock, pre_cmd2Lock, password, readings, select_type) and SharedPrefsUtil flags such
 * as lock_set, lock_reset and clear_mem. Decoded records go to SaveResult for storage.
 */
package evvavik.com.nfc;

import android.content.ContentValues;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import evvavik.LOCK_CMDSET;
import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.mainpage.DebugMode;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.InitFormat;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection4Lock;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.SharedPrefsUtil;

//*********************************************************************************************
// Description:
// This class realize the procedure of NFC transmission with ST 15693 interface IC
//*********************************************************************************************
public class ST_15693 {
    /**
     * Log tag used by setInitData2Device and the KP branch of readDatafromDevice.
     */
    private static final String TAG = ST_15693.class.getSimpleName();
    /**
     * Decoded from the two blocks at 0x12 in the constructor. result4lock replaces it with a fresh
     * read after a command, to check the outcome.
     */
    KeyInfo key_info;
    /**
     * Holds the IMEI read back from blocks 0x30–0x31 in paulsLock, where it is compared with
     * IMEINumber.
     */
    IMEIInfo imeiInfo;
    /**
     * Reused across records and across calls. readDatafromDevice checks it for null before
     * rereading, so that check sees whatever the previous read left here.
     */
    KpFromat kpResult;
    KdFormat kdResult;
    Kd168Format kd168Result;
    KgFormat kgResult;
    TptFormat temperature;
    CardFormat cardInfo;
    String IMEINumber = null;
    DataDevice dataDevice;
    /**
     * Static, so it is shared by all instances. Each constructor call redirects the progress of
     * every instance to the newest task.
     */
    static NFCVReadTask task;
    EvvaVikActivity context;
    public static DebugMode debugMode = new DebugMode();
    public static String MsgErr = "";

    //--------------------------------------------------------------------------------------------
    //  Description:
    //  Constructor of this class
    //--------------------------------------------------------------------------------------------
    public ST_15693(NFCVReadTask task, EvvaVikActivity context, DataDevice pDataDevcie) throws UnexpectedNfcException {
        this.context = context;
        this.dataDevice = pDataDevcie;
        ST_15693.task = task;
        // Any UnexpectedNfcException from this read leaves the constructor, so no instance exists
        // without key data.
        key_info = new KeyInfo(ST.ReadBlock(0x12, 2, pDataDevcie));
        // The lock_set preference picks OPEN when true and CLOSE otherwise. The ordinal is stored,
        // and later code turns it back through LOCK_CMDSET.values().
        if (SharedPrefsUtil.getValue(context, "lock_set", false))
            ProductRef.cmd2Lock = LOCK_CMDSET.OPEN.ordinal();
        else
            ProductRef.cmd2Lock = LOCK_CMDSET.CLOSE.ordinal();
        ProductRef.refashScreen = true;

    }

    //--------------------------------------------------------------------------------------------
    //  Description:
    //  To set Initialize for key Device
    //--------------------------------------------------------------------------------------------
    public void paulsLock() throws UnexpectedNfcException {

        System.out.println("paulsLock");
        // All four bytes carry the cmd2Lock ordinal, cut to its low 8 bits by the byte cast. The
        // block is written to 0x1A and repeatedly to 0x1F.
        byte[] nKeyCmdblock = new byte[4];
        nKeyCmdblock[0] = (byte) (ProductRef.cmd2Lock);
        nKeyCmdblock[1] = (byte) (ProductRef.cmd2Lock);
        nKeyCmdblock[2] = (byte) (ProductRef.cmd2Lock);
        nKeyCmdblock[3] = (byte) (ProductRef.cmd2Lock);

        // Written to 0x12 right after the IMEI when the key reports status 0.
        byte[] command = {(byte) 0x80, 0, 0, 0};
        // Four zero bytes, used to clear block 0x12 on reset and to clear the status block 0x1A
        // after a command.
        byte[] resetDate = {0, 0, 0, 0};
        int retry = 0;
        byte[] statusData;
        ContentValues contentValues = new ContentValues();
        contentValues.put("ksySN", key_info.getSeria1String());

        // An empty serial skips everything, and no progress is published.
        if (!key_info.getSeria1String().equals("")) {

            // A serial missing from result_data_db_key only asks for a password. No block is
            // written.
            if (!DBConnection4Lock.queryDb(context, contentValues, "result_data_db_key")) {

                publishProgress((byte) NFCV.KEY_SET_PASSWORD.ordinal());
                ProductRef.refashScreen = true;

            } else {

                // A pending lock_reset clears block 0x12 and drops the flag before any command is
                // handled.
                if (SharedPrefsUtil.getValue(context, "lock_reset", false)) {
                    SystemClock.sleep(200);
                    statusData = ST.ReadBlock(0x1A, 1, dataDevice);
                    ST.WriteBlock(0x12, resetDate, dataDevice);
                    SharedPrefsUtil.putValue(context, "lock_reset", false);
                    ProductRef.refashScreen = true;
                }

                // The IMEI write to 0x30 and the command write to 0x12 must both succeed in the
                // same pass. There are up to five passes, 200 ms apart. Success on the third pass
                // leaves retry at 2 and gives KEY_INIT_OK. Five failures leave retry at 5 and give
                // KEY_SET_FAIL. Either way the method ends here.
                if (key_info.getSataus() == 0) {    // no IMEI stored in the key yet
                    System.out.println("~~~~~~~~~~~~");
                    do {
                        SystemClock.sleep(200);

                        if (ST.WriteBlock(0x30, key_info.getIMEINumber(), dataDevice)) {
                            if (ST.WriteBlock(0x12, command, dataDevice))
                                break; //0x12 command
                        }
                        retry++;
                    } while (retry < 5);
                    if (retry < 5) {
                        publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
                    } else
                        publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
                    return;
                }

                // retry is still 0 here, so the IMEI is read at most three times until it matches
                // IMEINumber.
                do {
                    imeiInfo = new IMEIInfo(ST.ReadBlock(0x30, 2, dataDevice));// read IMEI 0x30~0x31
                    retry++;
                } while (!IMEINumber.equals(imeiInfo.getIMEI_Str()) && retry < 3);
                // Bytes 3 and 4 of this single-block read decide the branch below. Both must be
                // zero to send a command.
                statusData = ST.ReadBlock(0x1A, 1, dataDevice); // read cmd status 0x1A

                if ((IMEINumber.equals(imeiInfo.getIMEI_Str()) && (statusData[4] == 0) &&
                        (statusData[3] == 0))) {
                    System.out.println("ProductRef.VoiceTaskStop "+ProductRef.VoiceTaskStop);
                    try {
                        // A failing sound call is only printed, so the command write still
                        // happens.
                        MyTask.Companion.lockDiDaDi(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sleeps 300 ms before each attempt, including the first, and tries at most
                    // five times. retry counts attempts, so success at once gives 1 and five
                    // failures give 5.
                    retry = 0;
                    do {
                        SystemClock.sleep(300);
                        retry++;
                    } while (!ST.WriteBlock(0x1A, nKeyCmdblock, dataDevice) && retry < 5);

                    System.out.println("//////"+" "+retry);
                    if (retry < 5) {
                        System.out.println("//////"+" "+LOCK_CMDSET.values()[ProductRef.cmd2Lock].toString());

                        // ENU1SETTING, ENU2SETTING and CLOSE stop after the 0x1A write. Every
                        // other command polls for confirmation in the default branch.
                        switch (LOCK_CMDSET.values()[ProductRef.cmd2Lock]) {

                            case ENU1SETTING:
                                break;
                            case ENU2SETTING:
                                break;
                            case CLOSE:

                                break;

                            default:
                            {


                                int counter = 0;
                                retry = 0;
                                // The expected status byte holds the ordinal in both nibbles. For
                                // example, ordinal 3 gives 3 | 0x30 = 0x33.
                                int setSuccess = (ProductRef.cmd2Lock | (ProductRef.cmd2Lock << 4));

                                // Each pass reads 0x1A before rewriting 0x1F, so the checked
                                // status comes from before that pass's write. A zero byte 0 counts
                                // toward counter and resets retry, so only consecutive nonzero
                                // passes add up to the limit of three. The loop ends on a match,
                                // three such failures, or 15 zero passes.
                                do {
                                    statusData = ST.ReadBlock(0x1A, 1, dataDevice); // read cmd status 0x1A
                                    ST.WriteBlock(0x1F, nKeyCmdblock, dataDevice); // write cmd block to 0x1F

                                    SystemClock.sleep(200);

                                    System.out.println("read flag-3 == " + statusData[3] + "read flag-4 == " + statusData[4]+"  retry== "+retry);

                                    if (statusData[0] == 0) {
                                        counter++;
                                        retry = 0;
                                    } else
                                        retry++;

                                } while ((!(statusData[3] == setSuccess)) && (retry <3)&& (counter<15));
                                System.out.println("counter "+counter);


                                // Failure is reported only while counter is at most 14. Leaving
                                // with counter at 15 and no match goes on to the success steps.
                                if ((statusData[3] != setSuccess) && counter <= 14) {

                                    publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
                                    // This break leaves the switch, and the code then reaches the
                                    // VoiceTaskStop reset below.
                                    break;
                                }
                                ProductRef.VoiceTaskStop = false;
                                try {
                                    // Success is published before the 75 ms pause and the clearing
                                    // of 0x1A. Any exception from these steps or the beep is only
                                    // printed.
                                    publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
                                    SystemClock.sleep(75);
                                    ST.WriteBlock(0x1A, resetDate, dataDevice); // set 0 status
                                    MyTask.Companion.lockBeep(context);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else
                        publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
                    // Runs after every path through the switch, failure included.
                    ProductRef.VoiceTaskStop = false;
                }
                else
                {
                    // Reached when the IMEI did not match or a status byte was nonzero. Byte 3
                    // equal to 0x44 counts as success here. Anything else reports KEY_SPID_ERR.
                    // Both paths clear 0x1A.
                    byte init_idd_n = 0;

                    if (statusData[3] != 0x44) {
                        init_idd_n = 0;
                        publishProgress((byte) NFCV.KEY_SPID_ERR.ordinal());
                        ST.WriteBlock(0x1A, resetDate, dataDevice); // set 0 status
                    }
                    else {
                        // On success the D0 config gets 8, except on IC16 keys, and then 0x1A is
                        // cleared. Exceptions from these steps are only printed.
                        init_idd_n = 8;
                        try
                        {
                            SystemClock.sleep(100);
                             if(!ProductRef.isIC16)
                               ST.setD0config((byte)init_idd_n, dataDevice);

                            SystemClock.sleep(100);
                            ST.WriteBlock(0x1A, resetDate, dataDevice); // set 0 status
                            publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
                            MyTask.Companion.lockBeep(context);

                        } catch (Exception e)
                        {
                            e.printStackTrace();

                        }
                    }
                }
            }
        }

    }

    public void result4lock() throws UnexpectedNfcException {
        System.out.println("into result4lock");
        ContentValues contentValues = new ContentValues();
        byte[] byteData;

        // The response is read from its second byte: a reply of [r,a,b,c,d] becomes [a,b,c,d], and
        // with the first byte zeroed [0,b,c,d] is written back. Only that first data byte changes.
        // The method then reports KEY_INIT_OK without checking the database.
        if (SharedPrefsUtil.getValue(context, "lock_reset", false)) {
            byte[] resetData = new byte[4];
            byteData = ST.ReadBlock(0x12, 1, dataDevice);
            System.arraycopy(byteData, 1, resetData, 0, 4);
            resetData[0] = 0;

            ST.WriteBlock(0x12, resetData, dataDevice);
            SharedPrefsUtil.putValue(context, "lock_reset", false);
            ProductRef.refashScreen = true;

            publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
            return;

        }

        // An empty serial only prints SN_ERR.
        if (!key_info.getSeria1String().equals("")) {
            contentValues.put("ksySN", key_info.getSeria1String());

            // An unknown serial asks for a password and calls ResetEHenable before returning.
            if (!DBConnection4Lock.queryDb(context, contentValues, "result_data_db_key")) {
                publishProgress((byte) NFCV.KEY_SET_PASSWORD.ordinal());
                ST.ResetEHenable(dataDevice);
            } else {

                // Only a zero pre_cmd2Lock lets a command run. It is set to cmd2Lock below, so a
                // nonzero ordinal stops later calls from reaching this block.
                if (ProductRef.pre_cmd2Lock == 0) {
                    boolean hadInit;
                    if (key_info.isHadInitialize())
                        hadInit = true;
                    else
                        hadInit = false;
                    if (hadInit) {
                        // An initialised key needs a command ordinal at or above INITIALIZE. Lower
                        // ordinals report KEY_NO_CMD and return before anything is written.
                        if (ProductRef.cmd2Lock < LOCK_CMDSET.INITIALIZE.ordinal()) {
                            publishProgress((byte) NFCV.KEY_NO_CMD.ordinal());
                            return;
                        }

                        // In manual mode the typed password is used once. It is copied into
                        // password and cleared, so the next manual command asks again.
                        if (ProductRef.isMenual) {
                            if (ProductRef.password_menual.equals("")) {
                                System.out.println("no password");
                                publishProgress((byte) NFCV.KEY_MENUAL_PASSWORD.ordinal());
                                return;
                            }
                            ProductRef.password = ProductRef.password_menual;
                            ProductRef.password_menual = "";
                        }

                    } else {
                        // A key that is not yet initialised always gets INITIALIZE, whatever
                        // command was chosen.
                        ProductRef.cmd2Lock = LOCK_CMDSET.INITIALIZE.ordinal();

                    }

                    ProductRef.pre_cmd2Lock = ProductRef.cmd2Lock;
                    // The command is built from the serial, password, a fixed "0000", the IMEI and
                    // the command ordinal. Its scrambled bytes go to block 0x15.
                    KeyCmdFormat cmd = new KeyCmdFormat(key_info.getSeria1Number(), ProductRef.password, "0000", key_info.getIMEINumber(), ProductRef.cmd2Lock);
                    // Four 10s written to 0x1A as a marker. The poll below waits until byte 2 of
                    // that block reads 10.
                    byte[] testing = {10, 10, 10, 10};

                    ST.WriteBlock(0x15, cmd.getScrambleData(), dataDevice);
                    SystemClock.sleep(50);
                    ST.WriteBlock(0x1A, testing, dataDevice);
                    SystemClock.sleep(50);

                    System.out.println("==========  " + LOCK_CMDSET.values()[ProductRef.cmd2Lock].toString() + "   Waitting for mcu wakeup " + ProductRef.password);

                    // D0 config is set to 0 while the device works, except on IC16 keys. It is set
                    // back to 8 at the end.
                    if(!ProductRef.isIC16)
                        ST.setD0config((byte)0x00, dataDevice);

                    int retry = 0;

                    // Up to 15 reads, 20 ms apart. retry reaches 15 when the marker never appears,
                    // and also when it first appears on the 15th read. Both cases skip to the
                    // final status check.
                    do {
                        byteData = ST.ReadBlock(0x1A, 1, dataDevice);
                        SystemClock.sleep(20);
                        retry++;

                    } while (byteData[2] != 10 && (retry < 15));

                    if (retry < 15) {
                        int counter = 0;

                        // Command results are only examined when byte 0 of the last marker read is
                        // zero.
                        if (byteData[0] == 0) {
                            System.out.println("======= Mcu wakeup ========== " + retry);

                            retry = 0;
                            // The outer loop runs while byte 0 is zero and byte 3 is still 0x0A,
                            // for up to 100 passes. A nonzero byte 0 starts an inner reread until
                            // it is zero. counter is never reset, so all inner rereads together
                            // are capped at 100.
                            do {

                                byteData = ST.ReadBlock(0x1A, 1, dataDevice);
                                SystemClock.sleep(20);
                                System.out.println(String.format("1. 0x%02x 0x%02x", byteData[0], byteData[3]));
                                if (byteData[0] != 0) {
                                    do {
                                        byteData = ST.ReadBlock(0x1A, 1, dataDevice);
                                        SystemClock.sleep(20);
                                        System.out.println(String.format("2 --- retry 0x%02x 0x%02x", byteData[0],
                                                byteData[3]));

                                    } while ((++counter < 100) && (byteData[0] != 0));

                                }
                                retry++;
                            } while ((byteData[0] == 0) && (byteData[3] == 0xa) && (retry < 100));

                            // Byte 3 equal to zero means the command ran. The INITIALIZE and CLOSE
                            // cases only log. The INITIALIZE log counts success only when byte 0
                            // is zero within three passes.
                            if (byteData[3] == 0) {
                                System.out.println("======  cmd ok ============ " + retry);
                                switch (LOCK_CMDSET.values()[ProductRef.cmd2Lock]) {
                                    case INITIALIZE: {

                                        if ((byteData[0] == 0) && (retry < 3)) {
                                            System.out.println("============  INITIALIZE ok ===================== " + retry);
                                        } else {
                                            System.out.println("============  INITIALIZE fail ===================== ");
                                        }
                                    }
                                    break;
                                    case CLOSE: {
                                        System.out.println("CLOSE == " + retry);
                                    }
                                    break;

                                    case OPEN: {

                                        try {
                                            // A beep failure is only printed, so the enable pulses
                                            // below still run.
                                            MyTask.Companion.lockBeep(context);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        retry = 0;
                                        // The pre-increment runs SetEHenable exactly 14 times, 20
                                        // ms apart, about 280 ms in all.
                                        do {
                                            ST.SetEHenable(dataDevice);
                                            SystemClock.sleep(20);
                                        } while (++retry < 14);
                                        System.out.println("============  10sec ok ===================== " + retry);
                                    }
                                    break;

                                }
                            } else
                                System.out.println("========= cmd fail ========= " + retry);
                        }
                    }
                    System.out.println("============  Show status ===================== " + retry);


                    // The outcome rests on byte 0 of the last 0x1A read. After a marker timeout
                    // that is the last marker-poll read. Only a zero byte 0 leads to re-reading
                    // the key.
                    if(byteData[0] != 0) {
                        publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
                        System.out.println("KEY_SET_FAIL");
                    }
                    else {
                        // key_info is rebuilt from 0x12, so later calls see the post-command
                        // state. A successful INITIALIZE reports INIT_OK, and CLOSE or OPEN report
                        // SET_OK. Other commands publish nothing. A failure reports SPID_ERR or
                        // OTHER_ERR.
                        byteData = ST.ReadBlock(0x12, 2, dataDevice);
                        key_info = new KeyInfo(byteData);
                        if (key_info.isCmdSuccess()) {
                            switch (LOCK_CMDSET.values()[ProductRef.cmd2Lock]) {
                                case INITIALIZE:
                                    publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
                                    break;
                                case CLOSE:
                                case OPEN:
                                    publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
                                    break;

                            }
                        } else {
                            if (key_info.isSPID_ERR()) {
                                publishProgress((byte) NFCV.KEY_SPID_ERR.ordinal());
                                System.out.println("KEY_SPID_ERR");
                            }
                            else{
                                publishProgress((byte) NFCV.KEY_OTHER_ERR.ordinal());
                                System.out.println("KEY_OTHER_ERR");
                            }
                        }
                    }

                    // D0 config goes back to 8 on every path that reaches here, except on IC16
                    // keys.
                    if(!ProductRef.isIC16) {
                        ST.setD0config((byte) 0x08, dataDevice);
                    }
                }


            }

        } else
            System.out.println("SN_ERR");
    }


    //--------------------------------------------------------------------------------------------
    //  Description:
    //  Send formatted command defined by class of "EPromInfo" to ST 15693 chip via NFC
    //  Input:
    //  - info: The container of command to defined by class of "EPromInfo
    //  - delay: Not used
    //  Output:
    //  - Whether the command block has been written
    //--------------------------------------------------------------------------------------------
    public boolean sendCmd2Device(EPromInfo info, boolean delay) {

        // One of four command bytes. 0x99 is for an initial write with the clear_mem flag set for
        // select_type. 0x88 is for an initial write without it. 0xAA is for last-memory mode, and
        // 0x77 covers everything else.
        byte cmd;


        if (info.isWriteInitial()) {

            if (SharedPrefsUtil.getValue(context, "clear_mem" + ProductRef.select_type, false)) {
                cmd = (byte) 0x99;

                // KI-8180 devices get nine 8-byte zero writes at blocks 42, 44, … 58. When
                // InitFormat.clearData is non-null, two zero bytes also go to 0x1B. These write
                // results are ignored.
                if (ProductRef.ndefName.equals("KI-8180")) {
                    byte[] data = new byte[8];
                    byte[] status = {0, 0};
                    for (int i = 0; i < 9; i++) {     // Clear data area

                        ST.WriteBlock(42 + ((i) * (2)), data, dataDevice);
                    }
                    if (InitFormat.clearData != null) {      // Clear KI memory pointer
                        ST.WriteBlock(0x1B, status, dataDevice);

                    }
                }
            } else
                cmd = (byte) 0x88;

        } else {
            if (info.isLastMemoryMode())
                cmd = (byte) 0xAA;
            else
                cmd = (byte) 0x77;
        }

        // InitFormat keeps this state in static members, shared with setInitData2Device. Only the
        // result of the final write to block 25 is returned.
        InitFormat.setCmd(cmd);
        Log.d("Devki8180", "cmdKI8180: " + Helper.getHexStr(InitFormat.getData()));

        return ST.WriteBlock(25, InitFormat.getCmdBlock(), dataDevice);
    }

    //--------------------------------------------------------------------------------------------
    //  Description:
    //  To set the initialize data to the device of nfc protocol
    //  Input:
    //  - info: The device parameter has been cured
    //  Output:
    //  - Whether the data has been written (true if nothing needs to be written)
    //--------------------------------------------------------------------------------------------
    public boolean setInitData2Device(EPromInfo info) {
        Log.i(TAG, "setInitData2Device " + info.isWriteInitial());
        // Returns true without writing when no initial write is requested, so callers can chain it
        // with sendCmd2Device.
        if (!info.isWriteInitial())
            return true;
        // Every PID gets the current date and the PID. KG and KP also get the user, four alarms
        // and the status byte from ProductRef.
        InitFormat.setDate(new Date());
        InitFormat.setDevice(info.getCurPID());

        switch (info.getCurPID()) {
            case KG:
                InitFormat.setCurent_user(info.getCurUser());
                InitFormat.setAlarm_1(ProductRef.ALARM1_HR, ProductRef.ALARM1_MIN);
                InitFormat.setAlarm_2(ProductRef.ALARM2_HR, ProductRef.ALARM2_MIN);
                InitFormat.setAlarm_3(ProductRef.ALARM3_HR, ProductRef.ALARM3_MIN);
                InitFormat.setAlarm_4(ProductRef.ALARM4_HR, ProductRef.ALARM4_MIN);
                InitFormat.setStatus(ProductRef.ALARM_ON_OFF);
                // Rotate needs both bits 0x20 and 0x40 set. For example, 0x61 & 0x60 = 0x60 gives
                // true, while 0x41 gives 0x40 and false.
                InitFormat.setRotate((ProductRef.ALARM_ON_OFF & 0x60) == 0x60);
                InitFormat.setUnit(ProductRef.KGUNIT);
                break;
            case KP:
                InitFormat.setCurent_user(info.getCurUser());
                InitFormat.setAlarm_1(ProductRef.ALARM1_HR, ProductRef.ALARM1_MIN);
                InitFormat.setAlarm_2(ProductRef.ALARM2_HR, ProductRef.ALARM2_MIN);
                InitFormat.setAlarm_3(ProductRef.ALARM3_HR, ProductRef.ALARM3_MIN);
                InitFormat.setAlarm_4(ProductRef.ALARM4_HR, ProductRef.ALARM4_MIN);
                InitFormat.setStatus(ProductRef.ALARM_ON_OFF);
                break;
            default:
                break;
        }
        // The assembled set-up data goes to block 21. The write result is the return value.
        return ST.WriteBlock(21, InitFormat.getData(), dataDevice);
    }


    //--------------------------------------------------------------------------------------------
    //  Description:
    //  To desice which function to be executed by the category of async task
    //  Input:
    //  - result: The result to show on UI
    //  Output:
    //  none
    //--------------------------------------------------------------------------------------------
    public static void publishProgress(Byte result) {
        // Forwards to the static task set by the latest constructor, so no instance must call this
        // before one exists.
        task.doProgress(result);
    }


    public ReadDataResult readDatafromDevice(EPromInfo info, LastMemFormat memory) throws UnexpectedNfcException {
        ReadDataResult result = new ReadDataResult();

        // For example, mem_start_adr 200, max_memory 60 and user 2 give 50 + 60 × 2 = 170. User 1
        // starts at 50. Record i is read as two blocks starting at offset + 2i.
        int mem_count = info.getMax_memory();
        int word_count = info.getMem_start_adr() / 4;

        int memory_offset = word_count + mem_count * ((info.getCurUser() - 1) * 2);
        Log.d("BBT", "readDatafromDevice: " + memory_offset);

        // Only KP is handled. Any other PID returns the new ReadDataResult without setting a
        // result.
        switch (info.getCurPID()) {

            case KP: {
                ArrayList<KpFromat> kpSaveData = new ArrayList<>();
                // select_type is KP during the read and is set to the current PID afterwards. The
                // last-memory failure break skips that step.
                ProductRef.select_type = PID.KP.ordinal();
                boolean isReadMem = true;
                int i, retry;

                Log.d(TAG, "memory.getPointer() " + memory.getPointer() + " " + info.getMax_memory() + " " + memory.getFirstPointer());
                // Records are read from the first pointer up to the pointer, then wrap to 0 up to
                // the first pointer. For example, first 5 and pointer 9 read records 5–8, then
                // 0–4.
                if (!info.isLastMemoryMode()) {
                    Log.d(TAG, "Multiple Memory");
                    for (i = memory.getFirstPointer(); i < memory.getPointer(); i++) {
                        retry = 0;
                        do {
                            if (retry != 0)
                                SystemClock.sleep(100);
                            Log.d(TAG, "offsetBlock + i * 2 = " + (memory_offset + i * 2));

                            try {
                                // Bytes 4–10 of a three-block read from block 11 are checked
                                // against fixed values. A match uses the three-argument KpFromat
                                // constructor. A failed id read is only printed, so the plain read
                                // below still runs.
                                byte[] pid = ST.ReadBlock(11, 3, dataDevice);

                                if (  (pid[4] == 75) & (pid[5] == 80) &
                                      (pid[6] == 45) & (pid[7] == 55) &
                                      (pid[8] == 49) & (pid[9] == 50) &
                                      (pid[10] == 48))
                                    kpResult = new KpFromat(ST.ReadBlock(memory_offset + i * 2, 2, dataDevice), 0, pid);

                            } catch (UnexpectedNfcException e) {
                                e.printStackTrace();
                            }

                            // A null result, or one whose runKP7020 is false, is reread with the
                            // one-argument constructor.
                            if (kpResult != null) {
                                if (!((KpFromat) kpResult).runKP7020) {
                                    kpResult = new KpFromat(ST.ReadBlock(memory_offset + i * 2, 2, dataDevice));
                                }
                            } else {
                                kpResult = new KpFromat(ST.ReadBlock(memory_offset + i * 2, 2, dataDevice));
                            }

                            retry++;
                        } while (!kpResult.isValided() && retry < 3);

                        Log.d(TAG, "kpResult.isValided():" + kpResult.isValided());
                        Log.d(TAG, "retry:" + retry);

                        // One record that is still invalid after its attempts clears isReadMem and
                        // stops this loop, so later records are not read.
                        if (kpResult.isValided() && retry < 3)
                            kpSaveData.add((KpFromat) kpResult);
                        else {
                            isReadMem = false;
                            break;
                        }

                    }

                    Log.d(TAG, "getFirstPointer:" + memory.getFirstPointer());
                    if (memory.getFirstPointer() > 0 ) {// also read the records stored before the first pointer
                        for (i = 0; i < memory.getFirstPointer(); i++) {
                            retry = 0;
                            do {
                                if (retry != 0)
                                    SystemClock.sleep(100);
                                Log.d(TAG, "offsetBlock + i * 2 = " + (memory_offset + i * 2));

                                kpResult = new KpFromat(ST.ReadBlock(memory_offset + i * 2, 2, dataDevice));

                                retry++;
                            } while (!kpResult.isValided() && retry < 3);

                            if (kpResult.isValided() && retry < 3)
                                kpSaveData.add((KpFromat) kpResult);
                            else {
                                isReadMem = false;
                                break;
                            }
                        }
                    }

                    Log.d("DevWrIn", "getCurPID:" + info.getCurPID());
                    Log.d("DevWrIn", "SET_CLEAR_MEM:" + SharedPrefsUtil.getValue(context, "clear_mem" + info.getCurPID().ordinal(), false));


                    // Pointer data is cleared only on the INIT_SETTING screen with the clear_mem
                    // flag for this PID. It is written to 0x1B before any record is saved.
                    if ((ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()) && SharedPrefsUtil.getValue(context, "clear_mem" + info.getCurPID().ordinal(), false)) {
                        memory.clearUserData(info.getCurUser());
                        Log.d("DevWrIn", "getCurUser:" + info.getCurUser());
                        Log.d("DevWrIn", "memory:" + Helper.getHexStr(memory.getData()));
                        ST.WriteBlock(0x1B, memory.getData(), dataDevice);

                    }

                    // Nothing is saved if any record failed, even records that decoded correctly.
                    for (i = 0; i < kpSaveData.size() && isReadMem; i++)
                        (new SaveResult(context)).Data(kpSaveData.get(i));

                } else {
                    // Only the record at pointer − 1 is read. A zero pointer reads nothing and
                    // ends with NO_DATA_TO_MAIN.
                    Log.d(TAG, "Last Memory");

                    if (memory.getPointer() > 0) {
                        retry = 0;
                        do {
                            if (retry != 0)
                                SystemClock.sleep(100);
                            kpResult = new KpFromat(ST.ReadBlock(memory_offset + (memory.getPointer() - 1) * 2, 2, dataDevice));
                            retry++;
                        } while (!kpResult.isValided() && retry < 3);

                        if (kpResult.isValided() && retry < 3) {
                            kpSaveData.add((KpFromat) kpResult);
                            (new SaveResult(context)).Data(kpSaveData.get(0));
                        } else {
                            // leave without setting a result
                            break;
                        }
                    }
                }
                ProductRef.select_type = info.getCurPID().ordinal();

                // A record failure gives RETRAY. Otherwise the result is GET_DATA when records
                // exist and NO_DATA_TO_MAIN when none do.
                if (isReadMem) {
                    if (kpSaveData.size() > 0)
                        result.setResult(NFCV.GET_DATA.ordinal());
                    else
                        result.setResult(NFCV.NO_DATA_TO_MAIN.ordinal());
                } else {
                    Log.d(TAG, "RETRAY: deu to 'isReadMem' = " + isReadMem + ", kpSaveData.size() = " + kpSaveData.size());
                    result.setResult(NFCV.RETRAY.ordinal());
                }


                if ((kpSaveData.size() > 0) && isReadMem) {
                    switch (ProductRef.ndefName) {
                        case "KP-7130": {

                            // The pointer-based index below is replaced by the last list index.
                            // For example, first 10 would give 9, and first equal to max_memory
                            // with last 7 would give 6. The shown record is the last one appended:
                            // record firstPointer − 1 when firstPointer > 0, otherwise pointer −
                            // 1.
                            int select_user = info.getCurUser() - 1;

                            byte[] mem = memory.getOriginData();
                            int first_addr = (mem[select_user * 2] & 0xff);
                            int last_addr = mem[select_user * 2 + 1] & 0xff;
                            int mem_idx;

                            if (first_addr == info.getMax_memory())
                                if (last_addr != 0)
                                    mem_idx = last_addr - 1;
                                else
                                    mem_idx = first_addr;
                            else
                                mem_idx = first_addr - 1;

                            if ((mem_idx > kpSaveData.size() - 1) || (mem_idx < 0))
                                mem_idx = kpSaveData.size() - 1;
                            // always show the latest record
                            mem_idx = kpSaveData.size() - 1;

                            ProductRef.Systolic = kpSaveData.get(mem_idx).getSystolic();
                            ProductRef.Diastolic = kpSaveData.get(mem_idx).getDiastolic();
                            ProductRef.Pulse = kpSaveData.get(mem_idx).getPulse();
                            ProductRef.IPD = kpSaveData.get(mem_idx).isIPD();

                            // Time and date use the ProductRef patterns in the default locale.
                            // Only this model sets them here.
                            SimpleDateFormat formatDate = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault());
                            ProductRef.resultTime = formatDate.format(kpSaveData.get(mem_idx).getDate());
                            formatDate = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault());
                            ProductRef.resultDate = formatDate.format(kpSaveData.get(mem_idx).getDate());
                        }
                        break;
                        default: {

                            int get_idx = kpSaveData.size() - 1;
                            ProductRef.Systolic = kpSaveData.get(get_idx).getSystolic();
                            ProductRef.Diastolic = kpSaveData.get(get_idx).getDiastolic();
                            ProductRef.Pulse = kpSaveData.get(get_idx).getPulse();
                            ProductRef.IPD = kpSaveData.get(get_idx).isIPD();
                            Log.i("PRODUCT_INFO", "kpSaveData.size() = " + kpSaveData.size());


                        }
                        break;
                    }


                    Log.i("PRODUCT_INFO", "kpSaveData.size() = " + kpSaveData.size());
                    Log.i("PRODUCT_INFO", "ProductRef.ndefName = " + ProductRef.ndefName);

                    // The speak flag is raised only when data was shown and VoiceTaskStop is set.
                    if (ProductRef.VoiceTaskStop) {
                        result.setSpeak(true);
                    }
                }
            }
            break;

            default:
                break;


        }
        return result;

    }

    public void readAllTypeDevice(EPromInfo info, LastMemFormat memory) throws UnexpectedNfcException {
        // The layout is fixed: KP starts at mem_start_adr / 4, with KD 500 blocks later, KI 1000
        // blocks later and KG 1500 blocks later. For example, address 80 gives 20, 520, 1020 and
        // 1520. A pointer above 250 skips that type's loop.
        int word_count = info.getMem_start_adr() / 4;

        int memory_offset = word_count;
        //start KP
        ArrayList<KpFromat> kpSaveData = new ArrayList<>();
        System.out.println("KP Multiple Mode " + memory.getPointer4KP() + " " + memory_offset);

        // Records that stay invalid are dropped and reading continues. This differs from
        // readDatafromDevice, which stops at the first failure.
        for (int i = 0; i < memory.getPointer4KP() && (memory.getPointer4KP() <= 250); i++) {
            int retry = 0;
            do {
                if(retry!=0)
                    SystemClock.sleep(100);
                kpResult = new KpFromat(ST.ReadBlock(memory_offset + i * 2, 2, dataDevice));
                retry++;
            } while (!kpResult.isValided() && (retry < 3));

            if (kpResult.isValided() && retry < 3) {
                kpSaveData.add(kpResult);
            }
        }

        // The clear_mem flag is keyed by the current PID. After each type is read, clearUserData
        // is called with 1, 7, 8 or 9, and the result is written to 0x1B straight away.
        if (SharedPrefsUtil.getValue(context, "clear_mem" + info.getCurPID().ordinal(), false)) {
            memory.clearUserData(1);
            ST.WriteBlock(0x1B, memory.getData(), dataDevice);
        }

        for (int i = 0; i < kpSaveData.size(); i++) {
            new SaveResult(context).Data(kpSaveData.get(i));

        }
        //start KD
        memory_offset += 500;
        System.out.println("KD Multiple Mode " + memory.getPointer4KD() + " " + memory_offset);

        for (int i = 0; i < memory.getPointer4KD() && (memory.getPointer4KD() <= 250); i++) {
            int retry = 0;
            do {
                // Reads only the second block of each pair, up to three times with no delay. The
                // value kept is getTemperature_c()/10, stored in ProductRef.Systolic.
                kd168Result = new Kd168Format(ST.ReadBlock(memory_offset + i * 2 + 1, 1, dataDevice), 1);
                retry++;
            } while (!kd168Result.isValided() && retry < 3);

            if (kd168Result.isValided() ) {
                ProductRef.Systolic = kd168Result.getTemperature_c()/10;
                kd168Result.setType(2);
                // Saved only when strictly between 320 and 440. For example, 3650 gives 365 and is
                // saved, while 3200 gives 320 and is skipped.
                if(ProductRef.Systolic <440 && ProductRef.Systolic >320 ) {
                    new SaveResult(context).Data(kd168Result);
                }
            }
        }

        if (SharedPrefsUtil.getValue(context, "clear_mem" + info.getCurPID().ordinal(), false)) {
            memory.clearUserData(7);
            ST.WriteBlock(0x1B, memory.getData(), dataDevice);
        }


        //start KI
        memory_offset += 500;
        // Nothing is read from the KI region. Only the optional clear runs.
        System.out.println("KI Multiple Mode " + memory.getPointer4KI() + " " + memory_offset);
        if (SharedPrefsUtil.getValue(context, "clear_mem" + info.getCurPID().ordinal(), false)) {
            memory.clearUserData(8);
            ST.WriteBlock(0x1B, memory.getData(), dataDevice);
        }

        // start KG
        memory_offset += 500;
        System.out.println("KG Multiple Mode " + memory.getPointer4KG() + " " + memory_offset);
        ArrayList<KgFormat> kgSaveData = new ArrayList<>();

        // Same pattern as KP: up to three tries with no delay, and invalid records are dropped.
        for (int i = 0; i < memory.getPointer4KG() && (memory.getPointer4KG() <= 250); i++) {
            int retry1 = 0;
            do {
                kgResult = new KgFormat(ST.ReadBlock(memory_offset + i * 2, 2, dataDevice));
                retry1++;
            } while (!kgResult.isValided() && (retry1 < 3));

            if (kgResult.isValided() && retry1 < 3)
                kgSaveData.add(kgResult);
        }

        if (SharedPrefsUtil.getValue(context, "clear_mem" + info.getCurPID().ordinal(), false)) {
            memory.clearUserData(9);
            ST.WriteBlock(0x1B, memory.getData(), dataDevice);
        }

        for (int i = 0; i < kgSaveData.size(); i++) {
            new SaveResult(context).Data(kgSaveData.get(i));
        }


        // The newest KP reading fills ProductRef, select_type is set to KD, and GET_DATA and the
        // voice result are sent. A RemoteException from the voice call is only printed. With no KP
        // records, KEY_SET_OK is published even if KD or KG records were saved.
        if (kpSaveData.size() > 0) {
            ProductRef.Systolic = kpSaveData.get(kpSaveData.size() - 1).getSystolic();
            ProductRef.Diastolic = kpSaveData.get(kpSaveData.size() - 1).getDiastolic();
            ProductRef.Pulse = kpSaveData.get(kpSaveData.size() - 1).getPulse();
            ProductRef.IPD = kpSaveData.get(kpSaveData.size() - 1).isIPD();
            ProductRef.select_type = PID.KD.ordinal();
            publishProgress((byte) NFCV.GET_DATA.ordinal());
            try {

                (new SpeakVoice(context)).send(STATUS.VOICE_RESULT);

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
        }

    }

}

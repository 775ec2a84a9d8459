/*
 * Drives a USB serial reader: it recognises the adapter by vendor and product id, configures the
 * port, and starts a background task. Roughly every 20 ms the task writes the one pending UART
 * command held in transferCmd and steps a per-connection status machine. Incoming bytes reach the
 * read callback, which under PROTOCOL_UART gathers fixed-length frames and, by USB_CMD_STATUS,
 * parses live pressure values, stored measurement records or acknowledgements, saving valid
 * readings and popping usbStateList. Queued steps travel from a short-lived thread through
 * UsbHandler, which builds transferCmd for the task to send. NFC-V and NFC-A statuses run their
 * own command chains, with blocking helpers that poll fields the callback fills.
 */
package evvavik.com.usb;

import android.content.ContentValues;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.felhr.usbserial.UsbSerialInterface;
import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.BasicAPP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.AnalyticInfo;
import evvavik.com.nfc.Helper;
import evvavik.com.nfc.NFCAReadTask;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * Everything here is static: the single live connection and all KP7720 queue state, so one reader
 * session exists per process. activateOUReader creates that session and the task's onPostExecute
 * clears it.
 */
public class UsbReader extends UsbRef.UsbBasic {
    private static final String TAG = UsbReader.class.getSimpleName();
    // id
    private static final int VENDOR_ID_SILICON_LABS = 0x10C4;   // 4292
    private static final int PRODUCT_ID_CP210x = 0xEA60;        // 60000
    // adapter
    private static OUReaderConnection connection;

    /**
     * Values serve both as USB_CMD_STATUS and as usbStateList entries. WAIT, and any value without
     * its own parser in the read callback, routes incoming bytes to the live-frame parser.
     */
    public enum USB_KP_7720_CMD{START, STOP, READ_SIZE, READ_DATA, SET_TIME, SET_ALARM, SET_READ_SIZE, SET_READ_DATA,SET_DELETE,WAIT}
    /**
     * Bytes of the frame being assembled. The read callback appends to it and judges completeness
     * by its size, so it must be emptied at the start of every expected answer (through
     * clearRespond) or after a parsed live frame.
     */
    private static ArrayList<Byte> respondData = new ArrayList<>();
    /** Set by the task's loop; the read callback, the one thread that fills respondData, clears it. */
    private static volatile boolean clearRespond = false;
    /**
     * Chooses the parser in the read callback, and in UsbHandler whether msg.what alone builds a
     * memory read. It is set by runSetKP7720Thread and by the size-reply parser, and goes back to
     * WAIT when a sequence ends or the task starts or stops.
     */
    public static USB_KP_7720_CMD USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
    /**
     * indexMemoryKP7720 is the next stored record to request and lastMemoryIndexKP7720 is the
     * record count from the size reply; downloading stops when the first reaches the second.
     */
    public static int indexMemoryKP7720 = 0, indexUserKP7720 = 0, lastMemoryIndexKP7720 = 0, totalMemoryKP7720 = 0;
    public static boolean isStartMeasure = false, isInit = false;

    /**
     * These arrays are built during class initialization from resources reached through
     * EvvaVikActivity.activity, so that activity must exist before UsbReader is first touched.
     */
    public static final byte[] START_KP7720 = UartCmdToByteArray(R.array.UartStartCmd);
    public static final byte[] STOP_KP7720 = UartCmdToByteArray(R.array.UartStopCmd);
    public static final byte[] READ_MEMORY_SIZE_KP7720 = UartCmdToByteArray(R.array.UartReadMemSizeCmd);
    public static final byte[] READ_PID_KP7720 = UartCmdToByteArray(R.array.UartReadPID);

    /**
     * Sets 115200 baud, 8 data bits, 1 stop bit, no parity and no flow control, then registers the
     * connection's read callback. It needs connection already assigned, because it fetches the
     * callback through getInstance. Any other product id leaves the port unconfigured and no
     * callback registered.
     */
    private static void setSerial(UsbDevice Device) {
        if(Device.getProductId() == PRODUCT_ID_CP210x) {
            mUsbSerial.setBaudRate(115200);
            mUsbSerial.setDataBits(8);
            mUsbSerial.setStopBits(1);
            mUsbSerial.setParity(0);    //  0: none, 1: odd, 2: even, 3: mark, 4: space
            mUsbSerial.setFlowControl(0);
            mUsbSerial.read(getInstance().getReadCallback());
        }
    }
    /**
     * Returns null until activateOUReader runs and again after the task ends. The static block
     * helpers below dereference it directly, so they may only be called while a reader is active.
     */
    public static OUReaderConnection getInstance(){return connection;}

    /**
     * Only an exact vendor and product match counts; any exception from the device query is
     * swallowed and reported as false.
     */
    public static boolean isOUReader(UsbDevice device){
        try {
            if(device.getVendorId() == VENDOR_ID_SILICON_LABS && (device.getProductId() == PRODUCT_ID_CP210x)) {
                return true;
            }
        }catch (Exception e){}
        return false;
    }

    /**
     * Returns true without building anything when a connection already exists, so a second
     * attachment does not start a second task loop.
     */
    public static boolean activateOUReader(UsbDevice device){
        if(connection != null) {
            Log.e(TAG, "An OUReader task has already existed!");
            return true;
        }

        if(device.getVendorId() != VENDOR_ID_SILICON_LABS)  {return false;}
        // Assigned before setSerial because setSerial reads the callback through getInstance().
        connection = new CR95Connection();
        setSerial(device);

        // Uses the thread-pool executor so the endless loop in doInBackground does not occupy the
        // serial default executor that other AsyncTasks share.
        connection.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    /**
     * Returns null when no NFC-V tag has been found yet. Otherwise the caller blocks in short
     * sleeps until every block has arrived, or returns null when any block times out.
     */
    public static byte[] readBlock(int targetBlock, int dataLength) {
        if(getInstance().nfcv == null) {return null;}
        return getInstance().nfcv.readBlock(targetBlock, dataLength);
    }

    /**
     * Returns false when no tag is known, or when any block of the write goes unconfirmed.
     */
    public static boolean writeBlock(int targetBlock, byte[] data) {
        if(getInstance().nfcv == null) {return false;}
        return getInstance().nfcv.writeBlock(targetBlock, data);
    }

    /**
     * Passes no prefix, so the result is the reply with its first two bytes dropped. It is null
     * when the previous raw write was still busy or no reply came in time.
     */
    public static byte[] writeUndefinedData(byte[] data) {
        return getInstance().writeUndefinedData(data, null);
    }

    /**
     * One value per state of the connection's machine. Enum order is also the index into results,
     * and the constructor adds one flag per value, so a new value gets its own flag automatically.
     */
    static public enum USB_STATUS {
        IDLE, RESET, INITIAL,
        PROTOCOL_SELECT_15693, GET_TAG_INFORMATION, PRESENT_PASSWORD_4_BYTES, PRESENT_PASSWORD_8_BYTES, READ_BLOCK, WRITE_BLOCK,
        PROTOCOL_SELECT_14443A, CHECK_CHIP_ID,RPI,READT,RIDT,
        WRITE_UNDEFINED_DATA,
        TASK_FINISHED_15693,TASK_FINISHED_14443A,
        AppByName,CCByName,ReadBinaryCC,NDEF_MSGbyIdentifier,ReadBinaryNDEF,
        PROTOCOL_UART;
    }

    /**
     * Each int is cut to its low 8 bits and three slots are appended. Only the last two receive CR
     * and LF, so the slot right after the command stays 0. A 9-value array gives 12 bytes: command
     * in 0–8, 0 in 9, CR in 10, LF in 11. Callers overwrite fixed indices, so each resource array
     * must be long enough for the indices its caller writes.
     */
    private static byte[] UartCmdToByteArray(int id) {
        int[] cmd = EvvaVikActivity.activity.getResources().getIntArray(id);
        byte[] transferCmd = new byte[cmd.length + 3];
        for(int i = 0; i < cmd.length; i++) {transferCmd[i] = (byte) (cmd[i] & 0xFF);}
        transferCmd[transferCmd.length - 2] = '\r';     // return key
        transferCmd[transferCmd.length - 1] = '\n';     // line feed
        return transferCmd;
    }

    /**
     * Fills bytes 1–7 of the set-time command with the current local year offset, month, day,
     * hour, minute and second, plus the saved alarm flag. For 2021 the year byte is 121 − 99 = 22.
     * The month is made 1-based, so March goes out as 3.
     */
    public static byte[] setKP7720Time() {
        byte[] transferCmd = UartCmdToByteArray(R.array.UartSetTimeCmd);
        // Falls back to ProductRef.ALARM_ON_OFF when nothing has been saved; only the low byte of
        // the setting is sent.
        int alarm = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "alarm_status", ProductRef.ALARM_ON_OFF);
        Date date = new Date();
        transferCmd[1] = (byte) ((date.getYear() - 99) & 0xFF);     // 2000 - 1900 = 100, 2021 - 1900 =  121 (0x79)
        transferCmd[2] = (byte) ((date.getMonth()+1) & 0xFF);
        transferCmd[3] = (byte) ((date.getDate()) & 0xFF);
        transferCmd[4] = (byte) ((date.getHours()) & 0xFF);
        transferCmd[5] = (byte) ((date.getMinutes()) & 0xFF);
        transferCmd[6] = (byte) ((date.getSeconds()) & 0xFF);
        transferCmd[7] = (byte) (alarm & 0xFF);

        SimpleDateFormat formatter = new SimpleDateFormat("");
        return transferCmd;
    }

    /**
     * Copies the read-memory command and writes the record index into byte 1. Only the low 8 bits
     * fit, so index 300 would go out as 44.
     */
    private static byte[] UartResourceToCmd(int index) {
        byte[] transferCmd = UartCmdToByteArray(R.array.UartReadMemCmd);
        transferCmd[1] = (byte) (index & 0xFF);     // the index of memory to read;
        return transferCmd;
    }

    /**
     * Posts the current indexMemoryKP7720 as msg.what with no obj, so UsbHandler can build the
     * read only through its READ_DATA/READ_SIZE branch. The handler checks USB_CMD_STATUS when it
     * runs, not when the message is posted.
     */
    private static void runReadMemoryThread(){
        Thread t = new Thread(new Runnable() {
            public void run() {
                Date date = new Date();//取時間
                SimpleDateFormat formatter = new SimpleDateFormat("");
                try {
                    Message message = new Message();
                    message.what = indexMemoryKP7720;
                    usbHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
    /**
     * Rebuilds the queue from scratch. SET_TIME is always queued. SET_READ_SIZE then SET_READ_DATA
     * follow when the per-product read setting is on (default true), and SET_DELETE when the
     * clear-memory setting is on (default false). With both on, the queue is SET_TIME,
     * SET_READ_SIZE, SET_READ_DATA, SET_DELETE. The index restarts at 0 before the first step is
     * posted.
     */
    public static void setKP7720(){
        usbStateList.clear();
        usbStateList.add(USB_KP_7720_CMD.SET_TIME);
        boolean clearData = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "" +  ProductRef.select_type, true);
        boolean deleteData= SharedPrefsUtil.getValue(EvvaVikActivity.activity, "clear_mem" + ProductRef.select_type, false);
        if(clearData){
            usbStateList.add(USB_KP_7720_CMD.SET_READ_SIZE);
            usbStateList.add(USB_KP_7720_CMD.SET_READ_DATA);
        }
        if(deleteData) {
            usbStateList.add(USB_KP_7720_CMD.SET_DELETE);
        }
        indexMemoryKP7720 = 0;
        runSetKP7720Thread();
    }

    /**
     * Peeks at the head of usbStateList without removing it. The head stays until the callback
     * sees its acknowledgement, so posting again after a partial SET_READ_DATA repeats that step
     * with the next index.
     */
    private static void runSetKP7720Thread(){
        Thread t = new Thread(new Runnable() {
            public void run() {
                Date date = new Date();//取時間
                SimpleDateFormat formatter = new SimpleDateFormat("");
                try {
                    AnalyticInfo.FcmWrite("thread01: "+formatter.format(date),usbStateList+"");
                    if(usbStateList.size()>0){//防止執行緒時間差，有時當執行緒執行時狀態表已沒資料
                        Message message = new Message();
                        message.obj = usbStateList.get(0);
                        // Set before the message is sent, so the callback already expects this
                        // step's reply when the command goes out.
                        USB_CMD_STATUS = usbStateList.get(0);
                        // Only the data read carries a record index; the other steps build fixed
                        // commands.
                        if(usbStateList.get(0) == USB_KP_7720_CMD.SET_READ_DATA){
                            message.what = indexMemoryKP7720;
                        }
                        usbHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    AnalyticInfo.FcmWrite("thread02: "+formatter.format(date),e+"");
                }

            }
        });
        t.start();
    }
    /**
     * Returns the delete command exactly as it comes from resources and logs its hex form.
     */
    private static byte[] setKP7720Delete(){
        byte[] transferCmd = UartCmdToByteArray(R.array.UartDeleteCmd);
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("");
        AnalyticInfo.FcmWrite("set delete: "+formatter.format(date),Helper.getHexStr(transferCmd));
        return transferCmd;
    }
    private static byte[] setKP7720Alarm() {
        EvvaVikActivity activity = EvvaVikActivity.activity;
        byte[] transferCmd = UartCmdToByteArray(R.array.UartSetAlarmCmd);
        int hour7 = SharedPrefsUtil.getValue(activity, "",8);
        int hour6 = SharedPrefsUtil.getValue(activity, "",8);
        int hour5 = SharedPrefsUtil.getValue(activity, "",8);
        int hour4 = SharedPrefsUtil.getValue(activity, "",8);
        int hour3 = SharedPrefsUtil.getValue(activity, "",8);
        int hour2 = SharedPrefsUtil.getValue(activity, "",8);
        int hour1 = SharedPrefsUtil.getValue(activity, "",8);
        int hour0 = SharedPrefsUtil.getValue(activity, "",8);
        transferCmd[1] = (byte) (hour7 & 0xFF);
        transferCmd[2] = (byte) (hour6 & 0xFF);
        transferCmd[3] = (byte) (hour5 & 0xFF);
        transferCmd[4] = (byte) (hour4 & 0xFF);
        transferCmd[5] = (byte) (hour3 & 0xFF);
        transferCmd[6] = (byte) (hour2 & 0xFF);
        transferCmd[7] = (byte) (hour1 & 0xFF);
        transferCmd[9] = (byte) (hour0 & 0xFF);

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("");
        AnalyticInfo.FcmWrite("set alarm: "+formatter.format(date),Helper.getHexStr(transferCmd));
        return transferCmd;
    }

    /**
     * Turns a posted step into the next transferCmd but never writes to the port; the task loop
     * picks transferCmd up on its next 20 ms pass. Because usbHandler is built with the
     * no-argument Handler constructor, this runs on the Looper of the thread that initialized
     * UsbReader.
     */
    private static class UsbHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.what carries a record index only for memory reads; for the other steps it keeps
            // Message's default of 0.
            int index = msg.what;
            // READ_DATA and READ_SIZE take the index path whatever msg.obj holds, and it is null
            // for messages from runReadMemoryThread. Every other status needs obj to hold a
            // USB_KP_7720_CMD.
            switch(USB_CMD_STATUS){
                case READ_DATA:
                case READ_SIZE:
                    OUReaderConnection.transferCmd = UartResourceToCmd(index);
                    break;
                default:
                    USB_KP_7720_CMD cmds = (USB_KP_7720_CMD) msg.obj;
                    switch (cmds){
                        case SET_TIME:
                            OUReaderConnection.transferCmd = setKP7720Time();
                            break;
                        case SET_READ_DATA:
                            OUReaderConnection.transferCmd = UartResourceToCmd(index);
                            break;
                        case SET_READ_SIZE:
                            OUReaderConnection.transferCmd = READ_MEMORY_SIZE_KP7720;
                            break;
                        case SET_DELETE:
                            OUReaderConnection.transferCmd = setKP7720Delete();
                            break;
                        // WAIT and commands without a case leave transferCmd untouched, so nothing
                        // new is sent.
                        case WAIT:
                        default:
                            break;
                    }
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("");

                    AnalyticInfo.FcmWrite("handle01: "+formatter.format(date),Helper.getHexStr(OUReaderConnection.transferCmd)+"");
                    AnalyticInfo.FcmWrite("index: "+formatter.format(date),index+"");
                    break;
            }
        }

    }
    /**
     * Created during class initialization, which binds it to that thread's Looper.
     */
    private static UsbHandler usbHandler = new UsbHandler();
    /**
     * Steps still to run in a setKP7720 sequence. The head is the step in progress; the read
     * callback removes it when its acknowledgement arrives.
     */
    private static ArrayList<USB_KP_7720_CMD> usbStateList = new ArrayList<>();




/**
 * Holds one reader session: the status machine, per-status command lists and result flags, the
 * background task and any tag found. The task thread advances the machine while the serial read
 * callback sets the result flags and tag data. Blocking helpers poll those fields in 20 ms sleeps.
 */
public abstract static class OUReaderConnection {
        /**
         * Sleep lengths are in milliseconds. Each polling loop here checks at most cap + 1 times:
         * FUNCTION_RETRY_TIMES 10 gives 11 checks (about 220 ms), and EXP_RETRY_TIMES 2 gives 3.
         */
        protected static final long FINISHED_TASK_AWAIT_TIME = 100;
        protected static final long TASK_AWAIT_TIME = 20;
        protected static final long EXPECTED_RESPONSE_AWAIT_TIME = 20;
        protected static final int FINISHED_TASK_RETRY_TIMES = 3;
        protected static final int TASK_RETRY_TIMES = 2;
        protected static final int EXP_RETRY_TIMES = 2;
        protected static final int FUNCTION_RETRY_TIMES = 10;

        /**
         * Set in onPreExecute and cleared in onPostExecute. While it is true, the task loop sends
         * transferCmd and returns the machine to PROTOCOL_UART after every handled pass.
         */
        public static boolean isKP7720 = false;
        /**
         * A single-slot outbox: UsbHandler fills it, and the task loop writes it to the port and
         * nulls it. A second assignment before the loop runs replaces the first, which is then
         * never sent.
         */
        public static byte[] transferCmd;

        /**
         * Cursor for a multi-chunk NDEF read. tag_byte alternates between 2 and 3 per request, and
         * addr1/addr2 are the high and low bytes of the next file offset. pre_addr1/pre_addr2 hold
         * the offset last requested, Payload_ind the next payload slot, and Record_length the
         * payload bytes still missing.
         */
        byte tag_byte = 2;
        int Record_length = 0;
        /**
         * Counts fallbacks from 14443A selection to 15693. At 5 the machine resets, and the RESET
         * status zeroes the count.
         */
        int overhand_taskRetry = 0;
        byte addr1 = 0x00;
        byte addr2 = 0x00;
        byte pre_addr1 = 0x00;
        byte pre_addr2 = 0x00;
        int Payload_ind = 0;
        int addr = 0;

        /**
         * status of task, and its index will match results
         */
        USB_STATUS status;
        /**
         * Index into commands of the command in progress. isExpectedResponse advances it, and it
         * returns to 0 when a status finishes or a fresh list is built.
         */
        int step = 0;
        /**
         * taskRetry counts passes without progress in the current status. preTaskRetry is its
         * value at the start of a pass, which lets the loop tell whether loopingTask changed it.
         */
        int taskRetry = 0;
        int preTaskRetry = 0;
        /**
         * The status the loop falls back to after too many retries; the KP7720 branch keeps it at
         * PROTOCOL_UART.
         */
        USB_STATUS defaultStatus = USB_STATUS.PROTOCOL_UART;
        /**
         * The last reply the callback judged expected, or null. WRITE_UNDEFINED_DATA consumes it,
         * and it is cleared after every handled pass.
         */
        byte[] response;
        /**
         * as the size of enum USB_STATUS
         */
        ArrayList<Boolean> results = new ArrayList<>();
        /**
         * Command list for the current status. getCommands hands back the existing list for IDLE
         * and PROTOCOL_UART, so this stays null until another status or a raw write installs one.
         */
        ArrayList<byte[]> commands;
        /**
         * Created by the callback on a tag-information reply and null until then; the static block
         * helpers check for that.
         */
        NfcVTag nfcv;
        NfcATag nfca;
        /**
         * Reply to a raw command. loopingTask hands it over, and getUndefinedDataRes takes it and
         * nulls it.
         */
        byte[] undefinedDataRes;
        OUReaderTask task;
        /**
         * Fills one false flag per status before anything reads results, then builds the task. The
         * task is only created here; activateOUReader starts it.
         */
        OUReaderConnection() {
            for(USB_STATUS s : USB_STATUS.values()){results.add(false);}
            task = new OUReaderTask(this);
            setStatus(USB_STATUS.IDLE);
        }

        abstract UsbSerialInterface.UsbReadCallback getReadCallback();

        public USB_STATUS getStatus(){return status;}

        public void setStatus(USB_STATUS targetStatus) {setStatus(targetStatus, true);}

        /**
         * With resetCommands false and a list present, step and commands carry over. That lets
         * readBlock and writeBlock continue a multi-block list, and lets writeUndefinedData keep
         * the list it installed. Every call zeroes taskRetry, so entering any status, even the
         * current one, restarts its retry count.
         */
        public void setStatus(USB_STATUS targetStatus, boolean resetCommands) {
            if(resetCommands || commands == null) {step = 0; commands = getCommands(targetStatus);}
            Log.i(TAG, "tobin setStatus 1 status:" + targetStatus);
            status = targetStatus;
            taskRetry = 0;
        }

        /**
         * Reads the flag the callback last wrote for that status.
         */
        protected boolean getStatusResult(USB_STATUS targetStatus) {
            Log.i(TAG, "tobin getStatusResult results:" + results.get(targetStatus.ordinal()));
            return results.get(targetStatus.ordinal());
        }

        protected void setStatusResult(USB_STATUS targetStatus, boolean b) {results.set(targetStatus.ordinal(), b);}

        /**
         * You can add the status which needs to be reset in the case.
         */
        protected void resetStatus() {
            Log.i(TAG, "tobin resetStatus status:" + status);
            // Clears the flag once it has been consumed, so the next command in these statuses
            // needs a new reply. Other statuses keep a true flag until the callback writes false
            // for them.
            switch (status) {
                case WRITE_BLOCK:
                case READ_BLOCK:
                case WRITE_UNDEFINED_DATA:
                case TASK_FINISHED_15693:
                case TASK_FINISHED_14443A:
                case PROTOCOL_UART:
                    setStatusResult(status, false); break;
            }
        }

        public NfcVTag getNfcVTag() {return nfcv;}
        public NfcATag getNfcATag() {return nfca;}

        /**
         * Waits for the response of the current status to be flagged as expected.
         */
        protected boolean isExpectedResponse() {
            // Checks every 20 ms, at most three times (about 60 ms), and stops early once the USB
            // link drops. A true result needs isReadyToWrite plus the status's flag. It then
            // advances step when more commands remain and clears the flag for the statuses
            // resetStatus covers.
            int retryTimes = 0;
            while(true) {
                SystemClock.sleep(EXPECTED_RESPONSE_AWAIT_TIME);
                Log.i(TAG, "tobin isExpectedResponse isReadyToWrite:" + isReadyToWrite);
                if(isReadyToWrite && getStatusResult(status)) {
                    if(hasNextStep()) {step++;}
                    Log.i(TAG, "tobin isExpectedResponse 1 step:" + step + ",retry:" + retryTimes);
                    resetStatus();
                    return true;
                }
                Log.i(TAG, "tobin isExpectedResponse 2 retry:" + retryTimes);
                if(retryTimes++ < EXP_RETRY_TIMES && UsbRef.isConnecting) {continue;}
                else {Log.i(TAG, "tobin isExpectedResponse 3 step:" + step); return false;}
            }
        }

        /**
         * Waits until the previous operation of that kind has finished. Block operations are done
         * once hasNextStep has put dataLength and targetBlock back to -1; raw writes are done once
         * the machine is IDLE at step 0. Any other status passes after one 20 ms sleep. Gives up
         * after 11 checks, about 220 ms.
         */
        protected boolean isReady(USB_STATUS status) {
            boolean retb = false;
            int retryTimes = 0;
            while(true) {
                SystemClock.sleep(TASK_AWAIT_TIME);
                retb = true;
                switch (status) {
                    case READ_BLOCK:
                    case WRITE_BLOCK:{
                        if (nfcv.dataLength != -1 || nfcv.targetBlock != -1) {
                            retb = false;
                        }
                    }
                    break;
                    case WRITE_UNDEFINED_DATA: {
                        if (this.status != USB_STATUS.IDLE || step != 0) {
                            retb = false;
                        }
                    }
                    break;
                }
                if(retb) {
                    break;
                }
                else if(retryTimes++ < FUNCTION_RETRY_TIMES) {continue;}
                else {break;}
            }
            return retb;
        }

        /**
         * Returns null while a previous raw write is still running; otherwise it installs the
         * command and waits for its reply.
         */
        protected byte[] writeUndefinedData(byte[] writeData, byte[] prependData) {
            if(!isReady(USB_STATUS.WRITE_UNDEFINED_DATA)) {return null;}
            writeUndefinedData(writeData);
            return getUndefinedDataRes(prependData);
        }

        /**
         * Keeps retry counting per command: moving to a further step restarts taskRetry, and
         * reaching the end of the list sends step back to 0 for the next use.
         */
        protected boolean hasNextStep() {
            Log.i(TAG, "tobin ouReader.hasNextStep");
            boolean result = hasNextStep(status);
            if(result) {taskRetry = 0;}
            else {step = 0;}
            return result;
        }

        abstract ArrayList<byte[]> getCommands(USB_STATUS targetStatus);

        abstract void writeUndefinedData(byte[] data);
        /**
         * Advances the state machine; returns false for a status it does not handle.
         */
        abstract boolean loopingTask(boolean isExpectedResponse);

        abstract boolean hasNextStep(USB_STATUS status);

        /**
         * Polls up to 11 times, 20 ms apart. The reply's first two bytes are dropped and the
         * prefix goes in front: a 3-byte prefix and a 6-byte reply give 7 bytes, the prefix
         * followed by reply bytes 2–5. Nulling undefinedDataRes makes the next call wait for its
         * own reply.
         */
        protected byte[] getUndefinedDataRes(byte[] prependData) {
            int retryTimes = 0;
            while(true) {
                SystemClock.sleep(TASK_AWAIT_TIME);
                if(undefinedDataRes == null) {
                    if(retryTimes++ >= FUNCTION_RETRY_TIMES) {return null;}
                }
                else {
                    int pidLength = (prependData == null) ? 0 : prependData.length, urdLength = undefinedDataRes.length;
                    byte[] result = new byte[urdLength + pidLength - 2];
                    for(int i = 0; i < pidLength; i++) {result[i] = prependData[i];}
                    for(int i = 2; i < undefinedDataRes.length; i++) {result[pidLength++] = undefinedDataRes[i];}
                    undefinedDataRes = null;
                    return result;
                }
            }
        }

        /**
         * Runs the polling loop for one connection. When it ends it detaches the connection, so
         * activateOUReader can start a new one.
         */
        static private class OUReaderTask extends AsyncTask<Void, Void, Void> {
            private OUReaderConnection ouReader;
            OUReaderTask(OUReaderConnection ouReader) {this.ouReader = ouReader;}

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the loop. It puts the machine in UART mode, marks
                // the session as KP7720, selects the KP product and the main screen, and shows a
                // toast.
                super.onPreExecute();
                ouReader.setStatus(USB_STATUS.PROTOCOL_UART);
                isKP7720 = true;
                isInit = false;
                ProductRef.curPID = PID.KP;
                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                ProductRef.select_type = PID.KP.ordinal();
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();

                String toastText = "USB reader is connected.";
                toast(toastText);
            }
            @Override
            protected Void doInBackground(Void... voids) {
                // Each pass sends any pending UART command, judges the reply for the current
                // status, lets loopingTask move the machine, counts retries, and stops once the
                // USB link is gone.
                while(true) {
                    SystemClock.sleep(TASK_AWAIT_TIME);
                    // Snapshot taken before loopingTask, so a pass that did not touch taskRetry
                    // can be detected afterwards.
                    ouReader.preTaskRetry = ouReader.taskRetry;
                    if(isKP7720 && transferCmd!=null) {
                        Date date = new Date();//取時間
                        SimpleDateFormat formatter = new SimpleDateFormat("");
                        AnalyticInfo.FcmWrite("cmd00: "+formatter.format(date),Helper.getHexStr(transferCmd)+"");
                        // Must be set before the write, so that even a reply arriving at once
                        // lands in an emptied buffer rather than after stale bytes.
                        UsbReader.clearRespond = true;
                        write(transferCmd);
                        transferCmd = null;
                    }

                    // In UART mode the reader always counts as ready, so isExpectedResponse can
                    // succeed on the result flag alone.
                    if (ouReader.status == USB_STATUS.PROTOCOL_UART){
                        isReadyToWrite = true;
                    }

                    // Because of the short circuit, hasNextStep runs only after a good reply.
                    // isExpectedResponse has already advanced step, so this second check is true
                    // only when the reply finished the last command of the list. A 9-command
                    // selection therefore reports success to loopingTask only after the ninth
                    // reply.
                    boolean isExpectedResponse = ouReader.isExpectedResponse() && !ouReader.hasNextStep();
                    Log.i(TAG, "tobin ouReader.loopingTask writeResult: "+ isExpectedResponse);
                    if(ouReader.loopingTask(isExpectedResponse)) {
                        ouReader.response = null;
                        // A handled pass that left taskRetry unchanged counts as one more retry.
                        if(ouReader.preTaskRetry == ouReader.taskRetry) {ouReader.taskRetry++;}

                        // The finished states keep polling tag presence and handle their own
                        // retries, so they are kept out of the default fallback.
                        if (ouReader.status == USB_STATUS.TASK_FINISHED_15693 ||
                                ouReader.status == USB_STATUS.TASK_FINISHED_14443A){}
                        else if(ouReader.taskRetry > TASK_RETRY_TIMES) {
                            // Any other status that runs past TASK_RETRY_TIMES returns to
                            // defaultStatus.
                            ouReader.setStatus(ouReader.defaultStatus);
                        }
                        // In KP7720 mode every handled pass ends back in PROTOCOL_UART, whatever
                        // loopingTask chose.
                        if(isKP7720){
                            ouReader.setStatus(USB_STATUS.PROTOCOL_UART);
                            ouReader.defaultStatus = USB_STATUS.PROTOCOL_UART;
                            if(USB_CMD_STATUS == USB_KP_7720_CMD.WAIT){UsbReader.clearRespond = true;}//have to clear the UART respond while status change; an answer is cleared when its command is written, not between its pieces
                        }
                    }
                    // Checked at the end of the pass, so one last pass runs after the link drops.
                    if (!UsbRef.isConnecting) {
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after the loop ends. Clearing connection lets the next
                // attachment create a fresh session, and the flags return to their detached
                // values.
                super.onPostExecute(aVoid);
                UsbReader.connection = null;
                isKP7720 = false;
                isInit = false;
                ProductRef.curPID = PID.NULL;
                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                ProductRef.select_type = PID.KP.ordinal();
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();

                String toastText = "USB reader is detached.";
                toast(toastText);
            }
        }

        /**
         * State of one 15693 tag found by GET_TAG_INFORMATION. Read and write requests share
         * targetBlock and dataLength with getCommands and hasNextStep, which mark an operation
         * finished by setting both back to -1.
         */
        public class NfcVTag {
            private byte[] tagInfo;
            private boolean is8BytesPassword;
            private int targetBlock = -1, dataLength = -1;
            private byte[] readData = null;
            private boolean writeResult = false;
            private ArrayList<byte[]> writeData = null;

            NfcVTag(byte[] tagInfo) {
                this.tagInfo = tagInfo;
                // Byte 7 of the info selects the 8-byte password when it equals 0x24 or 0x26; any
                // other value uses the 4-byte one.
                is8BytesPassword = ((tagInfo[7] & 0xFF) == 0x24) || ((tagInfo[7] & 0xFF) == 0x26);
            }

            /**
             * Hands the tag info to the activity on the UI thread once the password step has
             * succeeded.
             */
            void executeNFCVReadTask() {
                EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EvvaVikActivity.activity.nfcvIntent(tagInfo);
                    }
                });
            }

            /**
             * Only the first block rebuilds the command list; later calls keep step, so the next
             * command in the list goes out. Waits up to 11 checks for readData and then clears it,
             * so a stale block is never returned twice.
             */
            byte[] readBlock(boolean isFirstBlock) {
                setStatus(USB_STATUS.READ_BLOCK, isFirstBlock);
                int retryTimes = 0;
                byte[] result;
                while(true) {
                    SystemClock.sleep(TASK_AWAIT_TIME);
                    result = readData;
                    if(result == null && retryTimes++ < FUNCTION_RETRY_TIMES) {continue;}
                    break;
                }
                readData = null;
                return result;
            }

            /**
             * The result is a leading 0 followed by the blocks in order, sized for 4 bytes each: 2
             * blocks give 9 bytes. If any block times out, the whole read returns null.
             */
            byte[] readBlock(int targetBlock, int dataLength) {
                if(!isReady(USB_STATUS.READ_BLOCK)) {return null;}
                // Set before the first readBlock call, because setStatus asks getCommands for the
                // list and getCommands builds one command per block from these two fields.
                this.dataLength = dataLength;
                this.targetBlock = targetBlock;
                boolean isFirstBlock = true;
                byte[] tempData = null, targetData = new byte[dataLength * 4 + 1];
                targetData[0] = 0;
                for(int j = 1, i = targetBlock; i < targetBlock + dataLength; i++) {
                    tempData = readBlock(isFirstBlock);
                    if(tempData == null) {tempData = null; return null;}
                    else {for(byte b : tempData) {targetData[j++] = b;}}
                    tempData = null; isFirstBlock = false;
                }
                return targetData;
            }

            /**
             * Steps through the list the same way as readBlock. The flag it polls is set by the
             * callback and cleared here after each block.
             */
            boolean writeBlock(boolean isFirstBlock) {
                setStatus(USB_STATUS.WRITE_BLOCK, isFirstBlock);
                int retryTimes = 0;
                boolean result;
                while(true) {
                    SystemClock.sleep(TASK_AWAIT_TIME);
                    result = writeResult;
                    if(!result && retryTimes++ < FUNCTION_RETRY_TIMES) {continue;}
                    break;
                }
                writeResult = false;
                return result;
            }

            /**
             * Writes data in 4-byte blocks starting at targetBlock; bytes past the last multiple
             * of 4 are dropped, so 10 bytes write 2 blocks. writeData must be filled before the
             * first writeBlock(true), since getCommands reads it to build the per-block commands.
             * Stops at the first unconfirmed block and returns false.
             */
            boolean writeBlock(int targetBlock, byte[] data) {
                if(!isReady(USB_STATUS.WRITE_BLOCK)) {return false;}
                this.dataLength = data.length / 4;
                this.targetBlock = targetBlock;
                writeData = new ArrayList<>();
                for(int i = 0, j = 0; i < dataLength; i++, j += 4) {
                    writeData.add(new byte[]{data[j], data[j + 1], data[j + 2], data[j + 3]});
                }
                boolean isFirstBlock = true;
                for(int i = 0; i < dataLength; i++) {
                    if(writeBlock(isFirstBlock) == false) {
                        return false;} isFirstBlock = false;
                }
                return true;
            }

            public byte[] getTagInfo(){return tagInfo;}
            public boolean is8BytesPassword(){return is8BytesPassword;}
        }

        /**
         * Tag found by CHECK_CHIP_ID. The chip id decides which of D83, D62 or D6A exists, and the
         * getters of the other two return null. Ids other than 0x83, 0x62, 0x64 and 0x6A create
         * none of them.
         */
        public class NfcATag {
            private byte chipId;
            private D6A d6A;
            private D62 d62;
            /**
             * Filled by the RPI reply (PI) and by the ten READT replies, one slot per step index.
             */
            public class D83 {
                byte PI;
                byte[][] READT = new byte[10][];
                D83() {}
                public byte getPI(){return PI;}
                public byte[][] getREADT(){return READT;}
            }
            /**
             * Payload is the record body assembled from the ReadBinaryNDEF replies. getPayload
             * also shows a toast on the UI thread every time it is called.
             */
            public class D6A {
                byte[] Payload;
                public byte[] getPayload(){
                    EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EvvaVikActivity.activity, "getPayload",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    return Payload;
                }
            }
            /**
             * IDT is taken from the RIDT reply.
             */
            public class D62 {
                byte[] IDT;
                public byte[] getIDT(){return IDT;}
            }
            private D83 d83;
            public byte getChipId(){return chipId;}
            public D83 getD83(){return d83;}
            public D62 getD62(){return d62;}
            public D6A getD6A(){return d6A;}

            NfcATag(byte id) {
                chipId = id;
                 switch(id){
                        case (byte)0x83:
                            d83 = new D83();
                            break;
                        case (byte)0x62:
                            d62 = new D62();
                        break;
                     case (byte)0x64:
                     case (byte)0x6A:
                            d6A = new D6A();
                        break;
                }
            }
        }
    }

    /**
     * The concrete machine. getCommands builds the request bytes for each status, the read
     * callback judges each reply and stores tag data, loopingTask picks the next status, and
     * hasNextStep says how many commands a status spans.
     */
    static private class CR95Connection extends OUReaderConnection {
        /**
         * Chosen from the tag-information reply; when set, block reads carry a two-byte block
         * number.
         */
        public static boolean isBigData = false;

        /**
         * Block operations span dataLength commands. With 3 blocks, the answers at steps 0, 1 and
         * 2 report more to come; the check at step 3 ends the operation and resets the block
         * fields. READT spans 10 commands, and 14443A selection as many as its list holds.
         */
        @Override
        boolean hasNextStep(USB_STATUS status) {
            Log.i(TAG, "tobin ouReader.hasNextStep status:" + status);
            switch (status) {
                case READ_BLOCK:
                case WRITE_BLOCK:
                    if(step < nfcv.dataLength) {
                        return true;
                    }
                    else {
                        nfcv.targetBlock = -1;
                        nfcv.dataLength = -1;
                    }
                    break;
                case READT:
                    if(step < 9) {
                        return true;
                    }
                    break;
                case PROTOCOL_SELECT_14443A:
                    if(step < commands.size() - 1) {
                        return true;
                    }
                    break;
            }
            return false;
        }

        /**
         * Returns a new list on every call except for IDLE and PROTOCOL_UART, which hand back the
         * current list. Statuses without a case, such as WRITE_UNDEFINED_DATA, return null; that
         * is why writeUndefinedData installs its own list and keeps it with setStatus(…, false).
         */
        @Override
        ArrayList<byte[]> getCommands(USB_STATUS targetStatus) {
            ArrayList<byte[]> result = new ArrayList<>();
            switch(targetStatus) {
                case IDLE:result = commands; break;
                case RESET:result.add(new byte[]{});break;
                case INITIAL:result.add(new byte[]{});break;
                case PROTOCOL_SELECT_15693:result.add(new byte[]{});break;
                case PROTOCOL_SELECT_14443A:
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    break;
                case TASK_FINISHED_15693:
                case GET_TAG_INFORMATION:result.add(new byte[]{});break;
                case PRESENT_PASSWORD_4_BYTES:
                    // Byte 2 counts the bytes that follow it: 8 here, and 12 in the 8-byte variant
                    // below.
                    result.add(new byte[]{0x00,0x04,0x08,0x02,(byte)0xB3,0x02,0x01,
                            BasicAPP.code[1][0],BasicAPP.code[1][1],BasicAPP.code[1][2],BasicAPP.code[1][3]});
                    break;
                case PRESENT_PASSWORD_8_BYTES:
                    result.add(new byte[]{0x00,0x04,0x0C,0x02,(byte)0xB3,0x02,0x01,
                            BasicAPP.codeIC16[1][0],BasicAPP.codeIC16[1][1],BasicAPP.codeIC16[1][2],BasicAPP.codeIC16[1][3],
                            BasicAPP.codeIC16[1][4],BasicAPP.codeIC16[1][5],BasicAPP.codeIC16[1][6],BasicAPP.codeIC16[1][7]});
                    break;
                case WRITE_BLOCK: {
                    int index = 0;
                    // Builds one command per block, numbered from targetBlock and carrying the
                    // matching 4 bytes of writeData. The block number is cut to one byte, and byte
                    // 2 again counts the 7 bytes after it.
                    for(int i = nfcv.targetBlock; i < nfcv.targetBlock + nfcv.dataLength; i++) {
                        byte[] data = nfcv.writeData.get(index++);
                        result.add(new byte[]{0x00,0x04,0x07,0x02,0x21,(byte)i,data[0],data[1],data[2],data[3]});
                    }
                }break;
                case READ_BLOCK: {
                    if(nfcv.targetBlock == -1) {nfcv.targetBlock = 0x40;}
                    for(int i = nfcv.targetBlock; i < nfcv.targetBlock + nfcv.dataLength; i++) {
                        if(isBigData){
                            // The block number goes low byte first: block 300 is sent as 44, then
                            // 1.
                            result.add(new byte[]{0x00,0x04,0x03,0x02,0x20,(byte)(i % 256),(byte)(i / 256)});
                        }else{
                            result.add(new byte[]{});
                        }
                    }
                }break;

                case TASK_FINISHED_14443A:result.add(new byte[]{});break;
                case CHECK_CHIP_ID:{
                    Log.i(TAG, "tobin send command: CHECK_CHIP_ID");
                    result.add(new byte[]{});
                    break;}
                case RPI:{
                    Log.i(TAG, "tobin send command: RPI");
                    result.add(new byte[]{});
                break;}
                case RIDT:{
                    Log.i(TAG, "tobin send command: RIDT");
                    result.add(new byte[]{});
                break;}
                case READT:{
                    Log.i(TAG, "tobin send command: READT");
                    for(int i=0;i<10;i++){
                        result.add(new byte[]{});
                    }
                break;}
                case AppByName:{
                    Log.i(TAG, "tobin send command: AppByName");
                    result.add(new byte[]{});
                break;}
                case CCByName:{
                    Log.i(TAG, "tobin send command: CCByName");
                    result.add(new byte[]{});
                break;}
                case ReadBinaryCC:{
                    Log.i(TAG, "tobin send command: ReadBinaryCC");
                    result.add(new byte[]{});
                break;}
                case NDEF_MSGbyIdentifier:{
                    Log.i(TAG, "tobin send command: ReadBinaryCC");
                    result.add(new byte[]{});
                break;}
                case PROTOCOL_UART:{
                    result = commands;
                break;}
                case ReadBinaryNDEF:{
                    Log.i(TAG, "send command: ReadBinaryNDEF tag_byte:"+tag_byte+",addr1:"+String.format("",addr1)+",addr2:"+String.format("",addr2));
                    // Built from the current tag_byte and addr1/addr2, so each rebuild through
                    // setStatus requests the offset the callback computed last.
                    result.add(new byte[]{0x00,0x04,0x07,tag_byte,0x00,(byte)0xB0,addr1,addr2,0x1B,0x28});
                    break;
                }
                default:return null;
            }
            return result;
        }

        /**
         * Runs for every chunk from the port. Any chunk marks the reader ready, and an empty one
         * fails the current status. Each case checks the reply against the current status and
         * stores what it carries. It finishes by recording the verdict in results and the bytes in
         * response; cases that return early record nothing.
         */
        @Override
        UsbSerialInterface.UsbReadCallback getReadCallback() {
            return new UsbSerialInterface.UsbReadCallback() {
                @Override
                public void onReceivedData(byte[] bytes) {
                    isReadyToWrite = true;
                    if(bytes == null || bytes.length == 0) {
                        setStatusResult(status, false);
                        return;
                    } byte[] tempb = null;

                    boolean isExpected = true;
                    switch (status) {
                        case WRITE_BLOCK:{
                            tempb = new byte[]{};
                            isExpected = isBufferEqual(tempb, bytes, 0, 4);
                            nfcv.writeResult = isExpected;
                            Log.i(TAG, "tobin get getReadCallback: WRITE_BLOCK nfcv.writeResult: " + nfcv.writeResult);
                            break;}
                        case READ_BLOCK:
                            isExpected = isBufferEqual(new byte[]{}, bytes, 0, 3);
                            if(isExpected) {nfcv.readData = subBytes(bytes, 3, 7);}
                            break;
                        case WRITE_UNDEFINED_DATA:{
                            Log.i(TAG, "tobin get getReadCallback: WRITE_UNDEFINED_DATA");
                            break;}
                        case TASK_FINISHED_15693:
                            isExpected = isBufferEqual(new byte[]{}, bytes, 0, 2);
                            if(isExpected) {isExpected = isBufferEqual(nfcv.tagInfo, bytes, 2, 17);}
                            break;
                        case TASK_FINISHED_14443A:
                            isExpected = isBufferEqual(new byte[]{}, bytes, 2, 6);
                            break;
                        case PROTOCOL_UART:
                            // Empties the frame buffer once per written command, on the first
                            // chunk after the write.
                            if(clearRespond){clearRespond = false; respondData.clear();}
                            switch (USB_CMD_STATUS) {
                                case READ_DATA:
                                {
                                    // Appends while the buffer holds at most 11 bytes and parses
                                    // on the chunk that leaves exactly 11. The buffer is not
                                    // emptied after parsing, so the next record relies on
                                    // clearRespond being set when the next read command is
                                    // written.
                                    for(byte b:bytes)
                                    {
                                        if(respondData.size() <= 11)
                                        {
                                            respondData.add(b);
                                        }
                                    }
                                    if(respondData.size() == 11)
                                    {
                                        byte[] tempData = new byte[11];
                                        for(int i=0;i<11;i++){tempData[i]=respondData.get(i);}
                                        // 11-byte record: 0x2D at index 0, 0x41 at index 6
                                        if(tempData[0] == (byte)0x2D && tempData[6] == (byte)0x41 && tempData[7] != (byte)0xCE && tempData[8] != 0xFA)
                                        {
                                            // Systolic, diastolic and pulse are read unsigned from
                                            // bytes 1, 2 and 4. IPD is true when bit 0 of byte 8
                                            // is clear, and AFIB when bit 7 is set.
                                            ProductRef.Systolic = tempData[1]&0xFF;
                                            ProductRef.Diastolic = tempData[2]&0xFF;
                                            ProductRef.Pulse = tempData[4]&0xFF;
                                            ProductRef.IPD = (tempData[8]&(byte)0x01) == 0x00;
                                            ProductRef.AFIB = (tempData[8]&0x80) == 0x80;
                                            // A record is stored only if both pressures lie within
                                            // 20–300, the pulse within 40–200, and systolic is not
                                            // below diastolic. The record index advances either
                                            // way, so a rejected record does not stop the
                                            // download.
                                            if(ProductRef.Systolic>=20 && ProductRef.Systolic <=300 && ProductRef.Diastolic>=20 && ProductRef.Diastolic<=300 && ProductRef.Pulse>=40 && ProductRef.Pulse<=200 && ProductRef.Systolic>=ProductRef.Diastolic){
                                                Date newTime = new Date();
                                                // The day is set to 1 before the month so that
                                                // changing the month cannot roll over: on the 31st,
                                                // moving straight to April would land in May. Year
                                                // and seconds stay those of the current clock.
                                                newTime.setDate(1);
                                                newTime.setMonth(tempData[9]-1);// months are zero-based
                                                newTime.setDate(tempData[3]);
                                                newTime.setHours(tempData[5]);
                                                newTime.setMinutes(tempData[7]);

                                                SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                ContentValues values = new ContentValues();
                                                values.put("mydatetime", sFormatter.format(newTime));
                                                ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(newTime);
                                                ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(newTime);

                                                values.put("systonic", ProductRef.Systolic);
                                                values.put("diastonic", ProductRef.Diastolic);
                                                values.put("heartrate", ProductRef.Pulse);
                                                // The second put replaces the first, so the stored
                                                // ipd is 1 for IPD plus 8 for AFIB: both give 9, and
                                                // AFIB alone gives 8.
                                                if (ProductRef.IPD) values.put("ipd", 1);
                                                else values.put("ipd", 0);
                                                if (ProductRef.AFIB) values.put("ipd", (ProductRef.IPD ? 1 : 0) | 8);
                                                else values.put("ipd", (ProductRef.IPD ? 1 : 0));
                                                ProductRef.RESULT_ID = DBConnection.saveDb(EvvaVikActivity.activity, values, "result_data_db_");
                                            }

                                            // Reaching the record count ends the download on the
                                            // result screen; otherwise the next index is
                                            // requested.
                                            indexMemoryKP7720 = indexMemoryKP7720 + 1;
                                            if(indexMemoryKP7720 == lastMemoryIndexKP7720){
                                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                                            }else {
                                                runReadMemoryThread();
                                            }
                                        }
                                    }
                                    break;
                                }
                                case READ_SIZE:
                                {
                                    for(byte b:bytes)
                                    {
                                        if(respondData.size() <= 11)
                                        {
                                            respondData.add(b);
                                        }
                                    }
                                    if(respondData.size() == 11)
                                    {
                                        byte[] tempData = new byte[11];
                                        for(int i=0;i<11;i++){tempData[i]=respondData.get(i);}
                                        // A size reply has zeros in bytes 7 and 8. The records to
                                        // read are byte 1 minus byte 3: values 12 and 2 give 10,
                                        // fetched as indices 0 to 9. With none, nothing further is
                                        // requested.
                                        if(tempData[0] == (byte)0x2D && tempData[6] == (byte)0x41 && tempData[7] == 0 && tempData[8] == 0){
                                            totalMemoryKP7720 = tempData[2];
                                            indexUserKP7720 = tempData[3];
                                            indexMemoryKP7720 = 0;
                                            lastMemoryIndexKP7720 = tempData[1] - tempData[3];
                                            if(lastMemoryIndexKP7720 > 0){
                                                runReadMemoryThread();
                                                USB_CMD_STATUS = USB_KP_7720_CMD.READ_DATA;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case SET_TIME://Respond 2D 88 ... 41
                                {
                                    for(byte b:bytes)
                                    {
                                        if(respondData.size() <= 11)
                                        {
                                            respondData.add(b);
                                        }
                                    }
                                    if(respondData.size() == 11)
                                    {
                                        byte[] tempData = new byte[11];
                                        for(int i=0;i<11;i++){tempData[i]=respondData.get(i);}
                                        // Only a matching acknowledgement pops the step; any other
                                        // 11-byte answer leaves the queue waiting.
                                        if(tempData[0] == (byte)0x2D && tempData[1] == (byte)0x88 && tempData[6] == (byte)0x41){
                                            usbStateList.remove(0);
                                            if(usbStateList.size()>0){
                                                runSetKP7720Thread();
                                            }else {
                                                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case SET_READ_DATA:
                                {
                                    for(byte b:bytes)
                                    {
                                        if(respondData.size() <= 11)
                                        {
                                            respondData.add(b);
                                        }
                                    }
                                    if(respondData.size() == 11)
                                    {
                                        byte[] tempData = new byte[11];
                                        for(int i=0;i<11;i++){tempData[i]=respondData.get(i);}
                                        if(tempData[0] == (byte)0x2D && tempData[6] == (byte)0x41 && tempData[7] != (byte)0xCE && tempData[8] != 0xFA)
                                        {
                                            ProductRef.Systolic = tempData[1]&0xFF;
                                            ProductRef.Diastolic = tempData[2]&0xFF;
                                            ProductRef.Pulse = tempData[4]&0xFF;
                                            ProductRef.IPD = (tempData[8]&(byte)0x01) == 0x00;
                                            ProductRef.AFIB = (tempData[8]&0x80) == 0x80;
                                            Date date = new Date();//取時間
                                            SimpleDateFormat formatter = new SimpleDateFormat("");
                                            AnalyticInfo.FcmWrite("data00: "+formatter.format(date),Helper.getHexStr(tempData)+"");
                                            AnalyticInfo.FcmWrite("data01: "+formatter.format(date),ProductRef.Systolic+""+ProductRef.Diastolic+", pulse:"+ProductRef.Pulse);
                                            if(ProductRef.Systolic>=20 && ProductRef.Systolic <=300 && ProductRef.Diastolic>=20 && ProductRef.Diastolic<=300 && ProductRef.Pulse>=40 && ProductRef.Pulse<=200 && ProductRef.Systolic>=ProductRef.Diastolic){
                                                Date newTime = new Date();
                                                newTime.setDate(1);
                                                newTime.setMonth(tempData[9]-1);// months are zero-based
                                                newTime.setDate(tempData[3]);
                                                newTime.setHours(tempData[5]);
                                                newTime.setMinutes(tempData[7]);

                                                SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                ContentValues values = new ContentValues();
                                                values.put("mydatetime", sFormatter.format(newTime));
                                                ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(newTime);
                                                ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(newTime);

                                                values.put("systonic", ProductRef.Systolic);
                                                values.put("diastonic", ProductRef.Diastolic);
                                                values.put("heartrate", ProductRef.Pulse);
                                                if (ProductRef.IPD) values.put("ipd", 1);
                                                else values.put("ipd", 0);
                                                if (ProductRef.AFIB) values.put("ipd", (ProductRef.IPD ? 1 : 0) | 8);
                                                else values.put("ipd", (ProductRef.IPD ? 1 : 0));
                                                ProductRef.RESULT_ID = DBConnection.saveDb(EvvaVikActivity.activity, values, "result_data_db_");
                                            }

                                            // The SET_READ_DATA step stays at the head until the
                                            // last record, so runSetKP7720Thread re-posts it with
                                            // the advanced index. Popping it lets the queue move
                                            // on to SET_DELETE, or, when the queue is empty,
                                            // finish with the result screen and the spoken prompt.
                                            indexMemoryKP7720 = indexMemoryKP7720 + 1;
                                            if(indexMemoryKP7720 == lastMemoryIndexKP7720){
                                                usbStateList.remove(0);
                                            }
                                            if(usbStateList.size()>0){
                                                runSetKP7720Thread();
                                            }else {
                                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                                                try {
                                                    new SpeakVoice(EvvaVikActivity.activity).send(STATUS.VOICE_RESULT_AGO);
                                                } catch (Exception e) {
                                                    Log.d("DetectResult", "Exception: " + e);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                case SET_READ_SIZE:
                                {
                                    for(byte b:bytes)
                                    {
                                        if(respondData.size() <= 11)
                                        {
                                            respondData.add(b);
                                        }
                                    }
                                    if(respondData.size() == 11)
                                    {
                                        byte[] tempData = new byte[11];
                                        for(int i=0;i<11;i++){tempData[i]=respondData.get(i);}
                                        // Pops its own step. With zero records it also pops the
                                        // SET_READ_DATA that setKP7720 always queues right behind
                                        // it, so no data read is attempted.
                                        if(tempData[0] == (byte)0x2D && tempData[6] == (byte)0x41 && tempData[7] == 0 && tempData[8] == 0){
                                            totalMemoryKP7720 = tempData[2];
                                            indexUserKP7720 = tempData[3];
                                            indexMemoryKP7720 = 0;
                                            lastMemoryIndexKP7720 = tempData[1] - tempData[3];
                                            usbStateList.remove(0);
                                            if(lastMemoryIndexKP7720 == 0){usbStateList.remove(0);}
                                            if(usbStateList.size()>0){
                                                runSetKP7720Thread();
                                            }else {
                                                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case SET_DELETE:
                                {
                                    for(byte b:bytes)
                                    {
                                        if(respondData.size() <= 11)
                                        {
                                            respondData.add(b);
                                        }
                                    }
                                    if(respondData.size() == 11)
                                    {
                                        byte[] tempData = new byte[11];
                                        for(int i=0;i<11;i++){tempData[i]=respondData.get(i);}
                                        // A delete acknowledgement carries 0xEE in byte 1. The
                                        // result screen and voice prompt follow only when the same
                                        // read setting that queued the data read is on; otherwise
                                        // the sequence just returns to WAIT.
                                        if(tempData[0] == (byte)0x2D && tempData[1] == (byte)0xEE && tempData[6] == (byte)0x41){
                                            usbStateList.remove(0);
                                            if(SharedPrefsUtil.getValue(EvvaVikActivity.activity, "" + ProductRef.select_type, true)){
                                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                                                try {
                                                    new SpeakVoice(EvvaVikActivity.activity).send(STATUS.VOICE_RESULT_AGO);
                                                } catch (Exception e) {
                                                    Log.d("DetectResult", "Exception: " + e);
                                                    e.printStackTrace();
                                                }
                                            }else {
                                                USB_CMD_STATUS = USB_KP_7720_CMD.WAIT;
                                            }
                                        }
                                    }
                                    break;
                                }
                                default:
                                {
                                    // 0xFE/0xFD: 3-byte cuff pressure frame, 0x2D/0x2A: 11-byte result record
                                    int d_len=0;
                                    // The length comes from the first byte of the current chunk;
                                    // any first byte other than the four markers gives length 0.
                                    switch (bytes[0]){
                                        case (byte)0xFE:case (byte)0xFD:
                                            d_len = 3;
                                            break;
                                        case (byte)0x2D:case (byte)0x2A:
                                            d_len = 11;
                                            break;
                                    }

                                    for (byte b : bytes) {
                                        if (respondData.size() <= d_len) {
                                            respondData.add(b);
                                        }
                                    }

                                    // Parsed only when the buffer holds exactly one frame, and
                                    // cleared at the end so the next live frame starts empty.
                                    if (respondData.size() == d_len) {
                                        byte[] tempData = new byte[d_len];
                                        for (int i = 0; i < d_len; i++) {
                                            tempData[i] = respondData.get(i);
                                        }

                                        for(int i=0;i<d_len;i++){
                                            Log.i("MarloUART", "" +Helper.getHexStr(tempData));
                                            // A pressure frame needs its high byte, two places
                                            // after the marker, to be below 2 as a signed value,
                                            // and the byte right after the marker must not be
                                            // 0xFE.
                                            if( (tempData[i]==(byte)0xFE || tempData[i]==(byte)0xFD) && (i+2)<d_len && tempData[i+2]<2 &&
                                                    (tempData[i+1]!=(byte)0xFE || tempData[i+1]==(byte)0xFD) ){
                                                int value_tempData=0;
                                                // Pressure is the low byte plus the high byte times
                                                // 255: FE 64 00 gives 100, and FE 2C 01 gives 44 +
                                                // 255 = 299.
                                                value_tempData=(tempData[i+1]&0xFF)+((tempData[i+2]&0xFF)*255);

                                                // A zero reading repeats the last value. From zero,
                                                // any reading up to 300 is accepted. After that a
                                                // reading must also differ by less than 20, so from
                                                // 120 a reading of 135 is kept and 150 is ignored.
                                                if(value_tempData==0)value_tempData=ProductRef.value_pressure;
                                                if(ProductRef.value_pressure==0)
                                                {
                                                    if(value_tempData<=300) ProductRef.value_pressure=value_tempData;
                                                }
                                                else
                                                {
                                                    if(Math.abs(ProductRef.value_pressure-value_tempData)<20)
                                                    {
                                                        if(value_tempData <=300) ProductRef.value_pressure=value_tempData;
                                                    }
                                                }

                                                // The first positive pressure while not on the
                                                // measure screen starts a measurement and switches
                                                // to that screen.
                                                if(isStartMeasure == false && ProductRef.value_pressure > 0 && ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal())
                                                {
                                                    isStartMeasure = true;
                                                    ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();

                                                }
                                                // Skips the two value bytes; together with the loop
                                                // increment, the scan moves past the frame.
                                                i+=2;
                                                continue;
                                            }
                                            // A result record needs all 11 bytes from i onward,
                                            // 0x41 at offset 6, and offsets 7 and 8 free of the
                                            // two excluded values.
                                            if((tempData[i]==(byte)0x2D||tempData[i]==(byte)0x2A) && (i+10<d_len) && tempData[i+6]==(byte)0x41 && tempData[i+7]!=(byte)0xCE && tempData[i+8]!=(byte)0xFA)
                                            {
                                                byte tempcheck=0;
                                                // The 11 bytes must sum to 0 modulo 256; the byte
                                                // variable wraps, so the test is on the low 8 bits
                                                // of the sum.
                                                for(int s=0;s<11;s++) tempcheck+=tempData[i+s];
                                                if(tempcheck==(byte)0 && tempData[i]==(byte)0x2D)//確認是D後才進匯入結果
                                                {
                                                    ProductRef.Systolic = tempData[i+1]&0xFF;
                                                    ProductRef.Diastolic = tempData[i+2]&0xFF;
                                                    ProductRef.Pulse = tempData[i+4]&0xFF;
                                                    ProductRef.IPD = (tempData[i+8]&(byte)0x01) == 0x00;
                                                    // (byte)0xFF80 is 0x80, and the byte is
                                                    // sign-extended before the mask, so this is true
                                                    // exactly when bit 7 of byte 8 is set.
                                                    ProductRef.AFIB = (tempData[i+8]&(byte)0xFF80) == (byte)0xFF80;
                                                    // Bits 1–7 of byte 8 are read as the temperature
                                                    // value, and a value above 38 counts as a
                                                    // temperature being present.
                                                    ProductRef.temperatureF = (tempData[i+8]>>1)&0x7F;
                                                    ProductRef.haveTemp = ProductRef.temperatureF > 38;

                                                    // The record's own month, day, hour and minute are
                                                    // kept separately, while the stored row uses the
                                                    // current time.
                                                    ProductRef.tempMonth = tempData[i+9]&0xFF;
                                                    ProductRef.tempDate = tempData[i+3]&0xFF;
                                                    ProductRef.tempHour = tempData[i+5]&0xFF;
                                                    ProductRef.tempMinute = tempData[i+7]&0xFF;
                                                    isStartMeasure = false;
                                                    // An out-of-range reading ends the measurement with
                                                    // a toast and the main screen, but only while a
                                                    // pressure was being shown. A systolic value below
                                                    // diastolic only skips saving.
                                                    if(ProductRef.Systolic>=20 && ProductRef.Systolic <=300 && ProductRef.Diastolic>=20 && ProductRef.Diastolic<=300 && ProductRef.Pulse>=40 && ProductRef.Pulse<=200)
                                                    {
                                                        if(ProductRef.Systolic>=ProductRef.Diastolic)
                                                        {
                                                            ContentValues values = new ContentValues();
                                                            Date newTime = new Date();
                                                            SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                            values.put("mydatetime", sFormatter.format(newTime));
                                                            ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(newTime);
                                                            ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(newTime);
                                                            values.put("systonic", ProductRef.Systolic);
                                                            values.put("diastonic", ProductRef.Diastolic);
                                                            values.put("heartrate", ProductRef.Pulse);
                                                            if (ProductRef.IPD) values.put("ipd", 1);
                                                            else values.put("ipd", 0);
                                                            if (ProductRef.AFIB) values.put("ipd", (ProductRef.IPD ? 1 : 0) | 8);
                                                            else values.put("ipd", (ProductRef.IPD ? 1 : 0));

                                                            // Zeroing the pressure lets the next measurement's
                                                            // first reading be accepted without the 20-step
                                                            // limit.
                                                            ProductRef.value_pressure = 0;
                                                            ProductRef.RESULT_ID = DBConnection.saveDb(EvvaVikActivity.activity, values, "result_data_db_");
                                                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                                        }
                                                    }else if(ProductRef.value_pressure > 0){
                                                        UsbRef.UsbBasic.toast("");
                                                        ProductRef.value_pressure = 0;
                                                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                                                    }
                                                }
                                                i+=8;
                                            }
                                        }
                                        respondData.clear();
                                    }
                                    break;
                                }
                            }
                            break;
                        case PROTOCOL_SELECT_14443A:
                            // Each of the nine selection commands has its own reply check, chosen
                            // by step. A step outside 0–8 returns without recording a verdict.
                            switch (step) {
                                case 0:
                                case 1:
                                case 2:
                                    isExpected = isBufferEqual(new byte[]{}, bytes);
                                    break;
                                case 3:
                                    isExpected = isBufferEqual(new byte[]{}, bytes, 2, 6);
                                    break;
                                case 4:
                                    isExpected = isBufferEqual(new byte[]{}, bytes, 2, 5);
                                    break;
                                case 5:
                                    isExpected = isBufferEqual(new byte[]{}, bytes, 2, 7);
                                    break;
                                case 6:
                                    isExpected = isBufferEqual(new byte[]{}, bytes, 2, 5);
                                    break;
                                case 7:
                                    if(!(bytes.length >= 5 && bytes[2] == 0x06 && bytes[4] == (byte)0x80)) {isExpected = false;}
                                    break;
                                case 8:
                                    isExpected = isBufferEqual(new byte[]{}, bytes, 1, 4);
                                    break;
                                default:
                                    return;
                            }
                            break;
                        case READT:{
                            Log.i(TAG, "tobin get getReadCallback: READT");
                            // Byte 0 is read before the length test, which works because empty
                            // chunks were rejected above. Bytes 3 to 9 go into the slot for the
                            // current step.
                            if(bytes[0] != (byte)0x80 || bytes.length < 9) {isExpected = false;}
                            if(isExpected) {nfca.d83.READT[step] = subBytes(bytes, 3, 9);}
                            break;}
                        case RESET:
                            isExpected = isBufferEqual(new byte[]{}, bytes);
                            break;
                        case INITIAL:
                            isExpected = isBufferEqual(new byte[]{}, bytes);
                            break;
                        case PROTOCOL_SELECT_15693:
                            isExpected = isBufferEqual(new byte[]{}, bytes);
                            break;
                        case GET_TAG_INFORMATION:
                            isExpected = isBufferEqual(new byte[]{}, bytes, 0, 2);
                            if(isExpected) {
                                // The tag is rebuilt from bytes 2–17 of every matching reply, and
                                // isBigData is set by whichever branch matched.
                                nfcv = new NfcVTag(subBytes(bytes, 2, 17));
                                isBigData = false;
                                break;
                            }
                            isExpected = isBufferEqual(new byte[]{}, bytes, 0, 2);
                            if(isExpected) {
                                nfcv = new NfcVTag(subBytes(bytes, 2, 17));
                                isBigData = true;
                            }
                            break;
                        case PRESENT_PASSWORD_4_BYTES:
                        case PRESENT_PASSWORD_8_BYTES:
                            isExpected = isBufferEqual(new byte[]{}, bytes);
                            break;
                        case CHECK_CHIP_ID:{
                            Log.i(TAG, "tobin get getReadCallback: CHECK_CHIP_ID bytes.length: " + bytes.length);
                            if(bytes.length >= 5) {
                                Log.i(TAG, "tobin get getReadCallback: CHECK_CHIP_ID bytes[4]: " + bytes[4]);
                            }
                            // Byte 4 must be 0x00 or 0x82; byte 3 then becomes the chip id that
                            // picks the NFC-A record type.
                            if(bytes.length >= 5 && (bytes[4] == 0x00 || bytes[4] == (byte)0x82)) {
                                nfca = new NfcATag(bytes[3]);
                            }else {
                                isExpected = false;
                            }
                            Log.i(TAG, "tobin get getReadCallback: CHECK_CHIP_ID isExpected: " + isExpected);
                            break;}
                        case RPI:{
                            Log.i(TAG, "tobin get getReadCallback: RPI");
                            tempb = new byte[]{(byte) 0x90, 0x00};
                            // Needs 90 00 at bytes 4–5; byte 3 is the PI value.
                            if(bytes.length < 6 || !isBufferEqual(tempb, bytes, 4, 6)) {isExpected = false;}
                            if(isExpected) {nfca.d83.PI = bytes[3];}
                            break;}
                        case RIDT:{
                            Log.i(TAG, "tobin get getReadCallback: RIDT");
                            tempb = new byte[]{(byte) 0x90, 0x00};
                            // Needs at least 26 bytes, 90 00 at bytes 19–20, byte 3 equal to zero
                            // and bit 2 of byte 16 set; IDT is then bytes 3 to 21.
                            if(bytes.length < 26 || !isBufferEqual(tempb, bytes, 19, 21)
                                    || bytes[3] != 0 || ((bytes[16] & 0x04) >> 2) != 1) {isExpected = false;}
                            if(isExpected) {nfca.d62.IDT = subBytes(bytes, 3, 21);}
                            break;}
                        case AppByName:{
                            isExpected = isBufferEqual(new byte[]{}, bytes, 0, 5);
                            Log.i(TAG, "tobin get getReadCallback: AppByName isExpected: " + isExpected);
                            break;}
                        case CCByName:{
                            isExpected = isBufferEqual(new byte[]{}, bytes, 0, 3);
                            Log.i(TAG, "tobin get getReadCallback: CCByName isExpected: " + isExpected);
                            break;}
                        case ReadBinaryCC:{
                            tempb = new byte[]{};
                            isExpected = isBufferEqual(tempb, bytes, 18, 20);
                            Log.i(TAG, "tobin get getReadCallback: ReadBinaryCC isExpected: " + isExpected);
                            break;}
                        case NDEF_MSGbyIdentifier:{
                            tempb = new byte[]{};
                            isExpected = isBufferEqual(tempb, bytes, 3, 5);
                            Log.i(TAG, "tobin get getReadCallback: NDEF_MSGbyIdentifier isExpected: " + isExpected);
                            break;}
                        case ReadBinaryNDEF:{
                            Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF  bytes.length: "+bytes.length);
                            tempb = new byte[]{(byte) 0x90, 0x00};
                            for(int i=0;i<bytes.length;i++){
                                Log.d(TAG, "tobin bytes["+i+"]"+String.format("",bytes[i]));
                            }
                            // A chunk counts only with at least 36 bytes and 90 00 at bytes 30–31;
                            // inside it, the data starts at byte 3.
                            isExpected = bytes.length >= 36 && isBufferEqual(tempb, bytes, 30, 32);
                            // At offset 0, a D1 01 header is a record that fits in one reply and
                            // is taken from byte 9 onward. A C1 01 header starts a longer record
                            // assembled across several requests.
                            if(isExpected){
                                if(bytes[2] != tag_byte){//送出wrong addr時，不要讓Payload append
                                    Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF wrong tag");
                                }else if((addr1 == (byte) 0x00) && (addr2 == (byte) 0x00) && (bytes[5] == (byte) 0xD1) && (bytes[6] ==(byte) 0x01)){
                                    Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF one call");
                                    nfca.d6A.Payload = subBytes(bytes, 9, 32);
                                    Record_length = 0;
                                }else if((addr1 == (byte) 0x00) && (addr2 == (byte) 0x00) && (bytes[5] == (byte) 0xC1) && (bytes[6] ==(byte) 0x01)){
                                    // The payload length is big-endian in bytes 9–10: 0x01 0x2C
                                    // gives 300 bytes, of which the first up to 18 come from byte
                                    // 12 of this reply.
                                    Record_length = ((bytes[9]&0xFF) << 8)|(bytes[10] & 0xFF);
                                    if(Record_length != 0) {
                                        nfca.d6A.Payload = new byte[Record_length];
                                    }else{
                                        isExpected = false;
                                    }
                                    // A record shorter than 18 bytes is copied whole here and
                                    // leaves nothing missing.
                                    int headLength = Math.min(18, Record_length);
                                    for(int i = 0;i < headLength; i++){
                                        nfca.d6A.Payload[i] = bytes[12+i];
                                        Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF nfca.d6A.Payload["+i+"]:"+nfca.d6A.Payload[i]);
                                    }
                                    Record_length = Record_length - headLength;
                                    Payload_ind = headLength;
                                    Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF mul cal Payload.length:"+nfca.d6A.Payload.length);
                                }else if(bytes[2] == tag_byte){
                                    Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF update Payload");
                                    // Later chunks add up to 27 bytes from byte 3, stopping once
                                    // the missing count reaches zero or the payload is full.
                                    for(int i = 0; i < 27; i++){
                                        if(Payload_ind < nfca.d6A.Payload.length) {
                                            nfca.d6A.Payload[Payload_ind] = bytes[3 + i];
                                            Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF nfca.d6A.Payload["+Payload_ind+"]:"+nfca.d6A.Payload[Payload_ind]);
                                        }
                                        Payload_ind++;
                                        Record_length--;
                                        if((Record_length <= 0) || (Payload_ind >= nfca.d6A.Payload.length)) {
                                            Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF out of array ");
                                            break;
                                        }
                                    }

                                }

                                // The next offset is Payload_ind + 9, because payload byte 0 sat
                                // at byte 12 of the first reply while offset 0 sat at byte 3.
                                // After the 18-byte head the next request is for offset 27, then
                                // 54 after another 27 bytes. Alternating tag_byte makes a reply to
                                // the previous request fail the tag check above.
                                if(Record_length != 0) {
                                    //change tag and address
                                    if(tag_byte == 0x02){
                                        tag_byte = 0x03;
                                    }else  if(tag_byte == 0x03){
                                        tag_byte = 0x02;
                                    }
                                    addr = Payload_ind + 9;
                                    Log.i(TAG, "tobin get getReadCallback: ReadBinaryNDEF update addr ");
                                    addr1 = (byte)((addr >> 8) & 0xFF);
                                    addr2 = (byte)((addr) & 0xFF);

                                }
                                Log.d(TAG, "Tobin Record_length:"+Record_length+",Payload_ind:"+Payload_ind+",isExpected: " + isExpected);
                            }
                            break;}
                        default:
                            return;
                    }
                    // response keeps only an accepted reply, so loopingTask never passes on bytes
                    // that failed their check.
                    if(isExpected) {response = bytes;}
                    else {response = null;}
                    setStatusResult(status, isExpected);
                }
            };
        }

        /**
         * Frames the payload as 0x00, 0x04, length, data, the same header the built-in commands
         * use. The length is cut to one byte, so a 300-byte payload is announced as 44.
         * setStatus(…, false) keeps this list, since getCommands has none for
         * WRITE_UNDEFINED_DATA.
         */
        @Override
        void writeUndefinedData(byte[] data) {
            byte[] commandBytes = new byte[data.length + 3];
            commandBytes[0] = 0; commandBytes[1] = 4; commandBytes[2] = (byte)data.length;
            for(int i = 3; i < data.length + 3; i++) {commandBytes[i] = data[i - 3];}
            commands = new ArrayList<>();
            commands.add(commandBytes);
            setStatus(USB_STATUS.WRITE_UNDEFINED_DATA, false);
        }

        /**
         * Moves the machine on a pass's verdict. The 15693 path runs RESET, INITIAL, protocol
         * select and tag information, then the 4- or 8-byte password, after which the activity
         * gets the tag. The NFC-A path runs 14443A select and chip id, then RIDT, or RPI and
         * READT, or the record chain from AppByName to ReadBinaryNDEF, each ending in IDLE with an
         * NFCAReadTask. IDLE is the only status that returns false, so an idle machine never
         * counts retries or falls back.
         */
        @Override
        boolean loopingTask(boolean isExpectedResponse) {
            Log.d("loopingTask","loopingTask:"+status);
            switch(status) {
                case PROTOCOL_UART:{
                        if(isExpectedResponse) {
                            // In UART mode a good pass just re-enters PROTOCOL_UART, which
                            // restarts its retry count.
                            setStatus(USB_STATUS.PROTOCOL_UART);
                        }}break;
                case PROTOCOL_SELECT_14443A:{
                                if(isExpectedResponse) {
                                    Log.i(TAG, "Tobin loopingTask : PROTOCOL_SELECT_14443A setStatus CHECK_CHIP_ID");
                                    setStatus(USB_STATUS.CHECK_CHIP_ID);
                                }else {
                                    // After more than two failed passes the machine tries 15693
                                    // instead, up to five times. From then on every failing pass
                                    // resets the reader, and RESET clears the count.
                                    if (++taskRetry > TASK_RETRY_TIMES && !isExpectedResponse && overhand_taskRetry < 5) {
                                        overhand_taskRetry++;
                                        Log.i(TAG, "Tobin loopingTask : PROTOCOL_SELECT_14443A setStatus PROTOCOL_SELECT_15693");
                                        setStatus(USB_STATUS.PROTOCOL_SELECT_15693);
                                    }else if(overhand_taskRetry >= 5){
                                        Log.i(TAG, "Tobin loopingTask : PROTOCOL_SELECT_14443A setStatus RESET");
                                        setStatus(USB_STATUS.RESET);
                                    }
                                }
                        }break;
                case RESET:{
                        overhand_taskRetry = 0;
                        if(isExpectedResponse){setStatus(USB_STATUS.INITIAL);}break;}
                case INITIAL:{
                        if(isExpectedResponse){setStatus(USB_STATUS.PROTOCOL_SELECT_15693);}break;}
                case PROTOCOL_SELECT_15693:{
                        if(isExpectedResponse){setStatus(USB_STATUS.GET_TAG_INFORMATION);}break;}
                case GET_TAG_INFORMATION:
                        if(isExpectedResponse) {
                            Log.i(TAG, "Tobin loopingTask : GET_TAG_INFORMATION setStatus 8_4_BYTES");
                            setStatus(nfcv.is8BytesPassword() ?
                                    USB_STATUS.PRESENT_PASSWORD_8_BYTES : USB_STATUS.PRESENT_PASSWORD_4_BYTES);
                        }
                        else if(++taskRetry > TASK_RETRY_TIMES) {
                            // Failing past TASK_RETRY_TIMES on tag information switches to NFC-A
                            // selection.
                            Log.i(TAG, "Tobin loopingTask : GET_TAG_INFORMATION setStatus PROTOCOL_SELECT_14443A");
                            setStatus(USB_STATUS.PROTOCOL_SELECT_14443A);
                        }
                        Log.i(TAG, "Tobin loopingTask : GET_TAG_INFORMATION taskRetry:"+taskRetry);
                        break;
                case PRESENT_PASSWORD_4_BYTES:
                case PRESENT_PASSWORD_8_BYTES:
                    if(isExpectedResponse) {
                        setStatus(USB_STATUS.IDLE);
                        // The password step ends detection: the machine idles and the activity
                        // receives the tag info.
                        nfcv.executeNFCVReadTask();
                    }break;

                case READT:{
                    Log.i(TAG, "Tobin loopingTask : READT");
                    if(isExpectedResponse){
                        setStatus(USB_STATUS.IDLE);
                        EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new NFCAReadTask(getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                    }
                break;
                }

                case TASK_FINISHED_15693:{if(isExpectedResponse) {
                        // A finished tag is polled again on every pass with an extra 100 ms pause.
                        // Failures beyond FINISHED_TASK_RETRY_TIMES go back to detection:
                        // GET_TAG_INFORMATION for a 15693 tag, or selection for an NFC-A tag.
                        SystemClock.sleep(FINISHED_TASK_AWAIT_TIME);
                        taskRetry = 0;
                }else if(++taskRetry > FINISHED_TASK_RETRY_TIMES) {
                    setStatus(USB_STATUS.GET_TAG_INFORMATION);
                }}break;
                case TASK_FINISHED_14443A:{
                    if(isExpectedResponse) {
                        SystemClock.sleep(FINISHED_TASK_AWAIT_TIME);
                        taskRetry = 0;
                    }
                    else {
                        if(++taskRetry > FINISHED_TASK_RETRY_TIMES) {
                            setStatus(USB_STATUS.PROTOCOL_SELECT_14443A);
                        }
                    }
                    Log.i(TAG, "Tobin loopingTask : TASK_FINISHED_14443A taskRetry:"+taskRetry);
                    break;
                }
                case WRITE_BLOCK:{if(isExpectedResponse) {setStatus(USB_STATUS.IDLE);}break;}
                case READ_BLOCK:{if(isExpectedResponse) {setStatus(USB_STATUS.IDLE);}break;}
                case WRITE_UNDEFINED_DATA:{
                    Log.i(TAG, "Tobin loopingTask : WRITE_UNDEFINED_DATA");
                    if(isExpectedResponse) {
                        // The accepted reply is handed to getUndefinedDataRes before going idle,
                        // and going idle lets isReady accept the next raw write.
                        undefinedDataRes = response;
                        setStatus(USB_STATUS.IDLE);
                    }
                    break;
                }
                case CHECK_CHIP_ID:{
                        if(isExpectedResponse){
                            // Chip ids without a case leave the machine in CHECK_CHIP_ID.
                            switch(nfca.chipId){
                                case (byte)0x62:Log.i(TAG, "Tobin loopingTask : CHECK_CHIP_ID:D62");setStatus(USB_STATUS.RIDT);break;
                                case (byte)0x83:Log.i(TAG, "Tobin loopingTask : CHECK_CHIP_ID:D83");setStatus(USB_STATUS.RPI);break;
                                case (byte)0x64:Log.i(TAG, "Tobin loopingTask : CHECK_CHIP_ID:D64");setStatus(USB_STATUS.AppByName);break;
                                case (byte)0x6A:Log.i(TAG, "Tobin loopingTask : CHECK_CHIP_ID:D6A");setStatus(USB_STATUS.AppByName);break;
                            }
                        }
                     }break;
                case RPI:Log.i(TAG, "Tobin loopingTask : RPI");if(isExpectedResponse){setStatus(USB_STATUS.READT);}break;
                case RIDT:{Log.i(TAG, "Tobin loopingTask : RIDT");
                    if(isExpectedResponse){
                            setStatus(USB_STATUS.IDLE);
                            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new NFCAReadTask(getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });
                    }
                    }break;
                case AppByName:{Log.i(TAG, "Tobin loopingTask : AppByName");if(isExpectedResponse){setStatus(USB_STATUS.CCByName);}break;}
                case CCByName:{Log.i(TAG, "Tobin loopingTask : CCByName");if(isExpectedResponse){setStatus(USB_STATUS.ReadBinaryCC);}break;}
                case ReadBinaryCC:{Log.i(TAG, "Tobin loopingTask : ReadBinaryCC");if(isExpectedResponse){setStatus(USB_STATUS.NDEF_MSGbyIdentifier);}break;}
                case NDEF_MSGbyIdentifier:{Log.i(TAG, "Tobin loopingTask : NDEF_MSGbyIdentifier");if(isExpectedResponse){
                    // The record cursor is reset before the first binary read, so reading starts
                    // at offset 0 with tag 2.
                    Record_length = 0;
                    addr1 = 0x00;
                    addr2 = 0x00;
                    Payload_ind = 0;
                    tag_byte = 2;
                    setStatus(USB_STATUS.ReadBinaryNDEF);
                }break;}
                case ReadBinaryNDEF:{
                    // Done when nothing is missing; NFCAReadTask is then started on the UI thread.
                    Log.i(TAG, "Tobin loopingTask : ReadBinaryNDEF");if(isExpectedResponse && Record_length <= 0){
                        setStatus(USB_STATUS.IDLE);
                        EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new NFCAReadTask(getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                        break;
                    }
                    if(isExpectedResponse){
                        // A repeat of the last requested offset changes nothing. A new offset
                        // rebuilds the read command through setStatus with the updated tag and
                        // address.
                        if((pre_addr1 == addr1) && (pre_addr2 == addr2)){
                            Log.i(TAG, "Tobin loopingTask : same address");
                            break;
                        }else {
                            Log.i(TAG, "Tobin loopingTask : re-ReadBinaryNDEF");
                            pre_addr1 = addr1;
                            pre_addr2 = addr2;
                            setStatus(USB_STATUS.ReadBinaryNDEF);
                        }
                    }
                }break;
                default:return false;
            } return true;
        }
    }

}

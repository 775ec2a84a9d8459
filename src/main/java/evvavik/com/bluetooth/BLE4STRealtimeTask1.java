/*
 * Runs one Bluetooth session with a blood-pressure device as an AsyncTask. The background thread
 * scans, connects, validates a 12-byte info block, and then, for a real-time KP device, loops
 * through a measurement state machine until ProductRef.stillReading goes false. The UI thread's
 * onProgressUpdate receives each step and reading as bytes, updates dialogs and ProductRef, and
 * moves the loop by writing ProductRef.nfcCmdStatus, which the background loop reads again on
 * every pass. Both threads share state only through ProductRef's static fields and the err
 * counter. onPostExecute always sends a disconnect and then shows either the stored result or the
 * not-found error.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.ArrayList;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.Evvavik;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.com.nfc.ST;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.kp.KP_Interface;
import evvavik.misc.SpeakVoice;
import evvavik.pub.NFC_Interface;
import evvavik.pub.POP;

/**
 * Progress values are bytes: values[0] is an NFCV ordinal and the bytes after it carry that step's
 * payload. A pressure sample is published with a first byte of 0, so it dispatches to the NFCV
 * constant with ordinal 0.
 */
public class BLE4STRealtimeTask1 extends AsyncTask<Void, Byte, Void> implements NFC_Interface,KP_Interface {


    /**
     * Every scan, connect, disconnect and I2C read or write in this task is sent as a Message
     * through this service messenger.
     */
    Messenger mServiceMessenger;
    BluetoothDevice bleDevice;
    UiListFrame context;
    /**
     * Stays null if the task returns before connecting; onPostExecute checks this before it reads
     * the device's PID.
     */
    EPromInfoBLE device = null;
    /**
     * Starts true and is not changed in this class; it only gates the copy of saved readings in
     * onPostExecute.
     */
    boolean isReadMem = true;
    /**
     * Set when bleStatus is false or the scan or connect wait times out; onPostExecute then opens
     * the BLE_NOT_FOUND dialog.
     */
    boolean isTaskErr = false;
    /**
     * Last I2C reply; every branch treats a first byte of 0x02 as a good reply before it reads the
     * bytes after it.
     */
    byte data[] =null;
    /**
     * Counts NOT_READY updates on the UI thread; the background IDEL branch resets it to 0 after a
     * good read.
     */
    int  err=0;
    /********* for Formate  ****************/
    ArrayList<KpFromat> kpSaveData;
    CardFormat cardInfo;
    /********* for Formate  ****************/
    String readMSg;
    /*****pressure convert****/
    byte[] ArrayToConvert =new byte [2];

    /**
     * 0 or 1 chooses which scan dialog appears; only 0 lets onPostExecute copy saved readings into
     * ProductRef.
     */
    int type_mode ;

    /**
     * Sets the shared flags before execute() runs, so the measurement loop starts with
     * stillReading true.
     */
    public BLE4STRealtimeTask1(UiListFrame context , Messenger messenger, BluetoothDevice bleDevice,int type) {

        this.mServiceMessenger = messenger;
        this.bleDevice = bleDevice;
        this.context = context;
        type_mode = type;

        ProductRef.isTransfer = true;
        isTaskErr = false;
        ProductRef.stillReading = true;
        ProductRef.isBLE = true;
    }

    /**
     * Runs in three phases: scan, connect and validate, then the real-time loop. Every early
     * return ends in onPostExecute, which sends the disconnect.
     */
    @Override
    protected Void doInBackground(Void... params) {


        /****************** Scan **********************/
        while(ProductRef.bleTEST ){}

        // Reached only after ProductRef.bleTEST turns false; Bluetooth reported as off ends the
        // task as an error before any scan starts.
        if(ProductRef.bleStatus == false){
            isTaskErr = true;
            return null;
        }
        // Any other type_mode value opens no scan dialog, but the scan itself still runs.
        switch (type_mode) {
            case 0:
                publishProgress((byte) NFCV.BLE_SCAN.ordinal());
                break;
            case 1:
                publishProgress((byte) NFCV.BLE_SCAN1.ordinal());
                break;
        }

        try {
            // Cleared first so a device left from an earlier scan cannot end the wait below; only
            // other code setting this field ends that loop early.
            ProductRef.bleDevice = null;
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_SCAN_START.ordinal()));

        } catch (RemoteException e) {

            e.printStackTrace();
        }

        // Polls 100 times at 100 ms, so the scan waits about 10 seconds for a device.
        for (int i = 0; i < 100; i++) {

            if (ProductRef.bleDevice != null)
                break;
            SystemClock.sleep(100);
        }

        if (ProductRef.bleDevice != null){
            System.out.println("Find device"+ProductRef.bleDevice);
        } else{

            System.out.println("exit scan  ");
            isTaskErr = true;
            return null;
        }
        /***************************** Scan ***********************************/



        /********************* Connect *************************************/

        ProductRef.BLEDeviceInit = false;
        try {

            // Scanning is stopped before the connect request, and the found device travels as the
            // message's obj.
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_SCAN_STOP.ordinal()));
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_CONNECT.ordinal(), ProductRef.bleDevice));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        publishProgress((byte)NFCV.BLE_CONNECT.ordinal());
        // Waits up to 50 × 100 ms = 5 s for other code to set BLEDeviceInit after the connect.
        for(int i=0;i<50;i++){
            if(ProductRef.BLEDeviceInit )
                break;
            SystemClock.sleep(100);
        }

        if(ProductRef.BLEDeviceInit ){
            System.out.println("connect");
        } else {
            System.out.println("not connect");
            isTaskErr = true;
            return null;
        }


        // Reads the 12-byte block at 0x80 up to three times until EPromInfoBLE reports it valid.
        int count = 0;
        do{
            /*** for self device ****/
             device = new EPromInfoBLE(I2CCmd.Read(mServiceMessenger, 0x80, 12));

            count ++;
        }while ( device.isValided() == false   &&  count <3);

        System.out.println(device.isValided() + " retry " + count);

        // This path disconnects without setting isTaskErr, so onPostExecute shows no BLE_NOT_FOUND
        // dialog here.
        if (   device.isValided() ==false || count == 3) {
            try {
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_DISCONNECT.ordinal()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
                return null;
        }
        System.out.println("PID " + device.getCurPID());
        /********************* Connect *************************************/


        /********************* realTime Task*************************************/

        switch (device.getCurPID()) {
            // The start command is written before the real-time check, so a KP device is put into
            // measuring even when the loop below is skipped.
            case KP:
                /**************  set in measure ******************/
                I2CCmd.Write(mServiceMessenger, 0x64, ST.START_BMP);

                ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                /**************  set in measure ******************/
                err= 0;
                // A device that is not real-time leaves the switch at once, and the task returns
                // with no loop.
                if (!device.isRealTime())
                    break;
                System.out.println("~~~~~~~~~isRealTime");
                ProductRef.curPID = device.getCurPID();

                /**
                 *
                 *  1 MEASURE STATUS
                 * */

                if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                    // screen_type was set to MEASURE just above, so normally the else branch runs.
                    ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                    count = 0;

                } else {
                    ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal();

                    // Starting at 9 means the first NFC_WAIT pass raises count to 10, which is
                    // over 5, so the loop moves straight to READ_P_BUFFER and closes the progress
                    // dialog.
                    count = 9;
                }
                // Shared failure counter. The start and stop branches give up after their fourth
                // failure (more than 3), the others after their eleventh (more than 10). Only a
                // good pressure read resets it.
                int loseCount = 0;
                // nfcCmdStatus is read again at the top of every pass, because the UI thread
                // changes it while this loop runs.
                do {

                    try {

                        System.out.println("?? == = " + NFC_STATUS.values()[ProductRef.nfcCmdStatus]);
                        switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                            // Stop sequence: clear at 0x50, write STOP_BMP at 0x64, then read 4
                            // bytes back at 0x64 and expect 0x02 followed by 0x31.
                            case STOP_MEASURE:
                                System.out.println("STOP_MEASURE --- ");
                                if (I2CCmd.Write(mServiceMessenger, 0x50, ST.CLEAR_BMP)) {
                                    System.out.println("STOP_MEASURE CLEAR_BMP");
                                    if (I2CCmd.Write(mServiceMessenger, 0x64, ST.STOP_BMP)) {
                                        System.out.println("STOP_MEASURE STOP_BMP");
                                        data = I2CCmd.Read(mServiceMessenger, 0x64, 0x04);
                                        if (data[0] == 0x02 && data[1] == 0x31) {

                                            // A confirmed stop goes idle, restores the ring volume
                                            // and ends the loop through stillReading.
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                            APP.RestoreRingVolume(context);
                                            ProductRef.stillReading = false;
                                        } else {
                                            // Each failed step keeps the status at STOP_MEASURE,
                                            // so the whole sequence runs again on the next pass
                                            // until loseCount reaches 4.
                                            loseCount++;
                                            if (loseCount > 3) {
                                                ProductRef.curPID = PID.NULL;
                                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                ProductRef.stillReading = false;
                                                return null;
                                            }
                                        }
                                    } else {
                                        loseCount++;
                                        if (loseCount > 3) {
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                    }
                                } else {
                                    loseCount++;
                                    if (loseCount > 3) {
                                        ProductRef.curPID = PID.NULL;
                                        ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                        ProductRef.stillReading = false;
                                        return null;
                                    }
                                }
                                break;
                            // Start sequence mirrors the stop one but expects 0x02 and 0x32 back.
                            // It then waits in NFC_WAIT, resets the pressure shown and mutes the
                            // ringer.
                            case START_MEASRUE:
                                System.out.println("START_MEASRUE");
                                if (I2CCmd.Write(mServiceMessenger, 0x50, ST.CLEAR_BMP)) {
                                    if (I2CCmd.Write(mServiceMessenger, 0x64, ST.START_BMP)) {
                                        data = I2CCmd.Read(mServiceMessenger, 0x64, 0x04);
                                        if (data[1] == 0x32 && data[0] == 0x02) {
                                            // With count at 0, NFC_WAIT needs six passes (count 1
                                            // to 6) before 6 > 5 moves it to READ_P_BUFFER.
                                            count = 0;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal();
                                            ProductRef.value_pressure = 0;
                                            APP.SetRingMute(context);
                                        } else {
                                            loseCount++;
                                            if (loseCount > 3) {
                                                ProductRef.curPID = PID.NULL;
                                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                ProductRef.stillReading = false;
                                                return null;
                                            }
                                        }


                                    } else {

                                        loseCount++;
                                        if (loseCount > 3) {
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                    }
                                } else {
                                    loseCount++;
                                    if (loseCount > 3) {
                                        ProductRef.curPID = PID.NULL;
                                        ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                        ProductRef.stillReading = false;
                                        return null;
                                    }
                                }
                                break;
                            case GET_RESULT:

                                // In card mode the result read waits 500 ms first, and a 0x14-byte
                                // card record is read from 0x28.
                                if (device.isCardMode())
                                    SystemClock.sleep(500);
                                data = I2CCmd.Read(mServiceMessenger, 0x4C, 0x04);
                                if (data[0] == 0x02) {
                                    if (device.isCardMode()) {
                                        System.out.println(" in CardMode ...");
                                        cardInfo = new CardFormat(I2CCmd.Read(mServiceMessenger, 0x28, 0x14));
                                        if (cardInfo.isValided())
                                        {
                                            ProductRef.CardID = cardInfo.getCard_id();
                                            ProductRef.CardName = cardInfo.getName();
                                            System.out.println("CardMode ..."+ProductRef.CardID+" "+ProductRef.CardName);

                                        }else{
                                            // An invalid card record skips the publish and leaves
                                            // loseCount unchanged; the status is still GET_RESULT,
                                            // so the next pass reads again.
                                            continue;
                                        }

                                    }else{
                                        // Card fields are cleared outside card mode so values from
                                        // an earlier card session are not shown with this result.
                                        ProductRef.CardID =null;
                                        ProductRef.CardName =null;
                                    }

                                    ProductRef.isCardMode = device.isCardMode();
                                    count = 0;
                                    // The status stays GET_RESULT after publishing; the UI thread
                                    // moves it to STOP_MEASURE or STOP_WAIT. Until then each pass
                                    // reads and publishes again.
                                    publishProgress((byte) NFCV.GET_RESULT.ordinal(), data[1], data[2], data[3], data[4]);
                                } else {
                                    loseCount++;
                                    if (loseCount > 10) {
                                        ProductRef.curPID = PID.NULL;
                                        ProductRef.stillReading = false;
                                        return null;
                                    }
                                }
                                break;
                            // Counts passes and, once count passes 5, switches to READ_P_BUFFER.
                            // It then falls through, so a pressure read also happens on waiting
                            // passes.
                            case NFC_WAIT:
                                count++;
                                if (count > 5) {

                                    ProductRef.nfcCmdStatus = NFC_STATUS.READ_P_BUFFER.ordinal();
                                    MyDialog.cancel();
                                }
                                System.out.println("+++++++++++NFC_WAIT " + count);
                                // falls through to read the pressure buffer
                            case READ_P_BUFFER:

                                data = I2CCmd.Read(mServiceMessenger, 0x50, 0x04);
                                if (data[0] == 0x02) {
                                    // data[0] is overwritten with 0 so the update dispatches to
                                    // NFCV ordinal 0 instead of carrying the 0x02 status;
                                    // values[1] and values[2] hold the pressure bytes.
                                    if (count > 5 & data[1] != 0xff) {
                                        data[0] = (byte) 0x00;
                                        publishProgress(data[0], data[1], data[2]);
                                    }
                                    // The only place inside the loop that resets loseCount, so a
                                    // steady pressure stream clears earlier failures.
                                    loseCount = 0;
                                } else {
                                    loseCount++;
                                    if (loseCount > 10) {
                                        ProductRef.curPID = PID.NULL;
                                        ProductRef.stillReading = false;
                                        return null;
                                    }
                                }
                                break;
                            // count was reset to 0 when the result was published. Passes 1 to 20
                            // clear curPID and sleep 5 ms; the 21st moves to STOP_MEASURE. Every
                            // pass also falls through into the IDEL status read.
                            case STOP_WAIT:
                                count++;
                                System.out.println(count + " STOP_WAIT ..." + device.isCardMode());
                                if (count > 20) {
                                    ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                                } else {
                                    ProductRef.curPID = PID.NULL;
                                    SystemClock.sleep(5);
                                }
                                // falls through to the status check
                            case IDEL:
                                // The idle read reports through data[2]: 0x55 marks a KP device as
                                // present and 0x00 marks none. Other values leave curPID
                                // unchanged.
                                data = I2CCmd.Read(mServiceMessenger, 0x50, 0x04);
                                System.out.println(data.length + " IDEL " + data[0] + " " + data[1] + " " + data[2] + " " + data[3]);
                                if (data[0] == 0x02) {

                                    switch (data[2]) {
                                        case 0x00:
                                            ProductRef.curPID = PID.NULL;
                                            break;
                                        case 0x55:
                                            ProductRef.curPID = PID.KP;

                                            break;

                                    }
                                    err = 0;
                                } else {
                                    System.out.println("idel test unit err");
                                    // Each bad idle read posts NOT_READY; two of them without a
                                    // good read in between make the UI thread end the loop.
                                    publishProgress((byte) NFCV.NOT_READY.ordinal());
                                }

                                break;
                        }
                    } catch (Exception e) {
                            // Any exception, including a short reply or a bad nfcCmdStatus
                            // ordinal, counts toward loseCount and retries the loop after a pause.
                            loseCount++;
                            if (loseCount > 10) {
                                ProductRef.curPID = PID.NULL;
                                ProductRef.stillReading = false;
                                return null;
                            }
                            SystemClock.sleep(100);
                            continue;
                    }
                }while (ProductRef.stillReading);
            // The KP case falls into default once the loop ends, and the task then returns null.
            default:break;

        }
        /********************* realTime Task*************************************/
        return null;
    }
    /**
     * Runs on the UI thread after every return from doInBackground. It always sends the
     * disconnect, even if nothing was connected, and waits 3000 ms before closing the dialog.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_DISCONNECT.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        SystemClock.sleep(3000);
        MyDialog.cancel();
        ProductRef.isBLE = false;
        ProductRef.stillReading = false;

        // Saved readings are shown only for a session started with type_mode 0 whose device PID
        // matches the product the user selected.
        if (device != null && type_mode == 0 && ProductRef.select_type == device.getCurPID().ordinal()){

            switch (device.getCurPID()) {
                case KP:
                    // The last list entry is taken as the newest reading, and it switches the
                    // screen to RESULT and announces it by voice.
                    if (kpSaveData != null && kpSaveData.size() > 0 && isReadMem) {

                        ProductRef.Systolic = kpSaveData.get(kpSaveData.size() - 1).getSystolic();
                        ProductRef.Diastolic = kpSaveData.get(kpSaveData.size() - 1).getDiastolic();
                        ProductRef.Pulse = kpSaveData.get(kpSaveData.size() - 1).getPulse();
                        ProductRef.IPD = kpSaveData.get(kpSaveData.size() - 1).isIPD();
                        ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                        System.out.println("**************RESULT 1");
                        try {

                            SpeakVoice sv = new SpeakVoice(context);
                            sv.send(STATUS.VOICE_RESULT);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    break;

            }

        }

        // The dialog's cancel button clears isTransfer as well as closing the dialog.
        if (isTaskErr) {
            context.errDialog(POP.BLE_NOT_FOUND.ordinal());

            MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductRef.isTransfer = false;
                    MyDialog.cancel();

                }
            });

        }
    }

    /** A step of the code the task runs (DccBleFunction, BLE4CardMaker), shown as its own are. */
    public void publishMassage(byte step) {
        // publishProgress is protected, so this public wrapper lets code holding the task post a
        // step byte that goes through onProgressUpdate like the task's own steps.
        publishProgress(step);
    }

    /**
     * Runs on the UI thread; values[0] picks the NFCV step, and an ordinal outside NFCV throws
     * here.
     */
    @Override
    protected void onProgressUpdate(Byte... values) {
        super.onProgressUpdate(values);
        System.out.println("onProgressUpdate "+NFCV.values()[values[0]]);
        switch (NFCV.values()[values[0]]) {
            // Opens the progress dialog whose cancel button clears isTransfer; the later connect
            // and read steps reuse this dialog.
            case BLE_SCAN:
                context.errDialog(POP.PROGRESS_BAR.ordinal());
                MyDialog.setProgressPercent("Scanning ...");
                MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductRef.isTransfer = false;
                        MyDialog.cancel();

                    }
                });
                break;
            case BLE_SCAN1:

                context.errDialog(POP.PROGRESS_BAR1.ordinal());
                MyDialog.setProgressPercent("Scan...");
                MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductRef.isTransfer = false;
                        MyDialog.cancel();
                    }
                });

                break;
            case BLE_CONNECT:
                MyDialog.setProgressPercent("Connect...");
                break;
            // readMSg is not assigned in this class and is shown as it stands.
            case BLE_DATA_READ:
                MyDialog.setProgressPercent("Read...\n" + readMSg);
                break;
            case BLE_WRITE:
                MyDialog.setProgressPercent("Write...\n");
                break;
            case BLE_SUCCESS:
                MyDialog.setProgressPercent("Successfully!!\n");
                break;
            // Switches the page and reports success before closing the dialog.
            case GET_DATA:
                Evvavik.switchPage();
                Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;

            // Only acts while the loop is in READ_P_BUFFER; updates that arrive after the state
            // has changed are ignored.
            case REAL_DATA_READ:
                err= 0;

                if(ProductRef.nfcCmdStatus == NFC_STATUS.READ_P_BUFFER.ordinal()) {
                    System.out.println(String.format("---- %2x %2x",values[2],values[1]));
                    // A marker byte of 0xaa in values[2], seen while measuring, tells the
                    // background loop to fetch the result by switching it to GET_RESULT.
                    if(values[2] == (byte)0xaa  &  ProductRef.stillReading && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()){
                        ProductRef.nfcCmdStatus = NFC_STATUS.GET_RESULT.ordinal();
                }else{
                        ArrayToConvert[0] =values[2];
                        ArrayToConvert[1] =values[1];
                        // Converted values of 300 or more are dropped, and value_pressure keeps
                        // its last value.
                        if (Helper.Convert2bytesHexaFormatToInt(ArrayToConvert)<300)
                            ProductRef.value_pressure = Helper.Convert2bytesHexaFormatToInt(ArrayToConvert);
                    }

                }
                break;
            // values[1] to values[4] are data[1] to data[4] from the 0x4C read. Bit 7 of values[1]
            // sets IPD.
            case GET_RESULT:

                System.out.println("GET_RESULT");
                if (ProductRef.stillReading && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {

                    APP.RestoreRingVolume(context);
                    ProductRef.Systolic =  values[2] &0xff;
                    // Systolic is an unsigned byte with 256 added below 46, which gives a range of
                    // 46 to 301. For example, byte 0x14 (20) becomes 276, while 0x78 (120) stays
                    // 120.
                    ProductRef.Systolic = (ProductRef.Systolic < 46) ? (ProductRef.Systolic + 256):ProductRef.Systolic;
                    ProductRef.Diastolic =  values[3] &0xff;
                    ProductRef.Pulse = values[4] &0xff;
                    ProductRef.IPD = (values[1] & 0x80) == 0x80 ? true : false;

                    // Three equal bytes below 0x15 form an error code rather than a reading. For
                    // example, 03 03 03 shows P_ERR and stops the measurement. A code with no case
                    // here shows no dialog but still stops.
                    if (values[2] == values[3] && values[3] == values[4] && values[4] < 0x15) {

                        // When errMessage is set nothing changes, the status stays GET_RESULT, and
                        // the background loop keeps reading the result.
                        if (!ProductRef.errMessage) {

                            switch (values[2]) {
                                case 0x01:
                                    context.errDialog(POP.LL_ERR.ordinal());
                                    break;
                                case 0x02:
                                    context.errDialog(POP.UU_ERR.ordinal());
                                    break;
                                case 0x03:
                                    context.errDialog(POP.P_ERR.ordinal());
                                    break;
                                case 0x04:
                                    context.errDialog(POP.RR_ERR.ordinal());
                                    break;
                                case 0x13:
                                    context.errDialog(POP.HI_ERR.ordinal());
                                    break;
                                case 0x14:
                                    context.errDialog(POP.LOW_BETTERY.ordinal());
                                    break;
                            }

                            ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                        }
                    } else if (ProductRef.Systolic >= (ProductRef.Diastolic + 15) && ProductRef.Diastolic > 20 && ProductRef.Pulse >= 20) {

                        ProductRef.nfcCmdStatus = NFC_STATUS.STOP_WAIT.ordinal();
                        ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                        System.out.println("**************RESULT 2");
                        try {
                            context.resultSpeaker(STATUS.VOICE_RESULT);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    }

                    // Cleared for every result handled while measuring, whether it was an error, a
                    // valid reading or neither.
                    ProductRef.curPID = PID.NULL;
                }
                break;
            // Outside the measure screen, this goes to RESULT for a device that is not real-time
            // and to MAIN for a real-time one, then asks for a redraw.
            case NO_DATA_TO_MAIN:

                if(ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()){
                    if (!device.isRealTime() ){
                        ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                        System.out.println("**************RESULT 3");

                    }else{
                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                    }
                    ProductRef.refashScreen = true;
                    ProductRef.autoSwitchScreen = false;
                }

                Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                ProductRef.isInitFinished = true;
                break;
            case NO_DATA:
                Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                ProductRef.isInitFinished = true;
                break;
            case RETRAY:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                ProductRef.isInitFinished = true;
                break;

            // err is reset by the background thread after a good idle read, so only two NOT_READY
            // updates in a row stop reading.
            case NOT_READY:
                err = err +1;
                System.out.println(err +" ---- "+err);
                if (err> 1){
                    ProductRef.stillReading = false;
                }
                break;
            /*************** KP NFC KEY cmd ************************/
            case KEY_MENUAL_PASSWORD:

                // Each key step closes the current dialog before opening its own popup;
                // KEY_SPID_ERR and KEY_OTHER_ERR show the same NFC_KEY_ERR popup.
                MyDialog.cancel();
                context.errDialog(POP.MENUAL_PASSWORD_INPUT.ordinal());
                break;
            case KEY_SET_PASSWORD:
                MyDialog.cancel();
                context.errDialog(POP.PASSWORD_INPUT.ordinal());

                break;
            case KEY_SET_FAIL:
                MyDialog.cancel();
                context.errDialog(POP.UNPLUG.ordinal());
                break;
            case KEY_SET_OK:
                MyDialog.cancel();
                context.errDialog(POP.NFC_KEY_CMD_OK.ordinal());
                break;
            case KEY_NO_CMD:
                MyDialog.cancel();
                context.errDialog(POP.NFC_KEY_NO_CMD.ordinal());
                break;
            case KEY_SPID_ERR:
                MyDialog.cancel();
                context.errDialog(POP.NFC_KEY_ERR.ordinal());
                break;
            case KEY_OTHER_ERR:
                MyDialog.cancel();
                context.errDialog(POP.NFC_KEY_ERR.ordinal());
                break;
            case KEY_INIT_OK:
                MyDialog.cancel();
                context.errDialog(POP.NFC_KEY_INIT_OK.ordinal());
                break;
            /*************** KP NFC KEY cmd ************************/



        }



    }
}

/*
 * Handles handset, decoded-reply and bus-idle messages by updating the link and command state held
 * in ProductRef's static fields (isHandsetIn, curPID, cmd_status) and by sending audio commands
 * through MyTask. Handset events and decoded replies move cmd_status and curPID between linking,
 * idle and linked. Bus-idle messages then send whatever command the current cmd_status calls for.
 * Two rounded Fahrenheit/Celsius conversions are also included.
 */
package evvavik.kp;

import android.app.Activity;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.Toast;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.background.MyTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class KpFunc {

    /**
     * Counts consecutive bus-idle messages that arrive while the handset is in; the else branch of
     * busIdelFunction resets it to 0.
     */
    public static int isIdeleBusCount;

    /**
     * When the handset is in, not on NFC and no device is known, requests a link check. When it is
     * out or on NFC, the state goes back to idle, and the device is forgotten unless on NFC. If a
     * device is already known, only isHandsetIn changes.
     */
    public static void HandsetFunction(Activity final_activity, Message msg_receive) {
        // msg.obj must be a Boolean; a null obj fails on unboxing and any other type fails the
        // cast.
        ProductRef.isHandsetIn = (boolean) msg_receive.obj;
        if (((boolean) msg_receive.obj == true) && (!ProductRef.isNFC)) {
            if (ProductRef.curPID == PID.NULL) {
                ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
            }
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            if (!ProductRef.isNFC) {
                ProductRef.curPID = PID.NULL;
            }
        }
    }


    /**
     * arg1 is a DTYPE ordinal, so a value outside the enum throws, and arg2 carries the reply
     * value.
     */
    public static void DCodeFunc(final EvvaVikActivity final_activity, Message msg_receive) throws RemoteException {
        switch (DTYPE.values()[msg_receive.arg1]) {
            case CHECKSUM:
                // A checksum reply of 0x01 marks the device as KP and returns to idle.
                if (msg_receive.arg2 == 0x01) {
                    Toast.makeText(final_activity, "1 cmd success", Toast.LENGTH_SHORT).show();
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                    ProductRef.curPID = PID.KP;
                }
                break;
            // A zero reply confirms the link only while a link check is pending; in any other
            // state it is ignored.
            case DATA_0:  // for check link
                switch (ProductRef.cmd_status) {
                    case CHECK_LINK:
                        if (msg_receive.arg2 == 0x00) {
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            ProductRef.curPID = PID.KP;
                            Toast.makeText(final_activity, "start send cmd! 0", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }

                break;
            case DATA:
                // Values 5 and 0xa are stored as switchType, and after sleeping 500 ms on the
                // calling thread a LINK command is sent; any other value sets switchType to 1.
                if ((msg_receive.arg2 == 5) || (msg_receive.arg2 == 0xa)) {
                    SystemClock.sleep(500);
                    KpRef.switchType = msg_receive.arg2;
                    Toast.makeText(final_activity, "return value: " + msg_receive.arg2, Toast.LENGTH_SHORT).show();
                    MyTask.Companion.sendAudioCmd(final_activity, COMMAND.LINK.ordinal(), 1, -1);
                } else {
                    KpRef.switchType = 1;
                }

        }
    }

    /**
     * Acts only when the bus is idle, not on NFC and restTime is not positive. With no device
     * known, the link check is requested on the third consecutive idle message, because the count
     * is tested before it is incremented (0, 1, then 2 > 1).
     */
    public static void busIdelFunction(Activity final_activity, Message msg_receive) throws RemoteException {
        if (((boolean) msg_receive.obj == true) && (!ProductRef.isNFC) && (ProductRef.restTime <= 0)) {
            if ((ProductRef.curPID == PID.NULL) && (isIdeleBusCount > 1)) {
                ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
            }
            switch (ProductRef.cmd_status) {
                case CHECK_LINK:
                    MyTask.Companion.sendAudioCmd(final_activity, COMMAND.LINK.ordinal(), 1, -1);
                    break;
                case STOP_BPM:
                    MyTask.Companion.sendAudioCmd(final_activity, COMMAND.STOP.ordinal(), 4, -1);
                    break;
                case START_BPM:
                    // This one account gets VALIDATION instead of START. Moving to RECEVICE_DATA
                    // falls into the default case on later idle messages, so the start command is
                    // not resent.
                    if (ProductRef.userId == 8 && ProductRef.userName.equals("sampleaccount")) {
                        MyTask.Companion.sendAudioCmd(final_activity, COMMAND.VALIDATION.ordinal(), 4, -1);
                    } else {
                        MyTask.Companion.sendAudioCmd(final_activity, COMMAND.START.ordinal(), 4, -1);
                    }
                    ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
                    WaveMoveTask.waveLoop = true;
                    ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();

                    ProductRef.noDataTime = 0;
                    break;
                default:
                    break;
            }

            isIdeleBusCount++;
        } else {
            // A positive restTime drops the known device unless on NFC; every path here returns to
            // idle and restarts the idle count.
            if ((ProductRef.restTime > 0) && (!ProductRef.isNFC)) {
                ProductRef.curPID = PID.NULL;
            }
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            isIdeleBusCount = 0;
        }

    }



    /* *
     * Convert Fahrenheit to Celsius
     * @param oF : Fahrenheit degrees
     * */
    public static int TempF2C(int oF) {
        // Divides as float before rounding, for example 100 °F gives 5 * 68 / 9 = 37.78, rounded
        // to 38.
        return (Math.round(((5 * (oF - 32)) / (float) 9)));   //round
    }

    /* *
     * Convert Celsius to Fahrenheit
     * @param oC : Celsius degrees
     * */
    public static int TempC2F(int oC) {
        // For example 37 °C gives 66.6 + 32 = 98.6, rounded to 99.
        return Math.round(((9 * oC) / (float) 5) + 32);  //round
    }

}

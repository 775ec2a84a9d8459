/*
 * Drives a card-writing exchange over I2C, with each step blocking the calling thread on sleeps.
 * InitMode sends command 0x10 and publishes the prepare step. Write then sends command 0x09 and
 * polls the status byte at index 4 of reads from 0x68 until it reaches a final result. Progress
 * goes to the BLE4STRealtimeTask1 passed in, which Write keeps in the static task field so the
 * later status cases can publish to it.
 */
package evvavik.com.bluetooth;

import android.os.SystemClock;
import android.util.Log;

import evvavik.NFCV;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.InitFormat;

public class  BLE4CardMaker {
    private static final String TAG = "BLE4CardMaker";
    /**
     * Shared by every call; each Write call replaces it, and it is null-checked before each
     * publish.
     */
    static BLE4STRealtimeTask1 task;

    public static void InitMode(BLE4STRealtimeTask1 but) {
        InitFormat.setCmd((byte) 0x10);
        InitFormat.setStatus();
        but.publishMassage((byte) NFCV.MAKE_CARD_PREPARE.ordinal());
        // Sent from InitFormat's shared buffer, so setCmd and setStatus must run before getData.
        I2CCmd.Write(null, 0x54, InitFormat.getData());

        SystemClock.sleep(500);

        Log.i("Hospital 2", " write 10");
    }

    public static boolean Write(BLE4STRealtimeTask1 but) {
        task = but;
        InitFormat.setCmd((byte) 0x09);
        InitFormat.setStatus();
        I2CCmd.Write(null, 0x54, InitFormat.getData());
        byte[] RecData = I2CCmd.Read(null, 0x68, 4);
        try {
            // A null reply throws here and is caught below, so the call returns false.
            System.out.println(RecData[0] + " " + RecData[1] + " " + RecData[2] + " " + RecData[3] + " " + RecData[4]);
            int counter = 0;
            // Status 10 is polled at 500 ms intervals; once ten polls have run (about 5 s), the
            // call returns false whatever the last read showed.
            while (RecData[4] == 10 && counter < 10) {
                RecData = I2CCmd.Read(null, 0x68, 4);
                Log.i("Hospital 2", "disConnect ==  ");
                counter++;
                SystemClock.sleep(500);
            }

            if (counter >= 10) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        Log.i("Hospital 2", "--- INITIALIZE 1 == " + (int) RecData[4]);

        // Any status other than 5 gets a 5 s pause before the main loop; status 5 goes straight
        // in.
        if (RecData[4] != 5) {
            SystemClock.sleep(5000);
        }
        int counter = 0;
        // This loop has no timeout of its own. A null read waits 500 ms and counts like an unknown
        // status, and status 0x85 never increments the counter.
        while (true) {

            RecData = I2CCmd.Read(null, 0x68, 4);
            if (RecData == null) {
                SystemClock.sleep(500);
                if (++counter > 20) return false;
                continue;
            }
            switch (RecData[4] & 0xFF) {
                case 0:
                    SystemClock.sleep(500);
                    int err = 0;

                    byte[] RecDataTemp = null;

                    // Makes at most four reads of 0x48, 100 ms apart, and accepts one only when
                    // byte 0 is 2 and byte 1 is not 0xFF. When err has reached 4 before a fifth
                    // attempt, the call returns false.
                    do {
                        if (err > 0) {
                            SystemClock.sleep(100);
                        }
                        if (err > 3) {
                            Log.e(TAG, "Read Status fail: retry count " + err);
                            if (RecDataTemp != null) {
                                Log.e(TAG, Helper.getHexStr(RecDataTemp));
                            }
                            return false;
                        }
                        err++;
                        RecDataTemp = I2CCmd.Read(null, 0x48, 4);
                    }while (RecDataTemp==null || RecDataTemp[0]!=2 || RecDataTemp[1]==-1 );// Success
                    RecData=RecDataTemp;

                    Log.i("Hospital 2", "--- == " + String.format("%2X", RecData[3]));
                    Log.i(TAG, "RESULT" + Helper.getHexStr(RecData));
                    // Byte 3 of the accepted reply is the outcome: 0x80 gives true, anything else
                    // gives false.
                    if (RecData[3] == (byte) 0x80) {
                        return true;
                    } else {
                        return false;
                    }
                case 5:

                    SystemClock.sleep(500);

                    if (task != null) {
                        task.publishMassage((byte) NFCV.MAKE_CARD_NEAR.ordinal());
                    }
                    Log.i("Hospital 2", "---Wait ");


                    // Status 5 counts toward the same 20-step limit as null and unknown reads, so
                    // about 10 s of status 5 ends in false.
                    if (++counter > 20) return false;
                    break;
                case 0x85:
                    SystemClock.sleep(1000);

                    if (task != null) {
                        task.publishMassage((byte) NFCV.MAKE_CARD_WRITE.ordinal());
                    }
                    Log.i("Hospital 2", "1111---Wait ");

                    break;
                default:
                    SystemClock.sleep(500);
                    Log.e(TAG, "Unknow flag " + Helper.getHexStr(RecData));
                    if (++counter > 20) return false;
                    break;
            }
        }
    }
}

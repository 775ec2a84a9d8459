/*
 * Syncs the device clock over UART, then polls the shared packet in ProductRef.bleRecData on a
 * background thread until the BLE link drops. Packets headed 0xa1 with byte 6 equal to 65 go
 * straight to a Ks4520Format parser. Packets headed 0xa2 are sorted by byte 6 into one of four
 * static buffers. A buffer is handed to its Ks4520Format* parser once the same packet has been
 * seen more than three times in a row, which means no new packet has arrived. Progress values pass
 * through publishProgress to onProgressUpdate, which drives the MyDialog progress box on the UI
 * thread.
 */
package evvavik.com.bluetooth;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.ks4520.Ks4520Format;
import evvavik.data.fromat.ks4520.Ks4520FormatKD;
import evvavik.data.fromat.ks4520.Ks4520FormatKG;
import evvavik.data.fromat.ks4520.Ks4520FormatKI;
import evvavik.data.fromat.ks4520.Ks4520FormatKP;
import evvavik.misc.RayCRC;
import evvavik.pub.POP;

/**
 * Raw AsyncTask: params, progress and result are plain Object, so onProgressUpdate has to cast
 * each progress value back to int.
 */
public class BLEKS4520Task extends AsyncTask {

    private static final String TAG = BLEKS4520Task.class.getSimpleName();
    private Activity activity;
    public static boolean	 isKs4520Start = false;
    public static boolean	 isKs4520Finish = false;
    public static int 	   Ks4520total = 0;
    public static int 	   Ks4520index = 0;
    /**
     * Last progress text shown, such as "3/10"; it is static, so it outlives any single task
     * instance.
     */
    private static String  readMSg = "";
    /**
     * Previous packet seen by isRepeat. It is reset to empty after each buffer is parsed, so the
     * first packet of the next transfer is not compared against the old transfer.
     */
    public static byte	[] checkByteArray = new byte[]{};

    /**
     * One buffer per record kind, filled in arrival order. The buffers are static, so their
     * contents persist across task instances until a flush clears them.
     */
    private static ArrayList<byte[]> storeDataKD = new ArrayList<byte[]>();
    private static ArrayList<byte[]> storeDataKP = new ArrayList<byte[]>();
    private static ArrayList<byte[]> storeDataKI = new ArrayList<byte[]>();
    private static ArrayList<byte[]> storeDataKG = new ArrayList<byte[]>();
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf_time = new SimpleDateFormat("HH:mm");
    /**
     * Count of consecutive repeats, shared by all four record kinds; a value above 3 triggers a
     * flush of the current kind.
     */
    private static int repeat = 0;
    public BLEKS4520Task(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        String TaskName = "SetTime: ";
        Date date = new Date();
        Log.d(TAG, TaskName + sf.format(date));

        // Loads the command template from resources and overwrites slots 1 to 7 with the current
        // local time; slot 0 keeps its resource value.
        int[] setTimeCmd = activity.getResources().getIntArray(R.array.UartSetTimeCmd);
        // Date.getYear() counts from 1900, so subtracting 99 gives years since 1999: 2024 gives
        // 124 - 99 = 25.
        setTimeCmd[1] = date.getYear()-99;
        // getMonth() is 0-based, so January becomes 1.
        setTimeCmd[2] = date.getMonth()+1;
        setTimeCmd[3] = date.getDate();
        setTimeCmd[4] = date.getHours();
        setTimeCmd[5] = date.getMinutes();
        setTimeCmd[6] = date.getSeconds();
        setTimeCmd[7] = 0x00;
        UartCmd.Write(new RayCRC((byte)0x03, setTimeCmd).getCmd());
        // onPreExecute runs on the UI thread before doInBackground, so this 100 ms pause also
        // delays the start of polling.
        SystemClock.sleep(100);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The exit test sits at the bottom of the loop, so one full pass always runs, even when
        // the link is already down.
        while(true) {
            Log.d(TAG, "doInBackground");
            try {
                // Only 20-byte packets are handled. Null or other lengths go straight to the
                // connection check and skip the 100 ms sleep.
                if ((ProductRef.bleRecData != null) && (ProductRef.bleRecData.length == 20)) {
                    byte[] HexData = ProductRef.bleRecData;
                    Log.d(TAG, "HexData: " + Helper.getHexStr(HexData));
                    if (HexData[0] == (byte) 0xa1) {
                        if (HexData[6] == 65) {
                            // The low nibble of byte 4 picks the parser constructor. For 0x0e the
                            // packet stays in bleRecData and is parsed again on each 100 ms pass
                            // until it is replaced. Any other id clears it, so the packet is
                            // parsed once.
                            byte deviceId = (byte) (HexData[4] & 0x0f);
                            ProductRef.select_type = evvavik.PID.KD.ordinal();
                            if(deviceId == (byte) 0x0e) {
                                new Ks4520Format(activity, HexData,deviceId);
                            } else {
                                new Ks4520Format(activity, HexData);
                                ProductRef.bleRecData = null;
                            }
                        }
                    } else if (HexData[0] == (byte) 0xa2) {
                        // Byte 6 picks the buffer: 66 is KD, 67 is KP, 68 is KI and 69 is KG.
                        // Bytes 10-11 hold the packet index and bytes 12-13 the total, low byte
                        // first. For example, bytes 10..13 = 03 00 0A 00 give index 3 of total 10.
                        if (HexData[6] == (byte) 66) {
                            int bufferKDindex = (int) (HexData[11] * 256 + (HexData[10] & 0xFF));
                            int bufferKDtotal = (int) (HexData[13] * 256 + (HexData[12] & 0xFF));
                            Log.d(TAG, "bufferKD: " + Helper.getHexStr(HexData));
                            // The same array stays in bleRecData between passes, so a repeat means
                            // nothing new arrived in the last 100 ms. On the fourth repeat in a
                            // row (about 400 ms idle) the buffer is parsed and cleared. bleRecData
                            // is also nulled, so the loop idles until the next packet.
                            if (isRepeat(HexData)) {
                                repeat++;
                                if(repeat > 3) {
                                    new Ks4520FormatKD(activity, storeDataKD).Execute();
                                    storeDataKD.clear();
                                    checkByteArray = new byte[]{};
                                    ProductRef.bleRecData = null;
                                    publishProgress(NFCV.GET_RESULT.ordinal() , bufferKDindex, bufferKDtotal);
                                }
                            } else {
                                // On a new packet, append it and restart the repeat count.
                                // Progress is shown only for transfers of more than one packet:
                                // packet 1 opens the dialog and later packets update it.
                                storeDataKD.add(HexData);
                                repeat = 0;
                                if (bufferKDtotal > 1) {
                                    if (bufferKDindex == 1) {
                                        publishProgress(NFCV.BLE_SCAN.ordinal(), bufferKDindex, bufferKDtotal);
                                    } else {
                                        publishProgress(NFCV.BLE_DATA_READ.ordinal(), bufferKDindex, bufferKDtotal);
                                    }
                                }
                            }
                        }else if (HexData[6] == (byte) 68) {
                            Log.d(TAG, "bufferKI: " + Helper.getHexStr(HexData));
                            // Called once per pass. isRepeat also records this packet as the
                            // comparison base for the next pass.
                            boolean isRepeat = isRepeat(HexData);
                            int bufferKItotal = (int) (HexData[13] * 256 + (HexData[12] & 0xFF));
                            int bufferKIindex = (int) (HexData[11] * 256 + (HexData[10] & 0xFF));
                            if(isRepeat) {
                                repeat++;
                                if(repeat > 3) {
                                    // Same flush rule as KD, but into the KI parser and buffer.
                                    new Ks4520FormatKI(activity, storeDataKI).Execute();
                                    storeDataKI.clear();
                                    checkByteArray = new byte[]{};
                                    ProductRef.bleRecData = null;
                                    publishProgress(NFCV.GET_RESULT.ordinal() , bufferKIindex, bufferKItotal);
                                }
                            } else {
                                storeDataKI.add(HexData);
                                repeat = 0;
                                if (bufferKItotal > 1) {
                                    if (bufferKIindex == 1) {
                                        publishProgress(NFCV.BLE_SCAN.ordinal(), bufferKIindex, bufferKItotal);
                                    } else {
                                        publishProgress(NFCV.BLE_DATA_READ.ordinal(), bufferKIindex, bufferKItotal);
                                    }
                                }
                            }
                        } else if (HexData[6] == (byte) 67) {
                            Log.d(TAG, "bufferKP: " + Helper.getHexStr(HexData));
                            boolean isRepeat = isRepeat(HexData);
                            int bufferKPtotal = (int) (HexData[13] * 256 + (HexData[12] & 0xFF));
                            int bufferKPindex = (int) (HexData[11] * 256 + (HexData[10] & 0xFF));
                            if(isRepeat) {
                                repeat++;
                                if(repeat > 3) {
                                    // Same flush rule as KD, but into the KP parser and buffer.
                                    new Ks4520FormatKP(activity, storeDataKP).Execute();
                                    storeDataKP.clear();
                                    checkByteArray = new byte[]{};
                                    ProductRef.bleRecData = null;
                                    publishProgress(NFCV.GET_RESULT.ordinal() , bufferKPindex, bufferKPtotal);
                                }
                            } else {
                                storeDataKP.add(HexData);
                                repeat = 0;
                                Log.d("onProgressUpdate", "total: " + bufferKPtotal + ", index: " + bufferKPindex + ", readMSg: " + readMSg);
                                if (bufferKPtotal > 1) {
                                    if (bufferKPindex == 1) {
                                        publishProgress(NFCV.BLE_SCAN.ordinal(), bufferKPindex, bufferKPtotal);
                                    } else {
                                        publishProgress(NFCV.BLE_DATA_READ.ordinal(), bufferKPindex, bufferKPtotal);
                                    }
                                }
                            }
                        } else if (HexData[6] == (byte) 69) {
                            Log.d(TAG, "bufferKG: " + Helper.getHexStr(HexData));
                            if (isRepeat(HexData)) {
                                repeat++;
                                if(repeat > 3) {
                                    // Same flush rule as KD, but into the KG parser and buffer.
                                    new Ks4520FormatKG(activity, storeDataKG).Execute();
                                    storeDataKG.clear();
                                    checkByteArray = new byte[]{};
                                    ProductRef.bleRecData = null;
                                    publishProgress(NFCV.GET_RESULT.ordinal());
                                }
                            } else {
                                int bufferGPTtotal = (int) (HexData[13] * 256 + (HexData[12] & 0xFF));
                                int bufferKGindex = (int) (HexData[11] * 256 + (HexData[10] & 0xFF));
                                storeDataKG.add(HexData);
                                repeat = 0;
                                if (bufferGPTtotal > 1) {
                                    if (bufferKGindex == 1) {
                                        publishProgress(NFCV.BLE_SCAN.ordinal(), bufferKGindex, bufferGPTtotal);
                                    } else {
                                        publishProgress(NFCV.BLE_DATA_READ.ordinal(), bufferKGindex, bufferGPTtotal);
                                    }
                                }
                            }
                        }
                    }
                    // Paces polling to one pass per 100 ms while a packet is present; the repeat
                    // count measures idle time in these steps.
                    SystemClock.sleep(100);
                }
            } catch (Exception e) {
                // Any exception while handling a packet drops that packet, and the loop carries
                // on.
                Log.d(TAG, "Exception: " + e);
                ProductRef.bleRecData = null;
            }

            if(!ProductRef.bleConnected) break;
        }
        return null;
    }

    /**
     * Runs on the UI thread with the values from publishProgress: [0] is an NFCV ordinal, [1] the
     * index and [2] the total. A cast or indexing error is caught and logged, leaving the dialog
     * as it was.
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);

        try {
            Log.d(TAG, "NFCV: " + NFCV.values()[(int) values[0]]);
            int index = (int) values[1];
            int total = (int) values[2];
            switch (NFCV.values()[(int) values[0]]) {
                case BLE_SCAN:
                    // BLE_SCAN comes with packet 1, so it opens the progress dialog and shows, for
                    // example, "Read...\n1/10".
                    EvvaVikActivity.activity.errDialog(POP.PROGRESS_BAR.ordinal());
                    readMSg = "1/" + total;
                    MyDialog.setProgressPercent("Read...\n" + readMSg);
                    break;
                case BLE_DATA_READ:
                    readMSg = index + "/" + total;
                    MyDialog.setProgressPercent("Read...\n" + readMSg);
                    // The dialog closes itself on the last packet, for example index 10 of total
                    // 10, before the repeat-based GET_RESULT arrives.
                    if(index == total) MyDialog.cancel();
                    break;
                case GET_RESULT:
                    MyDialog.cancel();
                    break;
            }
        } catch(Exception e) {
            Log.d("onProgressUpdate", "Exception: " + e);
        }

    }

    @Override
    protected void onPostExecute(Object o) {
        Log.d(TAG, "onPostExecute");
    }

    /**
     * Compares the hex text of data with the previous packet, then stores data as the new previous
     * packet whether or not they matched. The stored value is the caller's own array reference.
     */
    public static boolean isRepeat(byte[] data) {
        String currentData = Helper.getHexStr(data);
        String lastData = Helper.getHexStr(checkByteArray);
        checkByteArray = data;
        if(currentData.equals(lastData)) {
            return true;
        }
        return false;
    }

}

/*
 * Reads a temperature tag over IsoDep in the background with one READ BINARY command and slices
 * the reply into a payload. That payload is decoded through PayloadForD64, RFCInfo and KdFormatRFC
 * and saved when valid. The worker thread reports each outcome as an NFCV ordinal through
 * publishProgress, and onProgressUpdate turns it into toasts, page switches or liquid-temperature
 * dialogs on the UI thread. Results and screen selection are shared through static fields in
 * ProductRef and KdRef. CheckD65S2IC probes a tag with the same command to see whether its payload
 * type is 0x66 or 0x74.
 */
package evvavik.com.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvavik.dev.R;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.Evvavik;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.data.fromat.PayloadForD64;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.RFCInfo;
import evvavik.ou21010518.SharedPrefsUtil;

public class NfcD65S2Task extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = "NfcD65S2Task";
    // ISO 7816 READ BINARY command, 27 bytes
    private static final byte[] READ = new byte[]{(byte) 0x00, (byte) 0xb0,
            (byte) 0x00, (byte) 0x00, (byte) 0x1b};
    /**
     * Payload type byte from PayloadForD64: 0x74 and 0x50, 0x51, 0x52 and 0x66 are handled, and
     * every other value is answered with RETRAY.
     */
    private byte pType;
    private RFCInfo rfcInfo;
    private KdFormatRFC mKdFormatRFC;
    private IsoDep isoDep;
    private Tag tag;
    private Context context;

    public NfcD65S2Task(IsoDep isoDep, Tag tag) {
        this.tag = tag;
        this.isoDep = isoDep;
        // The context is the statically held activity captured at construction, and toasts and
        // saves below use it.
        context = EvvaVikActivity.activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With a null isoDep nothing is read and no progress is published.
        if (isoDep != null) {

            try {
                isoDep.connect();
                byte[] response = isoDep.transceive(READ);
                Log.d(TAG, "response:" + Helper.getHexStr(response));

                // Drops the 9 leading bytes and the 2 trailing bytes. A 29-byte reply gives
                // SendLength 18, and copying from offset 9 takes bytes 9 to 26.
                int SendLength;
                if (response.length > 11) {
                    SendLength = response.length - 11;
                } else {
                    SendLength = 0;
                }

                byte[] BS = new byte[SendLength];

                // Only replies longer than 20 bytes are decoded; shorter ones fall through with no
                // progress published.
                if (SendLength > 9) {
                    System.arraycopy(response, 9, BS, 0, SendLength);

                    PayloadForD64 payloadForD64 = new PayloadForD64(BS, tag);
                    rfcInfo = new RFCInfo(payloadForD64.getdType());

                    Log.d(TAG, "isValided:" + rfcInfo.isValided());
                    // checkPid does not read its second argument, so only the PID and the current
                    // screen decide whether the read is rejected with RETRAY.
                    if (rfcInfo.isValided()) {
                        ProductRef.prorcol_id = 0;
                        if (!checkPid(rfcInfo.getCurPID(), rfcInfo.getDevice_type())) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            Log.d(TAG, "checkPid:" + checkPid(rfcInfo.getCurPID(), rfcInfo.getProductPageType()));
                            return null;
                        }
                        ProductRef.isReadNFCA = true;
                        // A product switch happens only while the product screen is showing, and
                        // it blocks this worker thread for 500 ms.
                        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                            productSwitch(rfcInfo.getCurPID(), false);
                            Log.d(TAG, "productSwitch:" + checkPid(rfcInfo.getCurPID(), rfcInfo.getProductPageType()));
                        }
                    }

                    pType = payloadForD64.getpType();
                    switch (pType) {

                        // For 0x74 a failed payload is reported as RETRAY after still selecting
                        // the KD product; otherwise a KdFormatRFC is built from the whole payload.
                        case 0x74:
                            if (payloadForD64.isFail()) {
                                ProductRef.select_type = PID.KD.ordinal();
                                KdRef.setProduct(PayloadForD64.proType);
                                ProductRef.isReadNFCA = true;
                                publishProgress(NFCV.RETRAY.ordinal());
                                Log.d("NFCA", "1 doInBackground: " + payloadForD64.isFail()
                                );
                                return null;
                            }
                            mKdFormatRFC = new KdFormatRFC(payloadForD64);
                            KdRef.setProduct(PayloadForD64.proType);

                            ProductRef.isReadNFCA = true;
                            ProductRef.prorcol_id = 0;

                            SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                            break;


                        // These types build the format from the three RFC counters and the device
                        // type and always select the CBT product.
                        case 0x50:
                        case 0x51:
                        case 0x52:
                        case 0x66:
                            mKdFormatRFC = new KdFormatRFC((short) payloadForD64.getRFC_RS1count(), (short) payloadForD64.getRFC_RS2count(), (short) payloadForD64.getRFC_RFcount(), rfcInfo.getDevice_type());
                            KdRef.setProduct(KdRef.PRODUCT.CBT);

                            break;
                        // Unknown payload types are handled like a failed 0x74 read.
                        default:
                            ProductRef.select_type = PID.KD.ordinal();
                            KdRef.setProduct(PayloadForD64.proType);
                            ProductRef.isReadNFCA = true;
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                    }

                    // Collects whether to speak and which NFCV result to publish before anything
                    // is sent to the UI.
                    ReadDataResult readDataResult = new ReadDataResult();

                    if (mKdFormatRFC != null && mKdFormatRFC.isValid()) {
                        if (payloadForD64.getpType() == 0x74) {
                            // A body-mode reading outside the range below is neither saved nor
                            // spoken, yet GET_DATA is still published, while non-body readings are
                            // always saved.
                            boolean s = false;

                            // For 0x74 a body reading is saved and spoken only when Systolic is
                            // between 320 and 438 inclusive, in the same hundredths units.
                            if (!PayloadForD64.isBodyMode() || (ProductRef.Systolic >= 320 && ProductRef.Systolic < 439)) {
                                new SaveResult(context).Data(mKdFormatRFC);

                                s = true;
                            }
                            readDataResult.setSpeak(s);
                            readDataResult.setResult(NFCV.GET_DATA.ordinal());

                        } else {

                            // Other types are always saved, and the format object alone decides
                            // whether the result is spoken.
                            new SaveResult(context).Data(mKdFormatRFC);


                            readDataResult.setSpeak(mKdFormatRFC.isSpeak());
                            readDataResult.setResult(NFCV.GET_DATA.ordinal());
                        }
                    } else {
                        readDataResult.setResult(NFCV.RETRAY.ordinal());
                    }

                    // GET_DATA sets VoiceTaskStop before the UI switches page; a null or invalid
                    // format leads to RETRAY.
                    NFCV nfcv = NFCV.values()[readDataResult.getResult()];
                    switch (nfcv) {
                        case GET_DATA:
                            ProductRef.VoiceTaskStop = true;
                            publishProgress(NFCV.GET_DATA.ordinal());
                            break;
                        case RETRAY:
                            publishProgress(NFCV.RETRAY.ordinal());
                            break;
                    }

                    if (readDataResult.isSpeak()) {
                        try {
                            // Outside-humidity mode uses the combined temperature-humidity
                            // announcement, and every other mode uses the plain result voice.
                            if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                                new SpeakVoice(EvvaVikActivity.activity).sendTemperatureHumidity(STATUS.VOICE_RESULT);
                            } else {
                                new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                            }

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }


                    // onProgressUpdate has no CLOSE_DIALOG case, so this publish changes nothing
                    // there.
                    publishProgress(NFCV.CLOSE_DIALOG.ordinal());
                    // Liquid alerts need the KD product, liquid mode and a displayable format, and
                    // either reminder setting, each defaulting to true, enables them.
                    if (ProductRef.select_type == PID.KD.ordinal() && ProductRef.KdRfcType == KdRef.MODE.LIQUID.ordinal() && mKdFormatRFC.isDisplay()) {
                        boolean isme = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_making_checked", true);
                        boolean isse = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_serving_checked", true);
                        if (isse || isme) {

                            // Systolic 700 publishes SERVING, 370 publishes MAKING, and 500
                            // publishes neither.
                            if (ProductRef.Systolic >= 690 && ProductRef.Systolic <= 710) {
                                publishProgress(NFCV.SERVING.ordinal());
                            } else if (ProductRef.Systolic >= 367 && ProductRef.Systolic <= 373) {
                                publishProgress(NFCV.MAKING.ordinal());
                            }
                        }
                    }
                }


            } catch (Exception e) {
            }
        }
        // Every path returns null, so results reach the caller only through publishProgress.
        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is an NFCV ordinal from doInBackground, and any further values are ignored.
        NFCV nfcv = NFCV.values()[values[0]];
        switch (nfcv) {
            // Success switches the page, shows the SUCCESS string and closes the dialog.
            case GET_DATA:
                Evvavik.switchPage();
                Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case RETRAY:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case MAKING:
                MyDialog.showLiquidAlert("Temperature is ok for baby FEEDING.");
                // The cancel listener is attached after showLiquidAlert, and its only action is
                // closing the dialog.
                MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            case SERVING:
                MyDialog.showLiquidAlert("Temperature is ok for preparing FORMULA.");
                MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
        }
    }


    /**
     * Connects, sends the same READ and closes, then tests byte 9, the first byte doInBackground
     * copies into the payload, for 0x66 or 0x74. A reply of 9 bytes or fewer, or any I/O error, is
     * caught and gives false.
     */
    public static boolean CheckD65S2IC(IsoDep isoDep) {
        if (isoDep != null) {
            try {
                isoDep.connect();
                byte[] responseD65 = isoDep.transceive(READ);
                isoDep.close();
                if ((int) responseD65[9] == 0x66 || (int) responseD65[9] == 0x74) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * KP and OUWATCH are always accepted, HEALTH_CARD only on the TOP_USERID or USERID screen, and
     * any other PID is rejected; devive_type is never read.
     */
    public boolean checkPid(PID currentPID, int devive_type) {
        boolean correctItem = false;
        switch (currentPID) {
            case KP:
            case OUWATCH:
                correctItem = true;
                break;
            case HEALTH_CARD:
                if (SCREEN_TYPE.TOP_USERID.ordinal() == ProductRef.screen_type || SCREEN_TYPE.USERID.ordinal() == ProductRef.screen_type) {
                    correctItem = true;
                } else {
                    correctItem = false;
                }
                break;
        }
        return correctItem;
    }

    /**
     * Writes the screen, selection and current PID first and then sleeps 500 ms on the calling
     * thread. It then calls Evvavik with the static activity and records autoswitch last.
     */
    public void productSwitch(PID currentPID, boolean autoswitch) {
        ProductRef.screen_type = SCREEN_TYPE.PRODUCT.ordinal();
        ProductRef.select_type = currentPID.ordinal();
        ProductRef.curPID = currentPID;

        SystemClock.sleep(500);
        ProductRef.isNFC = true;
        Evvavik.isNFC_Product(EvvaVikActivity.activity, currentPID);
        Evvavik.setRotate(EvvaVikActivity.activity);
        ProductRef.autoSwitchScreen = autoswitch;
    }

}

/*
 * Checks a tag's control byte for the writable flag and for a product type in its upper nibble,
 * then either stops without a message or hands the tag to a product-specific write task. When the
 * tag is not named "KP-6525", the task stops silently if the type matches the product in
 * ProductRef.select_type and reports WRITE_UID_FAIL otherwise; when it is, types 2, 3 and 4 start
 * KiWriteTask, KpWriteTask or KgWriteTask on the UI thread. NFCReadName must run before execute,
 * because doInBackground compares the stored name and a null name throws, which ends in RETRAY.
 * Outcomes reach onProgressUpdate as NFCV ordinals.
 */
package evvavik.com.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.IOException;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SpeakVoice;

public class NFCWriteIn extends AsyncTask<Void, Integer, Void> {

    private static final String TAG = NFCWriteIn.class.getSimpleName();

    /**
     * KP6525 is chosen in doInBackground only when the stored name equals "KP-6525"; otherwise
     * mode keeps its GEN default.
     */
    enum Mode {
        KP6525,
        GEN
    }

    Mode mode = Mode.GEN;
    Context context;
    Tag tag;

    /**
     * Set only by NFCReadName.
     */
    String name;

    public NFCWriteIn(Context context, Tag tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        Log.d(TAG, "nfcName: " + name);
        try {
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep == null) {
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            }

            // Nine bytes are read, but only byte 0 is used; ReadBlock returns null unless exactly
            // 9 data bytes arrive.
            byte[] readUID = ReadBlock(tag, 0x80, 9);
            if (readUID == null) {
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            } else {
                // The shift is signed, so a control byte of 0x24 gives type 2 with the writable
                // bit set, while 0xA4 gives -6, which matches no type below.
                byte tmp = (byte) (readUID[0] >> 4);
                byte PIDType = tmp;

                tmp = (byte) (readUID[0] & 0x0F);
                boolean isWrite = false;

                if ((byte) (tmp & 0x04) == 0x04) {
                    isWrite = true;
                }

                if (name.equals("KP-6525")) {
                    mode = Mode.KP6525;
                }

                if (!isWrite) {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                } else {

                    // A selected product whose expected type matches returns with no progress
                    // message; every other combination, including an unknown product, falls
                    // through to WRITE_UID_FAIL. A select_type outside the PID range throws and
                    // reports RETRAY.
                    if (mode != Mode.KP6525) {
                        switch (PID.values()[ProductRef.select_type]) {
                            case KD:
                                if (PIDType == 0x01) {
                                    return null;
                                }
                                break;
                            case KI:
                                if (PIDType == 0x02) {
                                    return null;
                                }
                                break;
                            case KG:
                                if (PIDType == 0x04) {
                                    return null;
                                }
                                break;
                            case KP:
                                if (PIDType == 0x03) {
                                    return null;
                                }
                                break;
                            default:
                        }
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    } else {
                        Log.d("PIDType1994", "PIDType: " + PIDType);
                        // Copied into a local so the anonymous Runnable can capture it.
                        byte finalPIDType = PIDType;
                        // The sub-tasks are started via runOnUiThread because an AsyncTask must be
                        // executed from the UI thread.
                        EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (finalPIDType) {
                                    case 2:
                                        new KiWriteTask(EvvaVikActivity.activity,
                                                tag)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        break;
                                    case 3:
                                        new KpWriteTask(EvvaVikActivity.activity,
                                                tag)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        break;
                                    case 4:
                                        new KgWriteTask(EvvaVikActivity.activity,
                                                tag)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        break;
                                    default:
                                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                                }
                            }
                        });
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            publishProgress(NFCV.RETRAY.ordinal());
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only CLOSE_DIALOG and the default case dismiss MyDialog. The default case also covers
        // RETRAY, which shows the retry toast.
        switch (NFCV.values()[values[0]]) {
            case NO_DATA_TO_MAIN:
                Toast.makeText(context,
                        EvvaVikActivity.activity.getResources().getString(R.string.NO_MEMORRY),
                        Toast.LENGTH_SHORT).show();
                break;
            case GET_DATA:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                try {
                    new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            case WRITE_UID_FAIL:
                Toast.makeText(context,
                        EvvaVikActivity.activity.getResources()
                                .getString(R.string.unsupport_nfc_write),
                        Toast.LENGTH_SHORT).show();
                break;
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(Void o) {
        super.onPostExecute(o);
    }

    /**
     * Reads the 7-byte name block at 0x2F and stores it for doInBackground. Any failure, including
     * a null block, leaves the empty string, which then selects GEN mode.
     */
    public String NFCReadName() {
        String NFCname = "";
        try {

            byte[] nameArr = ReadBlock(tag, 0x2F, 7);
            NFCname = new String(nameArr);
        } catch (Exception e) {

        }
        this.name = NFCname;
        return NFCname;
    }

    /**
     * Same READ BINARY command as NFCAWrite.ReadBlock. It returns data only when the reply carries
     * exactly len bytes after the status word is removed. It returns null when the tag has no
     * IsoDep or any step throws, and the connection is closed on both paths.
     */
    private byte[] ReadBlock(Tag tag, int start, int len) throws IOException {
        IsoDep isoDep = IsoDep.get(tag);
        byte[] copyArr = null;
        if (isoDep != null) {
            try {
                isoDep.connect();
                if (isoDep.isConnected()) {
                    byte[] result = isoDep.transceive(new byte[]{
                            (byte) 0x00, //Class Byte
                            (byte) 0xB0, //Instruction Byte
                            (byte) 0x00,   //P1
                            (byte) (start),   //P2 Offset
                            (byte) len     //Length
                    });
                    byte[] resultTemp = new byte[result.length - 2];
                    System.arraycopy(result, 0, resultTemp, 0, resultTemp.length);
                    if (resultTemp.length == len) {
                        copyArr = new byte[resultTemp.length];
                        System.arraycopy(resultTemp, 0, copyArr, 0, resultTemp.length);
                    }
                }
                isoDep.close();
            } catch (Exception e) {
                isoDep.close();
                return null;
            }
        }
        return copyArr;
    }
}

/*
 * Runs the save-and-display step for data read from a tag off the UI thread, with a progress
 * dialog shown first. The background step reports one of three outcomes as an NFCV ordinal through
 * publishProgress: no data, data present, or an exception. The UI thread turns that ordinal back
 * into the enum and shows a toast, switching page on success. Every outcome closes the dialog, and
 * only the no-data and failure outcomes set ProductRef.isInitFinished.
 */
package evvavik.com.nfc;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evvavik.dev.R;

import evvavik.NFCV;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.Evvavik;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.st.ST25DV16KReader;
import evvavik.com.nfc.st.kp.NdefAfterReadKP;
import evvavik.pub.POP;

public class ST25DV16KTask extends AsyncTask<Void, Integer, Void> {

    private Context context;
    private ST25DV16KReader st25DV16KReader;

    public ST25DV16KTask(ST25DV16KReader st25DV16KReader, Context context) {
        this.context = context;
        this.st25DV16KReader = st25DV16KReader;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EvvaVikActivity.activity.errDialog(POP.NFC_PROGRESS_BAR.ordinal());
    }

    /**
     * Any exception from saving or drawing is reported as RETRAY instead of being thrown, so the
     * UI update still runs.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            NdefAfterReadKP.Companion.saveAndDrawUI(st25DV16KReader, context);

            if (!NdefAfterReadKP.Companion.isNotEmpty(st25DV16KReader)) {
                publishProgress(NFCV.NO_DATA.ordinal());
            } else {
                publishProgress(NFCV.GET_DATA.ordinal());
            }

        } catch (Exception e) {
            publishProgress(NFCV.RETRAY.ordinal());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Decodes the ordinal with NFCV.values(), which relies on the same enum order as
        // publishProgress; any value other than NO_DATA and GET_DATA takes the retry branch.
        switch (NFCV.values()[values[0]]) {
            case NO_DATA:
                Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                ProductRef.isInitFinished = true;
                break;
            case GET_DATA:
                Evvavik.switchPage();
                Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            default:
                Toast.makeText(context, context.getResources().getString(R.string.RETRAY), Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                ProductRef.isInitFinished = true;
                break;
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        MyDialog.cancel();
    }
}

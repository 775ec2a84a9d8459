/*
 * After a 2-second pause on a background thread, closes any showing MyDialog and picks the next
 * screen: MAIN for a connected device named KS-4520, MEASURE for any other.
 */
package evvavik.com.bluetooth;

import android.os.AsyncTask;
import android.os.SystemClock;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;

public class RunStartConnectDialog extends AsyncTask<Void, Void, Void> {
    protected Void doInBackground(Void... arg0) {
        try {
            SystemClock.sleep(2000);

            if(MyDialog.dialog != null && MyDialog.dialog.isShowing())
                MyDialog.dialog.cancel();

            // Any exception, such as from a null device or name, is swallowed and leaves
            // screen_type unchanged.
            if(ProductRef.bleDevice.getName().equals("KS-4520"))
            {
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
            }
            else
            {
                ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
            }

        } catch (Exception e) {
        }

        return null;
    }
}

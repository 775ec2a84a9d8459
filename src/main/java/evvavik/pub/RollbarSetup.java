package evvavik.pub;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the setup of an outside error-reporting service, which can't be reached here.
 * init reports nothing: it only logs that error reporting is off.
 */
public class RollbarSetup {
    private static final String TAG = "RollbarSetup";

    /**
     * The context is not used; each call writes one info line to the log.
     */
    public static void init(Context context) {
        Log.i(TAG, "error reporting is not set up in this build");
    }
}

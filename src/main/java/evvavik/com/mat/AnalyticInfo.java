package evvavik.com.mat;

import android.util.Log;

/**
 * Stand-in for an outside analytics and diagnostics service, which can't be reached here: records
 * usage events (which device was read, raw data kept for diagnosis) to the log only; nothing is
 * sent anywhere.
 */
public class AnalyticInfo {
    private static final String TAG = "AnalyticInfo";

    /**
     * A device of the given model was read through the given channel, e.g. ("NFC", "KI-8280").
     */
    public static void TrackerUser(String channel, String model) {
        // String concatenation prints a null channel or model as "null" and does not throw.
        Log.i(TAG, "tracker " + channel + ": " + model);
    }

    /**
     * Keeps one named diagnostic value, e.g. the hex dump of a card field.
     */
    public static void FcmWrite(String key, String value) {
        // This logs at info level only, with nothing stored or returned.
        Log.i(TAG, key + " = " + value);
    }
}

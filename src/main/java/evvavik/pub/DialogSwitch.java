package evvavik.pub;

import android.app.AlertDialog;

import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * Shows the pop-up that a POP ordinal names, on the activity's UI thread (the device messages
 * that lead here arrive on the worker thread). The dialog replaces the one on show and closes
 * with its OK button.
 */
public class DialogSwitch {

    public static void info(final EvvaVikActivity activity, final int popId) {
        final String message = message(POP.values()[popId]);
        if (message == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyDialog.show(new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", null)
                        .create());
            }
        });
    }

    /** The memory read's progress: records read of KpRef.maxDataSize, on the dialog on show. */
    public static void updateProgress() {
        if (evvavik.kp.KpRef.maxDataSize > 0) {
            MyDialog.setProgressPercent(Math.min(100, ++readCount * 100 / evvavik.kp.KpRef.maxDataSize));
        }
    }

    private static int readCount = 0;

    /**
     * The text of the measurement pop-ups; null for the others, whose dialogs come with the pages
     * that raise them.
     */
    private static String message(POP pop) {
        switch (pop) {
            case UNPLUG:
                return "The device is unplugged. Please plug it in and measure again.";
            case LOW_BETTERY:
                return SharedPrefsUtil.LOWBAT_MSG;
            case LL_ERR:
                return "Measurement error LL. Please measure again.";
            case UU_ERR:
                return "Measurement error UU. Please measure again.";
            case P_ERR:
                return "Measurement error P. Please measure again.";
            case RR_ERR:
                return "Measurement error RR. Please measure again.";
            case HI_ERR:
                return "Measurement error Hi. Please measure again.";
            default:
                return null;
        }
    }
}

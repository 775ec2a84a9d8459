package evvavik.pub;

import android.app.AlertDialog;
import android.widget.TextView;

import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * Shows the pop-up that a POP ordinal names, on the activity's UI thread (the device messages
 * that lead here arrive on the worker thread). The dialog replaces the one on show and closes
 * with its OK button.
 */
public class DialogSwitch {
    /** The rows of the list last filled by a filter history. */
    public static int dataCount = 0;

    /**
     * The list page's progress, in the progress dialog.
     */
    public static void updateProgress() {
        EvvaVikActivity.activity.updateProgress();
    }

    public static void info(final EvvaVikActivity activity, final int popId) {
        // An ordinal outside POP makes values() throw. A null message means no dialog is shown for
        // this pop-up.
        final String message = message(POP.values()[popId]);
        if (message == null) {
            return;
        }
        // Only INTERNET_ERR gets a custom title view. Its message is "" rather than null, so the
        // dialog still opens and its text is set afterwards through typeTxt and msgTxt.
        final boolean titled = popId == POP.INTERNET_ERR.ordinal();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView title = new TextView(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", null);
                // Show first: an AlertDialog builds its views only when shown, so findViewById and
                // getButton would give null before this call.
                MyDialog.show((titled ? builder.setCustomTitle(title) : builder).create());
                MyDialog.typeTxt = title;
                MyDialog.msgTxt = MyDialog.dialog.findViewById(android.R.id.message);
                if (titled) {
                    // Only the INTERNET_ERR dialog puts its OK button into btnCancel; the other
                    // pop-ups leave btnCancel unchanged.
                    MyDialog.btnCancel = ((AlertDialog) MyDialog.dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                }
            }
        });
    }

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
            case INTERNET_ERR:
                // the KD-2206 checkers' pop-up: they set its title and text (typeTxt, msgTxt)
                return "";
            default:
                return null;
        }
    }
}

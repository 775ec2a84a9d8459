package evvavik.com.frame;

import android.app.Dialog;

/**
 * The app's pop-up dialog: one at a time, kept in dialog so that any part can close it.
 */
public class MyDialog {
    /** The dialog last shown; null before the first. */
    public static Dialog dialog;

    /**
     * Closes the dialog on show, if there is one.
     */
    public static void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}

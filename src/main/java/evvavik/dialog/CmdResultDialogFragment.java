/*
 * Builds an alert dialog with one OK button. The icon and message come from the arguments that
 * newInstance stores, so a fragment the framework recreates shows the same content.
 */
package evvavik.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** A small dialog with the icon of a command's outcome (success or fail) and an optional message. */
public class CmdResultDialogFragment extends DialogFragment {
    public static final String TAG = "CmdResultDialogFragment";
    private static final String ICON = "icon";
    private static final String MESSAGE = "message";

    public static CmdResultDialogFragment newInstance(int icon, String message) {
        CmdResultDialogFragment fragment = new CmdResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ICON, icon);
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read here rather than kept in fields, so this works after recreation. The
        // OK button gets a null listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setIcon(getArguments().getInt(ICON))
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

package evvavik.com.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvavik.dev.R;
import com.evvavik.dev.databinding.MainDialogWithTextBinding;
import com.evvavik.dev.databinding.MainNoDialogBinding;
import com.evvavik.dev.databinding.Progress3DialogBinding;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;

/**
 * The app's pop-up dialog, on the running activity: one at a time, kept in dialog so that any
 * part can close it. Picture dialogs show one of the app's drawables.
 */
public class MyDialog {
    /** The dialog last shown; null before the first. */
    public static Dialog dialog;
    /** The cancel button of the last alert that has one; callers give it their own action. */
    public static Button btnCancel;
    /** The title and message of the pop-up DialogSwitch showed last; the KD-2206 checkers set them. */
    public static TextView typeTxt, msgTxt;
    /** The KD-1481 write's success picture, shown beside dialog; its caller closes it. */
    public static Dialog dialog2;

    /** The bar and text of the progress dialog last shown. */
    public static ProgressBar percentBar;
    public static TextView percentText;

    /**
     * Closes the dialog on show, if there is one.
     */
    public static void cancel() {
        // dialog stays set after it is cancelled; this only skips a dialog that is not on show.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * The Bluetooth link picture (connecting); with cancelable the back key closes it, else the
     * caller does.
     */
    public static void bleConAlert(int pictureId, boolean cancelable) {
        showPicture(pictureId, cancelable);
    }

    /**
     * The Bluetooth unlink picture, closed by the caller.
     */
    public static void bledisConAlert(int pictureId) {
        showPicture(pictureId, false);
    }

    /**
     * An error picture with its message and OK; buttons 2 also shows Cancel. Either closes it.
     */
    public static void showErrMsgAlert(int pictureId, String message, int buttons) {
        // ProductRef.cur_activity must be the running activity; a null one throws here. message
        // must not be null.
        Activity activity = ProductRef.cur_activity;
        MainDialogWithTextBinding binding = MainDialogWithTextBinding.inflate(activity.getLayoutInflater());
        binding.imageViewMsg.setImageResource(pictureId);
        binding.textViewMsg.setText(message);
        // An empty message hides the text line.
        binding.textViewMsg.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        // Any buttons value other than 2 shows OK alone.
        binding.buttonCancel.setVisibility(buttons == 2 ? View.VISIBLE : View.GONE);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        };
        binding.buttonOK.setOnClickListener(close);
        binding.buttonCancel.setOnClickListener(close);
        // Not cancelable, so only the buttons close it.
        show(new AlertDialog.Builder(activity).setView(binding.getRoot()).setCancelable(false).create());
    }

    /**
     * An alert of title and message, as showErrMsgAlert without a picture: OK (btnCancel, which
     * the caller may give its own action) and, with buttons 2, Cancel.
     */
    public static void showErrMsgStrAlert(String title, String message, int buttons) {
        Activity activity = ProductRef.cur_activity;
        MainDialogWithTextBinding binding = MainDialogWithTextBinding.inflate(activity.getLayoutInflater());
        binding.imageViewMsg.setVisibility(View.GONE);
        binding.textViewMsg.setText(message);
        binding.buttonCancel.setVisibility(buttons == 2 ? View.VISIBLE : View.GONE);
        // Here btnCancel is the OK button. A caller that replaces its listener also takes over
        // closing the dialog.
        btnCancel = binding.buttonOK;
        View.OnClickListener close = v -> cancel();
        btnCancel.setOnClickListener(close);
        binding.buttonCancel.setOnClickListener(close);
        show(new AlertDialog.Builder(activity).setTitle(title).setView(binding.getRoot()).setCancelable(false).create());
    }

    /**
     * The liquid (formula making / feeding) temperature alert: the message and one button that
     * closes it, until the caller gives btnCancel another action.
     */
    public static void showLiquidAlert(String message) {
        Activity activity = ProductRef.cur_activity;
        MainDialogWithTextBinding binding = MainDialogWithTextBinding.inflate(activity.getLayoutInflater());
        binding.imageViewMsg.setVisibility(View.GONE);
        binding.textViewMsg.setText(message);
        // Only the cancel button remains, and it becomes btnCancel.
        binding.buttonOK.setVisibility(View.GONE);
        btnCancel = binding.buttonCancel;
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        show(new AlertDialog.Builder(activity).setView(binding.getRoot()).setCancelable(false).create());
    }

    /**
     * Chooses, among the user slots, the user that this Bluetooth device's readings are kept
     * under (ProductRef.userId, saved as "userid").
     */
    public static void EditBLEUID(final BluetoothDevice device) {
        final Activity activity = ProductRef.cur_activity;
        // One row per slot, numbered from 1; an unnamed user shows only its number.
        final int slots = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.USER_COUNT, SharedPrefsUtil.DEFAULT_USER_COUNT);
        String[] names = new String[slots];
        for (int i = 0; i < slots; i++) {
            String name = User.load(activity, i).getDisplayName();
            names[i] = (i + 1) + ". " + (name == null ? "" : name);
        }
        show(new AlertDialog.Builder(activity)
                .setTitle(device.getName())
                .setSingleChoiceItems(names, ProductRef.userId, (d, which) -> {
                    // The choice is kept both in memory and in preferences before the list closes.
                    ProductRef.userId = which;
                    SharedPrefsUtil.putValue(activity, "userid", which);
                    cancel();
                })
                .setNegativeButton("Cancel", null)
                .create());
    }

    /**
     * The progress dialog, at 0 of 100, closed by the caller.
     */
    public static void showProgress(Activity activity) {
        // The bar and text are kept for setProgressPercent, which throws if called before the
        // first showProgress.
        Progress3DialogBinding binding = Progress3DialogBinding.inflate(activity.getLayoutInflater());
        percentBar = binding.progressBarPercent;
        percentText = binding.textViewPercent;
        percentBar.setMax(100);
        // Set before showing, so the dialog opens at 0%.
        setProgressPercent(0);
        show(new AlertDialog.Builder(activity).setView(binding.getRoot()).setCancelable(false).create());
    }

    /** The progress dialog at percent of 100. */
    public static void setProgressPercent(int percent) {
        // Against the max of 100: 42 puts the bar at 42 and the text at "42%".
        percentBar.setProgress(percent);
        percentText.setText(percent + "%");
    }

    /** The progress dialog's text. */
    public static void setProgressPercent(String text) {
        // Replaces the text only; the bar stays where it is.
        percentText.setText(text);
    }

    /**
     * The success picture of a user's UID written to a KD-1481, in dialog2.
     */
    public static void ShowWriteSuccessKD1481Dialog() {
        Activity activity = ProductRef.cur_activity;
        MainNoDialogBinding binding = MainNoDialogBinding.inflate(activity.getLayoutInflater());
        binding.imageViewMsg.setImageResource(R.drawable.ic_success);
        // Kept apart from dialog, so show() and cancel() leave it open; the back key closes it.
        dialog2 = new AlertDialog.Builder(activity).setView(binding.getRoot()).setCancelable(true).create();
        dialog2.show();
    }

    /**
     * The user being edited, as it is to be saved and written: the one given, whose slot and
     * fields the edit set.
     */
    public static User getEditingUser(User user) {
        // Returns the same object, not a copy.
        return user;
    }

    private static void showPicture(int pictureId, boolean cancelable) {
        Activity activity = ProductRef.cur_activity;
        MainNoDialogBinding binding = MainNoDialogBinding.inflate(activity.getLayoutInflater());
        binding.imageViewMsg.setImageResource(pictureId);
        show(new AlertDialog.Builder(activity).setView(binding.getRoot()).setCancelable(cancelable).create());
    }

    /** What to do when the dialog on show closes. */
    public static void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Only the dialog on show at this call gets the listener; the next show() starts without
        // one.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Shows next in place of the dialog on show.
     */
    public static void show(Dialog next) {
        // Closing first keeps one dialog at a time. The old dialog's dismiss listener fires on
        // this cancel.
        cancel();
        dialog = next;
        dialog.show();
    }
}

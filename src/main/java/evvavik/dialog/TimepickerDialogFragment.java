/*
 * Shows a TimePickerDialog in 24-hour mode, opened at cal's hour and minute. The choice is
 * reported as a copy of cal. Only cal goes into the arguments bundle, and the listener lives in a
 * field alone, so a recreated fragment shows the dialog but reports no pick.
 */
package evvavik.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;

import java.util.Calendar;

/** A time picker starting at cal; the picked time keeps cal's day. The caller holds it between
 * min and max. */
public class TimepickerDialogFragment extends DialogFragment {

    public interface OnPickTimeListener {
        void onPickTime(Calendar cal);
    }

    private Calendar cal;
    private OnPickTimeListener listener;

    public static TimepickerDialogFragment newInstance(Calendar cal, Calendar min, Calendar max, OnPickTimeListener listener) {
        TimepickerDialogFragment fragment = new TimepickerDialogFragment();
        fragment.cal = cal;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("cal", cal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null cal means the fragment was recreated, so it is restored from the bundle saved by
        // newInstance.
        if (cal == null) cal = (Calendar) getArguments().getSerializable("cal");
        return new TimePickerDialog(getActivity(), (view, hour, minute) -> {
            // Only HOUR_OF_DAY and MINUTE change; the date, seconds and milliseconds stay as in
            // cal.
            Calendar picked = (Calendar) cal.clone();
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            if (listener != null) listener.onPickTime(picked);
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
    }
}

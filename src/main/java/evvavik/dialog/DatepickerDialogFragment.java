/*
 * Shows a DatePickerDialog opened at cal and limited to the days from min to max. newInstance puts
 * the three calendars both in fields and in the arguments bundle. The listener is kept only in a
 * field, so a fragment the system recreates rebuilds its dialog from the bundle but has a null
 * listener and reports no pick.
 */
package evvavik.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/** A date picker between min and max, starting at cal; the picked day keeps cal's time. */
public class DatepickerDialogFragment extends DialogFragment {

    public interface OnPickDateListener {
        void onPickDate(Calendar cal);
    }

    private Calendar cal, min, max;
    private OnPickDateListener listener;

    public static DatepickerDialogFragment newInstance(Calendar cal, Calendar min, Calendar max, OnPickDateListener listener) {
        DatepickerDialogFragment fragment = new DatepickerDialogFragment();
        fragment.cal = cal;
        fragment.min = min;
        fragment.max = max;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("cal", cal);
        args.putSerializable("min", min);
        args.putSerializable("max", max);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // cal is null here on a recreated fragment, so all three calendars are read back from the
        // bundle.
        if (cal == null) {
            cal = (Calendar) getArguments().getSerializable("cal");
            min = (Calendar) getArguments().getSerializable("min");
            max = (Calendar) getArguments().getSerializable("max");
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, day) -> {
            // The clone keeps cal's hour, minute and time zone. set takes the picker's 0-based
            // month, the same convention Calendar.MONTH uses.
            Calendar picked = (Calendar) cal.clone();
            picked.set(year, month, day);
            if (listener != null) listener.onPickDate(picked);
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // min and max must be non-null here, or getTimeInMillis throws.
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        return dialog;
    }
}

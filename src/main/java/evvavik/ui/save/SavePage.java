package evvavik.ui.save;

import android.app.ListActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SaveResult;

/**
 * A page where the user types a record into the activity's list (its rows in languageData) and
 * saves it with the date and time of ProductRef.calendar.
 */
public class SavePage {
    /**
     * SimpleDateFormat is not thread-safe, so these shared formats must be used from one thread.
     * Locale.US keeps the digits ASCII on any device locale.
     */
    protected static final SimpleDateFormat sDateFmt = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.US);
    protected static final SimpleDateFormat sTimeFmt = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.US);

    protected ListActivity context;
    protected Vector<SaveDataBase> languageData;

    public SavePage(ListActivity context) {
        this.context = context;
    }

    public void initData(float scaleSize) {
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Saves the typed values (ProductRef's *_EDIT, 0.0 where nothing valid was typed) at
     * ProductRef.calendar as the product's record; without a weight nothing is saved.
     */
    public boolean save() {
        View focus = context.getCurrentFocus();
        if (focus != null) {
            // Focus is cleared before the values are read, so a focus-change handler of the field
            // being edited runs first.
            focus.clearFocus();
        }
        // 0.0 is the value for a weight with no valid input, so an exact compare is enough.
        if (ProductRef.WEIGHT_EDIT == 0.0) {
            Toast.makeText(context, "Invalid input !", Toast.LENGTH_SHORT).show();
            return false;
        }
        return new SaveResult(context).withDate(ProductRef.calendar.getTime());
    }
}

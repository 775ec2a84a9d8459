/*
 * Reads back, as strings, chosen columns of every row of one user's resultdata table, newest
 * first, so tests can compare saved readings with plain lists. The database file is the given name
 * plus ProductRef.userId, and the order is the history pages' own.
 */
package evvavik.data.fromat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;

/** The rows a history page reads: all of the user's resultdata, newest first, as text. */
public final class HistoryRows {

    /**
     * Each inner list holds the columns in the order asked for. For example, of(name, "systonic",
     * "diastonic") gives [["369", "984"]] for one row, since numbers come back as their decimal
     * text.
     */
    public static List<List<String>> of(String name, String... columns) {
        SQLiteDatabase db = new DBConnection(RuntimeEnvironment.getApplication(), name + ProductRef.userId).getReadableDatabase();
        // Rows saved in the same minute share mydatetime, so id DESC breaks the tie and puts the
        // later insert first.
        Cursor c = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
        List<List<String>> rows = new ArrayList<>();
        while (c.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (String column : columns) {
                row.add(c.getString(c.getColumnIndex(column)));
            }
            rows.add(row);
        }
        // Closing the cursor before its database lets each call open the file afresh.
        c.close();
        db.close();
        return rows;
    }
}

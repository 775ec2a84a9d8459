package evvavik.ui.delete;

import android.app.ListActivity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.ui.history.HistoryInterface;

/**
 * Base of the delete lists, with no-op defaults: initData fills resultData from the product's
 * table and shows it with check boxes (ProductRef.isSelected by row), onListItemClick toggles a
 * row; DeleteTask then deletes the checked rows.
 */
public class DeletePage implements HistoryInterface {
    /**
     * Static, so the activity given to the newest page replaces it for every page.
     */
    static ListActivity context;
    /**
     * These fields are static, so all delete pages share one database handle and one row set. A
     * new page sees the previous page's rows until its initData replaces them.
     */
    static SQLiteDatabase db;
    static DBConnection dbCreater;
    static Vector<DataBank> resultData;

    public DeletePage(ListActivity context) {
        DeletePage.context = context;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void busIdelFunction(Message msg0) {
    }

    @Override
    public void dataEncoderFunction(Message msg0) {
    }

    @Override
    public void handsetDetectFunction(Message msg0) {
    }
}

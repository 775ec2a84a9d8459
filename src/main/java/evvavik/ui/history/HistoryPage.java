/*
 * Base page that implements HistoryInterface with empty bodies, so subclasses override only the
 * callbacks they need. The activity and database fields are static, so every page and every nested
 * adapter shares them.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

import evvavik.pub.DataBank;

public class HistoryPage implements HistoryInterface
{
    static ListActivity context;
    static SQLiteDatabase db;
    private String dataStr;
    static Vector<DataBank> resultData;

    public HistoryPage(ListActivity context)
    {
        // Overwrites the shared activity, so all pages then use the activity passed to the most
        // recently built page.
        HistoryPage.context=context;
    }
    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    @Override
    public void initData() {
    }
    /**
     * Shows the progress of a read from the device in MyDialog's progress bar.
     */
    public void updateProgress() {
    }
    @Override
    public void onListItemClick (ListView l, View v, int position, long id) {
    }
    @Override
    public void busIdelFunction(Message msg0) throws RemoteException {
    }
    @Override
    public void handsetDetectFunction(Message msg0)
    {
    }

    @Override
    public void dataEncoderFunction(Message msg0) throws RemoteException {
    }
}

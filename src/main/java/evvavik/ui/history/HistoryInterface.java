/*
 * Declares what a history page offers: data setup, row clicks, and three handlers for Messages,
 * two of which may throw RemoteException.
 */
package evvavik.ui.history;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;

public interface HistoryInterface {
    public void initData();
    public void onListItemClick(ListView l, View v, int position, long id);
    public void busIdelFunction(Message msg0) throws RemoteException;
    public void dataEncoderFunction(Message msg0) throws RemoteException;
    public void handsetDetectFunction(Message msg0);
}

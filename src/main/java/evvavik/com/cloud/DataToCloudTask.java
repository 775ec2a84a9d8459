/*
 * AsyncTask that uploads the history rows the user has ticked. onPreExecute takes the shared list
 * adapter on the UI thread, and doInBackground formats each selected row into a HistoryData for
 * the product type in ProductRef.select_type. The rows are then passed to ConnectServer's
 * blood-pressure or thermometer upload. onPostExecute closes the progress dialog, shows "Success"
 * or "Failure !!", and clears the selection only after a successful upload. The rows come from the
 * adapter's in-memory data, keyed by the positions in ProductRef.isSelected.
 */
package evvavik.com.cloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import evvavik.PID;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.User;
import evvavik.ui.delete.DeleteAdaper;

public class DataToCloudTask extends AsyncTask<Context, Integer, String> {

    private DBConnection dbCreater;
    private static SQLiteDatabase db;

    /**
     * Set on the UI thread in onPreExecute and read on the worker thread in doInBackground, so
     * onPreExecute must run first.
     */
    private static DeleteAdaper resultDataAdpter;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        resultDataAdpter = (DeleteAdaper) ProductRef.resultDataAdpter;
    }

    @Override
    protected String doInBackground(Context... params) {
        // select_type is used as an ordinal of PID; a value outside the enum throws
        // ArrayIndexOutOfBoundsException. For KI and KE the name also carries the current mode's
        // enum name before the user id, and any other type returns null, which shows the failure
        // toast.
        switch (PID.values()[ProductRef.select_type]) {
            case KP:
                dbCreater = new DBConnection(params[0], "result_data_db_" + ProductRef.userId);
                break;
            case KI:
                dbCreater = new DBConnection(params[0], "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId);
                break;
            case KE:
                dbCreater = new DBConnection(params[0], "ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString() + ProductRef.userId);
                break;
            case KD:
                dbCreater = new DBConnection(params[0], KdRef.getDatabaseName() + ProductRef.userId);
                break;
            default:
                return null;
        }

        db = dbCreater.getReadableDatabase();
        ArrayList<HistoryData> datas = new ArrayList<>();
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("name", ProductRef.userName);
        userInfo.put("ROCId", ProductRef.userName);
        userInfo.put("birthday", User.load(params[0], ProductRef.userId).getBirthday());
        // The birthday and gender come from the saved User for ProductRef.userId; the gender is
        // sent as its string form.
        userInfo.put("gender", String.valueOf(User.load(params[0], ProductRef.userId).getGender()));

        System.out.println(ProductRef.userName);
        HistoryData data = null;
        for (int i = 0; i < resultDataAdpter.getCount(); i++) {

            // SparseBooleanArray.get returns false for a position never stored, so rows the user
            // never touched are skipped.
            if (ProductRef.isSelected.get(i)) {
                // add selected data into list
                switch (PID.values()[ProductRef.select_type]) {
                    case KP:
                        data = new HistoryData(5);
                        // Values are padded to a width of 3; for example, a systolic value of 95
                        // becomes " 95".
                        data.setValue((byte) 0, String.format("%3d", resultDataAdpter.data.get(i).getSystonic()));
                        data.setValue((byte) 1, String.format("%3d", resultDataAdpter.data.get(i).getDiastonic()));
                        data.setValue((byte) 2, String.format("%3d", resultDataAdpter.data.get(i).getHeartrate()));
                        // Only the lowest bit is kept, so the text is always "0" or "1"; an ipd of
                        // 3 gives "1".
                        data.setValue((byte) 3, String.format("%d", resultDataAdpter.data.get(i).getIpd() & 0x01));
                        data.setValue((byte) 4, resultDataAdpter.data.get(i).getDate() + " " + resultDataAdpter.data.get(i).getTime());
                        break;
                    case KI:
                    case KE:
                        data = new HistoryData(2);
                        // The stored value is in tenths; 365 becomes "36.5".
                        data.setValue((byte) 0, String.format("%3.1f", (double) (resultDataAdpter.data.get(i).getSystonic()) / 10));
                        data.setValue((byte) 1, resultDataAdpter.data.get(i).getDate() + " " + resultDataAdpter.data.get(i).getTime());
                        break;
                    case KD:
                        data = new HistoryData(2);
                        // The stored value is in hundredths, padded to a width of 5; 7250 becomes
                        // "72.50" and 512 becomes " 5.12".
                        data.setValue((byte) 0, String.format("%5.2f", (double) (resultDataAdpter.data.get(i).getSystonic()) / 100));
                        data.setValue((byte) 1, resultDataAdpter.data.get(i).getDate() + " " + resultDataAdpter.data.get(i).getTime());
                        break;
                    default:
                        // For any other PID the list gets a null entry.
                        data = null;
                        break;
                }
                datas.add(data);
            }
        }

        db.close();

        // Nothing is uploaded when no row is selected; then, as when the upload fails, null is
        // returned.
        boolean sent = false;
        if (datas.size() != 0) {
            switch (PID.values()[ProductRef.select_type]) {
                case KP:
                    System.out.println("uploadBpmData");
                    sent = ConnectServer.uploadBpmData(datas, userInfo);
                    break;
                case KI:
                case KE:
                case KD:
                    sent = ConnectServer.uploadThermometerData(datas, userInfo);
                    break;
            }
        }

        // A non-null result means the upload succeeded; onPostExecute uses that to choose the
        // toast and whether to reset the selection.
        return sent ? "Success" : null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        MyDialog.setProgressPercent(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        MyDialog.cancel();
        // The selection is cleared and the list shown anew only when the rows were sent, so a
        // failed upload can be tried again with the same rows.
        if (result != null) {
            // A fresh SparseBooleanArray drops all ticks, and refashScreen asks for the list to be
            // redrawn.
            ProductRef.isSelected = new SparseBooleanArray();
            ProductRef.refashScreen = true;
        }
        Toast.makeText(ProductRef.cur_activity, result != null ? result : "Failure !!", Toast.LENGTH_LONG).show();
    }

}

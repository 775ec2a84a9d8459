/*
 * Loads stored readings for the current mode and user from an SQLite database, newest first, into
 * a vector of DataBank rows and shows them in a list with alternating backgrounds and SMS/Email
 * icons. initData reads every row, closes the cursor and database, then installs a new adapter in
 * the shared ProductRef.resultDataAdpter. onListItemClick reads rows back from that same shared
 * adapter, so initData must have run first. A click copies the row into ProductRef static fields
 * and switches the screen type, and some modes also request a spoken result. The three message
 * handlers pass the page context and message on to KiFunc.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Locale;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KiHistory extends HistoryPage {

    public KiHistory(ListActivity listActivity) {
        super(listActivity);
    }

    /**
     * Serves rows straight from the vector it is given; the item id is just the list position.
     */
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<DataBank> data;

        /**
         * Caches a row's child views and its two background drawables, so a recycled row needs no
         * findViewById calls.
         */
        static class ViewHolder {
            TextView textViewResult;
            TextView dataDate;
            TextView dataTime;
            Drawable dr1;
            Drawable dr2;
            LinearLayout background;
            ImageView SMS;
            ImageView Email;
            CheckBox select;
        }
        public ListAdapter(Context context, Vector<DataBank> result_history) {
            mInflater = LayoutInflater.from(context);
            data = result_history;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            DataBank item = null;
            item = data.get(position);
            // Only a newly inflated row is looked up and sized here; a recycled row keeps the text
            // sizes set when it was first created.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_ki,
                        null);
                holder.textViewResult = (TextView) convertView
                        .findViewById(R.id.textViewSys);
                holder.dataDate = (TextView) convertView
                        .findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView
                        .findViewById(R.id.textViewTime);
                holder.background = (LinearLayout) convertView
                        .findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(
                        R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(
                        R.drawable.history_bg2);
                holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
                holder.SMS = (ImageView) convertView
                        .findViewById(R.id.imageViewSMS);
                holder.Email = (ImageView) convertView
                        .findViewById(R.id.imageViewEmail);
                holder.textViewResult.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The selection checkbox is hidden on every bind, because a recycled row may come from
            // a layout state where it was shown.
            holder.select.setVisibility(View.INVISIBLE);
            // Stored values are in tenths and are shown with one decimal, e.g. 372 becomes "37.2";
            // ProductRef.Scale selects whether getTemperture or getDiastonic is used. The default
            // locale may use a comma as the decimal separator.
            if (ProductRef.Scale) {

                holder.textViewResult.setText(String.format(Locale.getDefault(), "%4.1f",
                        item.getTemperture() / 10.0));
            } else {

                holder.textViewResult.setText(String.format(Locale.getDefault(), "%4.1f",
                        item.getDiastonic() / 10.0));
            }
            holder.dataDate.setText(item.getDate());
            holder.dataTime.setText(item.getTime());
            // The background comes from the position, not from the recycled view, so stripes stay
            // correct while scrolling: even rows use dr1, odd rows use dr2.
            if ((position % 2) == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            // ipd is read as bit flags: 0x04 shows the SMS icon and 0x02 shows the Email icon,
            // e.g. ipd 6 shows both and ipd 4 shows only SMS.
            if ((item.getIpd() & 0x04) == 0x04) {
                holder.SMS.setVisibility(View.VISIBLE);
            } else {
                holder.SMS.setVisibility(View.INVISIBLE);
            }

            if ((item.getIpd() & 0x02) == 0x02) {
                holder.Email.setVisibility(View.VISIBLE);
            } else {
                holder.Email.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
    @Override
    public void initData() {
        DBConnection dbConn = null;

        // The database name joins the selected mode's enum name and the user id, so each mode and
        // user pair reads its own database.
        dbConn = new DBConnection(context, "ki_result_data_db_"
                + KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId);
        db = dbConn.getReadableDatabase();
        // Rows are sorted by mydatetime descending, and ties are broken by ID descending.
        Cursor crs = db.query("resultdata", null, null, null, null,
                null, "mydatetime DESC , ID DESC");
        Log.d("NFCA", "DATA_DB: ==>" + "ki_result_data_db_"
                + KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId);
        Log.d("CurrySave", "DATA_DB: ==>" + "ki_result_data_db_"
                + KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId);
        resultData = new Vector<DataBank>();
        // Both arrays are reused for every row; res[3] is never assigned and stays 0.
        int res[] = new int[5];
        String[] dt = new String[2];
        while (crs.moveToNext()) {
            dt[0] = DBConnection.getDateTimeFormat(
                    crs.getString(crs.getColumnIndex("mydatetime")),
                    ProductRef.DATE_FORMAT);
            dt[1] = DBConnection.getDateTimeFormat(
                    crs.getString(crs.getColumnIndex("mydatetime")),
                    ProductRef.TIME_FORMAT);
            res[0] = crs.getInt(crs.getColumnIndex("id"));
            res[1] = crs.getInt(crs.getColumnIndex("systonic"));
            res[2] = crs.getInt(crs.getColumnIndex("diastonic"));
            res[4] = crs.getInt(crs.getColumnIndex("ipd"));
            resultData.add(new DataBank(dt, res, DataBank.TYPE.DEFAULT));
        }
        // The cursor and database are closed before the adapter is built; after this, the list
        // works only from the in-memory vector.
        crs.close();
        db.close();
        // This replaces any earlier adapter, and the click handler reads from this same static
        // field.
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
        ProductRef.resultDataAdpter.notifyDataSetChanged();

    }
    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // The position indexes the resultData vector that initData loaded.
        DataBank data = (DataBank) ProductRef.resultDataAdpter.getItem(position);
        ProductRef.RESULT_ID = data.getId();
        ProductRef.Systolic = data.getSystonic();
        ProductRef.Diastolic = data.getDiastonic();
        ProductRef.resultDate = data.getDate();
        ProductRef.resultTime = data.getTime();
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.INFO =  data.getIpd();

        // Only the FOREHEAD, EAR and OBJECT modes request the spoken result; other modes stop
        // after the state above is set.
        switch(KiRef.MODE.values()[KiRef.SelectMode]) {
            case FOREHEAD:
            case EAR:
            case OBJECT:
                try {
                    EvvaVikActivity.activity.resultSpeaker(STATUS.VOICE_RESULT_AGO);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handsetDetectFunction(Message msg) {
        // Each handler forwards its message unchanged with this page's context.
        KiFunc.HandsetFunction(context, msg);
    }

    @Override
    public void dataEncoderFunction(Message msg) throws android.os.RemoteException {
        KiFunc.DCodeFunc(context, msg);
    }

    @Override
    public void busIdelFunction(Message msg) throws RemoteException {
        KiFunc.busIdelFunction(context, msg);
    }
}

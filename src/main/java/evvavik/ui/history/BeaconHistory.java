/*
 * Lists one entry per stored day for the current KdRef mode and, on a tap, hands that day to the
 * day-history screen. initData picks a database from ProductRef.KdRfcType and the stored user id,
 * then runs a grouped query on resultdata. It builds DataBank records and keeps each row's day in
 * the Date field at the same position as the list. The ListAdapter shows only date and time per
 * row. onListItemClick copies Date[position] into SharedPrefsUtil.matHistoryDate before switching
 * ProductRef.screen_type to HISTORY_DAY.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class BeaconHistory extends HistoryPage {

    /**
     * Day value of each list row, indexed by list position; filled by initData and read by
     * onListItemClick.
     */
    String[] Date;

    public BeaconHistory(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {
        String sql;
        // KdRfcType is read as a KdRef.MODE ordinal and must be within range; modes other than
        // PILL and HUMIDITY give an empty prefix, leaving just the user id as the name.
        switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
            case PILL:
                sql = "kd_result_data_db_KD3160";
                break;
            case HUMIDITY:
                sql = "ks_result_data_db_KS4390";
                break;
            default:
                sql = "";
                break;
        }
        Log.d("BeaconHistory", "name: " + sql);
        // Prefix and user id are joined directly: HUMIDITY mode with user 3 opens
        // ks_result_data_db_KS43903.
        db = new DBConnection(this.context, sql +
                SharedPrefsUtil.getValue(this.context, "userid", 0)).getReadableDatabase();
        // Grouping by day returns one row per day, so no filtering is needed in the loop; since no
        // column is aggregated, SQLite picks which row of each day supplies the other columns.
        Cursor cursor = db.query("resultdata", null, null, null, "day", null, "mydatetime DESC , id DESC");
        Date = new String[cursor.getCount()];
        Log.d("queryTest", "cursor:" + cursor.getCount() + "");
        resultData = new Vector<DataBank>();
        String[] strItem = new String[2];
        int i = 0;
        while (cursor.moveToNext()) {
            // Both the date and the time text come from the day column, not from mydatetime.
            strItem[0] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("day")),
                    ProductRef.DATE_FORMAT);        //傳遞日期
            strItem[1] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("day")),
                    ProductRef.TIME_FORMAT);        //傳遞時間
            int[] intItem = new int[7];
            intItem[0] = cursor.getInt(cursor.getColumnIndex("id"));
            intItem[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            intItem[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            intItem[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
            intItem[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
            intItem[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
            intItem[6] = cursor.getInt(cursor.getColumnIndex("haveTemperature"));
            // Here i advances for every row, so Date lines up one-to-one with resultData and the
            // list positions.
            Date[i] = cursor.getString(cursor.getColumnIndex("day"));
            i++;
            resultData.add(new DataBank(strItem, intItem, DataBank.TYPE.DEFAULT));
        }
        cursor.close();
        db.close();
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    /**
     * Adapter over the per-day records; it keeps no selection state.
     */
    static class ListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        public ListAdapter(Context context, Vector<DataBank> data) {
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView dataSysotonic;
            TextView dataDiasotonic;
            TextView dataHeartrate;
            TextView dataDate;
            TextView dataTime;

            TextView dataTemp;
            LinearLayout background;
            Drawable dr1;
            Drawable dr2;
        }

        public View getView(int position, View convertView,  ViewGroup parent) {
            ViewHolder holder;
            DataBank t = data.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated only when no view is recycled; text sizes are set once here and carried
                // by recycled views.
                convertView = mInflater.inflate(R.layout.list_item_mat_new, null);
                holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.dataDiasotonic = (TextView) convertView.findViewById(R.id.textViewDia);
                holder.dataHeartrate = (TextView) convertView.findViewById(R.id.textViewPulse);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);

                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize(ProductRef.listTeatSize);
                holder.dataTime.setTextSize(ProductRef.listTeatSize);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Gravity is set on each bind, so it is also applied to recycled views.
            holder.dataSysotonic.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            holder.dataTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            holder.dataDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            holder.dataDate.setText(t.getDate());
            holder.dataTime.setText(t.getTime());
            // Stripes alternate by position and are reapplied because a recycled view may come
            // from a row of the other parity.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            return convertView;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position indexes Date directly, which holds because initData fills one slot per list
        // row.
        SharedPrefsUtil.matHistoryDate = Date[position];
        System.out.println("-----------------  " + SharedPrefsUtil.matHistoryDate);
        // The screen is switched by writing the ordinal straight into ProductRef.screen_type.
        ProductRef.screen_type = SCREEN_TYPE.HISTORY_DAY.ordinal();
    }

}

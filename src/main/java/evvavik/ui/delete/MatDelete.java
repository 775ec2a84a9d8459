/*
 * Builds the delete list for the user's mat results, one row per distinct day, each with a
 * checkbox. initData reads resultdata newest day first and keeps the first row the cursor gives
 * for each day. It records the kept days in SharedPrefsUtil.Date at the same positions as the
 * list, then installs a ListAdapter on the activity and in ProductRef.resultDataAdpter. The
 * adapter draws each checkbox from ProductRef.isSelected, and onListItemClick writes the toggled
 * state back there, so selection lives in that map and not in the recycled views.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class MatDelete extends DeletePage {

    public MatDelete(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {
        // Each user has a separate database: the fixed prefix is followed by the stored user id,
        // so user 12 reads result_data_db_mat_12.
        dbCreater = new DBConnection(this.context, "result_data_db_mat_" +
                SharedPrefsUtil.getValue(this.context, "userid", 0));
        db = dbCreater.getReadableDatabase();
        // Ordering by day puts every row of one day next to each other, which the per-day filter
        // below depends on.
        Cursor cursor = db.query("resultdata", null, null, null, null, null, "day DESC");
        SharedPrefsUtil.Date = new String[cursor.getCount()];
        resultData = new Vector<DataBank>();
        String[] strItem = new String[2];
        int i = 0;
        while (cursor.moveToNext()) {
            strItem[0] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("mydatetime")),
                    ProductRef.DATE_FORMAT);        //傳遞日期
            strItem[1] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("mydatetime")),
                    ProductRef.TIME_FORMAT);        //傳遞時間
            int[] intItem = new int[7];
            intItem[0] = cursor.getInt(cursor.getColumnIndex("id"));
            intItem[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            intItem[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            intItem[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
            intItem[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
            intItem[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
            intItem[6] = cursor.getInt(cursor.getColumnIndex("haveTemperature"));
            // Date[i] is a scratch slot, rewritten by each row until one is kept and i moves on;
            // slots 0 to i-1 end up holding the kept days in list order. While row k is read, i is
            // at most k, so the array sized to the row count is large enough.
            SharedPrefsUtil.Date[i] = cursor.getString(cursor.getColumnIndex("day"));
            // keep only the first record of each day
            if (SharedPrefsUtil.Date[i] != null &&
                    !SharedPrefsUtil.Date[i].equals("")) {
                // Trace D3, D3, D2: the first D3 is kept by the i == 0 branch and i becomes 1; the
                // second D3 lands in slot 1, matches slot 0 and is skipped; D2 overwrites slot 1,
                // differs, is kept and i becomes 2. Rows with a null or empty day are never kept.
                if (i > 0 && !SharedPrefsUtil.Date[i - 1].equals(SharedPrefsUtil.Date[i])) {
                    resultData.add(new DataBank(strItem, intItem, DataBank.TYPE.DEFAULT));
                    i++;
                }
                if (i == 0) {
                    resultData.add(new DataBank(strItem, intItem, DataBank.TYPE.DEFAULT));
                    i++;
                }
            }
        }
        cursor.close();
        db.close();
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    public static class ListAdapter extends DeleteAdaper {

        private LayoutInflater mInflater;

        public ListAdapter(Context context, Vector<DataBank> data) {
            super(context, data);
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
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

        public class ViewHolder {
            TextView dataSysotonic;
            LinearLayout background;
            Drawable dr1;
            Drawable dr2;
            CheckBox select;
        }

        public View getView(int position, View convertView,  ViewGroup parent) {
            ViewHolder holder;
            DataBank t = data.get(position);
            // The holder cached in the view's tag saves lookups on recycled views, and
            // onListItemClick reads it back from the clicked row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_mat, null);
                holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dataSysotonic.setText(t.getDate() + " " + t.getTime());
            holder.dataSysotonic.setGravity(Gravity.CENTER);
            // Stripes alternate by position and are reset on every bind, since a recycled view may
            // come from a row of the other parity.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            // Rebinding the tick from ProductRef.isSelected each time keeps a recycled view from
            // showing another row's state.
            holder.select.setChecked(ProductRef.isSelected.get(position));
            return convertView;
        }
    }

    public void onListItemClick(ListView l, View v, final int position, long id) {
        // check process
        ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
        // Toggle first, then store the new state under this position so getView redraws the same
        // value after scrolling; checkSelectAll is called only when the host is an
        // EvvaVikActivity.
        holder.select.toggle();
        ProductRef.isSelected.put(position, holder.select.isChecked());
        if (context instanceof EvvaVikActivity) {
            ((EvvaVikActivity) context).checkSelectAll();
        }
    }

}

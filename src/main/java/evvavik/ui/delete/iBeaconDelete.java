/*
 * Builds the delete list for the results of the current KdRef mode, one row per distinct day, each
 * with a checkbox. initData picks a database from ProductRef.KdRfcType and the stored user id,
 * then reads resultdata newest day first. It keeps the first row the cursor gives for each day and
 * mirrors the kept days into SharedPrefsUtil.Date by list position. It then sets a ListAdapter on
 * the activity and in ProductRef.resultDataAdpter. Checkbox state is kept in
 * ProductRef.isSelected, which getView reads and onListItemClick updates.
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
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class iBeaconDelete extends DeletePage {

    public iBeaconDelete(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {
        String sql;
        // KdRfcType is used as an ordinal of KdRef.MODE, so it must lie within values() or this
        // line throws. PILL and HUMIDITY each have their own database prefix; any other mode
        // leaves the prefix empty.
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
        // No separator is added between prefix and user id: in PILL mode user 7 opens
        // kd_result_data_db_KD31607, and with an empty prefix the name is just 7.
        dbCreater = new DBConnection(this.context, sql +
                SharedPrefsUtil.getValue(this.context, "userid", 0));
        db = dbCreater.getReadableDatabase();
        Cursor cursor = db.query("resultdata", null, null, null, null, null, "day DESC");
        // Upper bound on kept days; while row k is read, i is at most k, so every index stays
        // inside the array.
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
            // This slot is overwritten by every row until one is kept; only slots below i hold
            // kept days, matching resultData positions.
            SharedPrefsUtil.Date[i] = cursor.getString(cursor.getColumnIndex("day"));
            // keep only the first record of each day
            if (SharedPrefsUtil.Date[i] != null &&
                    !SharedPrefsUtil.Date[i].equals("")) {
                // Relies on the day ordering grouping equal days: for days B, A, A the first A is
                // kept because it differs from B in the slot before, and the second A is skipped
                // as equal. Rows with a null or empty day are dropped.
                if (i > 0 && !SharedPrefsUtil.Date[i - 1].equals(SharedPrefsUtil.Date[i])) {
                    resultData.add(new DataBank(strItem, intItem, DataBank.TYPE.DEFAULT));
                    i++;
                }
                // Handles the very first non-empty day, which has no previous slot to compare
                // against.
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

    /**
     * Draws each kept day as its date and time plus a checkbox; positions line up with
     * SharedPrefsUtil.Date and the keys of ProductRef.isSelected.
     */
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
            // A new view is inflated only when nothing is recycled; its holder goes in the tag so
            // later binds and onListItemClick can reach the child views.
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
            // The background is reapplied on every bind because a recycled view may have come from
            // a row of the other parity.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            // The checkbox reflects the map on each bind, not the recycled view's previous state.
            holder.select.setChecked(ProductRef.isSelected.get(position));
            return convertView;
        }
    }

    public void onListItemClick(ListView l, View v, final int position, long id) {
        // check process
        ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
        holder.select.toggle();
        ProductRef.isSelected.put(position, holder.select.isChecked());
        if (context instanceof EvvaVikActivity) {
            ((EvvaVikActivity) context).checkSelectAll();
        }
    }

}

/*
 * Shows every stored result for the current KdRef database, newest first, and hands the tapped one
 * to the result screen. initData reads all rows of resultdata into DataBank records and installs a
 * ListAdapter on the activity and in ProductRef.resultDataAdpter. The adapter shows two stored
 * values as decimals plus date and time. onListItemClick reads the tapped record back through
 * ProductRef.resultDataAdpter and copies its fields into ProductRef before switching the screen
 * type.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class AvgHistory extends HistoryPage {

    public AvgHistory(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {
        System.out.println("AvgHistory initData");
        // The database name is KdRef's name with ProductRef.userId appended, with no separator.
        db = new DBConnection(this.context, KdRef.getDatabaseName() + ProductRef.userId).getReadableDatabase();
        // Sorting by date-time and then id breaks ties between results stored at the same moment,
        // putting higher ids first.
        Cursor cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , ID DESC");
        resultData = new Vector<DataBank>();
        String[] strItem = new String[2];
        // Both arrays are created once and refilled for each row; intItem has five slots and slot
        // 3 is never written, so it stays 0.
        int[] intItem = new int[5];
        while (cursor.moveToNext()) {
            strItem[0] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("mydatetime")),
                    ProductRef.DATE_FORMAT);        //傳遞日期
            strItem[1] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("mydatetime")),
                    ProductRef.TIME_FORMAT);        //傳遞時間
            intItem[0] = cursor.getInt(cursor.getColumnIndex("id"));
            intItem[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            intItem[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            intItem[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
            // Every row is added here; there is no per-day filtering.
            resultData.add(new DataBank(strItem, intItem, DataBank.TYPE.DEFAULT));
        }
        cursor.close();
        db.close();
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    /**
     * Adapter over the full result list; it holds its own data reference and keeps no selection
     * state.
     */
    static class ListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Vector<DataBank> data;

        public ListAdapter(Context context, Vector<DataBank> data) {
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

        private class ViewHolder {
            TextView textViewResult;
            TextView textViewResult1;
            TextView dataDate;
            TextView dataTime;
            LinearLayout background;
            ImageView SMS;
            ImageView Email;
            Drawable dr1;
            Drawable dr2;
        }

        public View getView(int position, View convertView,  ViewGroup parent) {
            ViewHolder holder;
            DataBank t = data.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_avg, null);
                holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.textViewResult1 = (TextView) convertView.findViewById(R.id.textViewDia);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
                holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);
                holder.textViewResult.setTextSize(ProductRef.listTeatSize);
                holder.textViewResult1.setTextSize(ProductRef.listTeatSize);
                // Date and time use 80% of the title size, so a title size of 20 gives 16.
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Values are stored in tenths and shown with one decimal in a field at least four
            // wide: 1234 becomes 123.4 and 57 becomes " 5.7". String.format follows the default
            // locale, so the decimal separator can differ.
            String textTemp = "%4.1f";
            holder.textViewResult.setText(String.format(textTemp, (double) t.getSystonic() / 10));
            holder.textViewResult1.setText(String.format(textTemp, (double) t.getDiastonic() / 10));
            holder.dataDate.setText(t.getDate());
            holder.dataTime.setText(t.getTime());
            // Stripes alternate by position and are reset on each bind for recycled views.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            // Set visible on every bind so a recycled row shows both icons.
            holder.SMS.setVisibility(View.VISIBLE);
            holder.Email.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        // Reads through the static adapter set in initData rather than the ListView's own, so it
        // depends on this page's initData being the last to set that field.
        DataBank d = (DataBank) ProductRef.resultDataAdpter.getItem(position);
        // The selected result is passed on only through these static ProductRef fields.
        ProductRef.RESULT_ID = d.getId();
        ProductRef.Systolic = d.getSystonic();
        ProductRef.Diastolic = d.getDiastonic();

        ProductRef.resultDate = d.getDate();
        ProductRef.resultTime = d.getTime();

        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.INFO = d.getIpd();
        System.out.println(" ProductRef.Systolic " + ProductRef.Systolic);
    }

}

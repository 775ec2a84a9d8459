/*
 * Loads every stored result for the current user from a per-user SQLite database, newest first,
 * into DataBank records and shows them in the hosting ListActivity through a row adapter. initData
 * must run before any click: it publishes the adapter in the static ProductRef.resultDataAdpter,
 * and onListItemClick reads the tapped record back from there by position. A click copies the
 * record's fields into ProductRef statics, switches the screen type to HISTORY_TO_RESULT and asks
 * the activity to speak the earlier result. Each row shows three readings, the date, the time and
 * SMS/Email marks taken from the ipd bit field.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Locale;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.User;

public class KdNfcBathHistory extends HistoryPage {

    public KdNfcBathHistory(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {
        // Get data from database
        db = new DBConnection(context, (KdRef.getDatabaseName() + ProductRef.userId)).getReadableDatabase();
        // No selection or limit is given, so every row is read. Ordering by mydatetime and then
        // ID, both descending, puts the newest first and breaks ties between equal timestamps by
        // the higher ID.
        Cursor cursor = db.query("resultdata", null, null, null, null, null,
                "mydatetime DESC , ID DESC");

        // Prepare data for history list
        resultData = new Vector<DataBank>();
        // Slot 0 holds the date text and slot 1 the time text, both formatted from the same
        // mydatetime value.
        String[] date = new String[2];
        // On an empty table moveToNext returns false at once, so resultData stays empty and the
        // list shows no rows.
        while (cursor.moveToNext()) {
            // get date & time
            date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor
                    .getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor
                    .getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            // get others
            int[] myInt = new int[5];
            // Slots are filled as 0 id, 1 systonic, 2 diastonic, 3 heartrate and 4 ipd; the
            // adapter reads them back through getSystonic, getDiastonic, getHeartrate and getIpd.
            myInt[0] = cursor.getInt(cursor.getColumnIndex("id"));
            myInt[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            myInt[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            myInt[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
            myInt[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
            /** get user id */
            String userId = cursor.getString(cursor.getColumnIndex("uid"));
            resultData.add(new DataBank(date, myInt, userId));
        }
        // The cursor and database are closed before the adapter is built, so everything the list
        // shows lives in resultData.
        cursor.close();
        db.close();

        // Initiate list adapter with data
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position maps straight into resultData because getItem returns data.get(position); a
        // position outside the list throws.
        DataBank data = (DataBank) ProductRef.resultDataAdpter.getItem(position);

        ProductRef.RESULT_ID = data.getId();
        ProductRef.Systolic = data.getSystonic();
        ProductRef.Diastolic = data.getDiastonic();
        ProductRef.Pulse = data.getHeartrate();
        // uidInDevice comes from the saved profile of ProductRef.userId, not from the uid column
        // stored with the record.
        ProductRef.uidInDevice = User.load(context, ProductRef.userId).getUserInfo();

        ProductRef.resultDate = data.getDate();
        ProductRef.resultTime = data.getTime();

        // Change screen to result
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.INFO = data.getIpd();
        // Speak the earlier result
        try {
            ((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
        } catch (RemoteException e) {
            // A RemoteException from the speaker only prints its stack trace; the globals and
            // screen type set above stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Row adapter over the record list; item ids are plain positions, so they change whenever the
     * list is rebuilt.
     */
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<DataBank> data;

        public ListAdapter(Context context, Vector<DataBank> resultData) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            data = resultData;
        }

        /**
         * The number of items in the list is the number of records in the data.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return data.size();
        }

        /**
         * Returns the record at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls to findViewById() on each row.
            ViewHolder holder;
            DataBank dataBank = data.get(position);

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // Font sizes are set only when a row is first inflated; recycled rows skip this
                // branch and keep those sizes.
                convertView = mInflater.inflate(R.layout.list_item_del_bath, null);
                holder = new ViewHolder();
                holder.result1 = (TextView) convertView.findViewById(R.id.tv_result1);
                holder.result2 = (TextView) convertView.findViewById(R.id.tv_result2);
                holder.result3 = (TextView) convertView.findViewById(R.id.tv_result3);
                holder.dataDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.dataTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.select = (CheckBox) convertView.findViewById(R.id.ckb_all);
                holder.SMS = (ImageView) convertView.findViewById(R.id.iv_sms);
                holder.Email = (ImageView) convertView.findViewById(R.id.iv_email);
                /** adjust font size */
                holder.result1.setTextSize((float) (ProductRef.listTeatSize));
                holder.result2.setTextSize((float) (ProductRef.listTeatSize));
                holder.result3.setTextSize((float) (ProductRef.listTeatSize));
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                // Bind the data efficiently with the holder.
                convertView.setTag(holder);

            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // The selection checkbox is hidden on every row of this list.
            holder.select.setVisibility(View.INVISIBLE);

            String result1;
            float s = dataBank.getSystonic();
            // Each reading is bucketed: 50000 or below shows L, 122000 or above shows H, and only
            // values in between are converted and printed.
            if (s <= 50000) {
                result1 = " L ";
            } else if (s >= 122000) {
                result1 = " H ";
            } else {
                // When ProductRef.Scale is set, 32000 is subtracted and the result multiplied by
                // 5/9 before formatting; e.g. 98600 becomes 66600 * 5 / 9 = 37000.
                if (ProductRef.Scale) {
                    s = (((s - 32000) * 5) / 9);
                }

                // Dividing by 100, truncating to int and dividing by 10 cuts the value to one
                // decimal without rounding: 98600 and 98699 both give 98.6, and the converted
                // 37000 gives 37.0. The default locale picks the decimal separator.
                result1 = String.format(Locale.getDefault(), "%3.1f",
                        (float) ((int) (s / 100)) / 10);
            }

            holder.result1.setText(result1);

            String result2;
            float d = dataBank.getDiastonic();
            if (d <= 50000) {
                result2 = " L ";
            } else if (d >= 122000) {
                result2 = " H ";
            } else {
                if (ProductRef.Scale) {
                    d = (((d - 32000) * 5) / 9);
                }

                result2 = String.format(Locale.getDefault(), "%3.1f",
                        (float) ((int) (d / 100)) / 10);
            }

            holder.result2.setText(result2);

            String result3;
            // Heartrate goes through the same L/H bounds, the same conversion and the same
            // formatting as the two readings above.
            float h = (float) dataBank.getHeartrate();
            if (h <= 50000) {
                result3 = " L ";
            } else if (h >= 122000) {
                result3 = " H ";
            } else {
                if (ProductRef.Scale) {
                    h = (((h - 32000) * 5) / 9);
                }

                result3 = String.format(Locale.getDefault(), "%3.1f",
                        (float) ((int) (h / 100)) / 10);
            }

            holder.result3.setText(result3);

            holder.dataDate.setText(dataBank.getDate());
            holder.dataTime.setText(dataBank.getTime());

            /** make history data in color */
            if (position % 2 == 0) {
                // Even positions get a light green tint and odd positions white; both branches set
                // a color because a recycled view still carries the previous row's background.
                convertView.setBackgroundColor(Color.argb(255, 214, 237, 219));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            // IPD
            if ((dataBank.getIpd() & 0x04) == 0x04) {
                // Bit 0x04 of ipd controls the SMS icon and bit 0x02 the Email icon; an ipd of 6
                // shows both, 4 shows only SMS and 0 shows neither.
                holder.SMS.setVisibility(View.VISIBLE);
            } else {
                holder.SMS.setVisibility(View.INVISIBLE);
            }
            if ((dataBank.getIpd() & 0x02) == 0x02) {
                holder.Email.setVisibility(View.VISIBLE);
            } else {
                holder.Email.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Child views of one row, cached and attached to the row view as its tag.
         */
        private class ViewHolder {
            TextView result1;
            TextView result2;
            TextView result3;
            TextView dataDate;
            TextView dataTime;
            CheckBox select;
            ImageView SMS;
            ImageView Email;
        }
    }
}

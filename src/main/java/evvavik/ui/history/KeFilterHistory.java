/*
 * Lists the current user's stored results whose timestamps fall between ProductRef.startCalendar
 * and ProductRef.endCalendar, newest first, read from a database chosen by the selected KeRef mode
 * and the user id. While reading, initData also builds a plain-text table of the rows, wraps it
 * with the user name, a scale-dependent header and a closing line, and stores the result in
 * ProductRef.email_message. The adapter is published in ProductRef.resultDataAdpter, which
 * onListItemClick reads by position, so initData must run first. A click copies the record into
 * ProductRef statics, switches to the result screen and speaks only in EAR mode.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KeFilterHistory extends HistoryPage {
    /**
     * Header lines for the message table: initData uses the first when ProductRef.Scale is set and
     * the second otherwise.
     */
    public String Massage_C = "Record(\u2103)     \tDate          \tTime\n";
    public String Massage_F = "Record(\u2109)     \tDate          \tTime\n";
    /**
     * Appended after the last table row of the message.
     */
    public String endMassage = "\nEvvaVik wishes you the best of health." ;
    public KeFilterHistory(ListActivity context) {
        super(context);
        
    }

    @Override
    public void initData() {
        // The range bounds come from shared calendars, which must be set before this runs.
        Date start = ProductRef.startCalendar.getTime();
        Date end = ProductRef.endCalendar.getTime();

        // Both bounds are formatted with this minute-precision pattern and compared with
        // mydatetime as text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Get data from database
        db = new DBConnection(context,
                "ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString() + ProductRef.userId)
                .getReadableDatabase();

        // The bounds are written straight into the where clause. BETWEEN includes both ends, and
        // the ordering puts the newest first with the higher id winning ties.
        Cursor cursor = db.query("resultdata", null, "mydatetime BETWEEN '"
                + sdf.format(start) + "' AND '" + sdf.format(end) + "'", null, null, null,
                "mydatetime DESC , id DESC");

        // Prepare data for history list
        resultData = new Vector<DataBank>();
        // Only the id, reading and ipd slots are rewritten for each row; slots 2 and 3 stay zero.
        int[] myInt = new int[5];
        String[] date = new String[2];
        // The report text is reset so that a repeated initData call does not append to the rows of
        // the previous run.
        this.setDataStr("");
        while (cursor.moveToNext()) {
            // get date & time
            date[0] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("mydatetime")),
                    ProductRef.DATE_FORMAT);
            date[1] = DBConnection.getDateTimeFormat(
                    cursor.getString(cursor.getColumnIndex("mydatetime")),
                    ProductRef.TIME_FORMAT);
            // get others
            myInt[0] = cursor.getInt(cursor.getColumnIndex("id"));
            // Scale chooses which stored column becomes the reading: systonic when set, diastonic
            // otherwise.
            if (ProductRef.Scale) {
                myInt[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            } else {
                myInt[1] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            }
            myInt[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

            resultData.add(new DataBank(date, myInt, DataBank.TYPE.DEFAULT));
            // Each row adds one tab-separated line, with the reading divided by ten; e.g. 365
            // prints as 36.5 under %3.1f, and 986 prints as 98.6 under the wider %4.1f used when
            // Scale is unset.
            if (ProductRef.Scale) {
                this.setDataStr(this.getDataStr()
                        + String.format("%3.1f        \t%s     \t%s\n",
                                (myInt[1] / 10.0), date[0], date[1]));
            } else {
                this.setDataStr(this.getDataStr()
                        + String.format("%4.1f       \t%s     \t%s\n",
                                (myInt[1] / 10.0), date[0], date[1]));
            }
        }
        cursor.close();
        db.close();

        // The message is the user name, the header, the rows and the closing line; an empty range
        // still yields the header and the closing line.
        if (ProductRef.Scale) {
        	ProductRef.email_message =  ProductRef.userName + "\n" + Massage_C + this.getDataStr()  + endMassage;        	
        	
        } else {
        	ProductRef.email_message =  ProductRef.userName + "\n" + Massage_F + this.getDataStr()  + endMassage;
        }
        
        // Initiate list adapter with data
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
        // dataCount receives the number of matching rows, which is zero when the range is empty.
        DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
        System.out.println(ProductRef.email_message);
        // The dialog is requested whenever showFilterResult is set, whatever dataCount holds.
        if(ProductRef.showFilterResult){
    		DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the adapter's vector directly; a position outside it throws.
        DataBank data = (DataBank) ProductRef.resultDataAdpter.getItem(position);

        ProductRef.RESULT_ID = data.getId();
        // Only the id, the getSystonic value, the date, the time and ipd are copied into
        // ProductRef here.
        ProductRef.Systolic = data.getSystonic();

        ProductRef.resultDate = data.getDate();
        ProductRef.resultTime = data.getTime();

        // Change screen to result
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.INFO = data.getIpd();
        // Speak the earlier result in ear mode
        switch (KeRef.MODE.values()[KeRef.SelectMode]) {
            // Only EAR mode speaks the earlier result; every other mode just switches the screen.
            case EAR:
                try {
                    ((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
                } catch (RemoteException e) {
                    // The exception is printed and otherwise ignored, leaving the screen change in
                    // effect.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row adapter over the filtered records; item ids are positions and change whenever the list
     * is rebuilt.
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
        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns the record at the given position.
         * 
         * @see android.widget.ListAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Use the array index as a unique id.
         * 
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         * 
         * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            DataBank dataBank = data.get(position);

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // Text sizes and the two alternating backgrounds are prepared once per new row
                // view and reused when the view is recycled.
                convertView = mInflater.inflate(R.layout.list_item_del_ki, null);

                // Creates a ViewHolder and store references to the children views

                holder = new ViewHolder();
                holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);

                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);

                // Each inflated row loads its own pair of Drawables from resources.
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
                holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
                holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);

                holder.textViewResult.setTextSize((float) (ProductRef.listTeatSize));
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                // Bind the data efficiently with the holder.
                convertView.setTag(holder);

            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // The selection checkbox is hidden on every row.
            holder.select.setVisibility(View.INVISIBLE);

            // getTemperture is divided by ten, so 365 shows as 36.5; %4.1f pads the text to at
            // least four characters.
            holder.textViewResult.setText(String.format("%4.1f",
                    (double) (dataBank.getTemperture()) / 10.0));
            holder.dataDate.setText(dataBank.getDate());
            holder.dataTime.setText(dataBank.getTime());

            // Even positions take dr1 and odd positions dr2; both branches set a background
            // because recycled rows keep their old one.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            // IPD
            if ((dataBank.getIpd() & 0x04) == 0x04) {
                // Bit 0x04 of ipd shows the SMS icon and bit 0x02 the Email icon; an ipd of 6
                // shows both.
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
         * Child views and row backgrounds of one row, cached on the row view as its tag.
         */
        private class ViewHolder {
            LinearLayout background;

            TextView textViewResult;
            TextView dataDate;
            TextView dataTime;

            CheckBox select;
            ImageView SMS;
            ImageView Email;

            Drawable dr1;
            Drawable dr2;
        }
    }

}

/*
 * Loads the current user's temperature records for the date window held in
 * ProductRef.startCalendar and ProductRef.endCalendar and shows them as a list. initData queries
 * the "resultdata" table, which for the CBT product is also filtered on the heartrate column by
 * the selected mode. It turns each row into a DataBank, builds an email body from the same rows,
 * and binds the nested ListAdapter to the hosting ListActivity. Results are published through
 * static fields in ProductRef and DialogSwitch. onListItemClick reads ProductRef.resultDataAdpter,
 * so initData must run first. ProductRef.Scale decides whether the Celsius or the Fahrenheit
 * column is shown, in both the list and the email.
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
import java.util.Calendar;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KdFilterHistory extends HistoryPage {
    public KdFilterHistory(ListActivity list) {
        super(list);
    }
    
    /**
     * Header for the Celsius email body. Its tab-separated columns line up with the per-row format
     * strings used in initData.
     */
    public String Massage_C = 
    		"Record(\u2103)     \tDate          \tTime\n";
    public String Massage_F= 
    		"Record(\u2109)     \tDate          \tTime\n";
    
    public String endMassage ="\nEvvaVik wishes you the best of health.";

    @Override
    public void initData() {
        // Both bounds are formatted as "yyyy-MM-dd HH:mm" and passed as strings. Zero-padded
        // values in this pattern sort the same as time, and BETWEEN includes both ends at minute
        // precision.
        Calendar ca1 = ProductRef.startCalendar;
        Calendar ca2 = ProductRef.endCalendar;

        SimpleDateFormat dbDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The database file name is the product's database name with the userId appended, so each
        // user reads a separate database.
        DBConnection conn = new DBConnection(context, KdRef.getDatabaseName()+ProductRef.userId);
        db = conn.getReadableDatabase();
        Cursor c;
        switch (KdRef.getProduct()) {
            case CBT:
                String bathCondition = null;
                // A KdRfcType above zero selects one mode, which is matched against the heartrate
                // column through a third argument. Zero keeps only rows whose heartrate is NULL.
                if (ProductRef.KdRfcType > 0) {
                    bathCondition = String.format("%s = ?", "heartrate");
                } else {
                    bathCondition = String.format("%s IS NULL", "heartrate");
                }

                // The array length must equal the number of ? placeholders in the selection: 3
                // when a mode filter is added, 2 otherwise.
                String[] selectionBath = new String[ProductRef.KdRfcType > 0 ? 3 : 2];
                selectionBath[0] = dbDF.format(ca1.getTime());
                selectionBath[1] = dbDF.format(ca2.getTime());

                if (ProductRef.KdRfcType > 0) {
                    // KdRfcType must be below the number of MODE constants, or values() indexing
                    // throws. Each listed case stores the mode's ordinal, which equals KdRfcType;
                    // for example, 2 yields "2".
                    KdRef.MODE mode = KdRef.MODE.values()[ProductRef.KdRfcType];
                    switch (mode) {
                        case AMBIENT:
                            selectionBath[2] = String.valueOf(KdRef.MODE.AMBIENT.ordinal());
                            break;
                        case AXILLARY:
                            selectionBath[2] = String.valueOf(KdRef.MODE.AXILLARY.ordinal());
                            break;
                        case FOREHEAD:
                            selectionBath[2] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal());
                            break;
                        case LIQUID:
                            selectionBath[2] = String.valueOf(KdRef.MODE.LIQUID.ordinal());
                            break;
                        case ANIMMAL:
                            selectionBath[2] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal());
                            break;
                        case BATH:
                            selectionBath[2] = String.valueOf(KdRef.MODE.BATH.ordinal());
                            break;
                        case HOTWATER:
                            selectionBath[2] = String.valueOf(KdRef.MODE.HOTWATER.ordinal());
                            break;
                    }
                }
                // Newest rows come first, and rows with the same minute are ordered by descending
                // id.
                c = db.query("resultdata", null,
                        "mydatetime BETWEEN ? AND ? AND "+bathCondition,
                        selectionBath, null, null, "mydatetime DESC , id DESC");
                break;
            default:
                c = db.query("resultdata", null, "mydatetime BETWEEN ? AND ?",
                new String[] { dbDF.format(ca1.getTime()), dbDF.format(ca2.getTime()) }, null, null,
                        "mydatetime DESC , id DESC");
        }
        // resultData and db are inherited fields. resultData is replaced on every call, so the
        // list shows only this query's rows.
        resultData = new Vector<DataBank>();
        String[] date_time = new String[2];
        // Index 3 is never assigned in this loop, so it stays 0 for every row.
        int[] resultDAta = new int[5];
        // Clears the accumulated email text before the loop appends one line per row.
        setDataStr("");
        // BBT stores hundredths, shown with two decimals as in the list display.
        boolean hundredths = KdRef.getProduct() == KdRef.PRODUCT.BBT;
        while (c.moveToNext()) {
            date_time[0] = DBConnection.getDateTimeFormat(c.getString(c
                    .getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            date_time[1] = DBConnection.getDateTimeFormat(c.getString(c
                    .getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            resultDAta[0] = c.getInt(c.getColumnIndex("id"));
            resultDAta[1] = c.getInt(c.getColumnIndex("systonic"));
            resultDAta[2] = c.getInt(c.getColumnIndex("diastonic"));
            // ipd holds flag bits. The adapter shows the SMS icon when bit value 4 is set and the
            // email icon when bit value 2 is set.
            resultDAta[4] = c.getInt(c.getColumnIndex("ipd"));
            
            resultData.add(new DataBank(date_time, resultDAta, DataBank.TYPE.DEFAULT));
            
            // Scale selects which column is shown: "systonic" holds the Celsius value and
            // "diastonic" the Fahrenheit value, both in tenths (hundredths for BBT). For example,
            // 365 becomes 36.5.
            if (ProductRef.Scale){
            setDataStr(getDataStr()+
    				String.format(hundredths ? "%5.2f       \t%s     \t%s\n" : "%3.1f        \t%s     \t%s\n",
                    (double)resultDAta[1]/(hundredths ? 100 : 10), date_time[0], date_time[1]
            		));
            }else{
            	// Fahrenheit path. For BBT, for example, 9876 is divided by 100 and printed with
            	// "%5.2f" as "98.76".
            	setDataStr(getDataStr()+
        				String.format(hundredths ? "%5.2f       \t%s     \t%s\n" : "%4.1f       \t%s     \t%s\n",
                        (double)resultDAta[2]/(hundredths ? 100 : 10), date_time[0], date_time[1]
                		));	
            }
        }
        // The cursor and database are closed before the adapter is built, because the adapter only
        // reads the DataBank objects collected above.
        c.close();
        db.close();
        
        // The email is the user name, a newline, the header for the active scale, the accumulated
        // rows and the closing line.
        if(ProductRef.Scale){
			ProductRef.email_message = ProductRef.userName+"\n"+
					Massage_C + getDataStr() + endMassage;
		}else{
			ProductRef.email_message = ProductRef.userName+"\n"+
					Massage_F + getDataStr() + endMassage;
		}
        
		// The adapter is stored in a static ProductRef field so onListItemClick can look rows up
		// by position. dataCount is set from it before any dialog is shown.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();

		
		System.out.println(ProductRef.email_message);
		// When showFilterResult is set, the info dialog identified by POP.NO_DATA's ordinal is
		// requested. The activity behind context is cast to EvvaVikActivity for this call.
		if(ProductRef.showFilterResult)
		{
			DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
		}
	}


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The list position indexes straight into the vector built by initData, because the
        // adapter's getItem and getItemId both use the position itself.
        DataBank dataBank = (DataBank) ProductRef.resultDataAdpter.getItem(position);
        ProductRef.RESULT_ID  = dataBank.getId();
        ProductRef.Systolic   = dataBank.getSystonic();
        ProductRef.Diastolic  = dataBank.getDiastonic();
        ProductRef.resultDate = dataBank.getDate();
        ProductRef.resultTime = dataBank.getTime();
        // The screen type and result fields are set before the voice prompt. If resultSpeaker
        // throws RemoteException, the exception is only printed and the state set above stays in
        // place.
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.INFO = dataBank.getIpd();
        try
		{
			((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}        
    }

    /**
     * Renders one row per DataBank over the vector passed in. The vector is held by reference, not
     * copied.
     */
    static class ListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private Vector<DataBank> data;

        public ListAdapter(Context context, Vector<DataBank> data) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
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
            ViewHolder holder;
            DataBank dataBank = data.get(position);
            // Holder pattern: views are found and drawables loaded only when a row is first
            // inflated. Recycled rows get their cached holder back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
                holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
                holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
                holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);

                // Date and time use 80% of the title size; for example, a size of 20 becomes 16.
                holder.textViewResult.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
                holder.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            
            // BBT values are hundredths, shown with "%5.2f"; every other product uses tenths with
            // "%4.1f". Scale picks systonic (Celsius) or diastonic (Fahrenheit).
            switch (KdRef.getProduct()) {
                case BBT:
                		if(ProductRef.Scale)
                    		holder.textViewResult.setText(
                    				String.format("%5.2f", (double)dataBank.getSystonic()/100)
                    				);
                		else
                			holder.textViewResult.setText(
                    				String.format("%5.2f", (double)dataBank.getDiastonic()/100)
                    				);
                		break;
                default:
                		if(ProductRef.Scale)
                			holder.textViewResult.setText(
            				String.format("%4.1f", (double)dataBank.getSystonic()/10)
            				);
                		else
                			holder.textViewResult.setText(
                					String.format("%4.1f", (double)dataBank.getDiastonic()/10)
                					);
                    break;
            }


            // 4 is the value of View.INVISIBLE, so the checkbox is hidden but keeps its space in
            // the layout.
            holder.select.setVisibility(4);
            holder.dataDate.setText(dataBank.getDate());
            holder.dataTime.setText(dataBank.getTime());

            // Rows alternate backgrounds: even positions use dr1 and odd ones dr2, so position 3
            // gets dr2.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            // The two icons are tested independently. For example, ipd 6 shows both, 4 shows only
            // SMS, and 2 shows only email.
            if ((dataBank.getIpd() & 4) == 4) {
                holder.SMS.setVisibility(View.VISIBLE);
            } else {
                holder.SMS.setVisibility(View.INVISIBLE);
            }

            if ((dataBank.getIpd() & 2) == 2) {
                holder.Email.setVisibility(View.VISIBLE);
            } else {
                holder.Email.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Caches one inflated row's child views and its two alternating background drawables.
         */
        private class ViewHolder {
            ImageView SMS;

            ImageView Email;

            TextView textViewResult;

            TextView dataDate;

            TextView dataTime;

            LinearLayout background;

            Drawable dr1, dr2;

            CheckBox select;
        }
    };

}

/*
 * Loads the current user's saved measurement results that fall between ProductRef's start and end
 * calendars and shows them as a filtered history list. initData queries a per-user SQLite database
 * and turns each row into a DataBank. It also builds a plain-text summary of weight and BMI, which
 * becomes ProductRef.email_message. It then installs a ListAdapter on the hosting ListActivity and
 * publishes it through ProductRef.resultDataAdpter. The adapter picks which pair of measures each
 * row shows from ProductRef.bmi_history_switch, and marks SMS or e-mail status from bit flags.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KbFilterHistory extends HistoryPage {
    /**
     * Appended after the per-row summary when the e-mail text is built in initData.
     */
    public String endMassage ="\nEvvaVik wishes you the best of health.";
    public KbFilterHistory(ListActivity context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        Date startD = ProductRef.startCalendar.getTime();
        Date endD = ProductRef.endCalendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The bounds are compared as text, so they sort correctly only because the pattern is
        // fixed-width with the most significant field first.
        String SQL_FIELD = "mydatetime BETWEEN '"+format.format(startD)+"' AND '"+format.format(endD)+"'";
        String SQL_ORDER = "mydatetime DESC , id DESC";
        // The database name ends with the stored "userid" preference, or 0 when none is set, so
        // each user reads a separate database.
        DBConnection connectDB = new DBConnection(context, "kb_result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0));
        db = connectDB.getReadableDatabase();
        Cursor cursor = db.query("resultdata", null, SQL_FIELD, null, null, null, SQL_ORDER);
        resultData = new Vector<DataBank>();
        double[] data = new double[10];
        String[] dateTime = new String[2];
        // The summary is reset before the loop, so calling initData again replaces the earlier
        // text instead of adding to it.
        setDataStr("");
        while (cursor.moveToNext()) {
            // The same stored timestamp is formatted twice, once as a date and once as a time, for
            // the row's two labels.
            dateTime[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            dateTime[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            // the "year" and "month" columns hold weight and BMI
            data[0] = cursor.getDouble(cursor.getColumnIndex("id"));
            data[1] = cursor.getDouble(cursor.getColumnIndex("year"));
            data[2] = cursor.getDouble(cursor.getColumnIndex("month"));
            resultData.add(new DataBank(dateTime,data,true));
            // Values are stored in tenths, so a month column of 231 appears as "BMI:  23.1".
            // Weight goes through ProductRef.getWeight before that division, and its unit label is
            // chosen by iWeiUnitShow.
            setDataStr(getDataStr()+String.format("WEIGHT: %4.1f %s      \tBMI: %4.1f     \t%s \t%s\n", ProductRef.getWeight(data[1])/10.0,ProductRef.WeiUnit[ProductRef.iWeiUnitShow], data[2]/10.0, dateTime[0], dateTime[1]));
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
        // The user name leads the message, then one summary line per matching row, then
        // endMassage.
        ProductRef.email_message = ProductRef.userName + "\n" + this.getDataStr()+endMassage;
        // The count is stored before the dialog call below.
        DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
        System.out.println(ProductRef.email_message);
        // Only the flag decides whether the dialog appears; the row count is not checked here.
        if(ProductRef.showFilterResult)DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
    }

    @Override
    public void busIdelFunction(Message msg)throws RemoteException {
        super.busIdelFunction(msg);
    }

    /**
     * Renders the DataBank vector it is given. Item ids are list positions, not database ids.
     */
    static class ListAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        public ListAdapter(Context context, Vector<DataBank> data) {
            mInflater = LayoutInflater.from(context);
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

        /**
         * Holds a row's views and its two background drawables. It is stored as the view's tag, so
         * a reused row skips inflation and lookups.
         */
        private class ViewHolder{
            TextView dataSysotonic;
            TextView dataDiasotonic;
            TextView dataDate;
            TextView dataTime;
            LinearLayout background;
            Drawable dr1;
            Drawable dr2;
            android.widget.ImageView dataSMS;
            ImageView dataEMAIL;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            DataBank db = (DataBank) data.get(position);
            if(convertView == null){
                holder= new ViewHolder();
                // Inflated with a null parent, so the layout's own root layout parameters are not
                // applied.
                convertView = mInflater.inflate(R.layout.list_item_kb, null);
                holder.dataSMS = (android.widget.ImageView)convertView.findViewById(R.id.imageViewSMS);
                holder.dataEMAIL = (ImageView)convertView.findViewById(R.id.imageViewEMAIL);

                holder.dataSysotonic = (TextView)convertView.findViewById(R.id.textViewSys);
                holder.dataDiasotonic = (TextView)convertView.findViewById(R.id.textViewDia);
                holder.dataDate = (TextView)convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView)convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout)convertView.findViewById(R.id.itemList);
                // Both drawables are loaded once for each newly inflated row, not on every bind.
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize*0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize*0.8));
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Each case fills the two value columns with a different pair: 0 is weight and BMI, 1
            // is fat and visceral fat, 2 is bone and water, 3 is muscle and BMR. A stored 0 shows
            // "***", and other values are divided by 10. Any other switch value leaves the text
            // from the row's last use.
            switch (ProductRef.bmi_history_switch) {
                case 0:
                    holder.dataSysotonic.setText(String.format("%4.1f",(float)(ProductRef.getWeight(db.getWeight())/10.0)));
                    if(db.getBmi()== 0)holder.dataDiasotonic.setText("***");
                    else holder.dataDiasotonic.setText(String.format("%4.1f", (float)(db.getBmi()/10.0)));
                    break;
                case 1:
                    if(db.getFat()== 0)holder.dataSysotonic.setText("***");
                    else holder.dataSysotonic.setText(String.format("%4.1f", (float)(db.getFat()/10.0)));
                    if(db.getVisfat()== 0)holder.dataDiasotonic.setText("***");
                    else holder.dataDiasotonic.setText(String.format("%4.1f", (float)(db.getVisfat()/10.0)));
                    break;
                case 2:
                    if(db.getBone()== 0.0)holder.dataSysotonic.setText("***");
                    else holder.dataSysotonic.setText(String.format("%4.1f", (float)(ProductRef.getWeight(db.getBone())/10.0)));
                    if(db.getWater()== 0)holder.dataDiasotonic.setText("***");
                    else holder.dataDiasotonic.setText(String.format("%4.1f", (float)(db.getWater()/10.0)));
                    break;
                case 3:
                    if(db.getMuscle()== 0)holder.dataSysotonic.setText("***");
                    else holder.dataSysotonic.setText(String.format("%4.1f", (float)(db.getMuscle()/10.0)));
                    if(db.getBmr()== 0)holder.dataDiasotonic.setText("***");
                    else holder.dataDiasotonic.setText(String.format("%4d", (int)(db.getBmr()/10.0)));
                    break;
            }
            // Alignment is set on every bind, whether the row is new or reused.
            holder.dataSysotonic.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL );
            holder.dataDiasotonic.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL );
            holder.dataDate.setText(db.getDate());
            // ipd bit flags: 4 = sent by SMS, 2 = sent by e-mail
            if((db.getIpd()&4) == 4)holder.dataSMS.setVisibility(View.VISIBLE);
            else holder.dataSMS.setVisibility(View.INVISIBLE);
            if((db.getIpd()&2) == 2)holder.dataEMAIL.setVisibility(View.VISIBLE);
            else holder.dataEMAIL.setVisibility(View.INVISIBLE);

            holder.dataTime.setText(db.getTime());
            // Even positions get history_bg1 and odd ones history_bg2, which alternates the row
            // backgrounds.
            if(position%2 == 0){
                holder.background.setBackgroundDrawable(holder.dr1);
            }else holder.background.setBackgroundDrawable(holder.dr2);
            return convertView;
        }
    }

}

/*
 * Lists the current user's records for the date window in ProductRef.startCalendar and
 * ProductRef.endCalendar, with three temperature readings per row. initData reads the systonic,
 * diastonic, heartrate, ipd and uid columns of "resultdata" into DataBank objects. It converts
 * each reading to a one-decimal value or an " L "/" H " marker, builds the email text and binds
 * the nested adapter. The adapter repeats the same conversion when it draws rows, so the list and
 * the email agree. onListItemClick depends on ProductRef.resultDataAdpter, which initData sets. It
 * copies the chosen record into ProductRef and switches to the result screen.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.pub.User;

public class KdNfcBathFilterHistory extends HistoryPage {
	public KdNfcBathFilterHistory(ListActivity list)
	{
		super(list);
	}

	/**
	 * The email lists diastonic, heartrate and systonic, in that order, under this
	 * "(Max/Latest/Min)" heading.
	 */
	public String Massage_Second = "(Max/Latest/Min)\n";
	public String Massage_C = "Record(\u2103)              Date                    Time\n";

	public String Massage_F = "Record(\u2109)              Date                    Time\n";

	/**
	 * Celsius values are left-justified in width 4, as in "37.0". Fahrenheit gets width 5 to fit
	 * values such as "104.0".
	 */
	public String Value_C = "%-4.1f";

	public String Value_F = "%-5.1f";

	/**
	 * Record_C and Record_F are identical. Both take the three readings followed by date and time.
	 */
	public String Record_C = "%s/%s/%s        %s      %s\n";

	public String Record_F = "%s/%s/%s        %s      %s\n";

	public String endMassage = "\nEvvaVik wishes you the best of health.";

	@Override
	public void initData() {
		Calendar ca1 = ProductRef.startCalendar;
		Calendar ca2 = ProductRef.endCalendar;

		SimpleDateFormat dbDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		DBConnection conn = new DBConnection(context, KdRef
				.getDatabaseName()
				+ ProductRef.userId);
		db = conn.getReadableDatabase();
		Cursor c;
		// Unlike a bound-argument query, the formatted bounds are embedded in the SQL as quoted
		// literals, and BETWEEN includes both ends. "ID" matches the id column because SQLite
		// column names are case-insensitive.
		c = db.query("resultdata", null, "mydatetime BETWEEN '"
				+ dbDF.format(ca1.getTime()) + "' AND '"
				+ dbDF.format(ca2.getTime()) + "'", null, null, null, "mydatetime DESC , ID DESC");

		resultData = new Vector<DataBank>();
		String[] date_time = new String[2];
		String bphResult, pulseResult, spo2Result;
		setDataStr("");

		while (c.moveToNext())
		{
			// A fresh array is made per row, so each DataBank receives its own array. The five
			// slots are id, systonic, diastonic, heartrate and ipd.
			int[] resultDAta = new int[5];
			date_time[0] = DBConnection.getDateTimeFormat(
					c.getString(c.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			date_time[1] = DBConnection.getDateTimeFormat(
					c.getString(c.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			resultDAta[0] = c.getInt(c.getColumnIndex("id"));
			resultDAta[1] = c.getInt(c
					.getColumnIndex("systonic"));
			resultDAta[2] = c.getInt(c
					.getColumnIndex("diastonic"));
			resultDAta[3] = c.getInt(c
					.getColumnIndex("heartrate"));
			resultDAta[4] = c.getInt(c.getColumnIndex("ipd"));
			String uid = c.getString(c.getColumnIndex("uid"));

			// This DataBank constructor also takes the row's uid string.
			resultData.add(new DataBank(date_time, resultDAta, uid));

			float f;
			// Raw readings are Fahrenheit thousandths, since the Celsius branch subtracts 32000
			// and scales by 5/9. At or below 50000 (50.0°F) a reading prints " L "; at or above
			// 122000 (122.0°F) it prints " H ".
			if (resultDAta[1] <= 50000)
			{
				bphResult = " L ";
			}
			else if (resultDAta[1] >= 122000)
			{
				bphResult = " H ";
			}
			else
			{
				if (ProductRef.Scale)
				{
					// Worked example: 98600 gives 66600 × 5/9 = 37000, truncated to 370 and
					// printed as 37.0. For Fahrenheit, 98600 gives 986 and prints 98.6.
					f = (resultDAta[1] - 32000) * 5.0f / 9.0f;
					f = (int) (f / 100);
				}
				else
				{
					f = resultDAta[1];
					// The int cast truncates rather than rounds, so 98690 prints 98.6, not 98.7.
					f = (int) (f / 100);
				}

				f = f / 10.0f; // 先取整
				// Formatting uses the device locale, so the decimal separator follows its
				// settings.
				bphResult = String.format(Locale.getDefault(), (ProductRef
						.Scale ? Value_C : Value_F), f);
			}

			if (resultDAta[2] <= 50000)
			{
				pulseResult = " L ";
			}
			else if (resultDAta[2] >= 122000)
			{
				pulseResult = " H ";
			}
			else
			{
				if (ProductRef.Scale)
				{
					f = (resultDAta[2] - 32000) * 5.0f / 9.0f;
					f = (int) (f / 100);
				}
				else
				{
					f = resultDAta[2];
					f = (int) (f / 100);
				}

				f = f / 10.0f; // 先取整
				pulseResult = String.format(Locale.getDefault(), (ProductRef
						.Scale ? Value_C : Value_F), f);
			}

			if (resultDAta[3] <= 50000)
			{
				spo2Result = " L ";
			}
			else if (resultDAta[3] >= 122000)
			{
				spo2Result = " H ";
			}
			else
			{
				if (ProductRef.Scale)
				{
					f = (resultDAta[3] - 32000) * 5.0f / 9.0f;
					f = (int) (f / 100);
				}
				else
				{
					f = resultDAta[3];
					f = (int) (f / 100);
				}

				f = f / 10.0f; // 先取整
				spo2Result = String.format(Locale.getDefault(), (ProductRef
						.Scale ? Value_C : Value_F), f);
			}

			// Column order in the email is diastonic, heartrate, systonic, then date and time.
			if (ProductRef.Scale)
				setDataStr(getDataStr() + String.format(Record_C, pulseResult,
						spo2Result, bphResult, date_time[0],
						date_time[1]));
			else
				setDataStr(getDataStr() + String.format(Record_F, pulseResult,
						spo2Result, bphResult, date_time[0],
						date_time[1]));
		}
		c.close();
		db.close();

		if (ProductRef.Scale)
		{
			ProductRef.email_message = ProductRef.userName + "\n"
					+ Massage_C + Massage_Second + getDataStr()
					+ endMassage;
		}
		else
		{
			ProductRef.email_message = ProductRef.userName + "\n"
					+ Massage_F + Massage_Second + getDataStr()
					+ endMassage;
		}

		// Stores the adapter statically so onListItemClick can reach the rows. The row count goes
		// into DialogSwitch.dataCount before the optional dialog.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
		
		System.out.println(ProductRef.email_message);
		// When showFilterResult is set, the info dialog identified by POP.NO_DATA's ordinal is
		// requested through the hosting EvvaVikActivity.
		if(ProductRef.showFilterResult)
		{
			DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
		}

	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank dataBank = (DataBank)ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = dataBank.getId();
		ProductRef.Systolic = dataBank.getSystonic();
		ProductRef.Diastolic = dataBank.getDiastonic();
		ProductRef.Pulse = dataBank.getHeartrate();
		// Loads the stored user for ProductRef.userId and keeps its user info alongside the chosen
		// record's values.
		ProductRef.uidInDevice = User.load(context, ProductRef.userId).getUserInfo();
		ProductRef.resultDate = dataBank.getDate();
		ProductRef.resultTime =  dataBank.getTime();
		ProductRef.setScreenType( SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = dataBank.getIpd();
	}
	
	/**
	 * Draws each record as three readings plus date and time, using the same thresholds and
	 * conversion as initData, but formatted with "%3.1f".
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
            // New rows are inflated and their child lookups cached in a ViewHolder tag. Recycled
            // rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_del_bath, null);
                holder.result1 = (TextView) convertView.findViewById(R.id.tv_result1);
                holder.result2 = (TextView) convertView.findViewById(R.id.tv_result2);
                holder.result3 = (TextView) convertView.findViewById(R.id.tv_result3);
                holder.dataDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.dataTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.select = (CheckBox) convertView.findViewById(R.id.ckb_all);
                holder.SMS = (ImageView) convertView.findViewById(R.id.iv_sms);
                holder.Email = (ImageView) convertView.findViewById(R.id.iv_email);

                holder.result1.setTextSize(ProductRef.listTeatSize);
                holder.result2.setTextSize(ProductRef.listTeatSize);
                holder.result3.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
                holder.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 4 is View.INVISIBLE, so the checkbox stays hidden but keeps its space in the layout.
            holder.select.setVisibility(4);
            
            String bphResult,pulseResult,spo2Result;
            // result1 shows systonic, result2 diastonic and result3 heartrate. Each uses the 50000
            // / 122000 limits for " L " and " H ".
            float result = dataBank.getSystonic();
            if(result <= 50000)
            {
                bphResult = " L ";
            }
            else if(result >= 122000)
            {
                bphResult = " H ";
            }
            else {

                float f;
                if(ProductRef.Scale)
                {
                    f = (result - 32000) * 5.0f/9.0f;
                    f = (int)(f/100);
                }
                else {
                    // For Fahrenheit the raw value is divided by 100 and truncated; for example,
                    // 101250 becomes 1012 and then 101.2.
                    f = (int)(result / 100);
                }

                f = f/10.0f;  //先取整
                bphResult =  String.format(Locale.getDefault(),
                        "%3.1f",f);
            }
            holder.result1.setText(bphResult);
            
            result = dataBank.getDiastonic();
            if(result <= 50000)
            {
                pulseResult = " L ";
            }
            else if(result >= 122000)
            {
                pulseResult = " H ";
            }
            else {

                float f;
                if(ProductRef.Scale)
                {
                    f = (result - 32000) * 5.0f/9.0f;
                    f = (int)(f/100);
                }
                else {
                    f = (int)(result / 100);
                }

                f = f/10.0f;  //先取整
                pulseResult =  String.format(Locale.getDefault(),
                        "%3.1f",f);
            }
            holder.result2.setText(pulseResult);
            
            result = dataBank.getHeartrate();
            if(result <= 50000)
            {
            	spo2Result = " L ";
            }
            else if(result >= 122000)
            {
            	spo2Result = " H ";
            }
            else {

                float f;
                if(ProductRef.Scale)
                {
                    f = (result - 32000) * 5.0f/9.0f;
                    f = (int)(f/100);
                }
                else {
                    f = (int)(result / 100);
                }

                f = f/10.0f;  //先取整
                spo2Result =  String.format(Locale.getDefault(),
                        "%3.1f",f);
            }
            holder.result3.setText(spo2Result);

            holder.dataDate.setText(dataBank.getDate());
            holder.dataTime.setText(dataBank.getTime());

            // Even positions get the fixed opaque tint and odd positions white. The colour is
            // reset on every bind, so recycled views never keep the wrong stripe.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.argb(0xff, 0xd6, 0xed, 0xdb));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            // The ipd bits are tested separately: value 4 controls the SMS icon and value 2 the
            // email icon.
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
         * Caches the row's child views. Unlike the other layout, there are no background
         * drawables, because colours are set directly.
         */
        private class ViewHolder {
            ImageView SMS;

            ImageView Email;

            TextView result1;
            
            TextView result2;
            
            TextView result3;
            
            TextView dataDate;
            
            TextView dataTime;
            

            CheckBox select;
        }
    };
}

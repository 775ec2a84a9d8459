/*
 * Shows the readings of the selected measuring mode whose timestamps fall between
 * ProductRef.startCalendar and ProductRef.endCalendar, newest first, and assembles the same rows
 * into the text of ProductRef.email_message. The database name combines the KiRef.MODE chosen by
 * KiRef.SelectMode with ProductRef.userId, so each mode and user has separate records. initData
 * fills resultData and publishes the nested adapter through ProductRef.resultDataAdpter and the
 * hosting ListActivity. onListItemClick reads rows back through that static adapter and speaks the
 * result only in FOREHEAD mode. ProductRef.Scale picks the report header and which stored value is
 * printed, and device messages go to KiFunc.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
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
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KiFiltetHistory extends HistoryPage
{
	/**
	 * Report headers: Massage_C is used when ProductRef.Scale is true and Massage_F when it is
	 * false.
	 */
	public String Massage_C = "Record(\u2103)     \tDate          \tTime\n" ;
	public String Massage_F = "Record(\u2109)     \tDate          \tTime\n" ;
	public String endMassage = "\nVitaLog wishes you the best of health.";
	
	public KiFiltetHistory(ListActivity context)
	{
		super(context);
	}
	
	/**
	 * Binds DataBank rows to list_item_del_ki views, caching each inflated row's children in a
	 * ViewHolder kept as its tag.
	 */
	static class ListAdapter extends BaseAdapter
	{
		private Vector<DataBank> data;
		private LayoutInflater mInflater;	
		
		private class ViewHolder {
			CheckBox select;
			TextView textViewResult;
			TextView dataDate;
			TextView dataTime;
			ImageView SMS;
			ImageView Email;
			LinearLayout background;
			Drawable dr1;
			Drawable dr2;
		}
		
		public ListAdapter (Context c, Vector<DataBank> d)
		{
			mInflater = LayoutInflater.from(c);
			data = d;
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
		 * Child views are found once per inflated row. Recycled rows get every text, icon and
		 * background reset below, so they never keep another row's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			DataBank node = data.get(position);
			
			if (convertView == null) {
				viewHolder = new ViewHolder();		    	
				view = mInflater.inflate(R.layout.list_item_del_ki, null);
				viewHolder.textViewResult=(TextView)view.findViewById(R.id.textViewSys);
				viewHolder.dataDate=(TextView)view.findViewById(R.id.textViewDate);
				viewHolder.dataTime=(TextView)view.findViewById(R.id.textViewTime);
				viewHolder.background=(LinearLayout)view.findViewById(R.id.itemList);
				viewHolder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
			    viewHolder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
			    viewHolder.select=(CheckBox) view.findViewById(R.id.checkBoxAll);
			    
				viewHolder.SMS = (ImageView) view.findViewById(R.id.imageViewSMS);
				viewHolder.Email = (ImageView) view.findViewById(R.id.imageViewEmail);			    
				
				viewHolder.textViewResult.setTextSize(ProductRef.listTeatSize);
				viewHolder.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
			    viewHolder.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}			
			// The layout's selection checkbox is set invisible on every bind, so this screen never
			// shows it.
			viewHolder.select.setVisibility(View.INVISIBLE);
			// With Scale true, getTemperture() / 10.0 is formatted, and with it false, diastonic /
			// 10.0 is formatted, both to one decimal in the default locale. For example, 368 gives
			// "36.8", and a locale that uses a decimal comma prints "36,8".
			if(ProductRef.Scale)
				viewHolder.textViewResult.setText(String.format(Locale.getDefault(),"%4.1f",node.getTemperture() / 10.0));
			else
				viewHolder.textViewResult.setText(String.format(Locale.getDefault(),"%4.1f",(node.getDiastonic() / 10.0)));
				
			
			viewHolder.dataDate.setText(node.getDate());
			viewHolder.dataTime.setText(node.getTime());
			// Even positions use dr1 and odd ones use dr2.
			if(position%2==0)
		    	viewHolder.background.setBackgroundDrawable(viewHolder.dr1);
		    else
		    	viewHolder.background.setBackgroundDrawable(viewHolder.dr2);
			
			// ipd bit flags: 0x04 marks an SMS-sent record, 0x02 an e-mailed one
			if((node.getIpd()&0x04)==0x04)
				viewHolder.SMS.setVisibility(View.VISIBLE);
			else
				viewHolder.SMS.setVisibility(View.INVISIBLE);
			
			if((node.getIpd()&0x02)==0x02)
				viewHolder.Email.setVisibility(View.VISIBLE);
			else
				viewHolder.Email.setVisibility(View.INVISIBLE);
			return view;
		}
	}

	@Override
	public void initData() {
		Date d1 = ProductRef.startCalendar.getTime();
		Date d2 = ProductRef.endCalendar.getTime();
		// The bounds are cut to minutes and compared as text by the inclusive BETWEEN, which
		// matches only when the stored mydatetime strings share this yyyy-MM-dd HH:mm layout.
		SimpleDateFormat fFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
	        // KiRef.SelectMode indexes KiRef.MODE's values; an index outside that range throws
	        // before any database is opened.
	        db = new DBConnection(context,"ki_result_data_db_"+KiRef.MODE.values()[KiRef.SelectMode].toString()+ProductRef.userId).getReadableDatabase();

	        Cursor cursor = db.query("resultdata", null, "mydatetime BETWEEN '"+fFormat.format(d1)+"' AND '"+fFormat.format(d2)+"'", null, null, null, "mydatetime DESC , id DESC");
	        resultData = new Vector<DataBank>();
	        int values[] = new int[5];
	        String strings[] = new String[2];
	        setDataStr("");
	        while (cursor.moveToNext()) {   	        						  
	        		strings[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
	        		strings[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
	        		// Slots 0, 1, 2 and 4 take id, systonic, diastonic and ipd from the current
	        		// row.
	        		values[0] = cursor.getInt(cursor.getColumnIndex("id"));
	        		values[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
	        		values[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));

	        		
	        		values[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
	        		
	        		resultData.add(new DataBank(strings, values,DataBank.TYPE.DEFAULT));
	        		
	        		// With Scale true, systonic / 10.0 is printed, and with it false, diastonic /
	        		// 10.0, so 372 becomes "37.2" in either case.
	        		if(ProductRef.Scale)
	        			setDataStr(getDataStr()+String.format(java.util.Locale.getDefault(),"%3.1f        \t%s     \t%s\n",
			                       values[1]/10.0,strings[0],strings[1]));
	        		else
	        			setDataStr(getDataStr()+String.format(java.util.Locale.getDefault(),"%4.1f       \t%s     \t%s\n",values[2]/10.0,strings[0],strings[1]));
	        		
		 }
	        
	        		// The first line joins the user name and the mode's KiRef.MODE_Name with a
	        		// single backslash character. It is followed by the Scale-chosen header, the
	        		// rows and the closing line, so with no rows only the header and closing text
	        		// remain.
	        		if(ProductRef.Scale)
			            ProductRef.email_message = ProductRef.userName + '\\' + KiRef.MODE_Name.values()[KiRef.SelectMode] +"\n"+
								   Massage_C +
								   getDataStr() + endMassage;
			        else
			            ProductRef.email_message = ProductRef.userName + '\\' + KiRef.MODE_Name.values()[KiRef.SelectMode] +"\n"+
								   Massage_F +
								   getDataStr() + endMassage;
			        // The cursor and database are closed only after the report is built, by which
			        // point the loop has read every row.
			        cursor.close();
		 db.close();
	        // The adapter is published statically so onListItemClick can look up the tapped row by
	        // position.
	        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
	        context.setListAdapter(ProductRef.resultDataAdpter);
    		
	        	// dataCount takes the number of matched rows (0 for an empty range) before the
	        	// optional dialog.
	        	DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
	        	System.out.println(ProductRef.email_message);
	        // When showFilterResult is set, the NO_DATA info dialog is raised regardless of the
	        // count.
	        if(ProductRef.showFilterResult)
	        	DialogSwitch.info((EvvaVikActivity)context, POP.NO_DATA.ordinal());

	}

	/**
	 * Copies id, systonic, diastonic, date, time and ipd into ProductRef and sets the
	 * HISTORY_TO_RESULT screen type, whatever the mode.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		DataBank node = (DataBank)ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = node.getId();
		ProductRef.Systolic = node.getSystonic();
		ProductRef.Diastolic = node.getDiastonic();
		ProductRef.resultDate = node.getDate();
		ProductRef.resultTime = node.getTime();
	   	ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
	   	ProductRef.INFO = node.getIpd();

	   	// Only FOREHEAD mode asks the activity to speak the past result, and a RemoteException
	   	// there is printed and swallowed. Other modes leave just the ProductRef values set.
	   	switch(KiRef.MODE.values()[KiRef.SelectMode])
		{
			case FOREHEAD:
				try {
					((EvvaVikActivity)context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;

			default:

				break;
		}
	}

	/**
	 * The message hooks pass the Message and this page's context to KiFunc unchanged.
	 */
	@Override
	public void handsetDetectFunction(Message msg)
	{
		KiFunc.HandsetFunction(context, msg);	
	}

	@Override
	public void dataEncoderFunction(Message msg) throws RemoteException
	{
		KiFunc.DCodeFunc(context, msg);			
	}

	@Override
	public void busIdelFunction(Message msg) throws RemoteException
	{
		KiFunc.busIdelFunction(context, msg);		
	}
}

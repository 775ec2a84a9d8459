/*
 * Shows the glucose readings whose timestamps fall between ProductRef.startCalendar and
 * ProductRef.endCalendar, newest first, and builds a plain-text report of the same rows in
 * ProductRef.email_message. initData reads the per-user database into resultData, wraps it in the
 * nested adapter, publishes that adapter through ProductRef.resultDataAdpter and installs it on
 * the hosting ListActivity. onListItemClick later reads rows back through that same static
 * adapter, so it relies on initData having run first. ProductRef.KGUNIT picks both the displayed
 * value (systonic as whole tenths, or diastonic with one decimal) and the report header. Device
 * messages are passed straight to KgFunc.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kg.KgFunc;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KgFilterHistory extends HistoryPage
{
	/**
	 * Report column headers: Massage_C is used when KGUNIT is true and Massage_F when it is false,
	 * and endMassage is appended after the last row.
	 */
	public String Massage_C = "Glucose(mg/dL)   \tAC/PC   \tDate          \tTime\n" ;
    public String Massage_F = "Glucose(mmol/L)  \tAC/PC   \tDate          \tTime\n" ;
	public String endMassage = "\nVitaLog wishes you the best of health.";
	
	public KgFilterHistory(ListActivity context)
	{
		super(context);
	}
	/**
	 * Binds DataBank rows to list_item_kg views, reusing inflated rows through a ViewHolder stored
	 * as the view's tag; the Vector passed in is kept by reference.
	 */
	static class ListAdapter extends BaseAdapter
	{
		private Vector<DataBank> data;
		private LayoutInflater mInflater;	
		
		private class ViewHolder {
			TextView dataSysotonic;
			TextView dataDate;
			TextView dataTime;
			ImageView acpcImageView;
			ImageView emailImageView;
			ImageView smsImageView;
			TableLayout  background;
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
		 * Child views are inflated and cached only when no recycled view is given. Every text,
		 * visibility and background is then set in both branches, because a recycled row still
		 * carries the state of the row it last showed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			DataBank node = data.get(position);
			
			if (convertView == null) {
				viewHolder = new ViewHolder();		    	
				view = mInflater.inflate(R.layout.list_item_kg, null);
				viewHolder.dataSysotonic=(TextView)view.findViewById(R.id.textViewGlucose);
				viewHolder.acpcImageView=(ImageView)view.findViewById(R.id.imageViewAcPc);
				viewHolder.smsImageView = (ImageView)view.findViewById(R.id.imageViewSMS);
				viewHolder.emailImageView = (ImageView)view.findViewById(R.id.imageViewEmail);
				viewHolder.dataDate=(TextView)view.findViewById(R.id.textViewDate);
				viewHolder.dataTime=(TextView)view.findViewById(R.id.textViewTime);
				viewHolder.background=(TableLayout)view.findViewById(R.id.itemList);
				// The two alternating backgrounds are looked up once per inflated row and kept in
				// its holder, so later binds only swap them.
				viewHolder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
			    viewHolder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				
				viewHolder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				viewHolder.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
			    viewHolder.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// With KGUNIT true, systonic is divided by 10 as an integer, so 1234 shows "123". With
			// it false, diastonic is divided by 10.0, so 56 shows "5.6".
			if(ProductRef.KGUNIT)
				viewHolder.dataSysotonic.setText(node.getSystonic()/10+"");
			else
				viewHolder.dataSysotonic.setText(node.getDiastonic()/10.0+"");
			

			// Heartrate serves as the AC/PC flag here: 0 hides the AC/PC icon and any other value
			// shows it, matching the "AC"/"PC" text written into the report.
			if(node.getHeartrate() == 0)
				viewHolder.acpcImageView.setVisibility(View.INVISIBLE);
			else
				viewHolder.acpcImageView.setVisibility(View.VISIBLE);

			// ipd bit flags: 0x02 marks an e-mailed record, 0x04 an SMS-sent one
			if( (node.getIpd()&0x02) == 0 )
	        	viewHolder.emailImageView.setVisibility(View.INVISIBLE);
	        else
	        	viewHolder.emailImageView.setVisibility(View.VISIBLE);
			
			if( (node.getIpd()&0x04) == 0 )
	        	viewHolder.smsImageView.setVisibility(View.INVISIBLE);
	        else
	        	viewHolder.smsImageView.setVisibility(View.VISIBLE);
			
			viewHolder.dataDate.setText(node.getDate());
			viewHolder.dataTime.setText(node.getTime());
			// Even positions get dr1 and odd ones get dr2, so position 3 is drawn with
			// history_bg2.
			if(position%2==0)
		    	viewHolder.background.setBackgroundDrawable(viewHolder.dr1);
		    else
		    	viewHolder.background.setBackgroundDrawable(viewHolder.dr2);

			return view;
		}
	}

	@Override
	public void initData() {
			// Both bounds are cut to minute precision, and BETWEEN compares them with the stored
			// text inclusively. Rows therefore match only when the stored mydatetime values use
			// the same zero-padded yyyy-MM-dd HH:mm layout.
			Date d1 = ProductRef.startCalendar.getTime();
			Date d2 = ProductRef.endCalendar.getTime();
			SimpleDateFormat fFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		       
	        // The database is per user, named from ProductRef.userId, and is opened again on each
	        // call; it is closed below once the cursor has been drained.
	        db = new DBConnection(context,"kg_result_data_db_"+ProductRef.userId).getReadableDatabase();

	        // Newest rows come first, and rows that share a mydatetime are ordered by descending
	        // id.
	        Cursor cursor = db.query("resultdata", null, "mydatetime BETWEEN '"+fFormat.format(d1)+"' AND '"+fFormat.format(d2)+"'", null, null, null, "mydatetime DESC , id DESC");
	        resultData = new Vector<DataBank>();
	        String strings[] = new String[2];
	        
	        // The report text is rebuilt from empty on every call, so calling initData again does
	        // not append to the previous report.
	        setDataStr("");


	        while (cursor.moveToNext()) {   	        						  
	        		strings[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
	        		strings[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
	        		// A new array is made for each row, holding 0 id, 1 systonic, 2 diastonic, 3
	        		// heartrate and 4 ipd.
	        		int values[] = new int[5];
	        		values[0] = cursor.getInt(cursor.getColumnIndex("id"));
	        		values[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
	        		values[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
	        		values[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
	        		values[4] = cursor.getInt(cursor.getColumnIndex("ipd"));


	        		resultData.add(new DataBank(strings, values,DataBank.TYPE.DEFAULT));
	        		
	        		String acpc;
	        		if(values[3] == 0)
	        			acpc="AC";
	        		else
	        			acpc="PC";
	        		
	        		
	        		if(ProductRef.KGUNIT)
	        		{
	        			// Each report line repeats the list's choice of value: systonic 1234 is
	        			// written as "123" through %3d, and diastonic 56 as " 5.6" through %4.1f.
	        			setDataStr(getDataStr()+String.format("%3d        \t%s     \t%s     \t%s\n",values[1]/10, acpc, strings[0], strings[1]));
	        		}
	        		else 
	        		{
	        			setDataStr(getDataStr()+String.format("%4.1f       \t%s     \t%s     \t%s\n",(values[2]/10.0),acpc,strings[0],strings[1]));
	        		}


	        }
	        cursor.close();
	        db.close();
	  
	        
            // The message is the user name, one header chosen by KGUNIT, the accumulated rows and
            // the closing line. With no matching rows it holds only the header and the closing
            // text.
            if (ProductRef.KGUNIT)
	        {
                ProductRef.email_message = ProductRef.userName +"\n"+
                		Massage_C +
                		getDataStr() + endMassage;
	        }
	        else
	        {
	            ProductRef.email_message = ProductRef.userName +"\n"+
	        							   Massage_F +
	        							   getDataStr() + endMassage;
	        }
            
            Log.d("DebugMsg" , "email_message: " + ProductRef.email_message);

	        // The adapter is stored statically as well as set on the list, because onListItemClick
	        // looks rows up through ProductRef.resultDataAdpter.
	        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
	        context.setListAdapter(ProductRef.resultDataAdpter);
		    	// dataCount receives the number of matched rows (0 for an empty range) before the
		    	// optional dialog below.
		    	DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
		        System.out.println(ProductRef.email_message);
	        // When showFilterResult is set, the NO_DATA info dialog is raised whatever the row
	        // count.
	        if(ProductRef.showFilterResult)
	        	DialogSwitch.info((EvvaVikActivity)context, POP.NO_DATA.ordinal());

	}

	/**
	 * Copies the tapped row into ProductRef statics, switches the screen type to HISTORY_TO_RESULT
	 * and asks the activity to speak the result. Systolic gets the value chosen by the same KGUNIT
	 * rule as the list, and heartrate goes into ACPC. A RemoteException from the speaker is only
	 * printed, so the screen change already made still stands.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		DataBank node = (DataBank)ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = node.getId();
		
		if(ProductRef.KGUNIT)
			ProductRef.Systolic = node.getSystonic();
		else
			ProductRef.Systolic = node.getDiastonic();
		ProductRef.resultDate = node.getDate();
		ProductRef.resultTime = node.getTime();
	   	ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
	   	ProductRef.INFO = node.getIpd();
	    ProductRef.ACPC=node.getHeartrate();
	   	try {
			((EvvaVikActivity)context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three message hooks hand the Message and this page's context to KgFunc unchanged.
	 */
	@Override
	public void handsetDetectFunction(Message msg)
	{
		KgFunc.HandsetFunction(context, msg);	
	}

	@Override
	public void dataEncoderFunction(Message msg) throws RemoteException
	{
		KgFunc.DCodeFunc(context, msg);			
	}

	@Override
	public void busIdelFunction(Message msg) throws RemoteException
	{
		KgFunc.busIdelFunction(context, msg);		
	}
}

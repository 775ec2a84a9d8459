/*
 * Lists every stored glucose reading for the current user, newest first, with no date filter and
 * no report text. initData loads all rows of resultdata into resultData, builds the nested
 * adapter, stores it in ProductRef.resultDataAdpter and sets it on the hosting ListActivity.
 * onListItemClick then reads the tapped row back through that static adapter, so it depends on
 * initData having run. ProductRef.KGUNIT decides whether systonic or diastonic is shown and later
 * copied into ProductRef.Systolic. Device messages are forwarded to KgFunc.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kg.KgFunc;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KgHistory extends HistoryPage
{
	public KgHistory(ListActivity context)
	{
		super(context);
	}
	
	/**
	 * Turns each DataBank into a list_item_kg row. It inflates a view only when the list offers
	 * none to recycle, and keeps the row's child views in a ViewHolder set as its tag.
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
		 * Rows are recycled, so each call resets the text, icon visibility and background for the
		 * current position rather than relying on what the view showed before.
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

			// With KGUNIT true, systonic / 10 uses integer arithmetic, so 987 shows "98". With it
			// false, diastonic / 10.0 gives one decimal, so 73 shows "7.3".
			if(ProductRef.KGUNIT)
				viewHolder.dataSysotonic.setText(node.getSystonic()/10+"");
			else
				viewHolder.dataSysotonic.setText(node.getDiastonic()/10.0+"");
			

			// A heartrate of 0 hides the AC/PC icon, and any non-zero value shows it.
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
			// Backgrounds alternate by the parity of the position: 0, 2 and 4 use dr1, while 1, 3
			// and 5 use dr2.
			if(position%2==0)
		    	viewHolder.background.setBackgroundDrawable(viewHolder.dr1);
		    else
		    	viewHolder.background.setBackgroundDrawable(viewHolder.dr2);

			return view;
		}
	}

	@Override
	public void initData() {
	        // Opens the user's own database, named after ProductRef.userId, on each load; it is
	        // closed after the cursor below.
	        db = new DBConnection(context,"kg_result_data_db_"+ProductRef.userId).getReadableDatabase();

	        // The query has no selection, so every row is returned, sorted newest first with ties
	        // broken by descending id.
	        Cursor cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , ID DESC");
	        resultData = new Vector<DataBank>();
	        String strings[] = new String[2];
	        
	        while (cursor.moveToNext()) {   	        						  
	        		strings[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
	        		strings[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
	        		// The index order is fixed as 0 id, 1 systonic, 2 diastonic, 3 heartrate and 4
	        		// ipd, and a fresh array is made for each row.
	        		int values[] = new int[5];
	        		values[0] = cursor.getInt(cursor.getColumnIndex("id"));
	        		values[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
	        		values[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
	        		values[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
	        		values[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

	        		resultData.add(new DataBank(strings, values,DataBank.TYPE.DEFAULT));
	        }
	        // The cursor is closed before its database, once the loop has read every row.
	        cursor.close();
	        db.close();

	        // The adapter is stored statically as well as set on the list, because onListItemClick
	        // fetches rows through ProductRef.resultDataAdpter.
	        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
	        context.setListAdapter(ProductRef.resultDataAdpter);
	}

	/**
	 * Saves the tapped row's id, value, date, time, ipd and heartrate into ProductRef, marks the
	 * screen as HISTORY_TO_RESULT and asks the activity to speak the past result. A
	 * RemoteException there is printed and otherwise ignored.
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
	 * The message hooks forward straight to KgFunc with this page's context.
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

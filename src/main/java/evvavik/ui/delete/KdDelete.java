/*
 * Lists stored measurement rows from a per-user SQLite database in a checkable list so the user
 * can mark rows, and finds which row ids share a date. initData queries the resultdata table
 * newest first, optionally filtered by the heartrate column to the chosen mode, packs each row
 * into a DataBank and installs a ListAdapter on the activity. Row taps toggle a checkbox and
 * record its state in ProductRef.isSelected by position, which getView reads back when it redraws
 * rows. The static deleteData uses the same static context and db fields that initData uses.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdDelete extends DeletePage{
	public KdDelete(ListActivity c) {
		super(c);
	}
	/**
	 * Rebuilds resultData from the database and replaces the list adapter. The database name is
	 * the KdRef base name with the user id appended, so each user reads a separate file.
	 */
	@Override
	public void initData() {
		DBConnection dbconn;
		Cursor cursor;
		Log.d("isKdRfcMode", "initData:");
		dbconn = new DBConnection(context, KdRef.getDatabaseName()+ProductRef.userId);
		db = dbconn.getReadableDatabase();
		resultData = new Vector<DataBank>();
		
		Log.d("isKdRfcMode", "getProduct:"+KdRef.getProduct());
		Log.d("isKdRfcMode", "context.getPackageName():"+context.getPackageName());
		// RFC filtering applies only when the product is CBT and the app package name lacks "CBT";
		// otherwise every row is listed without a filter.
		boolean isKdRfcMode = KdRef.getProduct() == KdRef.PRODUCT.CBT && !context.getPackageName().contains("CBT");
		if(isKdRfcMode){
			// A positive KdRfcType selects rows whose heartrate equals that mode's ordinal. Zero
			// selects rows with no heartrate stored, so no argument array is needed.
			String selection = (ProductRef.KdRfcType > 0 ? String.format("%s = ?", "heartrate")
			                                             : String.format("%s IS NULL", "heartrate"));
			String[] selectionArgs = (ProductRef.KdRfcType > 0 ? new String[1] : null);
			Log.d("isKdRfcMode", "isKdRfcMode:"+ProductRef.KdRfcType);
			if(ProductRef.KdRfcType > 0){
				// Each case stores the ordinal of the mode it matched, which is the KdRfcType
				// index itself. For example, KdRfcType 3 gives MODE.values()[3] and the argument
				// "3". An index outside the MODE range throws here.
				switch(KdRef.MODE.values()[ProductRef.KdRfcType])
				{
				case AMBIENT:
					selectionArgs[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal()); break;
                case AXILLARY:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.AXILLARY.ordinal()); break;
                case FOREHEAD:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal()); break;
				case EAR:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.EAR.ordinal()); break;
				case LIQUID:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.LIQUID.ordinal()); break;
				case HOTWATER:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.HOTWATER.ordinal()); break;
				case ANIMMAL:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal()); break;
				case OUTSIDE_HUMIDITY:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()); break;
				case PACIFIER:
                	selectionArgs[0] = String.valueOf(KdRef.MODE.PACIFIER.ordinal()); break;
				// BATH stops before any query: ProductRef.refashScreen is set to true and the
				// current adapter stays in place.
				case BATH:
					ProductRef.refashScreen = true;
					return;
				}
			}
			// Newest rows come first, and rows with the same timestamp are ordered by descending
			// id.
			cursor = db.query("resultdata", null, selection, selectionArgs, null, null,
					  		  "mydatetime DESC , id DESC");
		}else{
			cursor = db.query("resultdata", null, null, null, null, null,
					          "mydatetime DESC , ID DESC");
		}
		// Both arrays are refilled for every row before being passed to DataBank. date holds the
		// formatted date and time, and result holds id, systonic, diastonic, heartrate, ipd and
		// temperature at indexes 0 to 5.
		String date[] = new String[2];
		int[] result = new int[6];

		while(cursor.moveToNext())
		{
			// A NULL heartrate is stored as -1 rather than 0. Outside RFC mode, indexes 3 and 5
			// are never written and stay 0 for every row.
			if(isKdRfcMode){
				result[3] = (cursor.isNull(cursor.getColumnIndex("heartrate")) ?
							 -1 : cursor.getInt(cursor.getColumnIndex("heartrate")));
				result[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
				Log.d("isKdRfcMode", "result[5]:"+result[5]);
			}
			date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
			result[0] = cursor.getInt(cursor.getColumnIndex("id"));
			result[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
			result[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
			result[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
			// The DataBank type records which of the two queries produced the row.
			if(isKdRfcMode){
				resultData.add(new DataBank(date,result, DataBank.TYPE.KD_RFC));
			}else{
				resultData.add(new DataBank(date,result, DataBank.TYPE.DEFAULT));
			}
		}
		// The cursor and the database are closed before the adapter is built, so the adapter works
		// only from resultData.
		cursor.close();
		db.close();

		// The adapter is kept in ProductRef as well as set on the activity.
		ProductRef.resultDataAdpter = new KdDelete.ListAdapter(context,resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}
	/**
	 * Toggles the tapped row's checkbox through the holder stored as the view tag, and records the
	 * new state under the row position, the same key getView reads. The activity then re-checks
	 * its select-all state.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		KdDelete.ListAdapter.ViewHolder hold = (KdDelete.ListAdapter.ViewHolder)v.getTag();
		hold.select.toggle();
		ProductRef.isSelected.put(position,hold.select.isChecked());
		if(context instanceof EvvaVikActivity)
			((EvvaVikActivity)context).checkSelectAll();
	}
	
	/**
	 * Returns the ids of every row whose formatted date matches the date of the row whose id
	 * equals rmDate. For example, with rows 7 and 5 on one day and row 4 on the day before, rmDate
	 * "5" gives {"7","5"}, newest first by the query order.
	 */
	public static String[] deleteData(String rmDate)
	{
		List<String> rmList = new ArrayList<String>();
		DBConnection		dbconn;
		Cursor 					cursor;

		dbconn = new DBConnection(context,KdRef.getDatabaseName()+ProductRef.userId);
		db = dbconn.getWritableDatabase();
		cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
		Vector<DataBank> dateDB = new Vector<DataBank>();
		String rmDateDB = "";
		// One pass reads every row, remembering the date of the matching id while it collects all
		// (date, id) pairs for the second pass.
		while(cursor.moveToNext())
		{
			String date=DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			String id=Integer.toString(cursor.getInt(cursor.getColumnIndex("id")));
			if(rmDate.equals(id))
				rmDateDB = date;
			dateDB.add(new DataBank(date,Integer.parseInt(id)));
		}
		cursor.close();
		db.close();

		// Only the DATE_FORMAT string is compared, so the time of day plays no part.
		for(DataBank temp : dateDB)
		{
			String date=Integer.toString(temp.getId());
			if(temp.getDate().equals(rmDateDB))
			{
				rmList.add(date);
			}
		}

		String[] id=new String[rmList.size()];

		for(int i=0;i<rmList.size();i++)
		{
			id[i] = rmList.get(i);
		}

		return id;
	}
	
	/**
	 * Adapter over the DataBank rows. It builds each row in one of two layouts, chosen by the
	 * current KdRfcType mode.
	 */
	public static class ListAdapter extends DeleteAdaper {
		private LayoutInflater mInflater;
		public ListAdapter(Context context,Vector<DataBank> data) {
			super(context, data);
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

		/**
		 * Reuses the holder tagged on a recycled view or inflates a new row, then fills the date,
		 * time and checkbox. It then sets the value text according to the product and alternates
		 * the background by position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KdDelete.ListAdapter.ViewHolder hold=null;
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			DataBank w = data.get(position);
			Log.d("deleteCurry", "ProductRef.KdRfcType:"+ProductRef.KdRfcType);
			try{
				// BASAL uses the picture layout. Every other mode uses the plain layout, and so
				// does any exception thrown below.
				switch(KdRef.MODE.values()[ProductRef.KdRfcType])
				{
	                case BASAL:
	                	if (convertView == null) {
	    					hold = new KdDelete.ListAdapter.ViewHolder();
	    					convertView = mInflater.inflate(R.layout.list_item_del_kd2160, null);
	    					hold.textViewResult = (TextView)convertView.findViewById(R.id.textViewSys);
	    					hold.showPic = (ImageView)convertView.findViewById(R.id.imageViewPicture);
	    					hold.type = (ImageView)convertView.findViewById(R.id.PeriodType);
	    					hold.blood = (ImageView)convertView.findViewById(R.id.imageBlood);
	    					hold.heart = (ImageView)convertView.findViewById(R.id.imageHeart);
	    					hold.dataDate = (TextView)convertView.findViewById(R.id.textViewDate);
	    					hold.dataTime = (TextView)convertView.findViewById(R.id.textViewTime);
	    					hold.background = (LinearLayout)convertView.findViewById(R.id.itemList);
	    					hold.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
	    					hold.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
	    					hold.select = (CheckBox)convertView.findViewById(R.id.checkBoxAll);
	    					hold.textViewResult.setTextSize(ProductRef.listTeatSize);
	    					hold.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
	    					hold.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));
	    					convertView.setTag(hold);
	    				} else {
	    					hold = (KdDelete.ListAdapter.ViewHolder)convertView.getTag();
	    				}
	    				
	    				hold.dataDate.setText(w.getDate());
	    				hold.dataTime.setText(w.getTime());
	    				
	    				// Measuring with 0,0 (unspecified specs) gives the height of the date
	    				// text. That height is used for both sides of the album icon, so the icon
	    				// matches one line of text.
	    				hold.dataDate.measure(0,0);
	    				int h=hold.dataDate.getMeasuredHeight();
	    				hold.showPic.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(DeletePage.context,R.drawable.momi_ic_album,h,h));
	    				// Only the low four bits of the period type choose the icons. Values 12,
	    				// 10 and 9 show the picture and load a level image into type while keeping
	    				// type hidden; 8 and 0 hide both. Any other value leaves both views as the
	    				// recycled row had them.
	    				int m=w.getPeriodType()&0x0f;
	    				Log.d("imgH","DELETE:"+m);
	    				switch(m)
	    				{
	    				case 12:
	    					hold.showPic.setVisibility(View.VISIBLE);
	    					hold.type.setImageResource(R.drawable.view_list_leavel_4);
	    					hold.type.setVisibility(View.INVISIBLE);
	    					break;
	    				case 10:
	    					hold.showPic.setVisibility(View.VISIBLE);
	    					hold.type.setImageResource(R.drawable.view_list_leavel_3);
	    					hold.type.setVisibility(View.INVISIBLE);
	    					break;
	    				case 9:
	    					hold.showPic.setVisibility(View.VISIBLE);
	    					hold.type.setImageResource(R.drawable.view_list_leavel_1);
	    					hold.type.setVisibility(View.INVISIBLE);
	    					break;
	    				case 8:
	    					hold.showPic.setVisibility(View.INVISIBLE);
	    					hold.type.setVisibility(View.INVISIBLE);
	    					break;
	    				case 0:
	    					hold.showPic.setVisibility(View.INVISIBLE);
	    					hold.type.setVisibility(View.INVISIBLE);
	    					break;
	    				}
	    				
	    				hold.blood.setVisibility(View.INVISIBLE);
	    				hold.heart.setVisibility(View.INVISIBLE);
	    				hold.select.setVisibility(View.VISIBLE);
    					// The check state is read from ProductRef.isSelected at this position,
    					// where onListItemClick writes it.
    					hold.select.setChecked(ProductRef.isSelected.get(position));
	                	break;
					default:
		                if (convertView == null) {
		                    hold = new KdDelete.ListAdapter.ViewHolder();
		                    convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
		                    hold.textViewResult	= (TextView)convertView.findViewById(R.id.textViewSys);
		                    hold.dataDate		= (TextView)convertView.findViewById(R.id.textViewDate);
		                    hold.dataTime		= (TextView)convertView.findViewById(R.id.textViewTime);
		                    hold.background		= (LinearLayout)convertView.findViewById(R.id.itemList);
		                    hold.dr1			= parent.getResources().getDrawable(R.drawable.history_bg1);
		                    hold.dr2			= parent.getResources().getDrawable(R.drawable.history_bg2);
		                    hold.select			= (CheckBox)convertView.findViewById(R.id.checkBoxAll);
		                    hold.SMS			= (ImageView)convertView.findViewById(R.id.imageViewSMS);
		                    hold.Email			= (ImageView)convertView.findViewById(R.id.imageViewEmail);
		                    hold.textViewResult.setTextSize(ProductRef.listTeatSize);
		                    hold.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
		                    hold.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));
		                    convertView.setTag(hold);
		                } else {
		                	hold = (KdDelete.ListAdapter.ViewHolder)convertView.getTag();
		                }
						// When bit 0x80 of ipd is set, the date and time are blanked. The SMS and
						// Email icons are hidden in every case.
						if((w.getIpd() & 0x80) != 0x80) {
		                    hold.dataDate.setText(w.getDate());
		                    hold.dataTime.setText(w.getTime());
		                    
		                }
		                else {
							hold.dataDate.setText("");
							hold.dataTime.setText("");
						}
						hold.select.setChecked(ProductRef.isSelected.get(position));
						hold.SMS.setVisibility(View.INVISIBLE);
						hold.Email.setVisibility(View.INVISIBLE);
				}
			}catch(Exception e){
				Log.d("deleteCurry", "Exception:"+e);
				if (convertView == null) {
                    hold = new KdDelete.ListAdapter.ViewHolder();
                    convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
                    hold.textViewResult	= (TextView)convertView.findViewById(R.id.textViewSys);
                    hold.dataDate		= (TextView)convertView.findViewById(R.id.textViewDate);
                    hold.dataTime		= (TextView)convertView.findViewById(R.id.textViewTime);
                    hold.background		= (LinearLayout)convertView.findViewById(R.id.itemList);
                    hold.dr1			= parent.getResources().getDrawable(R.drawable.history_bg1);
                    hold.dr2			= parent.getResources().getDrawable(R.drawable.history_bg2);
                    hold.select			= (CheckBox)convertView.findViewById(R.id.checkBoxAll);
                    hold.SMS			= (ImageView)convertView.findViewById(R.id.imageViewSMS);
                    hold.Email			= (ImageView)convertView.findViewById(R.id.imageViewEmail);
                    hold.textViewResult.setTextSize(ProductRef.listTeatSize);
                    hold.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
                    hold.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));
                    convertView.setTag(hold);
                } else {
                	hold = (KdDelete.ListAdapter.ViewHolder)convertView.getTag();
                }
				if((w.getIpd() & 0x80) != 0x80) {
                    hold.dataDate.setText(w.getDate());
                    hold.dataTime.setText(w.getTime());
                }
                else {
					hold.dataDate.setText("");
					hold.dataTime.setText("");
				}
				hold.select.setChecked(ProductRef.isSelected.get(position));
				hold.SMS.setVisibility(View.INVISIBLE);
				hold.Email.setVisibility(View.INVISIBLE);
			}

			// The value text depends on the product, and ProductRef.Scale picks whether the
			// systonic or the diastonic value is shown.
			switch(KdRef.getProduct())
			{
            case CBT:
				// A heartrate of -1 means no mode, and the value is shown in tenths with one
				// decimal, e.g. 365 shows " 36.5". A zero value leaves the text as it was.
				if(w.getHeartrate() == -1){
	                if(ProductRef.Scale) {
	                	if(w.getSystonic()!= 0) {
	                		hold.textViewResult.setText(String.format("%5.1f",w.getSystonic()/10.0));
	                	}
					}
	                else {
	                	if(w.getDiastonic()!= 0){
			                hold.textViewResult.setText(String.format("%5.1f",w.getDiastonic()/10.0));
	                	}
					}
				}else{
					// Otherwise heartrate indexes MODE. Outside humidity shows humidity in tenths
					// (452 gives "45.2"). ANIMMAL hides the text and shows a drawable chosen from
					// the humidity. Every other mode shows tenths, zero values included.
					switch(KdRef.MODE.values()[w.getHeartrate()])
					{
		                case OUTSIDE_HUMIDITY:
		                	hold.textViewResult.setText(String.format("%4.1f", w.getHumidity() / 10.0));
		    				break;
		                case ANIMMAL:
		                	hold.textViewResult.setVisibility(View.GONE);
		                	hold.imageViewHumidity = (ImageView)convertView.findViewById(R.id.imageViewHumidity);
		                	hold.imageViewHumidity.setImageResource(KdRef.getHumidityDrawableRes(w.getHumidity()));
		                	hold.imageViewHumidity.setVisibility(View.VISIBLE);
		                	break;
	                	default:
		                	if(ProductRef.Scale){
				                hold.textViewResult.setText(String.format("%4.1f",w.getSystonic() /10.0));
	        				}
							else {
				                hold.textViewResult.setText(String.format("%4.1f",w.getDiastonic() /10.0));
	        				}
					}
				}
                break;
		    // BBT values are hundredths with two decimals, e.g. 3672 shows "36.72". Both branches
		    // test the systonic value and show empty text when it is zero.
		    case BBT:
				if(ProductRef.Scale){
					String str = ((w.getSystonic() /100.0)!=0)? String.format("%5.2f", w.getSystonic() /100.0):"";
	                hold.textViewResult.setText(str);
				}
				else {
					String str = (w.getSystonic() /100.0)!=0.0? String.format("%5.2f", w.getDiastonic() /100.0):"";
	                hold.textViewResult.setText(str);
				}
		       break;
			// Other products show tenths with one decimal.
			default:
				if(ProductRef.Scale)
	                hold.textViewResult.setText(String.format("%4.1f", w.getSystonic() /10.0));
				else
	                hold.textViewResult.setText(String.format("%4.1f", w.getDiastonic() /10.0));
			}

			// Even positions get dr1 and odd ones dr2, so row backgrounds alternate.
			if(position % 2 == 0)
				hold.background.setBackgroundDrawable(hold.dr1);
			else
				hold.background.setBackgroundDrawable(hold.dr2);
			return convertView;
		}

		/**
		 * Item ids are plain list positions.
		 */
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Holds the child views and the two background drawables cached for a row. Each layout
		 * fills only the fields it has, so the other fields stay null in that row's holder.
		 */
		public class ViewHolder {
			TextView	textViewResult;
			TextView	dataDate;
			TextView	dataTime;
			LinearLayout background;
			ImageView	showPic;
			ImageView	imageViewHumidity;
			ImageView	dataGrade;
			ImageView	type;
			ImageView	blood;
			ImageView	heart;
			ImageView	SMS;
			ImageView	Email;
			CheckBox	select;
			Drawable 	dr1;
			Drawable 	dr2;
		}
	}
}

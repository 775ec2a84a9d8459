/*
 * Loads one day's stored readings from a per-user SQLite database and shows them as a title row
 * above a list. getListView calls initData first, so each call queries again for the day in
 * SharedPrefsUtil.matHistoryDate before building the views. The adapter draws each DataBank
 * according to ProductRef.KdRfcType: a humidity status icon, or a pill temperature in °C or °F
 * with a pill marker. In humidity mode the adapter records each row in static maps keyed by its
 * date and time text, and a click on that row copies the stored value and date/time into
 * ProductRef fields. handsetDetectFunction updates the shared command status from a Boolean
 * message.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import evvavik.CMD_STATUS;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class BeaconHistoryDay extends HistoryPage{
	
	/**
	 * Maps a row's "date+time" tag to the view id given to that row; being static, the ids outlive
	 * instances and adapters, and a tag seen again gets its old id back.
	 */
	public static HashMap<String, Integer> itemId = new HashMap<String, Integer>();
	/**
	 * Reverse of itemId, from view id back to the tag; the click listener uses it to recover the
	 * date and time.
	 */
	public static HashMap<Integer, String> itemtag = new HashMap<Integer, String>();
	/**
	 * Maps a view id to the systonic value of the row that first registered that tag.
	 */
	public static  HashMap<Integer,Integer> itemTemp = new HashMap<Integer,Integer>();
	
	/**
	 * Holds the view id of the last humidity row clicked, set by the adapter's click listener.
	 */
	public static int Itemposition =0;
	
	public BeaconHistoryDay(ListActivity context) {
		super(context);
	}

	@Override
	public void initData() {
		Log.d("NFCA", "MatHistory BeaconHistoryDay: ");
		String tableName = "";
	
		switch(KdRef.MODE.values()[ProductRef.KdRfcType]) {
		case HUMIDITY:
			tableName = "ks_result_data_db_KS4390";
			break;
		case PILL:
			tableName = "kd_result_data_db_KD3160";
			break;
		}
		// The database name is the mode's table prefix plus the user id from shared preferences,
		// so each user reads a separate database.
		db = new DBConnection(context, tableName + SharedPrefsUtil.getValue(context, "userid", 0)).getReadableDatabase();
		// Reads only rows whose day column equals the selected history date, newest first; rows
		// with the same timestamp are ordered by descending id.
		Cursor resultSet = db.query("resultdata", null, "day = ?", new String[]{ String.valueOf(SharedPrefsUtil.matHistoryDate) }, null, null, "mydatetime DESC , id DESC");
		System.out.println("===============666=====  "+SharedPrefsUtil.matHistoryDate);
		resultData = new Vector<DataBank>();
		// The same date/time array is handed to every DataBank
		String[] mdt = new String[2];
		while(resultSet.moveToNext()) {
			mdt[0] =  DBConnection.getDateTimeFormat(resultSet.getString(resultSet.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			mdt[1] =  DBConnection.getDateTimeFormat(resultSet.getString(resultSet.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

			// Slot order is id, systonic, diastonic, heartrate, ipd, temperature, month, year; a
			// null month or year becomes VALUE_NULL so it is not confused with a real 0.
			int[] value = new int[]{ resultSet.getInt(resultSet.getColumnIndex("id")),
									 resultSet.getInt(resultSet.getColumnIndex("systonic")),
									 resultSet.getInt(resultSet.getColumnIndex("diastonic")),
									 resultSet.getInt(resultSet.getColumnIndex("heartrate")),
									 resultSet.getInt(resultSet.getColumnIndex("ipd")),
									 resultSet.getInt(resultSet.getColumnIndex("temperature")),									 
									 resultSet.isNull(resultSet.getColumnIndex("month"))? BeaconHistoryDay.VALUE_NULL: resultSet.getInt(resultSet.getColumnIndex("month")), 
									 resultSet.isNull(resultSet.getColumnIndex("year"))? BeaconHistoryDay.VALUE_NULL: resultSet.getInt(resultSet.getColumnIndex("year"))
									};
		
			resultData.add(new DataBank(mdt, value, DataBank.TYPE.MOMISURE_HUMIDITY));
		}
		// Cursor and database are both closed once every row is copied, leaving resultData as the
		// only copy of the results.
		resultSet.close();
		db.close();
	}

	/**
	 * Runs initData on every call, so the list follows the current matHistoryDate; returns a list
	 * holding one vertical layout.
	 */
	public ArrayList<View> getListView(Context context, AbsoluteLayout.LayoutParams params) {
		this.initData();
		ArrayList<View> viewList = new ArrayList<View>();
		
		// The title row takes the caller's width and position but the fixed label height
		// UiListFrame.lebelH.
		AbsoluteLayout.LayoutParams linearParams = new AbsoluteLayout.LayoutParams(params.width, UiListFrame.lebelH,
				params.x, params.y);
		LinearLayout mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout mTitleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_temperature_title_beacon_day, null);
		TextView degreeText = (TextView)mTitleView.findViewById(R.id.scaleText);
		ImageView degreeView = (ImageView) mTitleView.findViewById(R.id.Icon_3160);
		int degreeId = 0;
		
		// Humidity mode shows no unit text; pill mode shows °C or °F per ProductRef.Scale, the
		// same flag the adapter uses to convert values.
		switch(KdRef.MODE.values()[ProductRef.KdRfcType]) {
		case HUMIDITY:
			if(ProductRef.Scale) {
				degreeText.setText("");
			}else {
				degreeText.setText("");
			}
			degreeId = R.drawable.view_animal_1;
			break;
		case PILL:
			if(ProductRef.Scale) {
				degreeText.setText("(°C)");
			}else {
				degreeText.setText("(°F)");
			}
			degreeId = R.drawable.ic_kd_3160;
			break;
			
		}


		degreeView.setImageResource(degreeId);
		// Taps on the title icon go to the main activity's KdRfcHistoryListener, so
		// EvvaVikActivity.activity must be set before this runs.
		degreeView.setOnClickListener(EvvaVikActivity.activity.KdRfcHistoryListener);

		
		mTitleView.setId(R.id.linearLayout);
		mTitleView.setLayoutParams(linearParams);
		
		mLinearLayout.addView(mTitleView);

		ListView mListView = new ListView(context);
		// The adapter holds the same Vector that initData just filled.
		mListView.setAdapter(new ListAdapterTemperature(context, (Vector<DataBank>)resultData));
		mListView.setId(R.id.itemList);
		mLinearLayout.addView(mListView);
		viewList.add(mLinearLayout);
		
		
		
		
		return viewList;
	}

	@Override
	public void onListItemClick(ListView mListView, View mView, int position,
			long id) {
		Log.d("BHDay", "onListItemClick:" + position);
		// A list item click only switches the shared screen type back to MAIN; row details are
		// captured by the adapter's own listener.
		ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
	}
	
	@Override
	public void handsetDetectFunction(Message data) {
		// data.obj must hold a Boolean, as a null throws on unboxing. True moves to link checking;
		// false resets the command state and PID and closes any open dialog, ignoring errors from
		// cancel.
		boolean qryData = (Boolean)data.obj;
		if(qryData){
			ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
		}
		else{
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			ProductRef.curPID = PID.NULL;
			try{
				MyDialog.cancel();
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Last view id handed out; it is incremented before use, so the first registered row gets id
	 * 1.
	 */
	private static int itemCount = 0;
	/**
	 * Marks a null month or year column in a DataBank's value array.
	 */
	private static final int VALUE_NULL = -1001;
	
	/**
	 * Builds one row per DataBank; the layout depends on ProductRef.KdRfcType, which is read again
	 * for every row.
	 */
	static class ListAdapterTemperature extends BaseAdapter {

		private LayoutInflater mInflater;
		private Vector<DataBank> data;
		private Context context;

		public ListAdapterTemperature(Context context, Vector<DataBank> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;
			
			
		}

		/**
		 * The number of items in the list is the size of the data vector.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the DataBank at the given position.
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

		// Stores the clicked row's value and its date/time in ProductRef
		 View.OnClickListener myClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Ids that getView never registered are ignored. Systolic and Diastolic both get
				// the same stored value, and the tag is split at "+" into resultDate and
				// resultTime.
				if(itemtag.containsKey(id)) {
					Itemposition = id;
					String mString = itemtag.get(id);
					ProductRef.Systolic = itemTemp.get(id);
					ProductRef.Diastolic  = itemTemp.get(id);
					String[] mStringSplit = mString.split("\\+");
					ProductRef.resultDate = mStringSplit[0];
					ProductRef.resultTime = mStringSplit[1];
				}
			}
		};
		
		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// The row's data is fetched first; every field below is written again, so a recycled
			// view shows nothing from its previous row.
			DataBank dataBank = data.get(position);
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_temperature_item_beacon_day, null);
				 holder = new ViewHolder();
				holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
				holder.dataIpd = (ImageView) convertView.findViewById(R.id.textViewSys4);
				holder.animmal = (ImageView)convertView.findViewById(R.id.img_animmal);
				holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
				// Both backgrounds are loaded once per inflated row and kept in the holder for the
				// alternating shading below.
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				
				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float)(ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float)(ProductRef.litTitleSize * 0.8));
				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
			}
			
			int degreeId = 0;
			
			switch(KdRef.MODE.values()[ProductRef.KdRfcType]) {
			case HUMIDITY:
				holder.dataSysotonic.setVisibility(View.INVISIBLE);
				// ipd values 0 to 3 choose graded humidity icons; any other value falls to the
				// default icon.
				switch (dataBank.getIpd()) {
				case 0:
					degreeId = R.drawable.status_humidity_0_1;
					break;
				case 1:
					degreeId = R.drawable.status_humidity_3_1;
					break;
				case 2:
					degreeId = R.drawable.status_humidity_4_1;
					break;
				case 3:
					degreeId = R.drawable.status_humidity_5_1;
					break;
				default:
					degreeId = R.drawable.status_humidity_6_5;
					break;
				}			
	
				holder.animmal.setImageResource(degreeId);
				break;
			case PILL:
				if(ProductRef.Scale) {
					Log.d("dataSysotonic", "dataSysotonic:" + dataBank.getSystonic());
					// Stored values are hundredths of a degree, e.g. 3650 is shown as 36.5.
					float resultC = (float)(dataBank.getSystonic()/100.0);
					
					
					Log.d("dataSysotonic:", "resultC:" + resultC);
					
					holder.dataSysotonic.setText(String.format("%4.1f", resultC));
				}else {	
					// 9*s/5 is integer division before adding 3200 (32 °F in hundredths): 3650
					// gives 32850/5 = 6570, plus 3200 = 9770, shown as 97.7.
					float resultF = (float)((9*dataBank.getSystonic()/5+3200) / 100.0);			
					Log.d("dataSysotonic:", "resultF:" + resultF);
					holder.dataSysotonic.setText(String.format("%4.1f", resultF));
				}
				
				holder.animmal.setVisibility(View.INVISIBLE);
				
				// Only ipd 1 shows the pill icon; every other value shows the empty button.
				if(dataBank.getIpd() == 1) {
					holder.dataIpd.setImageResource(R.drawable.momi_ic_pill);
				}else if(dataBank.getIpd() == 0){
					holder.dataIpd.setImageResource(R.drawable.button_empty);
				}else {
					holder.dataIpd.setImageResource(R.drawable.button_empty);
				}
				
				break;
			}

			
			holder.dataDate.setText(dataBank.getDate());
			holder.dataTime.setText(dataBank.getTime12());
			// Even positions use history_bg1 and odd ones history_bg2, set each time because rows
			// are recycled.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			
			// Only humidity rows get ids and click handling. The tag joins the date and 12-hour
			// time with "+", so two readings with the same date and time text share one id and one
			// stored value.
			if(ProductRef.KdRfcType == KdRef.MODE.HUMIDITY.ordinal()) {
				String itemTag = dataBank.getDate() +"+"+ dataBank.getTime12();
				if(itemId.containsKey(itemTag)) {
					int id  = itemId.get(itemTag);
					holder.background.setId(id);
					holder.background.setOnClickListener(myClick);
				}else {
					// A new tag takes the next counter value and is written to all three maps
					// before the id is set on the row.
					itemCount ++;
					itemId.put(itemTag, itemCount);
					itemtag.put(itemCount, itemTag);
					itemTemp.put(itemCount, dataBank.getSystonic());
					holder.background.setId(itemCount);
					holder.background.setOnClickListener(myClick);
				}
			}

			return convertView;
		}

		@SuppressWarnings("unused")
		private class ViewHolder {
			ImageView dataImage;
			TextView dataSysotonic;
			ImageView dataIpd;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			ImageView animmal;
			Drawable dr1;
			Drawable dr2;
		}
	}
}

/*
 * Delete screen for KB records. It loads every row of the user's KB result table, newest first,
 * into DataBank objects and shows them as a checkbox list. Tapping a row flips its box and stores
 * the state in ProductRef.isSelected under that position. DeleteTask reads those flags through the
 * adapter published in ProductRef.resultDataAdpter. Each row shows a pair of measurements chosen
 * by ProductRef.bmi_history_switch.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KbDelete extends DeletePage{
	public KbDelete(ListActivity context) {
		super(context);
	}

	@Override
	public void initData(){
		// The user id comes from shared preferences, defaulting to 0. DeleteTask builds the KB
		// name from ProductRef.userId, so both must hold the same id for deletes to reach the rows
		// shown.
		dbCreater = new DBConnection(context, "kb_result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0x00));
		db = dbCreater.getReadableDatabase();
		// Newest first, with id breaking ties, so list positions keep a stable order between
		// loads.
		Cursor cursor = db.query("resultdata", null, null,
				null, null, null, "mydatetime DESC , ID DESC");
		
		resultData = new Vector<DataBank>();
		DataBank data;
		double[] temp = null;
		String[] datetime = new String[2];
		
		while(cursor.moveToNext()){
			datetime[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			datetime[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			
			// Every column, id included, is read as a double; DeleteTask later deletes by the id
			// that DataBank exposes.
			temp = new double[]{
					cursor.getDouble(cursor.getColumnIndex("id")),
					cursor.getDouble(cursor.getColumnIndex("year")),
					cursor.getDouble(cursor.getColumnIndex("month")),
					cursor.getDouble(cursor.getColumnIndex("day")),
					cursor.getDouble(cursor.getColumnIndex("hour")),
					cursor.getDouble(cursor.getColumnIndex("minute")),
					cursor.getDouble(cursor.getColumnIndex("second")),
					cursor.getDouble(cursor.getColumnIndex("systonic")),
					cursor.getDouble(cursor.getColumnIndex("diastonic")),
					cursor.getDouble(cursor.getColumnIndex("ipd"))
			};
			
			data = new DataBank(datetime, temp, true);
			resultData.add(data);
		}
		
		cursor.close();
		db.close();
		
		// Published so DeleteTask's onPreExecute can pick it up and recognise its type.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		// The holder set in getView carries the checkbox, so the box is flipped directly without
		// rebinding the row.
		ListAdapter.ViewHolder viewHolder = (ListAdapter.ViewHolder)v.getTag();
		viewHolder.select.toggle();
		
		// Keyed by list position, the same index DeleteTask walks when deleting.
		ProductRef.isSelected.put(position, viewHolder.select.isChecked());
		
    	// Only an EvvaVikActivity host is told, so it can refresh its select-all state.
    	if (context instanceof EvvaVikActivity)
    		((EvvaVikActivity)context).checkSelectAll();
    }

	public static class ListAdapter extends DeleteAdaper {
		private LayoutInflater mInflater;
		
		public ListAdapter(Context context, Vector<DataBank> data) {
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

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataBank a_data = data.get(position);
			
			View view;
			ViewHolder holder;
			// A fresh holder, view lookups and both background drawables are made only for new
			// views; recycled views reuse their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.list_item_del_kb, null);
			  
				holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
				holder.dataDiasotonic = (TextView) convertView.findViewById(R.id.textViewDia);
				holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				holder.select = (CheckBox)convertView.findViewById(R.id.checkBoxSelect);

				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
				holder.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));
			
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();
			
			String weightUnit;
			String format;
			
			// Kg shows two decimals and every other unit one; a value of 70.5 shows as "70.50" in
			// Kg.
			weightUnit = ProductRef.WeiUnit[ProductRef.iWeiUnitShow];
			switch(weightUnit){
			case "Kg":
				format = "%4.2f";
				break;
			case "lb":
				format = "%4.1f";
				break;
			case "st":
				format = "%4.1f";
				break;
			default :
				format = "%4.1f";
				break;
			}
			
			// Stored values are tenths, e.g. a BMI of 235 shows "23.5", and zero shows "***".
			// Cases 0 to 3 pair weight/BMI, fat/visceral fat, bone/water and muscle/BMR. Any other
			// switch value leaves a recycled row's old text.
			switch(ProductRef.bmi_history_switch){
				case 0:
					holder.dataSysotonic.setText(String.format(format, (float)(ProductRef.getWeight(a_data.getWeight())/10.0)));
					if(a_data.getBmi() == 0) { holder.dataDiasotonic.setText("***");  }
					else {holder.dataDiasotonic.setText(String.format("%4.1f", (float)(a_data.getBmi()/10.0)));}
					break;
				case 1:
					if(a_data.getFat() == 0) { holder.dataSysotonic.setText("***"); }
					else{holder.dataSysotonic.setText(String.format("%4.1f", (float)(a_data.getFat()/10.0)));}
					if(a_data.getVisfat() == 0) { holder.dataDiasotonic.setText("***");  }
					else {holder.dataDiasotonic.setText(String.format("%4.1f", (float)(a_data.getVisfat()/10.0)));}
					break;
				case 2:
					if(a_data.getBone() == 0) { holder.dataSysotonic.setText("***"); }
					else{holder.dataSysotonic.setText(String.format("%4.1f", (float)(ProductRef.getWeight(a_data.getBone())/10.0)));}
					if(a_data.getWater() == 0) { holder.dataDiasotonic.setText("***");  }
					else {holder.dataDiasotonic.setText(String.format("%4.1f", (float)(a_data.getWater()/10.0)));}
					break;
				case 3:
					if(a_data.getMuscle() == 0) { holder.dataSysotonic.setText("***"); }
					else{holder.dataSysotonic.setText(String.format("%4.1f", (float)(a_data.getMuscle()/10.0)));}
					if(a_data.getBmr() == 0) { holder.dataDiasotonic.setText("***");  }
					else {holder.dataDiasotonic.setText(String.format("%4d", (int)(a_data.getBmr()/10.0)));}
					break;
			}

			holder.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDate.setText(a_data.getDate());
			holder.dataTime.setText(a_data.getTime());
			
			// Even and odd positions alternate backgrounds.
			if(position%2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
				
			// Set every time because recycled views would otherwise show another row's tick.
			holder.select.setChecked(ProductRef.isSelected.get(position));
			
			view = convertView;
			
			return view;
		}
		
		public class ViewHolder {
			TextView dataSysotonic;
			TextView dataDiasotonic;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			CheckBox select;

			Drawable dr1;
			Drawable dr2;
		}
	}

}

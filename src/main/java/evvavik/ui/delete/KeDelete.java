/*
 * Shows the stored results of the currently selected mode so rows can be picked for deletion.
 * initData opens a per-mode, per-user database and loads every resultdata row, newest first, into
 * DataBank objects. It then installs the nested adapter on the list and in
 * ProductRef.resultDataAdpter. Each row shows one value in tenths, its date and time, and a
 * checkbox whose state lives in ProductRef.isSelected, keyed by position. Tapping a row toggles
 * that entry and lets an EvvaVikActivity host recheck select-all.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KeDelete extends DeletePage {

	public KeDelete(ListActivity context) {
		super(context);
	}

	/**
	 * Stores the given vector by reference in the inherited data field, which the overrides below
	 * index by position.
	 */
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
			DataBank data_item = (DataBank) data.get(position);
			ViewHolder holder;
			// Views are looked up and both alternating drawables are loaded only for a new row;
			// recycled rows reuse the tagged holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
				holder.textViewResult = (TextView) convertView
						.findViewById(R.id.textViewSys);
				holder.dataDate = (TextView) convertView
						.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView
						.findViewById(R.id.textViewTime);

				holder.background = (LinearLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);

				holder.select = (CheckBox) convertView
						.findViewById(R.id.checkBoxAll);

				holder.SMS = (ImageView)convertView.findViewById(R.id.imageViewSMS);
				holder.Email = (ImageView)convertView.findViewById(R.id.imageViewEmail);

                holder.textViewResult.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize*0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize*0.8));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The stored value is in tenths: 365 prints as 36.5, padded to width 4, using the
			// default locale's decimal separator.
			holder.textViewResult.setText(String.format("%4.1f", data_item
					.getTemperture() / 10.0d));
			holder.dataDate.setText(data_item.getDate());
			holder.dataTime.setText(data_item.getTime());

			// The alternating drawables are reapplied on each bind because a recycled row keeps
			// its old background.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			holder.select.setChecked(ProductRef.isSelected.get(position));
			// INVISIBLE hides the icons but keeps their space in the layout.
			holder.SMS.setVisibility(View.INVISIBLE);
			holder.Email.setVisibility(View.INVISIBLE);

			return convertView;
		}

		/**
		 * This holder is kept in the row's tag, and onListItemClick casts the tag back to this
		 * type.
		 */
		public class ViewHolder {
			TextView textViewResult;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1, dr2;

			ImageView dataGrade;
			ImageView SMS;
			ImageView Email;

			CheckBox select;
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Toggles the tapped row's checkbox and records the new state under its position, the key
		// that getView reads back.
		ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
		holder.select.toggle(); // reverse
		ProductRef.isSelected.put(position, holder.select.isChecked());

		// check SelectAll
		if (context instanceof EvvaVikActivity) {
			((EvvaVikActivity) context).checkSelectAll();
		}
	}

	@Override
	public void initData() {
		// The database name joins a prefix, the name of the mode at index KeRef.SelectMode and the
		// user id, so each mode and user has its own database name; an index outside the enum's
		// range throws.
		DBConnection sugarDBhelper = new DBConnection(context, "ke_result_data_db_"+KeRef.MODE.values()[KeRef.SelectMode].toString()+ProductRef.userId);
		db = sugarDBhelper.getReadableDatabase();
		Cursor cur = db.query("resultdata", null, null,
				null, null, null, "mydatetime DESC , ID DESC");
		resultData = new Vector<DataBank>();
		// One result array is filled for every row; only slots 0 to 2 are written, so slots 3 and
		// 4 stay 0.
		int[] result = new int[5];
		String[] datetime = new String[2];
		while (cur.moveToNext()) {
			datetime[0] = DBConnection.getDateTimeFormat(cur.getString(cur
					.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			datetime[1] = DBConnection.getDateTimeFormat(cur.getString(cur
					.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);

			result[0] = cur
					.getInt(cur.getColumnIndex("id"));
			// Scale decides which stored column becomes the shown value: systonic when it is set,
			// diastonic otherwise.
			if(ProductRef.Scale){
				result[1] = cur.getInt(cur
						.getColumnIndex("systonic"));
			}else{
				result[1] = cur.getInt(cur
						.getColumnIndex("diastonic"));
			}
			result[2] = cur.getInt(cur
					.getColumnIndex("ipd"));

			DataBank data = new DataBank(datetime, result, DataBank.TYPE.DEFAULT);
			resultData.add(data);
		}
		cur.close();
		db.close();

		ProductRef.resultDataAdpter = new KeDelete.ListAdapter(context,
				resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

	}

}

/*
 * Builds a deletion-mode list of every stored reading for the current user. initData reads the
 * whole resultdata table, newest first, into DataBank objects. It then wraps them in the nested
 * adapter and installs that adapter both on the hosting ListActivity and in
 * ProductRef.resultDataAdpter. Each row shows three readings, each as L, H or a one-decimal
 * number, plus a date and time. Row selection is kept in the shared ProductRef.isSelected map,
 * keyed by list position: getView reads it, and onListItemClick flips it and then asks an
 * EvvaVikActivity host to recheck its select-all state.
 */
package evvavik.ui.delete;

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

import java.util.Locale;
import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdNfcBathDelete extends DeletePage {

	public KdNfcBathDelete(ListActivity context) {
		super(context);
	}

	/**
	 * Keeps a reference to the given vector, so list positions index straight into it, and the
	 * same positions are the keys used in ProductRef.isSelected.
	 */
	static class ListAdapter extends BaseAdapter {
		/**
		 * Caches a row's child views on the inflated view's tag so recycled rows skip
		 * findViewById; onListItemClick reads the same object back from the tag.
		 */
		private class ViewHolder {
			TextView result1;
			TextView result2;
			TextView result3;

			TextView dataDate;
			TextView dataTime;

			ImageView SMS;
			ImageView Email;

			CheckBox select;
		}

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
			// Ids are list positions, not database ids, so they shift whenever rows are added or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DataBank data_item = (DataBank) data.get(position);

			ViewHolder holder = null;
			// Only a freshly inflated row gets its views looked up, sized and tagged; a recycled
			// row reuses the holder from its tag, so every per-row value below must be set again
			// on each call.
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
                // Date and time use 80% of the title size; for example, a title size of 20 gives
                // 16.
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize*0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize*0.8));

                // The message and mail icons are hidden with GONE so they take no space in these
                // rows.
                holder.SMS.setVisibility(View.GONE);
                holder.Email.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The checkbox is hidden while the row is filled and made visible again before
			// returning, so it ends up visible on every row.
			holder.select.setVisibility(View.INVISIBLE);
			// raw values are in thousandths of a degree
			float systonic_value = (float) data_item.getSystonic();
			float diastonic_value = (float) data_item.getDiastonic();
			float heartrate_value = (float) data_item.getHeartrate();

			String s_systonic_value = "";
			// Values at or below 50000 show L and at or above 122000 show H. Between them, with
			// Scale set, the Fahrenheit-to-Celsius formula is applied and the result is cut, not
			// rounded, to one decimal: 98600 gives (98600-32000)*5/9 = 37000, /100 = 370, so 37.0.
			// Without Scale the value is only cut to tenths: 98650 gives 986, so 98.6.
			if (systonic_value <= 50000) {
				s_systonic_value = " L ";

			} else if (systonic_value >= 122000) {
				s_systonic_value = " H ";
			} else {
				if (ProductRef.Scale) {
					s_systonic_value = String.format(Locale.getDefault(),
							"%3.1f", ((int) ((systonic_value - 32000) * 5 / 9 / 100)) / 10.0f);
				} else {
					s_systonic_value = String.format(Locale.getDefault(),
							"%3.1f", ((int) (systonic_value / 100)) / 10.0f);
				}
			}
			holder.result1.setText(s_systonic_value);

			String s_diastonic_value = "";
			// This uses the same thresholds and conversion as the first reading, so a change to
			// one block should be made to all three to keep the columns consistent.
			if (diastonic_value <= 50000) {
				s_diastonic_value = " L ";

			} else if (diastonic_value >= 122000) {
				s_diastonic_value = " H ";
			} else {
				if (ProductRef.Scale) {
					s_diastonic_value = String.format(Locale.getDefault(),
							"%3.1f", ((int) ((diastonic_value - 32000) * 5 / 9 / 100)) / 10.0f);
				} else {
					s_diastonic_value = String.format(Locale.getDefault(),
							"%3.1f", ((int) (diastonic_value / 100)) / 10.0f);
				}

			}

			holder.result2.setText(s_diastonic_value);

			String s_heartrate_value = "";
			// The third value goes through the identical L/H range check and conversion as the
			// other two.
			if (heartrate_value <= 50000) {
				s_heartrate_value = " L ";

			} else if (heartrate_value >= 122000) {
				s_heartrate_value = " H ";
			} else {
				if (ProductRef.Scale) {
					s_heartrate_value = String.format(Locale.getDefault(),
							"%3.1f", ((int) ((heartrate_value - 32000) * 5 / 9 / 100)) / 10.0f);
				} else {
					s_heartrate_value = String.format(Locale.getDefault(),
							"%3.1f", ((int) (heartrate_value / 100)) / 10.0f);
				}

			}
			holder.result3.setText(s_heartrate_value);

			holder.dataDate.setText(data_item.getDate());
			holder.dataTime.setText(data_item.getTime());

			// The background is set on every bind because a recycled view keeps the previous row's
			// colour; even positions get a light green and odd ones white.
			if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.argb(255, 214, 237, 219));
			} else {
                convertView.setBackgroundColor(Color.WHITE);
			}

			// The check state comes from the shared position map, not from the view, so a recycled
			// checkbox shows the state of the row it now displays.
			holder.select.setChecked(ProductRef.isSelected.get(position));

            holder.select.setVisibility(View.VISIBLE);
            holder.SMS.setVisibility(View.GONE);
            holder.Email.setVisibility(View.GONE);

			return convertView;
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The tag holds the ViewHolder set in getView; the toggled state is written back under the
		// same position key that getView reads.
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
		// Opens the per-user database, named by the product prefix plus the user id, and reads
		// every row with no filter, newest first, with ties on mydatetime broken by descending id.
		DBConnection sugarDBhelper = new DBConnection(context,
				KdRef.getDatabaseName() + ProductRef.userId);
		db = sugarDBhelper.getReadableDatabase();
		Cursor cur = db.query("resultdata", null, null, null,
						null, null, "mydatetime DESC , ID DESC");
		resultData = new Vector<DataBank>();
		String[] datetime = new String[2];
		while (cur.moveToNext()) {
			// Both the date and the time strings are derived from the single mydatetime column,
			// using the app's date and time formats.
			datetime[0] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			datetime[1] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

			// A fresh array per row holds the id, the three readings and ipd, in that order.
			int[] result = new int[] {
					cur.getInt(cur.getColumnIndex("id")),
					cur.getInt(cur.getColumnIndex("systonic")),
					cur.getInt(cur.getColumnIndex("diastonic")),
					cur.getInt(cur.getColumnIndex("heartrate")),
					cur.getInt(cur.getColumnIndex("ipd"))
			};

			String uid = cur.getString(cur.getColumnIndex("uid"));

			DataBank data = new DataBank(datetime, result, uid);
			resultData.add(data);
		}
		// The cursor and database are closed before the adapter is built, so rendering works only
		// from the loaded vector.
		cur.close();
		db.close();

		// The reference stored in ProductRef is replaced each time initData runs, and it is the
		// same instance that is set on the list.
		ProductRef.resultDataAdpter = new KdNfcBathDelete.ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

	}

}

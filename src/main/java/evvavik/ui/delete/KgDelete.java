/*
 * Lists stored results from the per-user kg database for deletion. initData loads every resultdata
 * row, newest first, into DataBank objects and publishes a new adapter to the list and to
 * ProductRef.resultDataAdpter. It then reads the kgunit preference into a static flag that getView
 * uses to choose which stored value to show. Each row also shows an icon that is visible only for
 * a nonzero heartrate slot, the date and time, and a checkbox bound to ProductRef.isSelected by
 * position. onListItemClick toggles that checkbox and lets an EvvaVikActivity host recheck
 * select-all.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KgDelete extends DeletePage {
	/**
	 * This flag is static, so it is shared by every instance and by the static adapter; it stays
	 * false until initData reads the preference.
	 */
	private static boolean unit;

	public KgDelete(ListActivity context) {
		super(context);
	}

	public static class ListAdapter extends DeleteAdaper {
		private LayoutInflater mInflater;
		/**
		 * A per-adapter selection array, seeded with false for each position; the check state that
		 * getView shows comes from ProductRef.isSelected.
		 */
		public SparseBooleanArray isSelected;

		public ListAdapter(Context context, Vector<DataBank> data) {
			super(context, data);
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.isSelected = new SparseBooleanArray();
			// getCount reads data, so the vector must be stored before this loop runs; an empty
			// vector leaves the array empty.
			for (int i = 0; i < this.getCount(); i++) {
				isSelected.put(i, false);
			}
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
			DataBank data_item = data.get(position);
			ViewHolder holder;
			// A new row gets its views, text sizes and the two alternating drawables once; a
			// recycled row takes its holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.list_item_del_kg, null);
				holder.dataSysotonic = (TextView) convertView
						.findViewById(R.id.textViewGlucose);
				holder.acpcImageView = (ImageView) convertView
						.findViewById(R.id.imageViewACPC);

				holder.dataDate = (TextView) convertView
						.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView
						.findViewById(R.id.textViewTime);

				holder.background = (TableLayout) convertView
						.findViewById(R.id.itemList);

				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);

				holder.select = (CheckBox) convertView
						.findViewById(R.id.checkBoxSelect);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize*0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize*0.8));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With unit set, the systonic value is divided by 10. Otherwise diastonic is divided
			// by 10.0, which always prints a decimal; for example, 1054 shows as 105.4.
			if (unit)
				holder.dataSysotonic
						.setText("" + data_item.getSystonic() / 10);
			else
				holder.dataSysotonic.setText(""
						+ (data_item.getDiastonic()) / 10.0);

			// The icon is hidden for a zero-heartrate row and shown otherwise, so a recycled view
			// always reflects its current row.
			if (data_item.getHeartrate() == 0) {
				holder.acpcImageView.setVisibility(View.INVISIBLE);
			} else {
				holder.acpcImageView.setVisibility(View.VISIBLE);
			}

			holder.dataDate.setText(data_item.getDate());
			holder.dataTime.setText(data_item.getTime());

			// The drawables are reapplied on every bind because a recycled row keeps its previous
			// background.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			// The checkbox mirrors ProductRef.isSelected at this position, so a recycled row shows
			// its own state.
			holder.select.setChecked(ProductRef.isSelected.get(position));

			return convertView;
		}

		public class ViewHolder {
			TextView dataSysotonic;
			ImageView acpcImageView;
			TextView dataDate;
			TextView dataTime;
			TableLayout background;
			Drawable dr1, dr2;

			CheckBox select;
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Writes the toggled state back under the clicked position, which getView reads on the
		// next redraw.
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
		// The database name is a fixed prefix plus the user id, so each user reads a separate set
		// of results.
		DBConnection sugarDBhelper = new DBConnection(context,
				"kg_result_data_db_" + ProductRef.userId);
		db = sugarDBhelper.getReadableDatabase();
		Cursor cur = db.query("resultdata", null, null,
				null, null, null, "mydatetime DESC , ID DESC");
		resultData = new Vector<DataBank>();
		String[] datetime = new String[2];
		while (cur.moveToNext()) {
			datetime[0] = DBConnection.getDateTimeFormat(cur.getString(cur
					.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			datetime[1] = DBConnection.getDateTimeFormat(cur.getString(cur
					.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
			// A new array per row holds the id, systonic, diastonic, heartrate and ipd, in that
			// order.
			int[] result = new int[] {
					cur.getInt(cur.getColumnIndex("id")),
					cur.getInt(cur.getColumnIndex("systonic")),
					cur.getInt(cur.getColumnIndex("diastonic")),
					cur.getInt(cur.getColumnIndex("heartrate")),
					cur.getInt(cur.getColumnIndex("ipd")) };

			DataBank data = new DataBank(datetime, result, DataBank.TYPE.DEFAULT);
			resultData.add(data);
		}
		cur.close();
		db.close();

		ProductRef.resultDataAdpter = new KgDelete.ListAdapter(context,
				resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

		// The unit flag is read after the adapter is installed, with true passed as the default
		// value for kgunit.
		unit = SharedPrefsUtil.getValue(context, "kgunit", true);
	}

}

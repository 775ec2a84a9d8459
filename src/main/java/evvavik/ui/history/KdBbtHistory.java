/*
 * Loads every stored reading for the current user, newest first, into DataBank rows and shows them
 * through a list adapter kept in ProductRef.resultDataAdpter. Unlike the filtered page, it applies
 * no date range and builds no message text. Tapping a row copies that row's values into ProductRef
 * fields, switches to the result screen, and in ORAL or BASAL mode asks the activity to speak the
 * result. The click reads the shared adapter, so initData must have run first.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Locale;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdBbtHistory extends HistoryPage {
	public KdBbtHistory(ListActivity context) {
		super(context);
	}

	@Override
	public void initData() {
		db = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId).getReadableDatabase();
		// No selection is given, so all rows are read; rows with equal mydatetime are ordered by
		// ID descending.
		Cursor c = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , ID DESC");

		resultData = new Vector<DataBank>();
		// Slots 0, 1, 2 and 4 take id, systonic, diastonic and ipd; slot 3 stays 0, and both
		// arrays are reused for each row.
		int i[] = new int[5];
		String dtTime[] = new String[2];
		while (c.moveToNext()) {
			dtTime[0] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			dtTime[1] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			i[0] = c.getInt(c.getColumnIndex("id"));
			i[1] = c.getInt(c.getColumnIndex("systonic"));
			i[2] = c.getInt(c.getColumnIndex("diastonic"));
			i[4] = c.getInt(c.getColumnIndex("ipd"));
			resultData.add(new DataBank(dtTime, i, DataBank.TYPE.DEFAULT));
		}
		// The cursor and database are closed once all rows are read; the adapter works only from
		// resultData.
		c.close();
		db.close();

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank dTmp = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = dTmp.getId();
		ProductRef.Systolic = dTmp.getSystonic();
		ProductRef.Diastolic = dTmp.getDiastonic();
		ProductRef.resultDate = dTmp.getDate();
		ProductRef.resultTime = dTmp.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = dTmp.getIpd();
		// SelectMode is used as an ordinal into KdRef.MODE; modes other than ORAL and BASAL leave
		// the screen switched without speech.
		switch (KdRef.MODE.values()[KdRef.SelectMode]) {
			case ORAL:
			case BASAL:
				try {
					((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
				}
				catch (RemoteException e) {
					// On RemoteException the trace is printed, and the ProductRef values set above
					// remain.
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Wraps the given Vector, and item ids are the row positions.
	 */
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater		mInflater;
		private Vector<DataBank>	data;

		public ListAdapter(Context c, Vector<DataBank> dd) {
			mInflater = LayoutInflater.from(c);
			data = dd;
		}

		private class ViewHolder {
			Drawable		dr1;
			Drawable		dr2;
			LinearLayout	background;
			TextView		textViewResult;
			TextView		dataDate;
			TextView		dataTime;
			ImageView		Email;
			ImageView		SMS;
			ImageView		MENSES;
			ImageView		SEX;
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
			View v;
			ViewHolder holder;
			DataBank dd = data.get(position);
			// A new row is inflated and its views found once; recycled rows get the same holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.list_item_bbt, null);

				holder.textViewResult = (TextView) v.findViewById(R.id.textViewSys);
				holder.dataDate = (TextView) v.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) v.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) v.findViewById(R.id.itemList);
				holder.dr1=parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2=parent.getResources().getDrawable(R.drawable.history_bg2);
				holder.SMS = (ImageView) v.findViewById(R.id.imageViewSMS);
				holder.Email = (ImageView) v.findViewById(R.id.imageViewEmail);
				holder.MENSES = (ImageView) v.findViewById(R.id.imageViewMenses);
				holder.SEX = (ImageView) v.findViewById(R.id.imageViewSex);

				holder.textViewResult.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));


				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			// Both columns are read as hundredths here whatever the product, so 3652 shows as
			// 36.52. Scale picks systonic, otherwise diastonic. The default locale sets the
			// decimal mark, for example 36,52 in locales that use a comma.
			if (ProductRef.Scale)
				holder.textViewResult.setText(String.format(Locale.getDefault(),"%5.2f", (float) dd.getSystonic() / 100));
			else
				holder.textViewResult.setText(String.format(Locale.getDefault(),"%5.2f", (float) dd.getDiastonic() / 100));

			holder.dataDate.setText(dd.getDate());
			holder.dataTime.setText(dd.getTime());

			// Even positions get history_bg1 and odd ones get history_bg2, alternating the row
			// backgrounds.
			if(position%2 == 0){
				holder.background.setBackgroundDrawable(holder.dr1);
			}
			else{
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			// ipd bit flags select which marker icons are shown
			if((dd.getIpd()& 4)==4)
				holder.SMS.setVisibility(0);
			else
				holder.SMS.setVisibility(4);
			// Each icon is set in both branches because a recycled row keeps its old visibility; 0
			// is View.VISIBLE and 4 is View.INVISIBLE, which keeps the space. For example, ipd 24
			// (16 + 8) shows only the Menses and Sex icons.
			if((dd.getIpd()& 2)==2)
				holder.Email.setVisibility(0);
			else
				holder.Email.setVisibility(4);
			if((dd.getIpd()& 8)==8)
				holder.MENSES.setVisibility(0);
			else
				holder.MENSES.setVisibility(4);
			if((dd.getIpd()& 16)==16)
				holder.SEX.setVisibility(0);
			else
				holder.SEX.setVisibility(4);
			return v;
		}
	}
}

/*
 * Loads stored readings whose time falls between ProductRef.startCalendar and
 * ProductRef.endCalendar, newest first, into DataBank rows for a list adapter. It also builds a
 * plain-text table of the same rows as ProductRef.email_message. The page reads its range, scale
 * flag and user from ProductRef static fields, and writes back the adapter, the message and
 * DialogSwitch.dataCount. initData must run before onListItemClick, which reads its row from that
 * shared adapter. Tapping a row copies its values into ProductRef, switches to the result screen,
 * and in BASAL or ORAL mode asks the activity to speak the result.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KdBbtFilterHistory extends HistoryPage {
	public KdBbtFilterHistory(ListActivity context) {
		super(context);
	}

	@Override
	public void initData() {
		System.out.println("BBT ==========  ");
		Date start = ProductRef.startCalendar.getTime();
		Date end = ProductRef.endCalendar.getTime();
		SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The database is per user: the product's base name with ProductRef.userId appended.
		db = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId).getReadableDatabase();
		// The bounds go into the SQL as minute-precision "yyyy-MM-dd HH:mm" strings; rows with
		// equal mydatetime are ordered by id descending, so the list order stays fixed.
		Cursor c = db.query("resultdata", null, "mydatetime" + " BETWEEN '" + datetimeFormat.format(start) + "' AND '" + datetimeFormat.format(end) + "'", null, null, null, "mydatetime DESC , id DESC");

		resultData = new Vector<DataBank>();
		// Slots hold id, systonic, diastonic, an unset slot 3 that stays 0, and the ipd flags;
		// both arrays are reused for every row.
		int i[] = new int[5];
		String dtTime[] = new String[2];
		// Clears text left from an earlier call so that a second load does not append to the
		// first.
		setDataStr("");
		while (c.moveToNext()) {
			dtTime[0] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			dtTime[1] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			i[0] = c.getInt(c.getColumnIndex("id"));
			i[1] = c.getInt(c.getColumnIndex("systonic"));
			i[2] = c.getInt(c.getColumnIndex("diastonic"));
			i[4] = c.getInt(c.getColumnIndex("ipd"));
			resultData.add(new DataBank(dtTime, i, DataBank.TYPE.DEFAULT));
			// Scale picks which stored column is written: systonic under the ℃ header, otherwise
			// diastonic under ℉; a stored 3652 is written as 36.52.
			if (ProductRef.Scale)
				setDataStr(getDataStr() + String.format("%4.2f        \t%s     \t%s\n", i[1] / 100.0, dtTime[0], dtTime[1]));
			else
				setDataStr(getDataStr() + String.format("%5.2f       \t%s     \t%s\n", i[2] / 100.0, dtTime[0], dtTime[1]));

		}
		c.close();
		db.close();

		// The header must match the column chosen in the loop above, so both tests read the same
		// flag.
		if (ProductRef.Scale)
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_C + getDataStr() + endMassage;
		else
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_F + getDataStr() + endMassage;

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

		// Zero when no row falls in the range.
		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
		System.out.println(ProductRef.email_message);
		// The NO_DATA dialog is opened only when showFilterResult is set; dataCount is assigned
		// just before this call.
		if (ProductRef.showFilterResult) {
			DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
		}
	}

	public String	Massage_C	= "Record(℃)     \tDate          \tTime\n";
	public String	Massage_F	= "Record(℉)     \tDate          \tTime\n";
	public String	endMassage	= "\nEvvaVik wishes you the best of health.";

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions index the Vector in list order, so this is the row drawn at the tapped
		// position.
		DataBank dTmp = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = dTmp.getId();
		ProductRef.Systolic = dTmp.getSystonic();
		ProductRef.Diastolic = dTmp.getDiastonic();
		ProductRef.resultDate = dTmp.getDate();
		ProductRef.resultTime = dTmp.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = dTmp.getIpd();
		// SelectMode is used as an ordinal into KdRef.MODE; other modes update ProductRef and the
		// screen type without speaking.
		switch (KdRef.MODE.values()[KdRef.SelectMode]) {
			case BASAL:
			case ORAL:
				try {
					((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
				}
				catch (RemoteException e) {
					// A failed speech call is only logged; the ProductRef values set above stay in
					// place.
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the Vector it is given, and each item id is just the row position.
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
			// Recycled rows get their ViewHolder back from the tag, so view lookups, drawables and
			// text sizes are set once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.list_item_bbt, null);

				holder.textViewResult = (TextView) v.findViewById(R.id.textViewSys);
				holder.dataDate = (TextView) v.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) v.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) v.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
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

			// The rows come from the product's table: BBT keeps hundredths, shown with two
			// decimals (3652 as 36.52); other products keep tenths, e.g. 365 as 36.5.
			switch (KdRef.getProduct()) {
				case BBT:
					if (ProductRef.Scale)
						holder.textViewResult.setText(String.format("%5.2f", dd.getSystonic() / 100.0));
					else
						holder.textViewResult.setText(String.format("%5.2f", dd.getDiastonic() / 100.0));
					break;
				default:
					if (ProductRef.Scale)
						holder.textViewResult.setText(String.format("%4.1f", dd.getSystonic() / 10.0));
					else
						holder.textViewResult.setText(String.format("%4.1f", dd.getDiastonic() / 10.0));
					break;
			}

			holder.dataDate.setText(dd.getDate());
			holder.dataTime.setText(dd.getTime());
			// Even positions (0, 2, …) get history_bg1 and odd ones get history_bg2, giving
			// alternating row backgrounds.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			// ipd bit flags select which marker icons are shown
			if((dd.getIpd()& 4)==4)
				holder.SMS.setVisibility(0);
			else
				holder.SMS.setVisibility(4);
			// Every icon is set in both branches because a recycled row keeps its last visibility;
			// 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the icon's space in the
			// layout.
			if((dd.getIpd()& 2)==2)
				holder.Email.setVisibility(0);
			else
				holder.Email.setVisibility(4);
			// For example, ipd 6 (bits 4 and 2) shows the SMS and Email icons and hides Menses and
			// Sex.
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

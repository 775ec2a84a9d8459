/*
 * Shows one saved measurement as a list of ten rows: eight body readings followed by a date row
 * and a time row. initData builds one SaveDataBase per ITEM constant in enum order, parses the
 * date and time from ProductRef strings, then wraps the rows in a ListAdapter and installs it on
 * the hosting ListActivity. The adapter's getView chooses each row's content by indexing
 * ITEM.values() with the row position, so the list order must match the enum order. Readings come
 * from static ProductRef fields, which hold tenths, and are printed divided by ten.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;

public class KbResult extends ResultPage {
	/**
	 * Declaration order fixes the row order, so WEIGHT_EDIT is row 0, DATE row 8 and TIME row 9;
	 * adding or reordering constants moves rows.
	 */
	public enum ITEM {
		WEIGHT_EDIT, BMI_EDIT, FAT_EDIT, VISFAT_EDIT, BONE_EDIT, WATER_EDIT, MUSCLE_EDIT, BMR_EDIT, DATE, TIME
	}

	/**
	 * Rebuilt by every initData call; the adapter keeps a reference to this same Vector rather
	 * than a list of its own.
	 */
	static Vector<SaveDataBase> languageData;
	public static ListAdapter lanAdpter;

	@SuppressWarnings("static-access")
	public void initData(float fontScale) {
		// Only the first two sub-arrays are overwritten and handed to rows below; the remaining
		// pairs are left unused.
		int alarm[][] = { { 2011, 10, 21 }, { 12, 12 }, { 8, 0 }, { 12, 0 },
				{ 14, 0 }, { 20, 0 } };
		languageData = new Vector<SaveDataBase>();

		for (ITEM item : ITEM.values()) {
			switch (item) {
			// Positions 0-3, 5-6 and 8-9 are parsed, so "2011-10-21" gives 2011, 10, 21; a shorter
			// string throws StringIndexOutOfBoundsException and a non-digit throws
			// NumberFormatException.
			case DATE:
				// resultDate is "yyyy?MM?dd"
				alarm[0][0] = Integer.parseInt(ProductRef.resultDate.substring(0, 4));
				alarm[0][1] = Integer.parseInt(ProductRef.resultDate.substring(5, 7));
				alarm[0][2] = Integer.parseInt(ProductRef.resultDate.substring(8, 10));
				languageData.add(new SaveDataBase(R.drawable.view_list_date,
						alarm[0]));
				break;
			// Hours come from positions 0-1 and minutes from everything after position 2, so
			// "08:05" gives 8 and 5.
			case TIME:
				// resultTime is "HH?mm"
				alarm[1][0] = Integer.parseInt(ProductRef.resultTime.substring(0, 2));
				alarm[1][1] = Integer.parseInt(ProductRef.resultTime.substring(3));
				languageData.add(new SaveDataBase(R.drawable.view_list_clock,
						alarm[1]));
				break;

			case WEIGHT_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_weight));
				break;

			case BMI_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_bmi));
				break;

			case FAT_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_fat));
				break;

			case VISFAT_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_visfat));
				break;

			case BONE_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_bone));
				break;

			case WATER_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_water));

				break;

			case MUSCLE_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_muscle));
				break;

			case BMR_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_bmr));
				break;
			}
		}

		// Created only after every row is added, because the adapter sizes inputValue from the row
		// count when it is constructed.
		lanAdpter = new ListAdapter(context, languageData,
				ProductRef.ALARM_ON_OFF);
		((ListActivity) context).setListAdapter(lanAdpter);
	}

	/**
	 * Row views come from view_list_savedata_item, and a ViewHolder stored in each view's tag
	 * saves repeated findViewById lookups.
	 */
	public static class ListAdapter extends BaseAdapter {
		/**
		 * Static and shared by every adapter; each constructor replaces it with one zero per row,
		 * so the ten ITEM rows give ten zeros.
		 */
		public static ArrayList<Integer> inputValue = new ArrayList<Integer>();
		/**
		 * Copied from ProductRef.EDIT_IPD once, when an adapter is constructed, and not read again
		 * afterwards.
		 */
		public static Boolean isIPD;

		public Boolean getIPD() {
			return isIPD;
		}

		public class ViewHolder {
			EditText inputEditText;
			CheckBox selectCheck;
			ImageView titelImageView;
			ImageView modeImageView;
			TextView textViewAlarmTime;
			TextView dataTextView;

		}

		private Vector<SaveDataBase> data;
		/**
		 * True until the first getView call, which then inflates a fresh row even when a recycled
		 * view is offered; later calls reuse convertView.
		 */
		private Boolean falshListview = true;
		private LayoutInflater mInflater;
		public Context context;

		public ListAdapter(Context context, Vector<SaveDataBase> languageData,
				int onoff) {
			this.mInflater = LayoutInflater.from(context);
			this.data = languageData;
			this.context = context;
			// Must follow the data assignment, because getCount reads data.size().
			inputValue = new ArrayList<Integer>();

			for (int i = 0; i < getCount(); i++)
				inputValue.add(0);

			isIPD = ProductRef.EDIT_IPD;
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			SaveDataBase dataBase = data.get(position);
			ViewHolder holder;

			if (convertView == null || falshListview) {
				convertView = mInflater.inflate(
						R.layout.view_list_savedata_item, null);

				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.textViewAlarmTime = (TextView) convertView
						.findViewById(R.id.TextViewAlarmTime);
				holder.selectCheck = (CheckBox) convertView
						.findViewById(R.id.checkBoxSelect);
				holder.titelImageView = (ImageView) convertView
						.findViewById(R.id.imageViewTitle);
				holder.modeImageView = (ImageView) convertView
						.findViewById(R.id.imageViewMode);
				holder.dataTextView = (TextView) convertView
						.findViewById(R.id.textViewData);
				holder.inputEditText = (EditText) convertView
						.findViewById(R.id.editTextInput);

				// Both icons get the same fixed size from ProductRef.titleImg, width first and
				// height second.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);

				holder.titelImageView.setLayoutParams(layoutParams);
				holder.modeImageView.setLayoutParams(layoutParams);

				// Text is 5% larger than ProductRef.litTitleSize, so a size of 20 becomes 21.
				holder.textViewAlarmTime.setTextSize((float) (ProductRef.litTitleSize * 1.05));
				holder.dataTextView.setTextSize((float) (ProductRef.litTitleSize * 1.05));
				holder.inputEditText.setTextSize((float) (ProductRef.litTitleSize * 1.05));

				convertView.setTag(holder);

				falshListview = false;
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.titelImageView.setImageResource(dataBase.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);
			// The hidden input field takes the row position as its view id, so the ids run from 0
			// to 9.
			holder.inputEditText.setId(position);
			holder.modeImageView.setVisibility(View.INVISIBLE);

			// Indexes the enum by position, so a data list longer than ITEM would throw
			// ArrayIndexOutOfBoundsException here.
			switch (ITEM.values()[position]) {
			case DATE:
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setText(dataBase.dateString(context));
				holder.dataTextView.setText(R.string.date_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				break;
			case TIME:
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setText(dataBase.alarmString(context));
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.dataTextView.setText(R.string.time_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				break;

			default:
				switch (ITEM.values()[position]) {
				case WEIGHT_EDIT:
					holder.dataTextView.setText("WEIGHT  :");
					// Weight passes through ProductRef.getWeight before scaling, and iWeiUnitShow
					// picks the unit label; a converted value of 652 shows as 65.2.
					holder.textViewAlarmTime.setText(ProductRef.getWeight(ProductRef.Weight)/10d +" "+ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
					break;

				case BMI_EDIT:
					holder.dataTextView.setText("BMI  :");
					// A stored Bmi of 215 prints as 21.5 Kg/m2.
					holder.textViewAlarmTime.setText(ProductRef.Bmi / 10d + " Kg/m2");
					break;

				case FAT_EDIT:
					holder.dataTextView.setText("FAT  :");
					holder.textViewAlarmTime.setText(ProductRef.Fat / 10d + " %");
					break;

				case VISFAT_EDIT:
					holder.dataTextView.setText("VISFAT  :");
					holder.textViewAlarmTime.setText(ProductRef.Visfat / 10d + " %");
					break;

				case BONE_EDIT:
					holder.dataTextView.setText("BONE  :");
					holder.textViewAlarmTime.setText(ProductRef.Bone / 10d + " Kg");
					break;

				case WATER_EDIT:
					holder.dataTextView.setText("WATER  :");
					holder.textViewAlarmTime.setText(ProductRef.Water / 10d + " %");
					break;

				case MUSCLE_EDIT:
					holder.dataTextView.setText("MUSCLE  :");
					holder.textViewAlarmTime.setText(ProductRef.Muscle / 10d + " %");
					break;
				case BMR_EDIT:
					holder.dataTextView.setText("BMR  :");
					holder.textViewAlarmTime.setText(ProductRef.Bmr / 10d + " Kcal");
					break;
				}

				// Every reading row is display only: its input field is hidden and cannot take
				// focus.
				holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.inputEditText.setFocusable(false);

				break;
			}

			return convertView;
		}

		// Moves focus to the next field once three characters are entered.
		public static void changeEdit(final EditText start, final EditText next) {
			// Each call adds another watcher, so calling this twice on one field stacks two
			// listeners.
			start.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int begin, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int begin,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Only an exact length of three moves focus, so a paste that jumps straight to
					// four characters does not; a null next leaves focus where it is.
					if ((start.getText().length() == 3)) {
						if (next != null) {
							next.requestFocus();
						}
					}
				}
			});

		}

	}

	public KbResult(ListActivity context) {
		super(context);
	}

	/**
	 * Lets ResultPage position first, then rebuilds the rows and installs a new adapter on every
	 * call.
	 */
	public void POSInit(int startX, float shiftY, float shiftX, int len) {
		super.POSInit(startX, shiftY, shiftX, len);
		initData(0F);
	}

	/**
	 * Painting setup is left entirely to ResultPage.
	 */
	public void paintInit(Typeface tf) {
		super.paintInit(tf);
	}

	/**
	 * Drawing is left entirely to ResultPage; the rows themselves are drawn through the list
	 * adapter.
	 */
	public void doDraw(Canvas canvas, boolean isScroll) {
		super.doDraw(canvas, isScroll);
	}
}

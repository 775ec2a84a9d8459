/*
 * Represents one day square of a calendar view and, through static state, finds cycle days in
 * stored readings. Each instance keeps a day number, a bounding Rect and per-day data (a base
 * value, status bits, an id, date and time strings), and draws the day number centred in its Rect,
 * in another colour when status bit 0x10 is set. The static part needs calls in order: setPeroid
 * for each date to tally months, then findMounth to pick the most-tallied month as thisM, then
 * ComputerPeroid. ComputerPeroid reads the resultdata table, keeps records from thisM and the
 * month before, and scans them for runs of consecutive flagged days to fill MC_Start_Day and
 * fertilityDates.
 */
package evvavik.com.calendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;

public class Cell {

	/**
	 * Used for drawing, hit testing and toString; the one-argument constructor leaves it null.
	 */
	protected Rect mBound = null;

	protected int mDayOfMonth = 1;

	private int baseTemp = 0;

	/**
	 * Bit 0x10 selects uPaint instead of mPaint in draw.
	 */
	private int status = 0;

	private int id = 0;

	protected double dev = 100;

	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	private Paint sPaint = new Paint();

	private Paint tPaint = new Paint();

	private Paint picPaint = new Paint();

	protected Paint uPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	protected Paint fPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	private Paint menses = new Paint();

	private Paint fertility = new Paint();

	int dx;

	int dy;

	private String dateStr;

	private String timeStr;


	/**
	 * Maps a "yyyy-MM" key to how many times setPeroid was called for that month.
	 */
	public static HashMap<String, Integer> defineMonth = new HashMap<>();
	/**
	 * One single-entry map (date to ipd) per kept record, index-parallel with storeDay, which
	 * holds the same date, so both are cleared and appended together.
	 */
	public static List<HashMap<String, Integer>> storeMonthList = new ArrayList<>();
	public static List<String> storeDay = new ArrayList<>();
	/**
	 * ComputerPeroid appends nine dates each time a run qualifies and does not clear this list
	 * itself.
	 */
	public static ArrayList<String> fertilityDates = new ArrayList<>();
	public static String MC_Start_Day;
	/**
	 * All "yyyy-MM"; thisM comes from findMounth, lastM and nextM are derived from it in
	 * ComputerPeroid.
	 */
	public static String lastM,thisM,nextM;


	public Cell(int dayofMonth, Rect bound, float textSize, boolean bold) {
		mDayOfMonth = dayofMonth;
		mBound = bound;

		// The textSize argument is not applied; both text paints use a fixed size of 48.
		mPaint.setTextSize(48);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);

		sPaint.setColor(Color.argb(255, 198, 0, 11));

		tPaint.setColor(0xffff717e);

		uPaint.setTextSize(48);
		uPaint.setTextAlign(Paint.Align.CENTER);
		uPaint.setColor(Color.argb(255,240,255,62));

		if(bold)
			mPaint.setFakeBoldText(true);


		// Half the text height, since ascent is negative: with ascent -44 and descent 12 the sum
		// is 56 and dy is 28.
		dy= (int) (-mPaint.ascent()+mPaint.descent())/2;
	}

	/**
	 * Only the day number is set; mBound stays null and mPaint keeps its defaults.
	 */
	public Cell(int dayofMonth) {
		this.mDayOfMonth = dayofMonth;
	}

	public Cell(int dayofMonth, Rect bound, float textSize) {
		this(dayofMonth, bound, textSize, false);
	}

	/**
	 * Expects at least three values in the order base value, status, id, the same layout as the
	 * temp array built in ComputerPeroid.
	 */
	public void setTemp(int[] temp){
		this.setBaseTemp(temp[0]);
		this.setStatus(temp[1]);
		this.setId(temp[2]);
	}

	/**
	 * Index 0 is the date string and index 1 the time string, as in ComputerPeroid's dateTime
	 * array.
	 */
	public void setDate(String[] dateTime){
		this.setDateStr(dateTime[0]);
		this.setTimeStr(dateTime[1]);
	}


	/**
	 * Text is centred horizontally by the CENTER alignment; the baseline sits a fifth of the
	 * height below centre, so a 100-pixel cell puts it 20 pixels down.
	 */
	protected void draw(Canvas c) {


		Log.d("Canvas", "status:"+status);
		// For example status 0x13 has the bit and uses uPaint, while 0x03 uses mPaint.
		if((status&0x10) == 0x10)
		{
			c.drawText(String.valueOf(mDayOfMonth), mBound.centerX(), mBound.centerY() + mBound.height() / 5, uPaint);
		}
		else
		{
			c.drawText(String.valueOf(mDayOfMonth), mBound.centerX(), mBound.centerY() + mBound.height() / 5, mPaint);
		}

	}

	public static void ComputerPeroid(){


		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sqlDateFormat=new SimpleDateFormat("yyyy-MM");
		Date today= new Date();

		HashMap<String, Integer> lastMonth_MConSum = new HashMap<String, Integer>();
		HashMap<String, Integer> lastMonth_Count = new HashMap<String, Integer>();
		HashMap<String, Integer> thisMonth_MConSum = new HashMap<String, Integer>();
		HashMap<String, Integer> thisMonth_Count = new HashMap<String, Integer>();
		HashMap<String, Integer> nextMonth_MConSum = new HashMap<String, Integer>();
		HashMap<String, Integer> nextMonth_Count = new HashMap<String, Integer>();


		Date this_Day = null;
		boolean isLast = false;
		boolean isThis = false;


		// Every branch sets both flags, so they stay false only when thisM is null or does not
		// parse, which later skips the run scan.
		try{
			this_Day = sqlDateFormat.parse(thisM);
			if(sqlDateFormat.format(today).equals(thisM))
			{
				isLast = true;
				isThis = true;
				Log.d("thisDt", "thisM:"+thisM+", equals date:"+ sqlDateFormat.format(today));
			}
			else if(today.before(this_Day))
			{
				isLast = true;
				isThis = true;
				Log.d("thisDt", "thisM:"+thisM+", before date:"+ sqlDateFormat.format(today));
			}
			else if(today.after(this_Day))
			{
				Log.d("thisDt", "thisM:"+thisM+", after  date:"+ sqlDateFormat.format(today));
				isLast = true;
				isThis = true;
			}
		} catch (ParseException | NullPointerException e) {
		}

		// Calendar month arithmetic handles the year boundary: a January thisM gives December of
		// the year before as lastM and February as nextM.
		try{
			sqlDateFormat.parse(thisM);
			Date this_Date=sqlDateFormat.parse(thisM);
			Calendar calendarLastM = Calendar.getInstance();
			calendarLastM.setTime(this_Date);
			calendarLastM.add(Calendar.MONTH, -1);
			lastM=sqlDateFormat.format(calendarLastM.getTime());
			Log.d("lastM", "calendar last:"+sqlDateFormat.format(calendarLastM.getTime()));

			Calendar calendarNextM = Calendar.getInstance();
			calendarNextM.setTime(this_Date);
			calendarNextM.add(Calendar.MONTH, 1);
			nextM=sqlDateFormat.format(calendarNextM.getTime());

			Log.d("lstD", "lastM:"+lastM);
			Log.d("lstD", "thisM:"+thisM);
			Log.d("lstD", "nextM:"+nextM);

		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}

		String[] dateTime=new String[2];
		// The database name is built from KdRef's database name plus the current user id.
		DBConnection db_conn = new DBConnection(EvvaVikActivity.activity,KdRef.getDatabaseName()+ ProductRef.userId);
		SQLiteDatabase obj_resultDB = db_conn.getReadableDatabase();

		try
		{
			// The bare column name as selection makes SQLite keep only rows whose mydatetime is
			// true, and the ascending order is what lets the scan below treat neighbouring records
			// as neighbouring days.
			Cursor myCursor = obj_resultDB.query("resultdata", null, "mydatetime", null, null, null, "mydatetime ASC");


			Log.d("ComputerPeroid", "getCount:"+ myCursor.getCount());

			int temp[] = new int[3];
			// Clearing both lists together keeps them index-parallel.
			if(storeMonthList != null)
			{
				storeMonthList.clear();
				storeDay.clear();
			}
			while (myCursor.moveToNext()) {

				// ProductRef.Scale chooses which column feeds temp[0]; only temp[1], the ipd
				// value, is used further on.
				if (ProductRef.Scale) {
					temp[0] = myCursor.getInt(myCursor.getColumnIndex("systonic"));
				}
				else
				{
					temp[0] = myCursor.getInt(myCursor.getColumnIndex("diastonic"));
				}

				temp[1] = myCursor.getInt(myCursor.getColumnIndex("ipd"));
				temp[2] = myCursor.getInt(myCursor.getColumnIndex("id"));
				dateTime[0] = DBConnection.getDateTimeFormat(myCursor.getString(myCursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
				dateTime[1] = DBConnection.getDateTimeFormat(myCursor.getString(myCursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);

				Log.d("ComputerDate", "=======" + dateTime[0]+"-"+dateTime[1]+ "=======");
				Log.d("ComputerDate", "temp[0]:" + temp[0]);
				Log.d("ComputerDate", "temp[1]:" + temp[1]);
				Log.d("ComputerDate", "temp[2]:" + temp[2]);

				// Matching by substring relies on DATE_FORMAT output containing "yyyy-MM"; the
				// scan later parses these dates as "yyyy-MM-dd" and stops on any that does not
				// fit.
				if(dateTime[0].contains(lastM) || dateTime[0].contains(thisM)) {
					HashMap<String, Integer> mydata = new HashMap<String, Integer>();
					mydata.put(dateTime[0], temp[1]);
					storeMonthList.add(mydata);
					storeDay.add(dateTime[0]);
				}
				Log.d("ComputerDate", "===============================================");
			}
			myCursor.close();
		}catch(Exception e)
		{
			Log.d("ComputerPeroid", "Exception:"+e);
		}

		// Both flags are always set together, so this is true whenever thisM parsed.
		if(isLast & isThis)
		{
			try{
				Log.d("storeMonthList", "storeMonthList:" + storeMonthList.size());

				Date month_this= dateFormat.parse(thisM+"-01");
				Date month_next= dateFormat.parse(nextM+"-01");

				for(int i=0;i<storeMonthList.size();i++) {

					String day = storeDay.get(i);
					// Each map has exactly one key, the day itself, so this reads back that
					// record's ipd.
					int ipd = storeMonthList.get(i).get(day);

					// Only ipd values 1 and 3 take part in runs; other records are skipped without
					// resetting a run.
					if(ipd == 1 || ipd == 3) {
						if (day.contains(lastM)) {


							Date date1 = dateFormat.parse(day);
							// Days from this record to the first of thisM, e.g. the 28th of a
							// 30-day lastM gives 3; consecutive days differ by exactly 1.
							int count = (int) ((month_this.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));

							if(!lastMonth_MConSum.containsKey(lastM)) {
								lastMonth_MConSum.put(lastM, count);
								lastMonth_Count.put(lastM, 1);
							}
							else
							{
								int sm_to_day = lastMonth_MConSum.get(lastM);
								int s = count;
								// A gap or a second record on the same day (difference 0) restarts
								// the run at 1.
								if(Math.abs(sm_to_day-s) != 1)
								{
									lastMonth_Count.put(lastM, 1);
								}
								else
								{
									// Tracing days 10 to 14 in order, the count goes 1, 2, 3, 4
									// and day 14 finds it at 4, so the fifth consecutive day
									// becomes MC_Start_Day; counts then reach 5, 6, 7 and wrap to
									// 1, so a long run fires again every seventh day.
									int cc = lastMonth_Count.get(lastM);
									// Each consecutive day moves the run on; past 7 it starts
									// again at 1. Only the day that finds it at 4 sets
									// MC_Start_Day and appends the nine fertility dates.
									if(cc >=4 && cc <=7)
									{
										if(cc == 4) {
											MC_Start_Day = day;

											if(day != null) {

												try {
													// fertile days: from 5 to 13 days after the start day
													Calendar calendarMC = Calendar.getInstance();
													calendarMC.setTime(dateFormat.parse(MC_Start_Day));
													calendarMC.add(Calendar.DATE, 5);
													String date = dateFormat.format(calendarMC.getTime());
													fertilityDates.add(date);

													for(int x = 0 ; x < 8 ; x++) {
														calendarMC.add(Calendar.DATE, 1);
														date = dateFormat.format(calendarMC.getTime());
														fertilityDates.add(date);
													}
												} catch (ParseException e) {
													Log.d("calendarMC", "calendarMC:" + e);
												}
											}
										}
										lastMonth_Count.put(lastM, (++cc > 7) ? 1 : cc);
									}
									else
									{
										lastMonth_Count.put(lastM, (++cc > 7) ? 1 : cc);
									}
								}
								// Stored on every qualifying day so the next record is compared
								// with this one.
								lastMonth_MConSum.put(lastM, count);
							}
						}
						if (day.contains(thisM)) {
							Date date1 = dateFormat.parse(day);

							// Days from this record to the first of nextM, e.g. the last day of
							// thisM gives 1, so ascending days decrease by one and the absolute
							// difference still detects neighbours.
							long mile = month_next.getTime() - date1.getTime();
							int sm_to_day = (int) (mile / (1000 * 60 * 60 * 24));

							Log.d("dayday", "===============================");
							Log.d("dayday", "date2:" + date1.getTime());
							Log.d("dayday", "thisMon:" + month_this.getTime());
							Log.d("dayday", "Mseconds:" + mile);
							Log.d("dayday", "sm_to_day:" + sm_to_day);
							Log.d("dayday", "===============================");


							// thisM keeps its own counters, so a run crossing from lastM into
							// thisM starts again at 1 on the first day of thisM.
							if(!thisMonth_MConSum.containsKey(thisM)) {
								thisMonth_MConSum.put(thisM, sm_to_day);
								thisMonth_Count.put(thisM, 1);
								Log.d("storeMonthList", "day:"+day+", thisM:"+", sm_to_day:"+sm_to_day);
							}
							else
							{
								int s = thisMonth_MConSum.get(thisM) - sm_to_day;
								Log.d("storeMonthList", "day:"+day+", thisM:"+", Count:"+Math.abs(s)+", thisMon:"+ dateFormat.format(month_this));

								if(Math.abs(s) != 1)
								{
									thisMonth_Count.put(thisM, 1);
								}
								else
								{
									int c = thisMonth_Count.get(thisM);
									Log.d("storeMonthList", "result:"+c);

									if(c >=4 && c <=7)
									{
										if(c == 4) {
											MC_Start_Day = day;

											if(day != null) {
												try {
													Calendar calendarMC = Calendar.getInstance();
													calendarMC.setTime(dateFormat.parse(MC_Start_Day));
													calendarMC.add(Calendar.DATE, 5);
													String date = dateFormat.format(calendarMC.getTime());
													fertilityDates.add(date);
													Log.d("calendarMC", "calendarMC:" + date);
													for (int x = 0; x < 8; x++) {
														calendarMC.add(Calendar.DATE, 1);
														date = dateFormat.format(calendarMC.getTime());
														Log.d("calendarMC", "calendarMC:" + date);
														fertilityDates.add(date);
													}
												} catch (ParseException e) {
													Log.d("calendarMC", "calendarMC:" + e);
												}
											}
											Log.d("storeMonthList", "MC_Start_Day_this:"+ MC_Start_Day);
										}
										thisMonth_Count.put(thisM, (++c > 7) ? 1 : c);
									}
									else
									{
										c++;
										thisMonth_Count.put(thisM, (c > 7) ? 1 : c);
									}
								}
								thisMonth_MConSum.put(thisM, sm_to_day);
							}

						}
					}

				}
			}catch(Exception e){
				Log.d("storeMonthList", "Exception:"+e);
			}
		}

		// Closed on both paths, including when the query failed.
		obj_resultDB.close();

	}

	/**
	 * Mounth is zero-based as Date expects, so 0 is January, and the year is offset by 1900 for
	 * Date; calling twice with the same pair leaves a count of 2 for that month.
	 */
	public static void setPeroid(int year,int Mounth)
	{
		SimpleDateFormat sqlDateFormat=new SimpleDateFormat("yyyy-MM");
		Date date = new Date();
		// The day is set to 1 first, so replacing the year and month cannot roll over into the
		// next month.
		date.setDate(1);
		date.setYear(year-1900);
		date.setMonth(Mounth);
		String MM = sqlDateFormat.format(date);

		if(defineMonth.containsKey(MM))
		{
			int s = defineMonth.get(MM);
			defineMonth.put(MM,++s);
		}
		else
		{
			defineMonth.put(MM,1);
		}
		Log.d("setPeroid","year:"+year+" Mounth:"+Mounth+" date:"+sqlDateFormat.format(date));
	}

	public static void findMounth()
	{
		int s=0;

		// Strict greater-than keeps the first key seen among equal counts, and HashMap iteration
		// order is unspecified, so ties pick an arbitrary month; an empty map leaves thisM
		// unchanged.
		Iterator iter = defineMonth.keySet().iterator();
		while (iter.hasNext())
		{
			String k = (String)iter.next();
			int v = defineMonth.get(k);
			if(v > s)
			{
				s = v;
				thisM = k;
			}
		}
		Log.d("thisM", "thisM:"+thisM);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	/**
	 * Rect.contains includes the left and top edges and excludes the right and bottom ones.
	 */
	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	@Override
	public String toString() {

		// Produces the day number followed by the bound in parentheses, e.g. "7(Rect(...))".
		StringBuffer sb = new StringBuffer(String.valueOf(mDayOfMonth));
		sb.append("(").append(mBound.toString()).append(")");
		return sb.toString();
	}

	/**
	 * @return the baseTemp
	 */
	public int getBaseTemp() {
		return baseTemp;
	}

	/**
	 * @param baseTemp
	 *            the baseTemp to set
	 */
	public void setBaseTemp(int baseTemp) {
		this.baseTemp = baseTemp;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the dateStr
	 */
	public String getDateStr() {
		return dateStr;
	}

	/**
	 * @param dateStr
	 *            the dateStr to set
	 */
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	/**
	 * @return the timeStr
	 */
	public String getTimeStr() {
		return timeStr;
	}

	/**
	 * @param timeStr
	 *            the timeStr to set
	 */
	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

}

/*
 * Builds a two-series (AC and PC) achartengine trend chart from the per-user result database, in
 * one of two layouts chosen by ProductRef.screen_type. initData must run first. It fills
 * resultData with either three window averages (28, 14 and 7 days) for the bar layout, or one
 * averaged point per calendar day for the line layout. getChartDataset then turns each DataBank
 * into two value arrays scaled down by ten. getRenderer sets axis ranges and x labels that fit the
 * same layout and the size of resultData.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KgTrend extends TrendPage{

	public static String[] lineTypes = {"Line", "Line"};
	/**
	 * Read from the "am_pm_time" preference, default 3; getRenderer only tests whether it is above
	 * zero to choose its x-label scheme.
	 */
	int modeShow;
	/**
	 * When true, readings come from the systonic column, otherwise from diastonic; it also picks
	 * the y-axis range in getRenderer.
	 */
	boolean unit;

	/**
	 * SQLite filters keeping rows whose mydatetime is later than the date 7, 14 or 28 days before
	 * today; Read_SQL_By_Day joins each with selection_AC or selection_PC.
	 */
	String selection_7day="mydatetime > DATE('now','-7 days')";
	String selection_14day="mydatetime > DATE('now','-14 days')";
	String selection_28day="mydatetime > DATE('now','-28 days')";

	/**
	 * The heartrate column flags a reading as AC (0) or PC (1), which feed the two chart series.
	 */
	String selection_AC="heartrate = 0";
	String selection_PC="heartrate = 1";
	String selection_AND =" AND ";

	@Override
	public void initData(ListActivity a) {
		modeShow= SharedPrefsUtil.getValue(a, "am_pm_time", 3);

		if (ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal()){	
			unit = SharedPrefsUtil.getValue(a,"kgunit", true);
	
			// Each user id has its own database file, so the userid preference decides whose
			// readings are charted.
			DBConnection kgdb=new DBConnection(a,"kg_result_data_db_"+SharedPrefsUtil.getValue(a, "userid",0));
			db= kgdb.getReadableDatabase();
			resultData=new Vector<DataBank>();
	
			// The order 28, 14, 7 days must match the label order 28D, 14D, 7D given in
			// getRenderer.
			resultData.add(Read_SQL_By_Day(db,selection_28day));
			resultData.add(Read_SQL_By_Day(db,selection_14day));
			resultData.add(Read_SQL_By_Day(db,selection_7day));
	
			db.close();
		}
		else{
			String[] label = new String[2];
			
			unit = SharedPrefsUtil.getValue(a,"kgunit", true);

			DBConnection kgdb=new DBConnection(a,"kg_result_data_db_"+SharedPrefsUtil.getValue(a, "userid",0));
			db= kgdb.getReadableDatabase();
			// All rows oldest first, so rows of the same day arrive together and can be averaged
			// in one pass.
			Cursor c =db.query("resultdata", null, null, null, 
					null, null, "mydatetime ASC");
	
			resultData=new Vector<DataBank>();
			int[] tmp = {0,120,80,82,75};
			String now_date = null;
			int ac_systonic_sum = 0;
			int pc_systonic_sum = 0;
			int ac_count=0;
			int pc_count=0;
			while(c.moveToNext()){
				// The first ten characters of mydatetime act as the day key; a new key closes the
				// previous day's group.
				String c_date = c.getString(c.getColumnIndex("mydatetime")).substring(0, 10);	
				if(c_date.equals(now_date)){
					if(c.getInt(c.getColumnIndex("heartrate"))==0){
						ac_count++;
						ac_systonic_sum += unit ? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic"));
					}
					else{
						pc_count++;
						pc_systonic_sum += unit ? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic"));
					}
				}
				else{
					// Flush the finished day; skipped on the very first row, when now_date is null
					// and both counts are zero.
					if(ac_count != 0 || pc_count !=0){
						try{
							// A day with no AC (or PC) reading divides by zero; the
							// ArithmeticException is caught and -1 stored, which getChartDataset
							// treats as a missing value. Example: AC readings 1200 and 1250 with
							// no PC give tmp[1] = 1225 and tmp[2] = -1.
							tmp[1] = ac_systonic_sum / ac_count;
						}catch(Exception e){
							tmp[1]= -1;
						}
						try{
							tmp[2] = pc_systonic_sum / pc_count;
						}catch(Exception e){
							tmp[2]= -1;
						}
						tmp[3]=0;
						label[0] = DBConnection.getDateTimeFormat(now_date, ProductRef.DATE_FORMAT);
						label[1] = DBConnection.getDateTimeFormat(now_date, ProductRef.TIME_FORMAT);

						resultData.add(new DataBank(label, tmp, DataBank.TYPE.DEFAULT));
					}
					now_date = c.getString(c.getColumnIndex("mydatetime")).substring(0, 10);
					if(c.getInt(c.getColumnIndex("heartrate"))==0){
						ac_count = 1;
						pc_count = 0;
						ac_systonic_sum = unit ? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic"));
						pc_systonic_sum = 0;
					}
					else{
						pc_count =1;
						ac_count = 0;
						pc_systonic_sum = unit ? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic"));
						ac_systonic_sum = 0;
					}
					c.getInt(c.getColumnIndex("month"));
					c.getInt(c.getColumnIndex("day"));
				}

			}
			// The loop flushes a group only when the next day begins, so the last day is added
			// here; with no rows at all nothing is added.
			if(ac_count != 0 || pc_count !=0){
				try{
					tmp[1] = ac_systonic_sum / ac_count;
				}catch(Exception e){
					tmp[1]= -1;
				}
				try{
					tmp[2] = pc_systonic_sum / pc_count;
				}catch(Exception e){
					tmp[2]= -1;
				}
				tmp[3]=0;
				label[0] = DBConnection.getDateTimeFormat(now_date, ProductRef.DATE_FORMAT);
				label[1] = DBConnection.getDateTimeFormat(now_date, ProductRef.TIME_FORMAT);
				resultData.add(new DataBank(label, tmp, DataBank.TYPE.DEFAULT));
			}
	
			c.close();
			db.close();
		}
	}

	/**
	 * Averages the chosen column for AC and for PC over the window s. Both queries group by
	 * mydatetime, so rows sharing an identical timestamp count once. Integer division truncates:
	 * AC values 1100 and 1305 give 1202. A window with no readings yields 0, not -1. Slot 1 holds
	 * the AC average, slot 2 the PC average.
	 */
	public DataBank Read_SQL_By_Day(SQLiteDatabase db,String s) {
		int[] value={0,0,0,82,75};

		int ac_sum=0;
		int pc_sum=0;
		int ac_Counter=0;
		int pc_Counter=0;

		Cursor ac=db.query("resultdata", null,
				s+selection_AND+selection_AC, null, "mydatetime", null, 
				"mydatetime ASC");
		while(ac.moveToNext()){
			ac_sum+= unit ? ac.getInt(ac.getColumnIndex("systonic")) : ac.getInt(ac.getColumnIndex("diastonic"));
			ac_Counter++;
		}
		ac.close();
		if (ac_Counter>0)
			value[1]=ac_sum/ac_Counter;
		else
			value[1]=0;

		Cursor pc=db.query("resultdata", null,
				s+selection_AND+selection_PC, null, "mydatetime", null, 
				"mydatetime ASC");

		while(pc.moveToNext()){
			pc_sum+= unit ? pc.getInt(pc.getColumnIndex("systonic")) : pc.getInt(pc.getColumnIndex("diastonic"));
			pc_Counter++;
		}
		if (pc_Counter>0)
			value[2]=pc_sum/pc_Counter;
		else
			value[2]=0;
		pc.close();
		return new DataBank(value);
	}

	/**
	 * Builds the AC and PC series with one value per resultData entry, in the same order; both
	 * layouts go through buildBarDataset.
	 */
	@Override
	public XYMultipleSeriesDataset getChartDataset() {
		String[] titles = new String[] { "AC", "PC"};
		List<double[]> values = new ArrayList<double[]>();

		double[] ac = new double[resultData.size()];
		double[] pc = new double[resultData.size()];

		if (ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal()){

			for (int j = 0; j < resultData.size(); j++){
				// With unit set the division happens before widening, so if the getters return
				// integers 1225 becomes 122.0; the other branch casts first and keeps 122.5.
				if(unit){
					ac[j] = resultData.get(j).getSystonic()/10;
					pc[j] = resultData.get(j).getDiastonic()/10;
				}
				else{
					ac[j] = ((double)resultData.get(j).getSystonic())/10;
					pc[j] = ((double)resultData.get(j).getDiastonic())/10;
				}
			}
			values.add(ac);
			values.add(pc);

			XYMultipleSeriesDataset ds = buildBarDataset(titles, values);
			return ds;
		}
		else {
			for (int j = 0; j < resultData.size(); j++){
				ac[j] = (double)resultData.get(j).getSystonic();
				pc[j] = (double)resultData.get(j).getDiastonic();
				
				if(unit){
					// A -1 average (no reading for that series on that day) becomes
					// Double.MAX_VALUE instead of being scaled to -0.1; other values are divided
					// by ten, e.g. 1225 to 122.5.
					ac[j] = ac[j] == -1 ? Double.MAX_VALUE : ac[j]/10.0;
					pc[j] = pc[j] == -1 ? Double.MAX_VALUE : pc[j]/10.0;
				}
				else {
					ac[j] = ac[j] == -1 ? Double.MAX_VALUE : ac[j]/10.0;
					pc[j] = pc[j] == -1 ? Double.MAX_VALUE : pc[j]/10.0;
				}
			}
			values.add(ac);
			values.add(pc);

			XYMultipleSeriesDataset ds = buildBarDataset(titles, values);
			return ds;

		}

		
	}

	@Override
	public XYMultipleSeriesRenderer getRenderer() {
		XYMultipleSeriesRenderer renderer;

		// Bar layout: x runs 0.5 to 3.5 around the positions 1, 2 and 3, which carry the 28D, 14D
		// and 7D text labels.
		if (ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal()){

			int[] colors = new int[] { Color.rgb(255, 102, 0) , Color.rgb(255, 0, 255)};
			String[] labels = new String[] { "28D","14D","7D"};
			renderer = buildBarRenderer(colors);

			if(unit)
				setChartSettings(renderer, "", "","", 0.5, 3.5, 20, 600, Color.BLACK, Color.BLUE);
			else
				setChartSettings(renderer, "", "","", 0.5, 3.5, 1.1, 33.3, Color.BLACK, Color.BLUE);
			renderer.setXLabels(0);
			renderer.setYLabels(10);

			for (int i = 0; i < labels.length; i++) {
				renderer.addXTextLabel(i+1, labels[i]);
			}

			renderer.setMargins(new int[] { 40 , 50, 30, 10 }); 
			renderer.setMarginsColor(APP.charBgColor);
			renderer.setBackgroundColor(APP.charBgColor);
			renderer.setApplyBackgroundColor(true);
			renderer.setXLabelsAlign(Paint.Align.CENTER);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setXLabelsColor(Color.BLUE);
			renderer.setYLabelsColor(0, Color.BLUE);
			renderer.setLabelsTextSize(20);

			renderer.setLegendTextSize(25);
			renderer.setLegendHeight(50);
			
			renderer.setPanEnabled(false, false);
			renderer.setZoomEnabled(false, false);
			renderer.setBarSpacing(0.5);

			int length = renderer.getSeriesRendererCount(); 

			for (int i = 0; i < length; i++) {
				SimpleSeriesRenderer br = renderer.getSeriesRendererAt(i);
				br.setDisplayChartValues(true);
				br.setChartValuesTextSize(20);
				br.setChartValuesSpacing(10);
				br.setChartValuesTextAlign(Paint.Align.RIGHT);
			}
			
		}
		else {

			// getMonth() must lie in 0..12 because it indexes this array.
			String[] labels = new String[] { "0", "1","2","3","4", "5", "6", "7", "8", "9","10", "11", "12"};

			renderer =buildRenderer(new int[] {Color.rgb(255, 102, 0), Color.rgb(255, 0, 255)},
					new PointStyle[] { PointStyle.CIRCLE,PointStyle.CIRCLE });


			// Up to 12 points fit the fixed 0.5 to 12.5 range; with more, the view starts near the
			// last twelve, e.g. 20 points give an x range of 8 to 21.
			if(resultData.size()<12.5){
				if(unit)
					setChartSettings(renderer, "", "","", .5, 12.5, 20, 600, Color.BLACK, Color.BLUE);
				else
					setChartSettings(renderer, "", "","", .5, 12.5, 1.1, 33.3, Color.BLACK, Color.BLUE);

			}
			else{if(unit)
				setChartSettings(renderer, "", "","", resultData.size()-12, resultData.size()+1, 20, 600, Color.BLACK, Color.BLUE);
			else
				setChartSettings(renderer, "", "","", resultData.size()-12, resultData.size()+1, 1.1, 33.3, Color.BLACK, Color.BLUE);
			}
			renderer.setXLabels(0);
			renderer.setYLabels(10);


			int label_month=0;
			int label_day=0;

			// Point i sits at x = i + 1. With modeShow above zero, the first point of each new
			// month is labelled month/day and the rest by day alone. Otherwise a point repeating
			// the previous month and day gets an empty label. label_month starts at 0, so the
			// first point normally carries its month.
			for (int i = 0; i < resultData.size(); i++) {
				if(modeShow>0){
					if(resultData.get(i).getMonth()!=label_month){
						renderer.addXTextLabel(i+1,labels[resultData.get(i).getMonth()]+"/"+resultData.get(i).getDay());
					}				                                    
					else{
						renderer.addXTextLabel(i+1,""+resultData.get(i).getDay());
					}
					label_month=resultData.get(i).getMonth();
				}
				else{
					
					if(resultData.get(i).getMonth()==label_month && resultData.get(i).getDay()==label_day){
						renderer.addXTextLabel(i+1,"");
					}                                            	 
					else{
						if(resultData.get(i).getMonth()!=label_month)
							renderer.addXTextLabel(i+1,labels[resultData.get(i).getMonth()]+"/"+resultData.get(i).getDay());
						else{
							renderer.addXTextLabel(i+1,""+resultData.get(i).getDay());
						}

						label_month=resultData.get(i).getMonth();
						label_day=resultData.get(i).getDay();
					}
				}
			}

			renderer.setMargins(new int[] { 40 , 50, 30, 10 }); 
			renderer.setMarginsColor(APP.charBgColor);
			renderer.setBackgroundColor(APP.charBgColor);
			renderer.setApplyBackgroundColor(true);
			renderer.setXLabelsAlign(Paint.Align.CENTER);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(25);
			renderer.setLegendHeight(50);

			// Panning and zooming on x stop just past the last point.
			renderer.setPanLimits(new double[]{0, resultData.size()+1.5, 0, 0});
			renderer.setZoomLimits(new double[]{0, resultData.size()+1.5, 0, 0});
			renderer.setBarSpacing(0.5);
			int length = renderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				renderer.getSeriesRendererAt(i);	       
			}
			
		}

		return renderer;
	}

	@Override
	public void paintInit(Typeface smallBold) {

	}

	@Override
	public void POSInit(int margin_bottom, float scale_y, float zoom_y,
			int viewWidth, int viewHeight) {

	}
	
	
}

/*
 * Reads the per-user "resultdata" table and turns it into chart data and styling. initData must
 * run first. It reads rows in time order, keeps one reading per calendar date with its time set to
 * midnight, and records value and time bounds in inherited fields. getRenderer turns those bounds
 * into axis, pan and zoom ranges. getChartDataset and getBarChartDataset turn the kept readings
 * into series, plotting stored values divided by 100. getBarChartDataset can add a forward-shifted
 * copy of the last 28 readings and a five-point window around their lowest reading, using
 * searchTemperature and findLowestDate.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdBbtTrend extends TrendPage{

	static private final int SERIES_NR = 2;
	/**
	 * Number of trailing readings the lag and window series use; getBarChartDataset builds them
	 * only when at least this many readings exist, which keeps the start index in
	 * searchTemperature and findLowestDate non-negative.
	 */
	static private final int circleTime = 28;
	@Override
    public void initData(ListActivity activity) {
    	// Bounds start at 0, which the min/max updates below treat as not yet set.
    	cur_activity = activity;
    	maxRendere = 0;
    	minRendere = 0;
    	maxDatetime = 0;
    	minDatetime = 0;
    	boolean init = false;
    	if(ProductRef.Scale){
    		init = true;
    	}
    	// The database name is the base name plus the user id, so each user's readings are kept in
    	// a separate database.
    	db = new DBConnection(cur_activity,KdRef.getDatabaseName()+ProductRef.userId).getReadableDatabase();
    	// Ascending order matters: a duplicate date is only detected against the previous row's
    	// date, so rows of one date must arrive together.
    	Cursor cursor = db.query("resultdata", null, null, null, null,null, "mydatetime ASC");
    	resultData = new Vector<DataBank>();
        String date = null;
        String timeStr = null;
        long datetime = 0;
        // Only index 1 is overwritten per row; the other entries keep these starting values.
        int[] values = {0, 120, 80, 0, 0};
        // Index in resultData of the current date's entry; it stays 0 for the first date and grows
        // by one per new date, matching the one-entry-per-date list.
        int tmpTatolRecords = 0;
    	while(cursor.moveToNext()) {
    	    boolean needAdd = true;
    	    date_time[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
    	    date_time[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
    	    String dateTmp = cursor.getString(cursor.getColumnIndex("mydatetime")).substring(0, 10);
    	    // Scale chooses which column supplies the plotted value.
    	    if(ProductRef.Scale){
    	        values[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
    	    }else{
    	        values[1] = cursor.getInt(cursor.getColumnIndex("diastonic"));
    	    }        
    	    // First row: there is nothing to compare against, so it is stored.
    	    if(date == null && timeStr == null){
    	        date = date_time[0];
    	        timeStr = date_time[1];
    	    }else if(date.equals(date_time[0])){
    	        System.out.println("timeStr "+timeStr+"   "+date_time[1]);
    	        // Same date as the previous row: if the previous reading's time is not later, this
    	        // row is dropped; otherwise the stored entry for this date is removed and this
    	        // earlier reading replaces it.
    	        if(datetime <= getDatetime(date_time)){
    	            needAdd = false;
    	        }else{
    	            resultData.remove(tmpTatolRecords);//remove the latest
    	            System.out.println("remove "+timeStr);
    	        }        	    
    	    }else{
    	        tmpTatolRecords++;
    	        date = date_time[0];
    	    }
    	    // datetime is taken before the time text is reset to midnight, so the next same-date
    	    // comparison uses the real reading time.
    	    datetime = getDatetime(date_time);
    	    timeStr = date_time[1];
    	    if(needAdd){
    	        // The time text becomes midnight in the active format, so every stored point of a
    	        // date sits at the same instant.
    	        if(ProductRef.TIME_FORMAT.equals("hh:mm aa")){
		            Date dt = new Date();
		            dt.setHours(0);
		            dt.setMinutes(0);
		            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		            date_time[1] = sdf.format(dt);
		        }else{
		     	    date_time[1] = "00:00";
		        }
    	    	resultData.add(new DataBank(date_time, values, DataBank.TYPE.DEFAULT));
        	    //find the max and min value
        	    maxRendere = (maxRendere > values[1] && maxRendere !=0) ? maxRendere:values[1];
    	        // Both bounds start at 0, so the != 0 test lets the first kept reading replace
    	        // them; after that each bound only widens.
    	        minRendere = (minRendere < values[1] && minRendere !=0) ? minRendere:values[1];
    	        //find max and min time
                maxDatetime = (maxDatetime > getDatetime(date_time) && maxDatetime !=0) ? maxDatetime:getDatetime(date_time);
                minDatetime = (minDatetime < getDatetime(date_time) && minDatetime !=0) ? minDatetime:getDatetime(date_time);
    	    }    	    
    	}
    	cursor.close();
    	db.close();
		// Bounds are rounded outward to whole units of the /100 plotting scale: readings of 3652
		// and 3710 give minRendere 36 and maxRendere 38.
		maxRendere = (int)Math.ceil((double)maxRendere/100);
    	minRendere = (int)Math.floor((double)minRendere/100);
    	// Pads the x range so the first and last points sit one day inside it.
    	maxDatetime = maxDatetime + 1000*60*60*24;//add one day
    	minDatetime = minDatetime - 1000*60*60*24;//subtract one day
    }
    
    @Override
	public XYMultipleSeriesDataset getChartDataset(){
		String[] titles = new String[] { "" };
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		// x is the position 1..n, not the time, so this chart spaces readings evenly whatever the
		// gaps between dates.
		double[] tmpXAxis = new double[resultData.size()];
		double[] tmpYAxis = new double[resultData.size()];
		for(int i=0;i<resultData.size();i++){
			tmpYAxis[i] = (double)resultData.get(i).getTemperture()/100;
			tmpXAxis[i] = (double)(i + 1);
		}
		values.add(tmpYAxis);
		x.add(tmpXAxis);
		return buildDataset(titles, x,values);
	}
    
    protected static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,List<double[]> yValues) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        addXYSeries(dataset, titles, xValues, yValues, 0);
        return dataset;
      }
    
    /**
     * Pairs the i-th x and y arrays into one XYSeries per title, using the x array's length, so
     * each y array must be at least that long.
     */
    public static void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,List<double[]> xValues, List<double[]> yValues,int scale) {
        int length = titles.length;
        for (int i = 0; i < length; i++) {
          XYSeries series = new XYSeries(titles[i], scale);
          double[] xV = xValues.get(i);
          double[] yV = yValues.get(i);
          int seriesLength = xV.length;
          for (int k = 0; k < seriesLength; k++) {
            series.add(xV[k], yV[k]);
          }
          dataset.addSeries(series);
        }
    }
    
    /***
	 * for BBT
	 */
	@Override
	public XYMultipleSeriesRenderer getRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5f);
        renderer.setMarginsColor(APP.charBgColor);
        renderer.setBackgroundColor(APP.charBgColor);
		//margin
		renderer.setMargins(MarginsPOS);
      
        // legend
        renderer.setShowLegend(false);
        
        // color of the axis labels
        renderer.setXLabelsColor(Color.BLUE);
        renderer.setYLabelsColor(0,Color.BLUE);
        renderer.setLabelsTextSize(lebelTextSize);
    	renderer.setApplyBackgroundColor(true);
    	
    	renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        //grid
        renderer.setShowGrid(false);
        renderer.setGridColor(Color.DKGRAY);
        
        renderer.setXLabels(10);
        //show at most the last 30 days
        if((maxDatetime - (long)0x9a7ec800L) > minDatetime){
    		setChartSettings(renderer,"",  "", "",(maxDatetime - (long)0x9a7ec800L), maxDatetime ,minRendere,maxRendere, Color.BLACK, Color.BLUE );
    	}else{
    		setChartSettings(renderer,"",  "", "",minDatetime, maxDatetime ,minRendere,maxRendere, Color.BLACK, Color.BLUE );
    	}
        // Pan and zoom reach this offset past maxDatetime, the same offset getBarChartDataset adds
        // to the circle_array points, so that shifted series can be scrolled into view.
        renderer.setPanLimits(new double[] {minDatetime,(maxDatetime + (long)0x90321800L),minRendere,maxRendere});
        renderer.setZoomLimits(new double[] {minDatetime,(maxDatetime + (long)0x90321800L),minRendere,maxRendere});
		// Renderers match dataset series by position: this one styles the full reading series,
		// followed by the lag, window and shifted window series from getBarChartDataset.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.rgb(247, 182, 46));
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setLineWidth(2);
        r.setFillPoints(true);
        renderer.addSeriesRenderer(r);
        
        XYSeriesRenderer r_x = new XYSeriesRenderer();
		r_x.setPointStyle(PointStyle.CIRCLE);
		r_x.setColor(Color.argb(96, 247, 182, 46));
		r_x.setFillPoints(true);
		r_x.setLineWidth(2);
        r_x.setFillPoints(true);
        renderer.addSeriesRenderer(r_x);
                
        XYSeriesRenderer r_array = new XYSeriesRenderer();
		r_array.setColor(Color.argb(96, 247, 182, 46));
		r_array.setPointStyle(PointStyle.CIRCLE);
		r_array.setFillPoints(true);
		r_array.setLineWidth(2);
		r_array.setFillBelowLine(true);
		r_array.setFillBelowLineColor(Color.argb(96, 255, 255, 255));
        r_array.setFillPoints(true);
        renderer.addSeriesRenderer(r_array);  
        
        XYSeriesRenderer r_x_array = new XYSeriesRenderer();
		r_x_array.setColor(Color.argb(96, 247, 182, 46));
		r_x_array.setPointStyle(PointStyle.CIRCLE);
		r_x_array.setFillPoints(true);
		r_x_array.setLineWidth(2);
		r_x_array.setFillBelowLine(true);
		r_x_array.setFillBelowLineColor(Color.argb(96, 255, 255, 255));
        r_x_array.setFillPoints(true);
        renderer.addSeriesRenderer(r_x_array);      

        renderer.setAxesColor(Color.DKGRAY);
        renderer.setLabelsColor(Color.LTGRAY);
        renderer.setXRoundedLabels(true);
        return renderer;
	}
	
	@Override
    public void POSInit(int screenOrientation,float widRatio,float heightRatio,int fontWidRatio,int fontHeightRatio){
        // fontRatio ends as the smaller ratio; widRatio 1.5 and heightRatio 1.2 give 1.2 and a
        // label size of (int)(15*1.2) = 18.
        float fontRatio  = widRatio;
        if(widRatio < heightRatio){
            fontRatio = widRatio;
        }else{
            fontRatio = heightRatio;
        } 
        // screenOrientation selects a row of typePos and marginsPos, so it must be a valid row
        // index; entries 2 and 3 scale with fontRatio, entry 0 with width, entry 1 with height.
        typePOS[2] = (int)((typePos[screenOrientation][2])*fontRatio);
        typePOS[3] = (int)((typePos[screenOrientation][3])*fontRatio);
        typePOS[0] = (int)((typePos[screenOrientation][0])*widRatio);
        typePOS[1] = (int)((typePos[screenOrientation][1])*heightRatio);
        
        MarginsPOS[2] = (int)((marginsPos[screenOrientation][2])*fontRatio);
        MarginsPOS[3] = (int)((marginsPos[screenOrientation][3])*fontRatio);
        MarginsPOS[0] = (int)((marginsPos[screenOrientation][0])*widRatio);
        MarginsPOS[1] = (int)((marginsPos[screenOrientation][1])*heightRatio);
        lebelTextSize = (int)(15*fontRatio);
    }
	
	//bar chart
	@Override
	public XYMultipleSeriesDataset getBarChartDataset(){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		if(resultData.size() > 0){
			// initData stores readings in date order, so the last entry is the newest.
			long latesTime = resultData.get(resultData.size()-1).getDatetime();	//time of the latest record
			long firstTime = resultData.get(0).getDatetime();
			//Bar Chart
			TimeSeries series = new TimeSeries("Demo series " );
	        for (int k = 0; k < resultData.size(); k++) {
	        	series.add(resultData.get(k).getDatetime(), (double)resultData.get(k).getTemperture()/100);
	        }
	        dataset.addSeries(series);
	        //Lag Chart
	        TimeSeries line_lag = new TimeSeries("Demo series " );
	        // The extra series are built only with at least circleTime readings whose
	        // 28th-from-last entry lies within 29 steps of the newest; 0x5265c00 is the step used
	        // throughout this method.
	        if((resultData.size() - circleTime) >=0 && (resultData.get(resultData.size() - circleTime).getDatetime() >= (latesTime - 29*(long)0x5265c00))){
		        // Point 0 repeats the newest reading; point i sits i steps after it and takes the
		        // value found circleTime - i steps before the newest time, so for i = 1 the
		        // reading from 27 steps back is plotted one step ahead.
		        for(int i = 0;i < circleTime;i++){
		        	if(i == 0){
			        	line_lag.add(latesTime,(double)resultData.get(resultData.size() - 1).getTemperture()/100);
				    }else{
				        line_lag.add((latesTime+(i*(long)0x5265c00)),(double)searchTemperature(resultData,(latesTime-((circleTime-i)*(long)0x5265c00)))/100);
				    }
				}
				dataset.addSeries(line_lag);	
		        //Circle
		        TimeSeries circle_data = new TimeSeries("Demo series " );
		        // The window runs from two steps before the lowest of the last circleTime readings
		        // up to, but not including, three steps after it: five points, with the lowest in
		        // the middle.
		        long circleTimeValue = findLowestDate(resultData);
		        long start = circleTimeValue  - ((long)0x5265c00*2);
		        long end = circleTimeValue + ((long)0x5265c00*3);
		        for(long date = start;date < end;date = (date + (long)0x5265c00)){
		            circle_data.add(date, (double)searchTemperature(resultData, date)/100);
		        }	
		        dataset.addSeries(circle_data);
		        //Circle Array
		        TimeSeries circle_array = new TimeSeries("Demo series " );		        
		        for(long date = start;date < end;date = (date + (long)0x5265c00)){
		            // Same five values as circle_data, each moved forward by the offset
		            // getRenderer also adds to its pan and zoom limits.
		            circle_array.add(((long)0x90321800L + date), (double)searchTemperature(resultData, date)/100);
		        }	
		        dataset.addSeries(circle_array);	
	        }           
        }else{
        	TimeSeries series = new TimeSeries("Demo series " );
            dataset.addSeries(series);
            // With no readings, the same empty series is added twice.
            dataset.addSeries(series);
        } 
        return dataset;
    }
	
	private int searchTemperature(Vector<DataBank> resultData,long currentDate){
	    //first look for an exact match of currentDate
	    for(int i=resultData.size() - circleTime;i<resultData.size();i++){
	        if(resultData.get(i).getDatetime() == currentDate)
	            return resultData.get(i).getTemperture();
	    }
	    //then take the next record after currentDate
	    for(int i=resultData.size() - circleTime;i<resultData.size() - 1;i++){
	        if(resultData.get(i).getDatetime() < currentDate && resultData.get(i+1).getDatetime() > currentDate)
	            return resultData.get(i+1).getTemperture();
	    }	    
	    // A date before the first searched entry, after the last, or with no match gets this fixed
	    // value, which plots as 36.6 after division by 100.
	    return 3660;
	}
		
	private long findLowestDate(Vector<DataBank> resultData){
	    // Starts from the first of the last circleTime entries; the strict < keeps the earliest
	    // entry when several share the lowest value, and that entry's datetime is returned.
	    long dateValue = resultData.get(resultData.size() - circleTime).getDatetime();
	    int temp = resultData.get(resultData.size() - circleTime).getTemperture();
	    for(int i=resultData.size() - circleTime;i<resultData.size();i++){
	        if(resultData.get(i).getTemperture() < temp){
	            dateValue = resultData.get(i).getDatetime();
	            temp = resultData.get(i).getTemperture();
	        }
	    }
	    return dateValue;
	}
	
}

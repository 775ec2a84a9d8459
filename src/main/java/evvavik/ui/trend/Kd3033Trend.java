/*
 * Builds a scrollable line chart of outside readings from the "resultdata" table, plotting either
 * a temperature series or a humidity series taken from the same rows. getView reads the rows into
 * static entry and label lists, then getLineView wraps them in a chart. It chooses the series by
 * which of the two static views is still null and stores the chart in the matching static field. A
 * shared touch listener copies each drag or pinch made on one stored chart onto the other, so the
 * two charts move together.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Locale;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;

public class Kd3033Trend extends TrendPage
{
	private static final String TAG = Kd3033Trend.class.getSimpleName();
	private Context context = null;
    private static final String Title_Temperature = "Temperature";
    private static final String Title_Humidity = "Moisture (%)";

    private ArrayList<LineDataSet> lineDataSetsTemperature = new ArrayList<LineDataSet>();
    private ArrayList<LineDataSet> lineDataSetsHumidity = new ArrayList<LineDataSet>();

    /**
     * Holds the chart most recently built or touched; getLineView and the touch listener both
     * reassign it.
     */
    public static LineChart lineChart;
    public static LineChart lineChartTemperature;
    public static LineChart lineChartHumidity;
    public static View KD3033_Temperature;
    public static View KD3033_Humidity;
    /**
     * Shared by every instance and cleared at the start of each getView, so each call builds from
     * empty lists; xVals holds one label per x index, including a blank label at each end.
     */
    public static ArrayList<Entry> temperatureLineVals = new ArrayList<Entry>();
    public static ArrayList<Entry> humidityLineVals = new ArrayList<Entry>();
    public static ArrayList<String> xVals = new ArrayList<String>();
    
    /**
     * Prints values with no decimals in a field three characters wide, using English digits
     * whatever the device locale; for example 25.6 becomes " 26".
     */
    private static final ValueFormatter FORMATTER = new ValueFormatter() {
		@Override
		public String getFormattedValue(float value) {
			return String.format(Locale.ENGLISH, "%3.0f", value);
		}
	};
	
	@Override
	public View getView(Context context, int width, int height)
	{
		this.context = context;
        temperatureLineVals.clear();
        humidityLineVals.clear();
        xVals.clear();
        // The database name is suffixed with the user id, so each user reads a separate database.
        DBConnection dbHelper = new DBConnection(context, KdRef.getDatabaseName()+ProductRef.userId);
        db = dbHelper.getWritableDatabase();
        // Only rows whose heartrate column holds the OUTSIDE_HUMIDITY mode ordinal are read,
        // oldest first, so x indexes follow time order.
        Cursor cursor = db.query("resultdata", null, "heartrate=?", new String[] {Integer.toString(KdRef.MODE.OUTSIDE_HUMIDITY.ordinal())}, null, null, "mydatetime ASC");
        
        int index = 0;
        Log.d(TAG, "getCount: " + cursor.getCount());
        // A blank leading label shifts the first reading to x index 1, leaving an empty slot at
        // the left edge.
        xVals.add("");

        // With no rows, a single zero temperature point at x index 0 and a second blank label
        // still give the chart something to draw.
        if(cursor.getCount() == 0)
        {        	
			temperatureLineVals.add(new Entry(0, 0));
			xVals.add("");
        }

        while (cursor.moveToNext())
        {
            xVals.add(cursor.getString(cursor.getColumnIndex("mydatetime")));
            
			// index is the slot of the label just added, so each reading lines up with its
			// timestamp; the first row gets 1.
			index = xVals.size()-1;
            // The columns are reused here: "systonic" holds the temperature in tenths and
            // "temperature" holds the humidity.
            int temperature = cursor.getInt(cursor.getColumnIndex("systonic"));
            int humidity = cursor.getInt(cursor.getColumnIndex("temperature"));
            int heartrate = cursor.getInt(cursor.getColumnIndex("heartrate"));
			Log.d(TAG, "temperature: " + temperature);
			Log.d(TAG, "heartrate: " + KdRef.MODE.values()[heartrate]);
			Log.d(TAG, "humidity: " + humidity);
			Log.d(TAG, "index: " + index);
			
			// Dividing by 10.0f restores one decimal; for example, a stored 253 plots as 25.3.
			temperatureLineVals.add(new Entry(temperature/10.0f, index));
			humidityLineVals.add(new Entry(humidity, index));
        } 
        cursor.close();
        db.close();
        
        // A trailing blank label leaves an empty slot after the last reading at the right edge.
        xVals.add("");
        
        View ret = null;
		switch (mTrendType) {
		case LINE:
			ret = getLineView(context, cursor);
			break;		
		}		                                    
        
		cursor.close();
		db.close();
		dbHelper.close();
		
        // The listener goes on the returned view so that gestures on it can be mirrored onto the
        // other chart.
        ret.setOnTouchListener(trendViewOnTouchListener);
		
		return ret;
	}
	
	/**
	 * Builds one chart from the entries getView left in the static lists. At least one of
	 * KD3033_Temperature and KD3033_Humidity must be null, because the first null one decides the
	 * series, the axis range and which static chart field receives the result. The cursor argument
	 * is not read here.
	 */
	private View getLineView(Context context, Cursor cursor)
	{
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        
        float maximum = 0;
        float minimum = 0;
        String description = "";
		if (KD3033_Temperature == null)
        {
			// ProductRef.Scale true puts Celsius in the legend title and false puts Fahrenheit;
			// the values themselves are not converted here.
			String temperatureTitle = Title_Temperature + " (\u00B0" + ((ProductRef.Scale == true) ? "C" : "F") + ")";
            lineDataSets.add(new LineDataSet(temperatureLineVals, temperatureTitle));
            // The second data set reuses the same entries under an empty label and is made fully
            // transparent below, so only the first set shows.
            lineDataSets.add(new LineDataSet(temperatureLineVals, ""));
            // These bounds become the fixed left-axis range, and vertical scaling is turned off
            // below, so readings outside it fall off the plotted area.
            maximum = 60;
            minimum = 10;
            description = "";
        }
		else if (KD3033_Humidity == null)
        {
            lineDataSets.add(new LineDataSet(humidityLineVals, Title_Humidity));
            lineDataSets.add(new LineDataSet(humidityLineVals, ""));
            maximum = 95;
            minimum = 40;
            description = "Hygrothermography";
        }       
        
        lineDataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        lineDataSets.get(0).setCircleColor(ColorTemplate.COLORFUL_COLORS[0]);
        lineDataSets.get(0).setCircleColorHole(ColorTemplate.COLORFUL_COLORS[0]);
        lineDataSets.get(0).setDrawValues(false);  

        lineDataSets.get(1).setColor(Color.TRANSPARENT);
        lineDataSets.get(1).setCircleColor(Color.TRANSPARENT);
        lineDataSets.get(1).setCircleColorHole(Color.TRANSPARENT);
        lineDataSets.get(1).setDrawValues(false);
        
        LineData lineData = new LineData(xVals, lineDataSets); 

        lineChart = new LineChart(EvvaVikActivity.activity);
        lineChart.setDescription(description);
        lineChart.setData(lineData);
        // With startAtZero off, the axis keeps exactly minimum to maximum instead of stretching
        // down to zero.
        lineChart.getAxisLeft().setAxisMaxValue(maximum);
        lineChart.getAxisLeft().setAxisMinValue(minimum);
        lineChart.getAxisLeft().setStartAtZero(false);
        lineChart.getAxisRight().setAxisMaxValue(maximum);
        lineChart.getAxisRight().setAxisMinValue(minimum);
        lineChart.getAxisRight().setStartAtZero(false);
        lineChart.setDoubleTapToZoomEnabled(true);
        lineChart.setGridBackgroundColor(APP.charBgColor);
        lineChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragDecelerationFrictionCoef(1);  
        // At most five x indexes fit in the viewport at once, and the view is then moved toward x
        // index 10.
        lineChart.setVisibleXRangeMaximum(5);
        lineChart.moveViewToX(10);
        lineChart.setHighlightEnabled(false);
        lineChart.invalidate();
        
    	// The chart is recorded under the same condition that picked its series, so the listener
    	// can tell the two charts apart.
    	if (KD3033_Temperature == null)
    		lineChartTemperature = lineChart;
    	else if (KD3033_Humidity == null)
    		lineChartHumidity = lineChart;
        
		return lineChart;
	}
	
    /**
     * These hold pointer positions from the previous move event; zero means none has been recorded
     * yet, and the checks below treat that as nothing to compare.
     */
    private static float prePointX = 0;
    private static float prePointY = 0;
    private static float prePointX0 = 0;
    private static float prePointY0 = 0;
    private static float prePointX1 = 0;
    private static float prePointY1 = 0;

    // Mirrors drag and pinch gestures of one chart onto the other chart
    private View.OnTouchListener trendViewOnTouchListener = new View.OnTouchListener() {

        // Returning false at every exit lets the touched chart still run its own gesture handling;
        // this listener only copies the result to the other chart.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LineChart chart = (LineChart)v;
	        if (chart == lineChartTemperature)
		        lineChart = lineChartTemperature;
	        else if (chart == lineChartHumidity)
		        lineChart = lineChartHumidity;
            
            // Two is taken off for the blank padding labels at each end, so entryCount counts real
            // readings; with no readings the gesture is ignored.
            int entryCount = lineChart.getLineData().getXValCount()-2;
            int sourdeSet = lineChart.getLineData().getYValCount();
            float dragX = event.getX();
            if(entryCount<=0||sourdeSet<=0)
                return false;
            if(event.getAction()==MotionEvent.ACTION_MOVE){
                if(event.getPointerCount()==1) {
                    // Once an earlier move has been seen, the touched chart's touch matrix, which
                    // holds its pan and scale, is pushed into the other chart's viewport so both
                    // show the same x range.
                    if(prePointX>0) {
                    	if(chart == lineChartTemperature)
                        {
                    		Matrix touchMatrix = lineChartTemperature.getViewPortHandler().getMatrixTouch();
                    		lineChartHumidity.getViewPortHandler().refresh(touchMatrix, lineChartHumidity, true);
                        }
                        else if(chart == lineChartHumidity)
                        {
                    		Matrix touchMatrix = lineChartHumidity.getViewPortHandler().getMatrixTouch();
                    		lineChartTemperature.getViewPortHandler().refresh(touchMatrix, lineChartTemperature, true);
                        }
                    }
                    prePointX = dragX;
                }else if(event.getPointerCount()==2){
                    float nowPoint0X = event.getX(0);
                    float nowPoint0Y = (int)event.getY(0);
                    float nowPoint1X = (int)event.getX(1);
                    float nowPoint1Y = (int)event.getY(1);
                    // A previous two-finger sample is needed, so the first pinch move only records
                    // the points.
                    if(prePointX0>0&&prePointY0>0&&prePointX1>0&&prePointY1>0){
                        int preDistance = getMoveDistance(prePointX0, prePointY0, prePointX1, prePointY1);
                        int nowDistance = getMoveDistance(nowPoint0X, nowPoint0Y, nowPoint1X, nowPoint1Y);
                        // centerX and centerY are the midpoint between the two fingers and serve
                        // as the pivot passed to zoom.
                        float centerX =  ((nowPoint1X - nowPoint0X)*0.5f) + nowPoint0X;
                        float centerY = (Math.abs(nowPoint1Y  - nowPoint0Y)*0.5f) + Math.min(nowPoint0Y, nowPoint1Y);
                        // The other chart zooms on x only, in one-percent steps with one step per
                        // move event, not by the real ratio of distances; for example, fingers
                        // going from 200 to 210 px apart call zoom(1.01f, 1f, ...).
                        if(preDistance > nowDistance){
                        	if(chart == lineChartTemperature)
                            	lineChartHumidity.zoom(0.99f, 1f, centerX, centerY);
	                        else if(chart == lineChartHumidity)
                            	lineChartTemperature.zoom(0.99f, 1f, centerX, centerY);
                            Log.d("fingerTest", "zoomOut");
                        }else if(preDistance < nowDistance){
                        	if(chart == lineChartTemperature)
                            	lineChartHumidity.zoom(1.01f, 1f, centerX, centerY);
	                        else if(chart == lineChartHumidity)
                            	lineChartTemperature.zoom(1.01f, 1f, centerX, centerY);
                            Log.d("fingerTest", "zoomIn");
                        }
                    }
                    // Saving the current points makes the next move compare against this one.
                    prePointX0 = nowPoint0X;
                    prePointY0 = nowPoint0Y;
                    prePointX1 = nowPoint1X;
                    prePointY1 = nowPoint1Y;
                }
            }
            return false;
        }
    };

    private static ArrayList<Float> pointXList = new ArrayList<Float>();

    private int SpO2LineColor = Color.argb(255, 0, 0, 0);
    private int PRLineColor = Color.argb(255, 22, 53, 107);
    private int PILineColor = Color.argb(255, 58, 89, 37);
    private int AlphaLineColor = Color.argb(0, 0, 0, 0);

    private float YAxisWidth;
    private float XVisibleRange = 60f;
    private float LengthPerXIndex = 0f;

    /**
     * Works out how many pixels one x index takes: the chart width minus the widest left-axis
     * label, divided by XVisibleRange. For example, a 1080 px chart with 60 px labels gives 1020 /
     * 60 = 17 px per index. The chart must already be laid out, since its width is 0 before that.
     */
    void initSettingForOperator(LineChart lineChart)
    {
        YAxisWidth=lineChart.getRendererLeftYAxis().getPaintAxisLabels().measureText(lineChart.getAxisLeft().getLongestLabel());
        float LineChartWidth = lineChart.getWidth()-YAxisWidth;
        Log.d("From Alex","Test LineChartWidth = "+LineChartWidth+"\n"+
                " XVisibleRnage = "+XVisibleRange);
        LengthPerXIndex = LineChartWidth/XVisibleRange;
    }
    
    /**
     * Returns the straight-line distance between two points in whole pixels. Each offset is
     * truncated to an int before squaring and the root is truncated too, so dx 3.7 and dy 4.9
     * become 3 and 4, giving sqrt(25) = 5.
     */
    private int getMoveDistance(float beforeX, float beforeY, float afterX, float afterY){
        int x = (int)Math.abs(beforeX - afterX);
        int y = (int)Math.abs(beforeY - afterY);
        int powX = (int)Math.pow(x, 2);
        int powY = (int)Math.pow(y, 2);
        int result = (int)Math.sqrt(powX + powY);
        Log.d("getMoveDistance","x: "+x);
        Log.d("getMoveDistance","y: "+y);
        Log.d("getMoveDistance","powX: "+powX);
        Log.d("getMoveDistance","powY: "+powY);
        Log.d("getMoveDistance","distance: "+result);
        return result;
    }    
}

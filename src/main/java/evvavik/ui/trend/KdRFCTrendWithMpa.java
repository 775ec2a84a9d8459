/*
 * Builds a trend page that plots stored temperature readings from a per-user SQLite database as an
 * MPAndroidChart line chart. POSInit scales layout positions to the screen and sets the static
 * display type that one label formatter reads. getView selects rows for the current measuring
 * mode, reads them either one per record or averaged per day, orders them by time and fits the Y
 * range to the data. Static fields connect the chart, a custom Y-axis renderer and a touch
 * listener, so Y-axis label spacing and vertical zoom follow the direction of the last drag on the
 * most recently built chart.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvavik.dev.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KdRFCTrendWithMpa extends TrendPage {
    private static final String TAG = KdRFCTrendWithMpa.class.getSimpleName();

    /**
     * Screen size and orientation captured by POSInit. They are static, so every instance shares
     * them, and they decide the display type.
     */
    public static int widthPixels ;
    public static int heightPixels ;
    public static int orientation ;
    /**
     * Spacing between the anchor points in selectionPOS, set by POSInit to 80% of the scaled side
     * length.
     */
    public static int selectionSideLength ;

    /**
     * Set only in POSInit; HUMIDITY_FORMATTER switches on it for every label it produces.
     */
    public static DISPLAY_TYPE displayType ;

    Date date;
    String time;
    String[] temp = new String[9];
    int tp = 0;

    public enum DISPLAY_TYPE {
        inch_4p6,//4.6 inch
        inch_8    //8.0 inch
    }

    /**
     * One decimal in the English locale, independent of the device locale; 36.46 becomes "36.5".
     */
    public static final ValueFormatter TEMPERATURE_FORMATTER = new ValueFormatter() {

        @Override
        public String getFormattedValue(float value) {
            return String.format(Locale.ENGLISH, "%.1f", value);
        }
    };

    /**
     * Ignores the value and returns a fixed string chosen by displayType, with the 8-inch type
     * getting the longer one. It is used for the axes and values when temperatureEx is set, so
     * those labels carry no digits.
     */
    public static  ValueFormatter HUMIDITY_FORMATTER = new ValueFormatter() {

        @Override
        public String getFormattedValue(float value) {
            String format = "";
            switch (displayType){
                case inch_8:
                    format = "　　　　　";
                    break;
                case inch_4p6:
                default:     //4.6 inch
                    format = "　　　";
                    break;
            }
            return format;
        }
    };

    /**
     * Five x,y anchors in one row, refilled by every POSInit call.
     */
    public static float[][] selectionPOS = new float[5][2];

    @Override
    public void POSInit(int sysOri, float widthRate, float heightRate, int widh,
                        int height){
        orientation = sysOri ;

        // Sizes scale by the smaller of the two rates so they keep their proportions, while
        // positions scale by the rate of their own axis. With widthRate 1.5, heightRate 2.0 and a
        // base side of 100, rate is 1.5 and typePOS[2] is 150, while a base x of 40 becomes 60.
        float rate = widthRate < heightRate ? widthRate:heightRate;
        typePOS[2] = (int)(typePos[sysOri][2] * rate);
        typePOS[3] = (int)(typePos[sysOri][3] * rate);

        typePOS[0] = (int)(typePos[sysOri][0] * widthRate);
        typePOS[1] = (int)(typePos[sysOri][1] * heightRate);

        DisplayMetrics dm = EvvaVikActivity.activity.getResources().getDisplayMetrics();
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;

        // In orientation 0 the row starts at 60% of the scaled x position; y is typePOS[1] in both
        // orientations.
        float posX = sysOri == 0 ? 0.6f * typePOS[0] : typePOS[0];

        float posY = sysOri == 0 ?  typePOS[1] : typePOS[1];

        // With typePOS[2] at 150 the side is 120, so the five anchors sit 0, 120, 240, 360 and 480
        // pixels to the right of posX.
        selectionSideLength = (int)(typePOS[2] * 0.8);

        for(int i = 0; i < selectionPOS.length; i++){
            selectionPOS[i] = new float[]{posX + i * selectionSideLength , posY};
        }

        MarginsPOS[2] = (int)(marginsPos[sysOri][2] * rate);
        MarginsPOS[3] = (int)(marginsPos[sysOri][3] * rate);

        MarginsPOS[0] = (int)(marginsPos[sysOri][0] * widthRate);
        MarginsPOS[1] = (int)(marginsPos[sysOri][1] * heightRate);

        lebelTextSize = (int)(15.0f * rate);
        maxDatetime = 0;
        minDatetime = 0;

        // Thresholds are swapped between portrait and landscape. Only the first test in each
        // branch matters, because both remaining branches give inch_4p6. For example, portrait
        // 800x1280 gives inch_8 and 720x1280 gives inch_4p6.
        if(orientation == 0){
            if(widthPixels >= 795 && heightPixels >= 1211){
                displayType = DISPLAY_TYPE.inch_8;
            }else if(widthPixels >= 715 && heightPixels >= 1179){
                displayType = DISPLAY_TYPE.inch_4p6;
            }else{
                displayType = DISPLAY_TYPE.inch_4p6;
            }
        }else{
            if(widthPixels >= 1275 && heightPixels >= 731){
                displayType = DISPLAY_TYPE.inch_8;
            }else if(widthPixels >= 1179 && heightPixels >= 715){
                displayType = DISPLAY_TYPE.inch_4p6;
            }else{
                displayType = DISPLAY_TYPE.inch_4p6;
            }
        }

        Log.d("POSInit","typePOS[2]:"+typePOS[2]);
        Log.d("POSInit","typePOS[3]:"+typePOS[3]);
        Log.d("POSInit","typePOS[0]:"+typePOS[0]);
        Log.d("POSInit","typePOS[1]:"+typePOS[1]);
        Log.d("POSInit","MarginsPOS[2]:"+MarginsPOS[2]);
        Log.d("POSInit","MarginsPOS[3]:"+MarginsPOS[3]);
        Log.d("POSInit","MarginsPOS[0]:"+MarginsPOS[0]);
        Log.d("POSInit","MarginsPOS[1]:"+MarginsPOS[1]);
    }

    public static final int REQUEST_ENABLE_BT = 101;
    /**
     * Replaced on every getView call. MyYAxisRenderer switches Y scaling through this field, so it
     * always acts on the chart built most recently.
     */
    private static LineChart chart ;
    /**
     * These constants build the DAY-mode column list, such as "avg(systonic) as systonic", and the
     * ascending sort on the time column.
     */
    private static final String TABLE_NAME = "resultdata";
    private static final String DATETIME = "mydatetime";
    private static final String AVG_FORMAT = "avg(%s)";
    private static final String DATE_FORMAT = "date(%s)";
    private static final String AS = " as ";
    private static final String DESC = " desc";
    private static final String ASC = " asc";

    /**
     * Builds and returns a new chart on each call. It opens and closes its own database
     * connection, reading all rows into arrays before any chart object is made.
     */
    @Override
    public View getView(Context context,int widget, int height) {

        Log.d("trend","getView:"+ ProductRef.KdRfcType);

        // KdRfcType is read only after this reset, so the mode filter below uses the reset value.
        KdRef.resetKdRfcType(context);

        // Defaults to true. It picks both the column that is read (systonic or diastonic) and the
        // unit shown in the legend.
        boolean kdunit = SharedPrefsUtil.getValue(context, "kdunit", true);
        // The user id is appended to the database name, so each user reads a separate file.
        DBConnection dbcon = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId);
        db = dbcon.getReadableDatabase();

        Cursor c = null;
        String having = null;
        String[] havingArg = null;
        boolean temperatureEx = false;

        // Despite its name, this string is passed as the selection argument of query, so it
        // filters rows before any grouping. A positive KdRfcType matches heartrate against one
        // mode ordinal bound through havingArg; otherwise only rows with a null heartrate are kept
        // and nothing is bound.
        having =  ProductRef.KdRfcType > 0 ? String.format("%s = ?", "heartrate") : String.format("%s IS NULL", "heartrate") ;
        havingArg = ProductRef.KdRfcType > 0 ? new String[1] : null;

        // Maps the current mode to the ordinal stored in heartrate. AMBIENT continues into the
        // OUTSIDE_HUMIDITY case, so both select AMBIENT rows. ANIMMAL is the only case that sets
        // temperatureEx, which switches the page to the second value scale.
        if(ProductRef.KdRfcType > 0) {
            switch (KdRef.MODE.values()[ProductRef.KdRfcType]){
                case AMBIENT:
                    havingArg[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal()) ;
                case OUTSIDE_HUMIDITY:
                    temperatureEx = false;
                    havingArg[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal()) ;
                    break;
                case AXILLARY:
                    temperatureEx = false;
                    havingArg[0] = String.valueOf(KdRef.MODE.AXILLARY.ordinal()) ;
                    break;
                case FOREHEAD:
                    temperatureEx = false;
                    havingArg[0] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal()) ;
                    break;
                case LIQUID:
                    temperatureEx= false;
                    havingArg[0] = String.valueOf(KdRef.MODE.LIQUID.ordinal()) ;
                    break;
                case ANIMMAL:
                    temperatureEx = true;
                    havingArg[0] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal()) ;
                    break;
                case PACIFIER:
                    temperatureEx = false;
                    havingArg[0] = String.valueOf(KdRef.MODE.PACIFIER.ordinal()) ;
                    break;
                case HOTWATER:
                    temperatureEx= false;
                    havingArg[0] = String.valueOf(KdRef.MODE.HOTWATER.ordinal()) ;
                    break;
                case EAR:
                    temperatureEx = false;
                    havingArg[0] = String.valueOf(KdRef.MODE.EAR.ordinal()) ;
                default:
                    break;
            }
        }

        // TIME returns one row per record. DAY groups by calendar date and averages each column,
        // aliasing the averages back to the plain column names so the reading loops below can use
        // the same names in both modes.
        switch (TRENDMODE.values()[ProductRef.modeShow]){
            case TIME:
                c = db.query(TABLE_NAME, new String[]{"systonic", "diastonic", DATETIME, "heartrate", "temperature"}, having, havingArg, null, null,  DATETIME + ASC);
                break;
            case DAY:
                c = db.query(TABLE_NAME, new String[]{String.format(AVG_FORMAT, "systonic") + AS + "systonic", String.format(AVG_FORMAT, "diastonic") + AS + "diastonic", String.format(DATE_FORMAT, DATETIME) + AS + DATETIME, String.format(AVG_FORMAT, "temperature" ) + AS + "temperature", }, having, havingArg, String.format(DATE_FORMAT,DATETIME), null,  DATETIME + ASC);
                break;
            default:
                // unsupported mode: fall back to the time view
                db.close();
                dbcon.close();
                // Resetting the mode to TIME before recursing makes the retried call take the TIME
                // branch, so the recursion happens only once.
                ProductRef.modeShow = TRENDMODE.TIME.ordinal();
                return getView(context, widget, height);
        }

        // All arrays are sized to the row count. dataValue feeds the statistics, values
        // (temperatureEx) or values2 (otherwise) hold TIME-mode readings for sorting, and xValue
        // holds their time strings.
        double[] dataValue = new double[c.getCount()];
        double[] dataValue2 = new double[c.getCount()];
        float[] values = new float[c.getCount()];
        float[] values2 = new float[c.getCount()];
        String[] xValue = new String[c.getCount()];
        int tp = 0;
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();

        // Blank labels at both ends pad the X axis, so the first reading gets x index 1 and the
        // last reading sits one slot before the end.
        xVals.add("");

        // DAY rows arrive already ordered by date, so they are added directly. TIME rows are
        // collected into arrays, sorted, and only then added.
        switch (TRENDMODE.values()[ProductRef.modeShow]) {
            default:
            case DAY:
                while (c.moveToNext()) {
                    xVals.add(c.getString(c.getColumnIndex(DATETIME)));
                    if(temperatureEx) {
                        // Stored values are in tenths. On the temperatureEx scale, anything under
                        // 60 is squeezed into 50 to 51: a stored 300 becomes 30.0 and then 50 +
                        // 30/60 = 50.5, while a stored 750 stays 75.0.
                        float value = c.getFloat(c.getColumnIndex("temperature")) / 10.0f;
                        if(value < 60){
                            value = 50 + (value / 60);
                        }
                        // The x index is the position of the label just added, which keeps each
                        // point aligned with its date.
                        yVals2.add(new Entry(value,xVals.size()-1));
                        dataValue2[c.getPosition()] = value;
                    }else{
                        float value = c.getFloat(c.getColumnIndex(kdunit ? "systonic" : "diastonic")) / 10.0f;
                        dataValue[c.getPosition()] = value;
                        yVals.add(new Entry(value,xVals.size()-1));
                    }
                }
                break;
            case TIME:
                while (c.moveToNext()) {
                    if(temperatureEx) {
                        // Uses the same tenths conversion and squeeze as DAY mode, but reads the
                        // column as an integer.
                        values[tp] = c.getInt(c.getColumnIndex("temperature")) / 10.0f;
                        if(values[tp] < 60) {
                            values[tp] = 50 + (values[tp] /60);
                        }
                        dataValue2[tp] = values[tp];
                    }
                    else {
                        values2[tp] = c.getFloat(c.getColumnIndex(kdunit ? "systonic" : "diastonic"));
                        values2[tp] = values2[tp] / 10.0f;
                        dataValue[tp] = values2[tp];
                        Log.v(TAG, "mydatetime " + c.getString(c.getColumnIndex(DATETIME)));
                        Log.v(TAG, "avgTemp " + c.getDouble(c.getColumnIndex("systonic")));
                    }
                    xValue[tp] = c.getString(c.getColumnIndex(DATETIME));
                    tp++;
                }

                // sort by date, oldest first
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Calendar sDateCal = Calendar.getInstance();

                Calendar lDateCal = Calendar.getInstance();

                // Pairwise exchange sort: for each slot x, every later slot y holding an earlier
                // time is swapped into x, so after pass x the slot holds the earliest remaining
                // time. With times 10:05, 09:00, 09:30, pass 0 gives 09:00, 10:05, 09:30 and pass
                // 1 gives 09:00, 09:30, 10:05. dataValue keeps query order, which the statistics
                // do not depend on.
                for (int x = 0; x < tp - 1; x++) {
                    int y;
                    for (y = x + 1; y < tp; y++) {
                        try {
                            sDateCal.setTime(sdf.parse(xValue[x]));
                            lDateCal.setTime(sdf.parse(xValue[y]));
                        }
                        catch (ParseException e) {
                        }

                        // Equal times are left in place. A positive result means slot x is later,
                        // so the pair is exchanged together with its reading.
                        int result = sDateCal.compareTo(lDateCal);

                        if(result != 0) {
                            if(result>=0) {
                                String swapStr = xValue[y];
                                xValue[y] = xValue[x];
                                xValue[x] = swapStr;
                                if(temperatureEx) {
                                    float swapHum = values[y];
                                    values[y] = values[x];
                                    values[x] = swapHum;
                                } else {
                                    float swapTemp = values2[y];
                                    values2[y] = values2[x];
                                    values2[x] = swapTemp;
                                }
                            }
                        }
                    }
                }

                // Labels are added only after sorting, so each entry's x index points at its own
                // sorted time.
                for (int x = 0; x < tp; x++) {
                    xVals.add(xValue[x]);

                    if(temperatureEx) {
                        yVals2.add(new Entry(values[x], xVals.size() - 1));

                    }
                    else {
                        yVals.add(new Entry(values2[x], xVals.size() - 1));

                    }
                }
                break;
        }

        // Closing blank label; it matches the padding added before the readings.
        xVals.add("");

        // The cursor and connection can close here because every needed value has already been
        // copied into the arrays.
        c.close();
        db.close();
        dbcon.close();

        // Both sets are built but only one is charted. set2, with the digit-free formatter, is
        // used when temperatureEx is set; otherwise set1 is used, labelled with the unit picked by
        // kdunit.
        LineDataSet set1 = new LineDataSet(yVals, context.getResources().getString(R.string.temperature) + (kdunit ?  "(℃)" : "(℉)"));
        set1.setValueFormatter(TEMPERATURE_FORMATTER);
        set1.setColor(ColorTemplate.COLORFUL_COLORS[0]);

        LineDataSet set2 = new LineDataSet(yVals2, "Moisture Level");
        set2.setValueFormatter(HUMIDITY_FORMATTER);
        set2.setColor(ColorTemplate.COLORFUL_COLORS[0]);

        ArrayList<LineDataSet> allDataSet = new ArrayList<LineDataSet>();
        allDataSet.add(temperatureEx?set2:set1);

        LineData data = new LineData(xVals, allDataSet);

        chart = new LineChart(EvvaVikActivity.activity);
        chart.setDescription("");

        chart.setData(data);

        float tempMax = 50;
        float tempMin = 50;

        Log.d("chartchart","chartchart:"+ ProductRef.KdRfcType);
        // The temperatureEx scale uses a fixed 50 to 100 range with 8 forced labels and no
        // vertical zoom, matching the squeezed values above.
        if(temperatureEx){
            chart.setScaleYEnabled(false);
            chart.getAxisLeft().setLabelCount(8, true);
            tempMax = 100;
            tempMin = 50;
        }else{
            Statistics statistics  = new Statistics(dataValue);
            double stdDev;
            stdDev = statistics.getStdDev();
            // A zero deviation is replaced by 1, so identical readings still get a span: all
            // readings at 36.5 give an axis from 33.5 to 39.5.
            stdDev = stdDev == 0 ? 1: stdDev;
            // three standard deviations around the mean, widened to include all values
            tempMax = Math.max((float) (statistics.getMean() + stdDev * 3), (float) statistics.getMax());
            // The lower bound is clamped at 0 before it is compared with the data minimum. With
            // mean 36.5, deviation 0.2, min 36.1 and max 37.4, the axis runs from 35.9 to 37.4.
            tempMin = Math.min(Math.max((float) (statistics.getMean() - stdDev * 3), 0.0f), (float) statistics.getMin());
        }

        // Both axes get the same bounds, and start-at-zero is turned off so the computed minimum
        // is kept instead of being pulled down to 0.
        chart.getAxisLeft().setAxisMaxValue(tempMax);
        chart.getAxisLeft().setAxisMinValue(tempMin);
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setAxisMaxValue(tempMax);
        chart.getAxisRight().setAxisMinValue(tempMin);
        chart.getAxisRight().setStartAtZero(false);

        // Rows with a null heartrate (KdRfcType of 0 or less) get a description text on the chart.
        if(ProductRef.KdRfcType <= 0){
            chart.setDescription(context.getString(R.string.kd_cbt));
        }

        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setValueFormatter(temperatureEx ? HUMIDITY_FORMATTER : TEMPERATURE_FORMATTER);
        chart.getAxisRight().setValueFormatter(temperatureEx ? HUMIDITY_FORMATTER : TEMPERATURE_FORMATTER);
        chart.setGridBackgroundColor(APP.charBgColor);
        chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        chart.getLegend().setXOffset(10.0f);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);



        // Spans of 0.5 or less lock vertical zoom. Wider spans get the custom renderer and touch
        // listener, which re-decide zoom from the rounded visible range on every axis computation.
        if(!temperatureEx) {
            if (tempMax - tempMin <= 0.5f) {
                chart.setScaleYEnabled(false);
            } else {
                YAxisRenderer yAxisRenderer = new MyYAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getTransformer(chart.getAxisLeft().getAxisDependency()));
                chart.setRendererLeftYAxis(yAxisRenderer);
                chart.setOnTouchListener(myOnTouchListener);
            }
        }

        chart.invalidate();
        return chart;
    }



    /**
     * Touch state shared by the listener and MyYAxisRenderer. It is static, so it persists across
     * charts, and a TouchY of 0 means no touch has been recorded yet.
     */
    private static float TouchX = 0;
    private static float TouchY = 0;
    private static boolean isZoomOut = false;
    /**
     * Computes Y-axis label positions from one-decimal bounds. Whenever the visible span shrinks
     * to 0.5 or less, it also toggles vertical zoom on the shared chart.
     */
    private class MyYAxisRenderer extends YAxisRenderer {

        public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
            super(viewPortHandler, yAxis, trans);
        }

        @Override
        protected void computeAxisValues(float min, float max) {
            float min0  = min;
            float max0 = max;
            int labelCount = mYAxis.getLabelCount();

            // Rounds both bounds to one decimal, so 36.46 becomes 36.5 and 37.04 becomes 37.0; the
            // span checks below use these rounded values.
            min0 = (float) ((int) Math.round(min * 10.0) / 10.0);
            max0 = (float) ((int) Math.round(max * 10.0) / 10.0);
            double range = Math.abs(max0 - min0);

            // Once the span is 0.5 or less, vertical zoom stays on only if the last drag moved
            // downward, which lets the user zoom back out. The label count is forced to 5.
            if(range <= 0.5f){
                chart.setScaleYEnabled(false);
                if(isZoomOut){
                    chart.setScaleYEnabled(true);
                }
                labelCount = 5;
            }

            Log.d("computeAxisValues", "getMatrixTouch:" + mViewPortHandler.getMatrixTouch());
            // A zero label count or an empty span leaves the axis without labels, instead of
            // dividing by zero below.
            if (labelCount == 0 || range <= 0) {
                mYAxis.mEntries = new float[] {};
                mYAxis.mEntryCount = 0;
                return;
            }

            // Example: a span of 35 with 5 labels gives a raw interval of 7. Its magnitude is 1
            // and its leading digit 7 is above 5, so the interval becomes 10.
            double rawInterval = range / labelCount;
            double interval = Utils.roundToNextSignificant(rawInterval);
            // The (int) cast truncates toward zero, so every interval under 1 gets a leading digit
            // of 0 or 1. That means the bump below only ever applies to intervals of 1 or more.
            double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
            int intervalSigDigit = (int) (interval / intervalMagnitude);
            if (intervalSigDigit > 5) {
                // Use one order of magnitude higher, to avoid intervals like 0.9 or
                // 90
                interval = Math.floor(10 * intervalMagnitude);
            }

            // Forced labels are spaced evenly from min0 to max0 inclusive, so min 36.0, max 37.0
            // and 5 labels give steps of 0.25. The interval is still computed for the decimal
            // count.
            if (mYAxis.isForceLabelsEnabled()) {

                float step = (float) range / (float) (labelCount - 1);
                mYAxis.mEntryCount = labelCount;

                if (mYAxis.mEntries.length < labelCount) {
                    // Ensure stops contains at least numStops elements.
                    mYAxis.mEntries = new float[labelCount];
                }

                float v = min0;

                for (int i = 0; i < labelCount; i++) {
                    mYAxis.mEntries[i] = v;
                    v += step;
                }

            } else {

                // Otherwise, labels sit on multiples of the interval inside the rounded bounds;
                // nextUp keeps a max that is exactly a multiple. With min0 31.2, max0 66.2 and
                // interval 10, the labels are 40, 50 and 60, so n is 3.
                double first = Math.ceil(min0 / interval) * interval;
                double last = Utils.nextUp(Math.floor(max0 / interval) * interval);

                double f;
                int n = 0;

                for (f = first; f <= last; f += interval) {
                    ++n;
                }

                if (mYAxis.isShowOnlyMinMaxEnabled()) {
                    mYAxis.mEntryCount = 2;
                    mYAxis.mEntries = new float[2];
                    mYAxis.mEntries[0] = min0;
                    mYAxis.mEntries[1] = max0;
                } else {
                    mYAxis.mEntryCount = n;

                    // An existing array is reused when it is large enough; only the first
                    // mEntryCount entries are meaningful.
                    if (mYAxis.mEntries.length < n) {
                        // Ensure stops contains at least numStops elements.
                        mYAxis.mEntries = new float[n];
                    }

                    for (f = first, n = 0; f <= last; f += interval, ++n) {
                        mYAxis.mEntries[n] = (float) f;
                    }
                }

            }

            // Decimals follow the interval's size: 0.2 gives 1 decimal and 0.05 gives ceil(1.30),
            // which is 2.
            if (interval < 1) {
                mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
            } else {
                mYAxis.mDecimals = 0;
            }

        }

    }

    /**
     * Records each touch position and sets isZoomOut when Y grew since the previous event, meaning
     * the finger moved down. The first event, while TouchY is 0, only records the position.
     * Returning false lets the chart handle the event too.
     */
    private static View.OnTouchListener  myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("onTouch", "X::  "+event.getX());
            Log.d("onTouch", "Y::  "+event.getY());

            if(TouchY == 0){
                TouchX = event.getX();
                TouchY = event.getY();
            }else{
                if(TouchY < event.getY()){
                    isZoomOut = true;
                } //達到新的低點
                else{
                    isZoomOut = false;
                }//達到新的高點

            }
            TouchX = event.getX();
            TouchY = event.getY();
            Log.d("onTouch", "MotionEvent::  "+event.getAction());
            return false;
        }
    };



    /**
     * Draws the point markers itself: the first data set gets filled circles with an optional
     * hole, and the second gets a half-size drawable above each point. Any other data set gets
     * nothing drawn per point.
     */
    private class RedCustomRender extends LineChartRenderer{

        public RedCustomRender(LineDataProvider chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler){
            super(chart,animator, viewPortHandler);

        }

        @Override
        protected void drawCircles(Canvas c) {

            mRenderPaint.setStyle(Paint.Style.FILL);

            float phaseX = this.mAnimator.getPhaseX();
            float phaseY = this.mAnimator.getPhaseY();
            List dataSets = this.mChart.getLineData().getDataSets();

            for(int i = 0; i < dataSets.size(); ++i) {
                LineDataSet dataSet = (LineDataSet)dataSets.get(i);
                Log.d("drawCircles", "dataSet["+i+"] = "+ dataSets.get(i));
                if(dataSet.isVisible() && dataSet.isDrawCirclesEnabled()) {
                    this.mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
                    Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
                    List<Entry> entries = dataSet.getYVals();
                    // The visible range is found from the entries at the chart's lowest and
                    // highest visible x, clamped to the entry list; maxx is exclusive.
                    Entry entryFrom = dataSet.getEntryForXIndex(this.mMinX < 0?0:this.mMinX);
                    Entry entryTo = dataSet.getEntryForXIndex(this.mMaxX);
                    int minx = Math.max(dataSet.getEntryPosition(entryFrom), 0);
                    int maxx = Math.min(dataSet.getEntryPosition(entryTo) + 1, entries.size());
                    CircleBuffer buffer = this.mCircleBuffers[i];
                    Log.d("","");
                    buffer.setPhases(phaseX, phaseY);
                    buffer.limitFrom(minx);
                    buffer.limitTo(maxx);
                    buffer.feed(entries);
                    trans.pointValuesToPixel(buffer.buffer);
                    float circleRadius = dataSet.getCircleSize() / 2.0F;
                    // Counts floats, two per point, up to the animated end. With minx 2, maxx 10
                    // and phaseX 0.5, the result is ceil(4 + 2) * 2 = 12, so j takes the values 0
                    // to 10.
                    int boundsRangeCount = (int)Math.ceil((double)((float)(maxx - minx) * phaseX + (float)minx)) * 2;

                    for(int j = 0; j < boundsRangeCount; j += 2) {

                        float cx = buffer.buffer[j + 0];
                        float cy = buffer.buffer[j + 1];
                        Log.d("drawCircles", "x:"+cx);
                        Log.d("drawCircles", "y:"+cy);
                        // Points come left to right, so the first one past the right edge ends the
                        // loop. Points left of the edge or outside the vertical bounds are
                        // skipped.
                        if(!this.mViewPortHandler.isInBoundsRight(cx))
                            break;
                        Log.d("drawCircles", "*****************");
                        if(this.mViewPortHandler.isInBoundsLeft(cx) && this.mViewPortHandler.isInBoundsY(cy)) {
                            // j / 2 + minx maps a coordinate pair in the buffer back to its entry
                            // index, so per-entry circle colours stay matched.
                            int circleColor = dataSet.getCircleColor(j / 2 + minx);
                            this.mRenderPaint.setColor(circleColor);
                            if(i == 0) {
                                c.drawCircle(cx, cy, dataSet.getCircleSize(), this.mRenderPaint);
                                // The hole is drawn only when its colour differs from the
                                // circle's, since a same-coloured hole would not show.
                                if(dataSet.isDrawCircleHoleEnabled() && circleColor != this.mCirclePaintInner.getColor())
                                    c.drawCircle(cx, cy, circleRadius, this.mCirclePaintInner);
                                Log.d("tmpBitmap", "Circlex:"+cx);
                                Log.d("tmpBitmap", "Circley:"+cy);

                            }else if(i== 1){
                                // second data set is drawn as a marker bitmap above the point
                                Paint chartPaint = new Paint();
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap tmpBitmap = BitmapFactory.decodeResource(EvvaVikActivity.activity.getResources(), R.drawable.view_list_red , opt);

                                Matrix matrix = new Matrix();
                                matrix.postScale(0.5f, 0.5f);

                                tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);

                                Log.d("tmpBitmap", "tmpBitmap.getWidth():"+tmpBitmap.getWidth()) ;
                                Log.d("tmpBitmap", "tmpBitmap.getHeight():"+tmpBitmap.getHeight()) ;
                                Log.d("tmpBitmap", "x:"+cx);
                                Log.d("tmpBitmap", "y:"+cy);
                                // The left edge sits half the bitmap's height left of the point
                                // and the top sits two heights above it, so the marker appears
                                // above the point.
                                c.drawBitmap(tmpBitmap, cx - (float)(tmpBitmap.getHeight() * 0.5), cy - (tmpBitmap.getHeight() * 2) , chartPaint);
                            }

                        }
                    }
                    Log.d("drawCircles", "===========================================");
                }
            }
        }


    }
}

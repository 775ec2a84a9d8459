/*
 * Builds an MPAndroidChart view of AC and PC averages from the per-user result database. It draws
 * either a bar chart of 7-, 14- and 28-day averages or a line chart with one average per day and
 * series. getView opens the database into the inherited db field, dispatches on mTrendType and
 * closes it afterwards, so the chart builders must finish every query before returning. Each value
 * read goes through patchValue. When SharedPrefsUtil.EMAIL_SENT_IMG is nonzero, both charts keep
 * only rows between the ProductRef start and end calendars.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KgTrendWithMpa extends TrendPage{

    private static final String TAG = KgTrendWithMpa.class.getSimpleName();

    private static final String DATE_FORMAT = "date(%s)";
    private static final String AVG_FORMAT = "avg(%s)";
    private static final String AS = " as ";
    private static final String AND = " AND ";
    private static final String TABLE_NAME = "resultdata";
    private static final String DATETIME = "mydatetime";
    private static final String ACPC = "heartrate";
    private static final String AC = ACPC + " = 0";
    private static final String PC = ACPC + " = 1";
    private static final String ASC = " asc";
    /**
     * Takes a signed day offset: -7 gives "mydatetime > date('now','-7 days')".
     */
    private static final String LAST_DAY_FORMAT = DATETIME + " > date('now','%d days')";

    /**
     * Read from the "kgunit" preference in getView; chooses the legend unit text and whether
     * patchValue also divides by 18.
     */
    private boolean mUnit;

    /**
     * BETWEEN bounds are written in this layout and compared with mydatetime as text, so stored
     * values must sort the same way.
     */
    SimpleDateFormat myFmtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View getView(Context context, int width, int height) {
        View view = null;

        mUnit = SharedPrefsUtil.getValue(context, "kgunit", true);

        DBConnection kgdb = new DBConnection(context, "kg_result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0));
        db = kgdb.getReadableDatabase();

        // A trend type other than BAR or LINE returns a null view.
        switch (mTrendType) {
            case BAR:
                view = getBarView(context);
                break;
            case LINE:
                view = getLineView(context);
                break;
        }


        db.close();
        kgdb.close();

        return view;
    }

    /**
     * Returns the average systonic reading for AC or PC over the last -day days, scaled by
     * patchValue. The aggregate without GROUP BY yields one row, whose average is SQL NULL when no
     * row matches.
     */
    private float queryAvgByLastDay(int day, boolean isAC) {
        float value = 0;
        String columns[] = {String.format(AVG_FORMAT, "systonic")+AS+"systonic"};
        String selection = String.format(LAST_DAY_FORMAT, day);
        selection += AND + (isAC?AC:PC);
        Cursor cursor;
        // When EMAIL_SENT_IMG is nonzero, the start/end calendar range is added to the day count
        // and AC/PC filter.
        if(SharedPrefsUtil.EMAIL_SENT_IMG==0) {
            cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
        } else {
            selection += AND + DATETIME+" BETWEEN '"+myFmtDate.format(ProductRef.startCalendar.getTime())+"' AND '"+myFmtDate.format(ProductRef.endCalendar.getTime())+"'";
            cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
        }
        if(cursor.moveToNext()) {
            value = cursor.getFloat(cursor.getColumnIndex("systonic"));
            value = patchValue(value);
        }
        cursor.close();
        return value;
    }

    private View getBarView(Context context) {

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        BarData data = new BarData(xVals, dataSets);
        BarChart bar = new BarChart(context);
        bar.invalidate();

        // Label order 7D, 14D, 28D matches the x indexes 0, 1, 2 given to the entries below.
        xVals.add("7D");
        xVals.add("14D");
        xVals.add("28D");

        ArrayList<BarEntry> ac = new ArrayList<>();
        ac.add(new BarEntry(queryAvgByLastDay(-7, true), 0));
        ac.add(new BarEntry(queryAvgByLastDay(-14, true), 1));
        ac.add(new BarEntry(queryAvgByLastDay(-28, true), 2));

        BarDataSet bds_ac = new BarDataSet(ac, "AC"+(mUnit?"(mg/dL)":"(mmol/L)"));
        bds_ac.setValueTextSize(10.0F);
        dataSets.add(bds_ac);

        ArrayList<BarEntry> pc = new ArrayList<>();
        pc.add(new BarEntry(queryAvgByLastDay(-7, false), 0));
        pc.add(new BarEntry(queryAvgByLastDay(-14, false), 1));
        pc.add(new BarEntry(queryAvgByLastDay(-28, false), 2));

        BarDataSet bds_pc = new BarDataSet(pc, "PC"+(mUnit?"(mg/dL)":"(mmol/L)"));
        bds_pc.setValueTextSize(10.0F);
        dataSets.add(bds_pc);

        // dataSets holds AC then PC, so index 0 colours AC and index 1 colours PC.
        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        dataSets.get(1).setColor(ColorTemplate.COLORFUL_COLORS[1]);

        data = new BarData(xVals, dataSets);

        bar = new BarChart(context);
        bar.setDescription(context.getString(R.string.kg));
        bar.setData(data);
        bar.setDoubleTapToZoomEnabled(false);
        bar.setGridBackgroundColor(APP.charBgColor);
        bar.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        bar.getLegend().setXOffset(10.0F);
        bar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        bar.getAxisRight().setEnabled(false);

        bar.invalidate();

        return bar;
    }

    /**
     * One averaged row per calendar day and AC/PC flag, ordered by day through the date-only
     * alias.
     */
    private View getLineView(Context context) {
        String columns[] = {
                String.format(AVG_FORMAT, "systonic")+AS+"systonic",
                String.format(DATE_FORMAT, DATETIME)+AS+DATETIME,
                ACPC
        };
        String groupby = String.format(DATE_FORMAT, DATETIME) + ", " + ACPC;
        Cursor cursor;
        if(SharedPrefsUtil.EMAIL_SENT_IMG==0) {
            cursor = db.query(TABLE_NAME, columns, null, null, groupby, null, DATETIME + ASC);
        } else {
            cursor = db.query(TABLE_NAME, columns, DATETIME+" BETWEEN '"+myFmtDate.format(ProductRef.startCalendar.getTime())+"' AND '"+myFmtDate.format(ProductRef.endCalendar.getTime())+"'", null, groupby, null, DATETIME + ASC);
        }
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<LineDataSet> dataSets = new ArrayList<>();

        ArrayList<Entry> ac = new ArrayList<>();
        ArrayList<Entry> pc = new ArrayList<>();

        // Collects every plotted value of both series by cursor position, for the y-axis
        // statistics below.
        double[] arr = new double[cursor.getCount()];

        int index_x = 0;
        // Blank labels at both ends leave an empty slot before the first day and after the last.
        xVals.add("");
        while(cursor.moveToNext()) {
            String mydatetime = cursor.getString(cursor.getColumnIndex(DATETIME));
            boolean isAc = (cursor.getInt(cursor.getColumnIndex(ACPC))==0);

            float value = cursor.getFloat(cursor.getColumnIndex("systonic"));
            value = patchValue(value);

            arr[cursor.getPosition()] = value;

            // A day already appended by the other series is reused, so AC and PC of one day share
            // an x index. Example: rows (d1 AC), (d1 PC), (d2 AC) give labels "", d1, d2, "" with
            // AC at 1 and 2 and PC at 1.
            if(xVals.size()==0 || !xVals.get(xVals.size()-1).equals(mydatetime))
                xVals.add(mydatetime);
            index_x = xVals.size()-1;
            if(isAc) {
                ac.add(new Entry(value, index_x));
            } else {
                pc.add(new Entry(value, index_x));
            }

            Log.v(TAG, DATETIME+" "+mydatetime);
            Log.v(TAG, "value "+value);
            Log.v(TAG, "isAc "+isAc);
        }
        cursor.close();
        xVals.add("");


        LineDataSet ds_ac = new LineDataSet(ac, "AC"+(mUnit?"(mg/dL)":"(mmol/L)"));
        LineDataSet ds_pc = new LineDataSet(pc, "PC"+(mUnit?"(mg/dL)":"(mmol/L)"));

        ds_ac.setValueTextSize(10.0F);
        ds_pc.setValueTextSize(10.0F);
        dataSets.add(ds_ac);
        dataSets.add(ds_pc);

        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        dataSets.get(1).setColor(ColorTemplate.COLORFUL_COLORS[1]);

        LineData data = new LineData(xVals, dataSets);

        LineChart line = new LineChart(context);
        line.setDescription(context.getString(R.string.kg));
        line.setData(data);

        // The y axis spans three standard deviations either side of the mean. A zero deviation
        // (all values equal) becomes 1, so values all at 7.0 give a range of 4.0 to 10.0.
        Statistics sta = new Statistics(arr);
        double std = sta.getStdDev();
        double mean = sta.getMean();
        if(std == 0)
            std = 1;
        line.getAxisLeft().setAxisMaxValue((float) (mean + std*3));
        line.getAxisLeft().setAxisMinValue((float) (mean - std*3));
        line.getAxisLeft().setStartAtZero(false);
        line.getAxisRight().setAxisMaxValue((float) (mean + std*3));
        line.getAxisRight().setAxisMinValue((float) (mean - std*3));
        line.getAxisRight().setStartAtZero(false);

        line.setDoubleTapToZoomEnabled(false);
        line.setGridBackgroundColor(APP.charBgColor);
        line.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        line.getLegend().setXOffset(10.0F);
        line.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        line.getAxisRight().setEnabled(false);

        line.invalidate();
        return line;
    }

    /**
     * Divides a stored reading by ten and, when mUnit is false, by a further 18: 1260 becomes
     * 126.0, or 7.0.
     */
    private float patchValue(float value) {
        float patch = value;
        patch/=10;
        if(!mUnit) {
            patch/=18;
        }
        return patch;
    }
}

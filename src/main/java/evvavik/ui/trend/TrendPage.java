package evvavik.ui.trend;

import android.app.ListActivity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Vector;

import evvavik.pub.DataBank;

/**
 * Base for trend pages: every hook does nothing, so a subclass overrides only what it uses. A
 * page either reads its records in initData and gives them as a dataset and renderer (the chart
 * view of getView draws them), or builds its own chart in getView. Positions are given for the
 * 480x800 portrait (row 0) and 800x480 landscape (row 1) reference screens and scaled by POSInit.
 */
public class TrendPage {

	public enum TREND_TYPE {
		LINE,
		BAR
	}

	/** Which chart a page with both builds in getView. */
	public TREND_TYPE mTrendType = TREND_TYPE.LINE;

	protected ListActivity cur_activity;
	protected SQLiteDatabase db;
	protected Vector<DataBank> resultData = new Vector<DataBank>();
	/** Date and time of the record being read, in ProductRef.DATE_FORMAT and TIME_FORMAT. */
	protected String[] date_time = new String[2];

	/** Value and date range of the records read, for the axes. */
	protected int maxRendere, minRendere;
	protected long maxDatetime, minDatetime;

	/** Chart margins (top, left, bottom, right) and the mode selector (x, y, width, height). */
	protected int[][] marginsPos = { { 40, 50, 30, 10 }, { 40, 50, 30, 10 } };
	/**
	 * The scaled copy of marginsPos for the current orientation. The base POSInit does nothing, so
	 * here it keeps the reference values.
	 */
	protected int[] MarginsPOS = { 40, 50, 30, 10 };
	protected int[][] typePos = { { 40, 90, 60, 60 }, { 120, 60, 60, 60 } };
	/**
	 * The scaled copy of typePos, filled the same way as MarginsPOS.
	 */
	protected int[] typePOS = { 40, 90, 60, 60 };
	protected int lebelTextSize = 15;

	public void initData(ListActivity activity) {
	}

	public void POSInit(int orientation, float widthRatio, float heightRatio, int width, int height) {
	}

	public void paintInit(Typeface typeface) {
	}

	public XYMultipleSeriesDataset getChartDataset() {
		return null;
	}

	/** A dataset on a date axis, where the page has one; getView prefers it. */
	public XYMultipleSeriesDataset getBarChartDataset() {
		return null;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return null;
	}

	/** The page's chart: by default a chart view of the page's dataset and renderer. */
	public View getView(Context context, int width, int height) {
		// The date-axis dataset wins when a page gives both. getRenderer must have one series
		// renderer for each series of whichever dataset is chosen.
		XYMultipleSeriesDataset dataset = getBarChartDataset();
		return new GraphicalView(context, dataset != null ? dataset : getChartDataset(), getRenderer());
	}

	/** The time of date_time (date and time in ProductRef's formats), as DataBank reads it. */
	protected long getDatetime(String[] date_time) {
		// Reading the time through DataBank keeps the chart's times the same as the ones the
		// stored records carry.
		DataBank bank = new DataBank();
		bank.setDatetime(date_time);
		return bank.getDatetime();
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/** One line-and-point series renderer per colour. */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// styles needs at least colors.length entries. Renderer i draws dataset series i, so the
		// order of the colours follows the order of the series.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(true);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/** One bar series renderer per colour. */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/** One series per title; the values of each stand at x = 1, 2, 3, ... */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			// Scale number 0 puts every series on the first y axis.
			XYSeries series = new XYSeries(titles[i], 0);
			double[] v = values.get(i);
			// x starts at 1, so the first bar stands clear of an x axis starting at 0: {5, 7}
			// gives the points (1, 5) and (2, 7). values needs one array per title.
			for (int k = 0; k < v.length; k++) {
				series.add(k + 1, v[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}

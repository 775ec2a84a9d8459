/*
 * Records are written with DBConnection.saveDb at dates counted back from the current day, and
 * each trend page then builds its chart data from the user's database. The tests check points,
 * axis ranges and labels, then draw each chart so rendering runs too. Two chart libraries are
 * covered: the achartengine pages expose an XYMultipleSeriesDataset and a renderer after initData,
 * and the MPAndroidChart pages return a chart from getView. The pages read ProductRef, KdRef and
 * Kd3033Trend statics, which tearDown resets.
 */
package evvavik.ui.trend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import evvavik.SCREEN_TYPE;
import evvavik.TRENDMODE;
import evvavik.com.calendar.Cell;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * The trend pages read the user's saved records back through their own queries: the KG bars are
 * the AC and PC averages of the last 28, 14 and 7 days, the KG line the daily averages, the KD
 * charts the saved temperatures; the MPAndroidChart pages fit their y axis to the mean +- three
 * standard deviations (Statistics).
 */
@RunWith(RobolectricTestRunner.class)
public class TrendPagesTest {
	/**
	 * User 3; saveDb and the pages' queries both append it to the database names.
	 */
	private static final int USER = 3;
	private static final String KG = "kg_result_data_db_";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A started ListActivity, handed to initData on the pages that take one.
	 */
	private ListActivity list;

	@Before
	public void setUp() {
		EvvaVikActivity.activity = Robolectric.buildActivity(EvvaVikActivity.class).get();
		list = Robolectric.buildActivity(ListActivity.class).setup().get();
		ProductRef.userId = USER;
		SharedPrefsUtil.putValue(context, "userid", USER);
	}

	@After
	public void tearDown() {
		// Puts back the statics these tests change, so the next test starts in time mode with the
		// BBT product and no stored 3033 chart.
		ProductRef.screen_type = SCREEN_TYPE.PRODUCT.ordinal();
		ProductRef.modeShow = TRENDMODE.TIME.ordinal();
		ProductRef.KdRfcType = 0;
		KdRef.setProduct(KdRef.PRODUCT.BBT);
		Kd3033Trend.KD3033_Temperature = null;
		Kd3033Trend.KD3033_Humidity = null;
	}

	/** Saves a record of daysAgo days before today at the given time, as the formats save them. */
	private void save(String name, int daysAgo, String time, int systonic, Integer mode, Integer temperature) {
		// The date is today minus daysAgo, so the day windows checked below hold whatever day the
		// test runs.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysAgo);
		ContentValues cv = new ContentValues();
		cv.put("mydatetime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " " + time);
		cv.put("systonic", systonic);
		// diastonic is filled with systonic / 18 in integer arithmetic, so 1000 gives 55, as the
		// glucose format stores it.
		cv.put("diastonic", systonic / 18);
		// heartrate carries the mode (0 AC, 1 PC for glucose); a null Integer stores NULL, as
		// readings without a mode have.
		cv.put("heartrate", mode);
		cv.put("temperature", temperature);
		DBConnection.saveDb(context, cv, name);
	}

	private static double[] ys(XYSeries s) {
		double[] y = new double[s.getItemCount()];
		for (int i = 0; i < y.length; i++) y[i] = s.getY(i);
		return y;
	}

	private static List<String> entries(ChartData<?> data, int set) {
		List<String> out = new ArrayList<>();
		// Each entry becomes "xIndex:value", so a list comparison checks both the position and the
		// value of every point.
		for (Entry e : ((DataSet<?>) data.getDataSets().get(set)).getYVals()) out.add(e.getXIndex() + ":" + e.getVal());
		return out;
	}

	/**
	 * Lays out and draws to a 480 by 600 bitmap so the chart's rendering runs; an exception fails
	 * the test.
	 */
	private static void draw(View view) {
		view.layout(0, 0, 480, 600);
		view.draw(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)));
	}

	/** AC readings 2 (twice), 10 and 40 days ago, a PC reading 20 days ago (glucose x10 mg/dL). */
	private void saveKgWindows() {
		save(KG, 2, "08:00:00", 1000, 0, null);
		save(KG, 2, "12:00:00", 1200, 0, null);
		save(KG, 10, "08:00:00", 2000, 0, null);
		save(KG, 20, "19:00:00", 1500, 1, null);
		// Forty days ago lies outside even the 28-day window.
		save(KG, 40, "08:00:00", 3000, 0, null);
	}

	@Test
	public void kgBarsAreTheAcAndPcAveragesOfThe28_14And7DayWindows() {
		saveKgWindows();
		// The TREND_BAR screen type must be set before initData for the page to build bars.
		ProductRef.screen_type = SCREEN_TYPE.TREND_BAR.ordinal();
		KgTrend page = new KgTrend();
		page.initData(list);
		// AC for 28 and 14 days is (1000 + 1200 + 2000) / 3 = 1400, shown as 140; AC for 7 days is
		// (1000 + 1200) / 2 = 1100, shown as 110.
		XYMultipleSeriesDataset bars = page.getChartDataset();

		// 28D, 14D, 7D at x 1, 2, 3; the reading of 40 days ago is in none
		assertArrayEquals(new double[]{140, 140, 110}, ys(bars.getSeriesAt(0)), 0);
		// The PC reading of 20 days ago falls only in the 28-day window; the empty windows show 0.
		assertArrayEquals(new double[]{150, 0, 0}, ys(bars.getSeriesAt(1)), 0);
		assertEquals("28D", page.getRenderer().getXTextLabels().get(1.0));
		draw(page.getView(context, 480, 600));
	}

	@Test
	public void kgMpaBarsQueryTheSameWindowsIn7_14_28Order() {
		saveKgWindows();
		KgTrendWithMpa page = new KgTrendWithMpa();
		page.mTrendType = TrendPage.TREND_TYPE.BAR;
		BarChart chart = (BarChart) page.getView(context, 480, 600);

		// The same AC averages in reverse window order: x 0 is 7 days and x 2 is 28 days.
		assertEquals(List.of("0:110.0", "1:140.0", "2:140.0"), entries(chart.getData(), 0));
		assertEquals(List.of("0:0.0", "1:0.0", "2:150.0"), entries(chart.getData(), 1));
		draw(chart);
	}

	@Test
	public void kgLineAveragesEachDayAndLeavesADayWithoutAcAReadingAsAGap() {
		save(KG, 3, "08:00:00", 1000, 0, null);
		save(KG, 3, "09:00:00", 1200, 0, null);
		save(KG, 3, "19:00:00", 1400, 1, null);
		save(KG, 1, "19:00:00", 1600, 1, null);
		KgTrend page = new KgTrend();
		page.initData(list);
		XYMultipleSeriesDataset line = page.getChartDataset();

		// Three days ago, AC averages (1000 + 1200) / 2 = 1100, shown as 110; yesterday has no AC
		// reading, and Double.MAX_VALUE holds its place as a gap.
		assertArrayEquals(new double[]{110, Double.MAX_VALUE}, ys(line.getSeriesAt(0)), 0);
		// The PC daily averages are single readings, 1400 and 1600, shown as 140 and 160.
		assertArrayEquals(new double[]{140, 160}, ys(line.getSeriesAt(1)), 0);
		draw(page.getView(context, 480, 600));
	}

	@Test
	public void kgMpaLineAxisIsTheMeanPlusMinusThreeDeviationsOfTheDailyAverages() {
		save(KG, 3, "08:00:00", 1000, 0, null);
		save(KG, 3, "09:00:00", 1200, 0, null);
		save(KG, 1, "08:00:00", 1300, 0, null);
		KgTrendWithMpa page = new KgTrendWithMpa();
		LineChart chart = (LineChart) page.getView(context, 480, 600);

		// The daily AC averages 110 and 130 sit at x 1 and 2; with no PC reading the second set is
		// empty. The axis is 120 ± 3 × 10.
		assertEquals(List.of("1:110.0", "2:130.0"), entries(chart.getData(), 0));
		assertEquals(List.of(), entries(chart.getData(), 1));
		// mean 120, population deviation 10
		assertArrayEquals(new float[]{90, 150}, chart.getAxisLeft().range(0, 0), 0.001f);
		draw(chart);
	}

	@Test
	public void bbtTrendKeepsTheFirstReadingOfEachDayInDateOrder() {
		String bbt = KdRef.getDatabaseName();
		// Two readings fall on the same day; only the earlier one, 3650 at 07:00, is expected in
		// the series.
		save(bbt, 2, "07:00:00", 3650, null, null);
		save(bbt, 2, "09:00:00", 3700, null, null);
		save(bbt, 1, "06:30:00", 3618, null, null);
		KdBbtTrend page = new KdBbtTrend();
		page.initData(list);
		XYSeries points = page.getBarChartDataset().getSeriesAt(0);

		// Hundredths are shown as degrees, 3650 as 36.5 and 3618 as 36.18, oldest first.
		assertArrayEquals(new double[]{36.5, 36.18}, ys(points), 1e-9);
		// The two points are one day apart in milliseconds (86,400,000), so x is a time value.
		assertEquals(24 * 3600 * 1000L, (long) (points.getX(1) - points.getX(0)));
		assertEquals(36, page.getRenderer().getYAxisMin(), 0);
		assertEquals(37, page.getRenderer().getYAxisMax(), 0);
		draw(page.getView(context, 480, 600));
	}

	@Test
	public void rfcTrendByDayAveragesTheSelectedModesReadingsAndFitsTheAxisToThem() {
		KdRef.setProduct(KdRef.PRODUCT.CBT);
		String cbt = KdRef.getDatabaseName();
		int axillary = KdRef.MODE.AXILLARY.ordinal();
		save(cbt, 2, "08:00:00", 365, axillary, null);
		save(cbt, 2, "20:00:00", 375, axillary, null);
		save(cbt, 1, "08:00:00", 360, axillary, null);
		// An ear reading on the same day is left out, since KdRfcType selects axillary.
		save(cbt, 1, "09:00:00", 300, KdRef.MODE.EAR.ordinal(), null);
		ProductRef.KdRfcType = axillary;
		ProductRef.modeShow = TRENDMODE.DAY.ordinal();
		LineChart chart = (LineChart) new KdRFCTrendWithMpa().getView(context, 480, 600);

		// Axillary daily means: (365 + 375) / 2 = 370 two days ago, shown as 37.0, and 360
		// yesterday, shown as 36.0, at x 1 and 2.
		assertEquals(List.of("1:37.0", "2:36.0"), entries(chart.getData(), 0));
		assertEquals(4, chart.getData().getXValCount());
		// mean 36.5 +- 3 x 0.5
		assertArrayEquals(new float[]{35, 38}, chart.getAxisLeft().range(0, 0), 0.001f);
		draw(chart);
	}

	@Test
	public void kd3033TrendShowsTheTemperatureChartThenTheHumidityChart() {
		String db = KdRef.getDatabaseName();
		int outside = KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();
		save(db, 2, "08:00:00", 253, outside, 61);
		save(db, 1, "08:00:00", 270, outside, 55);
		// A reading without the humidity mode appears in neither chart.
		save(db, 1, "09:00:00", 365, null, null);
		Kd3033Trend page = new Kd3033Trend();
		page.mTrendType = TrendPage.TREND_TYPE.LINE;
		LineChart temperature = (LineChart) page.getView(context, 480, 600);
		// Once KD3033_Temperature holds the first chart, the next getView builds the humidity
		// chart instead.
		Kd3033Trend.KD3033_Temperature = temperature;
		LineChart humidity = (LineChart) page.getView(context, 480, 600);

		// Temperatures 253 and 270 in tenths become 25.3 and 27.0; the humidity chart takes the
		// temperature column, 61 and 55.
		assertEquals(List.of("1:25.3", "2:27.0"), entries(temperature.getData(), 0));
		assertEquals(List.of("1:61.0", "2:55.0"), entries(humidity.getData(), 0));
		draw(temperature);
		draw(humidity);
	}

	@Test
	public void withNoRecordsEachTrendShowsItsEmptyChart() {
		ProductRef.screen_type = SCREEN_TYPE.TREND_BAR.ordinal();
		KgTrend kg = new KgTrend();
		kg.initData(list);
		// With no KG records, every window's average is 0.
		assertArrayEquals(new double[]{0, 0, 0}, ys(kg.getChartDataset().getSeriesAt(0)), 0);
		draw(kg.getView(context, 480, 600));

		KdBbtTrend bbt = new KdBbtTrend();
		bbt.initData(list);
		assertEquals(0, bbt.getBarChartDataset().getSeriesAt(0).getItemCount());
		draw(bbt.getView(context, 480, 600));

		LineChart kgLine = (LineChart) new KgTrendWithMpa().getView(context, 480, 600);
		// An empty KG line still gets an axis from -3 to 3.
		assertArrayEquals(new float[]{-3, 3}, kgLine.getAxisLeft().range(0, 0), 0);
		draw(kgLine);

		ProductRef.modeShow = TRENDMODE.TIME.ordinal();
		LineChart rfc = (LineChart) new KdRFCTrendWithMpa().getView(context, 480, 600);
		assertEquals(0, rfc.getData().getYValCount());
		draw(rfc);

		Kd3033Trend kd3033 = new Kd3033Trend();
		LineChart empty = (LineChart) kd3033.getView(context, 480, 600);
		// The empty 3033 chart holds one zero point across three x values.
		assertEquals(List.of("0:0.0"), entries(empty.getData(), 0));
		assertEquals(3, empty.getData().getXValCount());
		draw(empty);
	}

	@Test
	public void bbtCircleAfterALowestReadingThatIsTheLatestTakesTheDefault() {
		String bbt = KdRef.getDatabaseName();
		// Days 28 down to 1 get one 07:00 reading each; the lowest, 3600, is also the most recent.
		for (int day = 28; day >= 1; day--) {
			save(bbt, day, "07:00:00", day == 1 ? 3600 : 3650, null, null);
		}
		KdBbtTrend page = new KdBbtTrend();
		page.initData(list);
		// Series 2 holds the five circle points around the lowest reading.
		XYMultipleSeriesDataset dataset = page.getBarChartDataset();

		// circle: two days before the lowest, the lowest, and two days after it (no record: 36.60)
		assertArrayEquals(new double[]{36.5, 36.5, 36.0, 36.6, 36.6}, ys(dataset.getSeriesAt(2)), 1e-9);
		draw(page.getView(context, 480, 600));
	}

	@Test
	public void calendarRunOfMarkedDaysAddsItsFertileDaysOnce() {
		String bbt = KdRef.getDatabaseName();
		// seven days in a row with the menses mark, as rfcSave keeps it (INFO 0x08 / 8), in the
		// month before the calendar's and in its own
		for (String month : new String[]{"2024-04", "2024-05"}) {
			for (int day = 1; day <= 7; day++) {
				ContentValues cv = new ContentValues();
				cv.put("mydatetime", String.format(Locale.US, "%s-%02d 07:00", month, day));
				cv.put("systonic", 3650);
				cv.put("ipd", 1);
				DBConnection.saveDb(context, cv, bbt);
			}
		}
		// fertilityDates is static, so it is cleared first to keep earlier runs' dates out of the
		// comparison.
		Cell.fertilityDates.clear();
		// thisM names the calendar month, and the April run is the month before it.
		Cell.thisM = "2024-05";
		Cell.ComputerPeroid();

		// each run's fifth day starts it; its fertile days are 5 to 13 days later
		assertEquals("2024-05-05", Cell.MC_Start_Day);
		List<String> fertile = new ArrayList<>();
		for (String month : new String[]{"2024-04", "2024-05"}) {
			for (int day = 10; day <= 18; day++) {
				// The expected list is days 10 to 18 of April, then of May: each run's fifth day
				// plus 5 to 13, each date once, in that order.
				fertile.add(String.format(Locale.US, "%s-%02d", month, day));
			}
		}
		assertEquals(fertile, Cell.fertilityDates);
	}
}

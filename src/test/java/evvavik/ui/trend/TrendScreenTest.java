package evvavik.ui.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evvavik.dev.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KgFormat;
import evvavik.kd.KdRef;

/**
 * The trend screen through EvvaVikActivity on a 480x800 portrait screen: slot 4 of a product page
 * (centred at (424, 42)) opens it, slot 1 (148, 42) shows its other chart, slot 0 (56, 42) goes
 * back. KG and KD pages are reached by NFC; a test puts the app on them as productSwitch does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendScreenTest {
    private Host host;

    @Before
    public void start() {
        host = new Host(480, 800);
    }

    @After
    public void close() {
        // Put back the product and type that the KD test changes, since they outlive a test.
        host.close();
        KdRef.setProduct(KdRef.PRODUCT.BBT);
        ProductRef.KdRfcType = 0;
    }

    private void onPage(PID product) {
        host.show(product, SCREEN_TYPE.MAIN);
    }

    /** The chart over the content area, if any. */
    private View chart() {
        ViewGroup touch = host.activity.findViewById(R.id.touchLayout);
        for (int i = 0; i < touch.getChildCount(); i++) {
            View v = touch.getChildAt(i);
            // The chart is taken to be the first child without an id; any other such child would
            // be returned instead.
            if (v.getId() == View.NO_ID) {
                return v;
            }
        }
        return null;
    }

    /** A glucose memory record of days ago at 08:00, as the meter gives it. */
    private static void glucose(int daysAgo, boolean afterMeal, int tenths) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // The year is years since 2000, and the month counts from 1 because Calendar counts months
        // from 0. The value goes high byte first; the cast keeps the low byte.
        new KgFormat(new byte[]{(byte) (day.get(Calendar.YEAR) - 2000), (byte) (day.get(Calendar.MONTH) + 1),
                (byte) day.get(Calendar.DAY_OF_MONTH), 8, 0, (byte) (afterMeal ? 1 : 0),
                (byte) (tenths >> 8), (byte) tenths}, true, true);
    }

    /** The KG trend's bars are the 7, 14 and 28-day averages; slot 1 turns to the line. */
    @Test
    public void kgTrendBarsThenLine() {
        // Days 2, 10 and 20 fall into the 7, 14 and 28-day windows respectively.
        glucose(2, false, 100);
        glucose(10, false, 140);
        glucose(20, true, 150);
        onPage(PID.KG);
        host.tap(424, 42);

        assertEquals(SCREEN_TYPE.TREND_BAR.ordinal(), ProductRef.screen_type);
        BarChart bars = (BarChart) chart();
        // before meals: 7 days 100, 14 days 120, 28 days 120; after: only in the 28 days, 150
        assertEquals(100f, bars.getData().getDataSets().get(0).getEntryForXIndex(0).getVal(), 0.01f);
        assertEquals(120f, bars.getData().getDataSets().get(0).getEntryForXIndex(1).getVal(), 0.01f);
        assertEquals(150f, bars.getData().getDataSets().get(1).getEntryForXIndex(2).getVal(), 0.01f);

        host.tap(148, 42);
        assertTrue(chart() instanceof LineChart);

        host.tap(56, 42);
        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
        assertNull(chart());
    }

    /** The KD trends on empty tables show their charts: BBT one, the 3033 two. */
    @Test
    public void kdTrendsOfEmptyTables() {
        onPage(PID.KD);
        host.tap(424, 42);
        // chart() returns a View, so this only checks that a chart is there.
        assertTrue(chart() instanceof View);

        host.tap(56, 42);
        // The CBT product with the outside-humidity type opens the 3033 trend, which holds its two
        // charts in one group.
        KdRef.setProduct(KdRef.PRODUCT.CBT);
        ProductRef.KdRfcType = KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();
        host.tap(424, 42);
        assertEquals(2, ((ViewGroup) chart()).getChildCount());
        // Drawing the two charts must not throw.
        host.render();
    }
}

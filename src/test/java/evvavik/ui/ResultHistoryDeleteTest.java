package evvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.pub.DataBank;

/**
 * The result, history, average and delete screens through EvvaVikActivity on a 480x800 portrait
 * screen, where the function bar's slots 0..4 are centred at (56 + 92 i, 42). Records come from
 * the records files as the start command loads them. KD and KG pages are reached by NFC; until
 * then a test puts the app on their page as productSwitch does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultHistoryDeleteTest {
    private Host host;

    @Before
    public void start() {
        host = new Host(480, 800);
    }

    @After
    public void close() {
        host.close();
        KdRef.setProduct(KdRef.PRODUCT.BBT);
    }

    private void records(String name) throws IOException {
        host.records("src/test/resources/records/" + name);
    }

    private void onPage(PID product) {
        host.show(product, SCREEN_TYPE.MAIN);
    }

    private void tapSlot(int slot) {
        host.tap(56 + 92 * slot, 42);
    }

    private ListView list() {
        return host.activity.getListView();
    }

    private int rows() {
        return list().getAdapter().getCount();
    }

    private void click(int row) {
        shadowOf(list()).performItemClick(row);
        host.settle();
    }

    /** The KP page's history lists the records newest first; a row opens its result. */
    @Test
    public void kpHistoryRowOpensItsResult() throws IOException {
        records("kp.txt");
        host.tap(240, 572);
        tapSlot(1);

        assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(3, rows());
        assertEquals(120, ((DataBank) list().getAdapter().getItem(0)).getSystonic());

        click(1);

        assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
        assertEquals(135, ProductRef.Systolic);
        assertEquals(88, ProductRef.Diastolic);
        assertEquals(64, ProductRef.Pulse);
        assertEquals(View.GONE, list().getVisibility());

        tapSlot(0);
        assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
    }

    /** In kPa a KP history row shows its pressures divided by 7.5 and its pulse as stored. */
    @Test
    public void kpHistoryRowInKpaShowsItsPulse() throws IOException {
        records("kp.txt");
        host.tap(240, 572);
        ProductRef.is_mmHg = false;
        try {
            tapSlot(1);
            View row = list().getAdapter().getView(1, null, list());

            assertEquals("18.0", ((TextView) row.findViewById(R.id.textViewSys)).getText().toString());
            assertEquals("64", ((TextView) row.findViewById(R.id.textViewPulse)).getText().toString());
        } finally {
            ProductRef.is_mmHg = true;
        }
    }

    /** The KD average shows the highest and lowest reading of the period; its day icon
     * turns to the last 7 days, which hold none of these 2024 records. Its history lists them. */
    @Test
    public void kdAverageOfThePeriod() throws IOException {
        KdRef.setProduct(KdRef.PRODUCT.CBT);
        records("kd.txt");
        onPage(PID.KD);
        tapSlot(2);

        assertEquals(SCREEN_TYPE.RESULT_AVG.ordinal(), ProductRef.screen_type);
        assertEquals(374, ProductRef.Systolic);
        assertEquals(368, ProductRef.Diastolic);

        tapSlot(1);
        assertEquals(2, rows());
        tapSlot(0);
        assertEquals(SCREEN_TYPE.RESULT_AVG.ordinal(), ProductRef.screen_type);

        // the day icon: 390,175 80x40 in portrait
        host.tap(430, 195);
        assertEquals(1, ProductRef.kd_Avg_mode);
        assertEquals(0, ProductRef.Systolic);
    }

    /** Check two of three rows and delete; the history then holds one. With nothing
     * checked nothing goes; select all checks every row. */
    @Test
    public void deleteTheCheckedRows() throws IOException, InterruptedException {
        records("kg.txt");
        onPage(PID.KG);
        tapSlot(3);
        assertEquals(3, rows());

        tapSlot(2);
        waitForHistory();
        assertEquals(3, rows());

        tapSlot(0);
        tapSlot(3);
        tapSlot(1);
        assertTrue(ProductRef.isSelected.get(0) && ProductRef.isSelected.get(2));
        tapSlot(1);
        click(0);
        click(2);
        tapSlot(2);
        waitForHistory();

        assertEquals(1, rows());
        assertEquals(90 * 10, ((DataBank) list().getAdapter().getItem(0)).getSystonic());
    }

    /** DeleteTask deletes off the UI thread, under the progress dialog, then the history shows. */
    private void waitForHistory() {
        Host.must(host.runUntil(() -> !MyDialog.dialog.isShowing(), 5000), "the rows deleted");
        host.settle();
        assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
    }

    /** Each product's result and history are drawn for it. */
    @Test
    public void eachProductHasItsPages() {
        for (PID product : new PID[]{PID.KD, PID.KG, PID.KI, PID.KE, PID.KB, PID.KN, PID.KS}) {
            onPage(product);
            // a reading's date and time, as the readings code sets them
            ProductRef.resultDate = "2024-05-17";
            ProductRef.resultTime = "08:30";
            host.show(product, SCREEN_TYPE.RESULT);
            assertEquals(product.ordinal(), ProductRef.select_type);
            if (product != PID.KN && product != PID.KS) {
                tapSlot(0);
                tapSlot(1);
                assertNotNull(product.name(), list().getAdapter());
            }
        }
    }
}

package evvavik.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;

/**
 * A KP meter on the earphone jack (the jack stand-in answering from a file), through the started
 * service and EvvaVikActivity: the link, the start button, the measurement and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class JackTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /** Plugs the KP meter of the jack file, opens the KP page and waits for the link (and the end
     * of its command: another command is dropped while one plays). */
    private void kpPage(String jack) throws Exception {
        host = new Host(480, 800);
        host.plugJack("src/test/resources/jack/" + jack);
        host.tap(240, 572);
        assertTrue(host.runUntil(() -> ProductRef.curPID == PID.KP && !ProductRef.cmdTaskisAlive, 20000));
    }

    private static boolean on(SCREEN_TYPE screen) {
        return ProductRef.screen_type == screen.ordinal();
    }

    @Test
    public void kpMeasuresShowsAndSpeaksTheResult() throws Exception {
        kpPage("kp.txt");
        host.tap(381, 714);
        assertTrue(host.runUntil(() -> on(SCREEN_TYPE.RESULT), 15000));
        assertEquals(135, ProductRef.Systolic);
        assertEquals(88, ProductRef.Diastolic);
        assertEquals(64, ProductRef.Pulse);
        assertTrue(host.heard().contains("START"));
        // spoken in English, in the order the code builds: the systolic phrase first
        assertTrue(host.runUntil(() -> host.voices.size() > 1, 10000));
        assertTrue(host.voices.toString(), host.voices.get(1).endsWith("raw/english_systolic_result"));
    }

    @Test
    public void unpluggingDuringTheMeasurementShowsTheUnplugPopUp() throws Exception {
        kpPage("kp-unplug.txt");
        host.tap(381, 714);
        assertTrue(host.runUntil(() -> ProductRef.value_pressure == 170, 15000));
        host.unplugJack();
        assertTrue(host.runUntil(() -> MyDialog.dialog != null && MyDialog.dialog.isShowing(), 5000));
        assertEquals(PID.NULL, ProductRef.curPID);
    }
}

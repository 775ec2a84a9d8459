package evvavik.com.mainpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.background.MyTask;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.com.filter.UiProcessor;
import evvavik.com.filter.UiTodo;

/**
 * The jobs of the start, on a 480x800 portrait screen: there the wheel's centre is (240, 400),
 * its current icon (145x145) is centred at (240, 572), the icon before it at (118, 521), the KP
 * stop button is 122x122 at (320, 653) and the function bar's main button 72x63 at (20, 11).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvvaVikActivityTest {
    private Host host;

    @Before
    public void start() {
        // A fresh 480x800 host for each test; every coordinate in this class is for that size.
        host = new Host(480, 800);
    }

    /** A minute of rest, as a page hands the service (MyTask.audioTime): on its second idle tick
     * without one, the wheel turns to KP's page by itself. */
    private void rest() {
        MyTask.Companion.audioTime(host.activity, 60, 0);
        // The wheel's own turn to KP's page would move icons under the taps, so the tests that tap
        // wait here until the service has taken the rest.
        Host.must(host.runUntil(() -> ProductRef.restTime > 0, 5000), "the rest handed on");
    }

    @After
    public void close() {
        host.close();
    }

    /** The pixel at x, y of a drawable drawn w x h at (left, top). */
    private int drawablePixel(int resId, int w, int h, int left, int top, int x, int y) {
        // The drawable is loaded at its drawn size, so the screen point is shifted by the
        // top-left: (210, 520) in an icon at (168, 500) reads its pixel (42, 20).
        return AsyncBitmapLoader.loadZoomDrawable(host.activity, resId, w, h).getPixel(x - left, y - top);
    }

    /** The app opens on the product wheel. */
    @Test
    public void opensOnTheWheel() {
        Bitmap screen = host.render();

        assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
        assertArrayEquals(APP.iconItem_1, Evvavik.modelItem);
        assertEquals(host.activity.getString(R.string.kp), ProductRef.modelName);
        // the "ALL You Care / Health Center" circle, and the current icon in full colour
        assertEquals(APP.paintCircleColor, screen.getPixel(240, 340));
        // (168, 500) is the current icon's top-left: its centre (240, 572) less about half of 145.
        assertEquals(drawablePixel(R.drawable.main_kp, 145, 145, 168, 500, 210, 520), screen.getPixel(210, 520));
    }

    /** A touch on the current icon opens its product's page, the blood-pressure screen. */
    @Test
    public void currentIconOpensItsPage() {
        host.tap(240, 572);
        // the stop button is drawn faded until the page's 26th frame
        Host.must(host.runUntil(() -> ProductRef.publicCount > 25, 5000), "the page faded in");
        Bitmap screen = host.render();

        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
        assertEquals(PID.KP.ordinal(), ProductRef.select_type);
        // the stop button and the function bar's main button
        assertEquals(drawablePixel(R.drawable.out_stop, 122, 122, 320, 653, 335, 665), screen.getPixel(335, 665));
        assertEquals(drawablePixel(R.drawable.view_home, 72, 63, 20, 11, 25, 16), screen.getPixel(25, 16));
    }

    /** Another icon turns the wheel until it is current; one that isn't available says so. */
    @Test
    public void unavailableIconSaysSo() {
        rest();
        host.tap(118, 521);
        // The icon before the current one turns the wheel back by one, which makes KD's icon
        // current.
        assertEquals(R.drawable.main_kd, Evvavik.modelItem[0]);

        // A second touch, now on the current KD icon, stays on the wheel and only shows the toast.
        host.tap(240, 572);

        assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
        assertEquals("Not available", ShadowToast.getTextOfLatestToast());
    }

    /** From the measure screen, the function bar's main button goes back to the wheel. */
    @Test
    public void mainButtonReturnsToTheWheel() {
        rest();
        host.tap(240, 572);
        // (56, 42) is the centre of the main button drawn 72x63 at (20, 11).
        host.tap(56, 42);

        assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
        assertEquals(APP.paintCircleColor, host.render().getPixel(240, 340));
    }

    /** Bluetooth's checks passed (BLE_ON) while the activity is stopped, its service unbound: the device list opens, nothing crashes. */
    @Test
    public void bluetoothOnWhileUnboundOpensTheList() {
        // Stopping unbinds the service, so the broadcast arrives with no bound service.
        host.activity.onStop();
        UiProcessor.sendUIBroadcast(host.activity, UiTodo.BLE_ON);
        Host.must(host.runUntil(() -> ProductRef.screen_type == SCREEN_TYPE.BLE_SCAN_LIST.ordinal(), 5000), "the list");
        // Restarted before the test ends, so close() finds the activity started as in the other
        // tests.
        host.activity.onStart();
    }
}

package evvavik.com.mainpage;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;

@RunWith(RobolectricTestRunner.class)
public class EvvaVikActivityTest {
    private Host host;

    @Before
    public void start() {
        host = new Host(480, 800);
    }

    @After
    public void close() {
        host.close();
    }

    /** Job: from a product's measure screen, the function bar's main button goes back to the wheel. */
    @Test
    public void mainButtonReturnsToTheWheel() {
        ProductRef.select_type = PID.KB.ordinal();
        ProductRef.setScreenType(SCREEN_TYPE.MAIN);
        host.frames(2);

        // the first button of the KB bar: 72x63 at (20, 725) on the 480x800 screen
        host.tap(56, 756);

        assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
    }
}

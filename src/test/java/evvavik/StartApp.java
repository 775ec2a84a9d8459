package evvavik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import evvavik.com.mainpage.ProductRef;

/**
 * The start command (see the README): starts the app on a screen of -Dsize=WxH (default 480x800),
 * saves the readings of the -Drecords file if given (Host.records), plugs the device of the -Djack
 * file into the earphone jack if given (Host.plug), applies the touches of
 * -Dtouch="x,y x,y ..." (letting the app run -Dwait milliseconds after each), writes the screen to -Dpng (default
 * target/start.png) and prints the screen type and product that result, and the last toast.
 * Run only when asked for by name: mvn -B -q test -Dtest=StartApp ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String[] size = System.getProperty("size", "480x800").split("x");
        Host host = new Host(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
        if (System.getProperty("records") != null) {
            host.records(System.getProperty("records"));
        }
        if (System.getProperty("jack") != null) {
            host.plug(System.getProperty("jack"));
        }
        host.frames(40);
        for (String touch : System.getProperty("touch", "").trim().split("\\s+")) {
            if (touch.isEmpty()) {
                continue;
            }
            String[] xy = touch.split(",");
            host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            // a device on the jack answers in its own time
            host.runUntil(() -> false, Long.getLong("wait", 0));
        }
        String png = System.getProperty("png", "target/start.png");
        host.savePng(png);
        System.out.println("screen: " + SCREEN_TYPE.values()[ProductRef.screen_type]
                + ", product: " + PID.values()[ProductRef.select_type]
                + ", toast: " + ShadowToast.getTextOfLatestToast()
                + ", png: " + png);
        host.close();
    }
}

package evvavik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import evvavik.com.mainpage.ProductRef;

/**
 * The start command (see the README): starts the app on a screen of -Dsize=WxH (default 480x800),
 * saves the readings of the -Drecords file if given (Host.records), puts the Bluetooth device of
 * the -Dble file in range (BleShadows, evvavik.ble.BleDevice), applies the touches of
 * -Dtouch="x,y x,y ...", writes the screen to -Dpng (default
 * target/start.png) and prints the screen type and product that result, and the last toast.
 * Run only when asked for by name: mvn -B -q test -Dtest=StartApp ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {evvavik.com.bluetooth.BleShadows.Scanner.class,
        evvavik.com.bluetooth.BleShadows.Device.class, evvavik.com.bluetooth.BleShadows.Gatt.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        String[] size = System.getProperty("size", "480x800").split("x");
        if (System.getProperty("ble") != null) {
            evvavik.com.bluetooth.BleShadows.inRange(System.getProperty("ble"));
        }
        Host host = new Host(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
        if (System.getProperty("records") != null) {
            host.records(System.getProperty("records"));
        }
        if (System.getProperty("ble") != null) {
            // BLE_SET's switch turned on
            host.activity.sendBroadcast(new android.content.Intent(evvavik.com.filter.UiProcessor.ACTION)
                    .putExtra(evvavik.com.filter.UiProcessor.TODO, evvavik.com.filter.UiTodo.BLE_CHECKBOX_CLICK.ordinal())
                    .putExtra("isCheck", true));
        }
        host.frames(40);
        for (String touch : System.getProperty("touch", "").trim().split("\\s+")) {
            if (touch.isEmpty()) {
                continue;
            }
            String[] xy = touch.split(",");
            host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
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

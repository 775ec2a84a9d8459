package evvavik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import evvavik.com.mainpage.ProductRef;
import evvavik.shadow.ShadowSerialConnection;
import evvavik.standin.CloudServer;

/**
 * The start command (see the README): starts the app on a screen of -Dsize=WxH (default 480x800),
 * saves the readings of the -Drecords file if given (Host.records), puts the Bluetooth device of the -Dble
 * file in range (BleShadows, evvavik.ble.BleDevice), applies the touches of
 * -Dtouch="x,y x,y ..." (after each the app settles, Host.settle, a device on the jack answers
 * the next command of its file, a KI measurement ends and a beacon gives its advertisements; a
 * token jack:FILE plugs the device of that jack file into the earphone jack there, Host.plugJack;
 * a token tag:FILE holds
 * that tag file to the phone there, Host.hold; a token usb:FILE plugs in the USB device of that
 * file, Host.plug; a token until:SCREEN lets the
 * app run until it shows that SCREEN_TYPE and the reading of a Bluetooth device in range,
 * BleShadows.readThrough), writes the screen to -Dpng (default
 * target/start.png) and prints the screen type and product that result, and the last toast.
 * With -Dcloud=PORT (0: a free port) the server stand-in (stubs/evvavik/standin) serves the
 * cloud and LINE routes on 127.0.0.1:PORT, and what it then holds is printed too.
 * Run only when asked for by name: mvn -B -q test -Dtest=StartApp ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSerialConnection.class, evvavik.com.bluetooth.BleShadows.Adapter.class, evvavik.com.bluetooth.BleShadows.Scanner.class,
        evvavik.com.bluetooth.BleShadows.Device.class, evvavik.com.bluetooth.BleShadows.Gatt.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer cloud = null;
        // The server is started before the Host exists, so its routes already answer while the app
        // starts. A PORT that is not a number fails the run here.
        if (System.getProperty("cloud") != null) {
            cloud = new CloudServer();
            cloud.start(Integer.parseInt(System.getProperty("cloud").trim()));
        }
        // The size must be "WxH". A value without an x leaves no height, and size[1] throws.
        String[] size = System.getProperty("size", "480x800").split("x");
        // The device goes in range before the app starts, with Bluetooth off, as inRange sets up.
        if (System.getProperty("ble") != null) {
            evvavik.com.bluetooth.BleShadows.inRange(System.getProperty("ble"));
        }
        Host host = new Host(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()),
                System.getProperty("records"));
        if (System.getProperty("ble") != null) {
            // the phone's Bluetooth turned on (BleShadows.turnOn): the app's checks pass, it scans
            evvavik.com.bluetooth.BleShadows.turnOn(host.activity);
            // until the scan lists the device
            Host.must(host.runUntil(() -> evvavik.com.bluetooth.BluetoothScan.bluetoothScan.getItemCount() > 0, 10000),
                    "the device listed");
            host.settle();
        }
        // the jack file's command that the device answers next
        int command = 0;
        // An empty -Dtouch still splits into one empty token, which is skipped below.
        for (String touch : System.getProperty("touch", "").trim().split("\\s+")) {
            if (touch.isEmpty()) {
                continue;
            }
            // The tag:, usb: and until: tokens continue at once, so no advertisement or jack
            // answer is waited for after them.
            if (touch.startsWith("tag:")) {
                host.hold(touch.substring(4));
                continue;
            }
            if (touch.startsWith("usb:")) {
                host.plug(touch.substring(4));
                continue;
            }
            if (touch.startsWith("until:")) {
                // An unknown SCREEN name throws here. The ordinal is compared with the number the
                // app stores, so SCREEN_TYPE order must match it.
                int until = SCREEN_TYPE.valueOf(touch.substring(6)).ordinal();
                Host.must(host.runUntil(() -> ProductRef.screen_type == until, 30000), touch);
                host.settle();
                // and there the reading of the Bluetooth device in range
                evvavik.com.bluetooth.BleShadows.readThrough(host);
                continue;
            }
            if (touch.startsWith("jack:")) {
                host.plugJack(touch.substring(5));
            } else {
                String[] xy = touch.split(",");
                // A tap needs both x and y. "x" alone throws.
                host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            }
            // a beacon in range gives its readings with its advertisements
            evvavik.com.bluetooth.BleShadows.advertiseThrough(host);
            // Host.jack is read again after every tap or plug, since a jack: token may have just
            // set it.
            evvavik.jack.Jack jack = Host.jack;
            // Each counted tap or plug consumes one command of the jack file. Touches after the
            // file's last command wait for no answer.
            if (jack != null && command < jack.commands.size()) {
                String asked = jack.commands.get(command++);
                // and a KI measurement's result shown and ended (KiMeasure.busIdelFunction)
                Host.must(host.runUntil(() -> jack.answered(asked) && !evvavik.ki.KiFunc.isMeasure, 20000),
                        "the jack's answer to " + asked);
                host.settle();
            }
        }
        String png = System.getProperty("png", "target/start.png");
        host.savePng(png);
        // screen_type and select_type are used as ordinals. A value outside either enum throws
        // here.
        System.out.println("screen: " + SCREEN_TYPE.values()[ProductRef.screen_type]
                + ", product: " + PID.values()[ProductRef.select_type]
                + ", toast: " + ShadowToast.getTextOfLatestToast()
                + ", png: " + png);
        if (cloud != null) {
            // What the server holds is printed before it is stopped.
            System.out.println("cloud: " + cloud.posted);
            cloud.stop();
        }
        host.close();
    }
}

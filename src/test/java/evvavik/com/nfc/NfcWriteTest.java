package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.User;
import evvavik.shadow.ShadowTagTechnology;

/**
 * Writes through EvvaVikActivity's NFC dispatch: with a write pending (the settings screen
 * INIT_SETTING, or a user being edited) a tag held to the phone (Host.hold) takes the write the
 * code picks instead of a read; the tag stand-in's file then holds what was written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfcWriteTest {
    private Host host;

    @Before
    public void start() {
        host = new Host(480, 800);
    }

    @After
    public void close() {
        ProductRef.editingUser = null;
        ProductRef.screen_type = SCREEN_TYPE.PRODUCT.ordinal();
        host.close();
    }

    /** The tag file's bytes from..to after the hold. */
    private byte[] file(int from, int to) {
        return Arrays.copyOfRange(ShadowTagTechnology.held.file, from, to);
    }

    private void settings(PID product) {
        ProductRef.select_type = product.ordinal();
        ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING.ordinal();
    }

    /** Job 1: the KP's clock and first reminder (on, 7:30, clock flag) go to a KP-6525 through
     * NFCWriteIn, which picks KpWriteTask by the product nibble 3. */
    @Test
    public void kpClockAndReminderAreWritten() throws IOException {
        settings(PID.KP);
        ProductRef.ALARM1_HR = 7;
        ProductRef.ALARM1_MIN = 30;
        ProductRef.ALARM_ON_OFF = 0x80 | 8;
        host.hold("src/test/resources/tags/kp-write.txt");
        Calendar now = Calendar.getInstance();
        assertArrayEquals(new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH)}, file(0x54, 0x57));
        assertArrayEquals(new byte[]{1, 1, (byte) 0x87, 30}, file(0x5A, 0x5E));
        assertEquals((byte) 0x99, file(0x64, 0x65)[0]);
        assertEquals("NFC write success !!", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: the writable flag clear: NFCWriteIn's message, the settings block untouched. */
    @Test
    public void lockedTagIsNotWritten() throws IOException {
        settings(PID.KP);
        host.hold("src/test/resources/tags/kp-locked.txt");
        assertEquals("This tag does not support writing", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[24], file(0x54, 0x54 + 24));
    }

    /** Job 3: a writable KP-7672 while KG is selected: NFCWriteIn checks it against the selected
     * product, the message, nothing written. */
    @Test
    public void otherProductsTagIsNotWritten() throws IOException {
        settings(PID.KG);
        host.hold("src/test/resources/tags/kp7672.txt");
        assertEquals("This tag does not support writing", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[24], file(0x54, 0x54 + 24));
    }

    /** Job 2: a user being edited goes to a KD-1481's NDEF text record, and its success picture
     * shows. */
    @Test
    public void kd1481TakesTheEditedUsersUid() throws IOException {
        User user = User.load("KD1481USER01".getBytes());
        user.setCardInfo("Ann", "Lee", 2, 160);
        ProductRef.editingUser = user;
        host.hold("src/test/resources/tags/kd1481.txt");
        assertEquals("KD1481USER01", new String(file(16, 28)));
        assertEquals(0x0E + 12, file(0, 2)[1] & 0xFF);
        assertTrue(MyDialog.dialog2.isShowing());
    }
}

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
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;
import evvavik.shadow.ShadowTagTechnology;
import evvavik.ui.transfer.KiTransfer;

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
        // These are static: a leftover edited user or INIT_SETTING screen would turn the next
        // test's hold into a write.
        ProductRef.editingUser = null;
        evvavik.ki.KiRef.Offset_c = 0;
        ProductRef.screen_type = SCREEN_TYPE.PRODUCT.ordinal();
        host.close();
    }

    /** The tag file's bytes from..to after the hold. */
    private byte[] file(int from, int to) {
        return Arrays.copyOfRange(ShadowTagTechnology.held.file, from, to);
    }

    private void settings(PID product) {
        ProductRef.select_type = product.ordinal();
        // INIT_SETTING is what turns a hold into a write of select_type's settings.
        ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING.ordinal();
    }

    /** The KP's clock and first reminder (on, 7:30, clock flag) go to a KP-6525 through
     * NFCWriteIn, which picks KpWriteTask by the product nibble 3. */
    @Test
    public void kpClockAndReminderAreWritten() throws IOException {
        settings(PID.KP);
        ProductRef.ALARM1_HR = 7;
        ProductRef.ALARM1_MIN = 30;
        // 0x80 is the clock flag and 8 switches reminder 1 on; the KG test's 4 is reminder 2.
        ProductRef.ALARM_ON_OFF = 0x80 | 8;
        host.hold("src/test/resources/tags/kp-write.txt");
        Calendar now = Calendar.getInstance();
        // Year less 2000, month plus 1 as Calendar counts months from 0; the date starts at 0x54.
        assertArrayEquals(new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH)}, file(0x54, 0x57));
        // From 0x5A: the clock flag and the next byte, then reminder 1 as 0x80 | 7 = 0x87 and 30.
        assertArrayEquals(new byte[]{1, 1, (byte) 0x87, 30}, file(0x5A, 0x5E));
        // Four two-byte reminders from 0x5C end at 0x64, where 0x99 goes.
        assertEquals((byte) 0x99, file(0x64, 0x65)[0]);
        assertEquals("NFC write success !!", ShadowToast.getTextOfLatestToast());
    }

    /** A KG on the KP-6525 module (product nibble 4) goes to KgWriteTask: clock flag, the
     * user, the second reminder (on, 12:15), 0x99 after the four reminders. */
    @Test
    public void kgClockAndReminderAreWritten() throws IOException {
        settings(PID.KG);
        ProductRef.ALARM2_HR = 12;
        ProductRef.ALARM2_MIN = 15;
        ProductRef.ALARM_ON_OFF = 0x80 | 4;
        host.hold("src/test/resources/tags/kg-write.txt");
        assertArrayEquals(new byte[]{1, 1}, file(0x5A, 0x5C));
        // Reminder 2 sits two bytes after reminder 1: 0x80 | 12 = 0x8C, then 15.
        assertArrayEquals(new byte[]{(byte) 0x8C, 15}, file(0x5E, 0x60));
        assertEquals((byte) 0x99, file(0x64, 0x65)[0]);
        assertEquals("NFC write success !!", ShadowToast.getTextOfLatestToast());
    }

    /** A KI on the KP-6525 module (nibble 2) goes to KiWriteTask, which takes the KI
     * settings (KI_CLOCK, KI_REMINDER1, ki_unit): clock flag, its mode, reminder 1, the unit. */
    @Test
    public void kiClockAndReminderAreWritten() throws IOException {
        settings(PID.KI);
        SharedPrefsUtil.putValue(host.activity, "KI_CLOCK", true);
        SharedPrefsUtil.putValue(host.activity, "KI_REMINDER1", true);
        ProductRef.ALARM1_HR = 6;
        ProductRef.ALARM1_MIN = 45;
        host.hold("src/test/resources/tags/ki-write.txt");
        assertArrayEquals(new byte[]{1, 1, (byte) 0x86, 45}, file(0x5A, 0x5E));
        // 0x6B holds the unit.
        assertEquals(1, file(0x6B, 0x6C)[0]);
        assertEquals("NFC write success !!", ShadowToast.getTextOfLatestToast());
    }

    /** A KI-8186 (Ki8186WriteTask, the memory read off): byte 6 is the init mode (the "init" flag
     * of KiTransfer.INITMode) | the beep << 1; the reminder, 0x99 and the offset as a two's
     * complement byte follow; clear memory also zeroes the record count after the block. */
    @Test
    public void ki8186ModeByte() throws IOException {
        settings(PID.KI);
        SharedPrefsUtil.putValue(host.activity, "read_mem" + PID.KI.ordinal(), false);
        SharedPrefsUtil.putValue(host.activity, "KI_REMINDER1", true);
        SharedPrefsUtil.putValue(host.activity, "KIal1h", 7);
        SharedPrefsUtil.putValue(host.activity, "KIal1m", 30);
        SharedPrefsUtil.putValue(host.activity, "ki_offset_c", -3);
        // Each pass sets bit 0 (the init flag) and bit 1 (the beep) from mode, so byte 0x5A must
        // equal mode: 3 is init | 1 << 1.
        for (int mode = 0; mode < 4; mode++) {
            SharedPrefsUtil.putValue(host.activity, "read_mem" + KiTransfer.INITMode.get(7), (mode & 1) != 0);
            SharedPrefsUtil.putValue(host.activity, "KI_BEEP", (mode & 2) != 0);
            host.hold("src/test/resources/tags/ki8186.txt");
            assertEquals(mode, file(0x5A, 0x5B)[0]);
        }
        assertArrayEquals(new byte[]{(byte) 0x87, 30}, file(0x5C, 0x5E));
        // ki_offset_c -3 is written as the two's complement byte 0xFD.
        assertArrayEquals(new byte[]{(byte) 0x99, (byte) 0xFD}, file(0x64, 0x66));
        // The record count after the block, 3 then 0, stands while clear_mem is off.
        assertArrayEquals(new byte[]{3, 0}, file(0x6C, 0x6E));
        SharedPrefsUtil.putValue(host.activity, "clear_mem" + PID.KI.ordinal(), true);
        host.hold("src/test/resources/tags/ki8186.txt");
        assertArrayEquals(new byte[2], file(0x6C, 0x6E));
        assertEquals("NFC write success !!", ShadowToast.getTextOfLatestToast());
    }

    /** The writable flag clear: NFCWriteIn's message, the settings block untouched. */
    @Test
    public void lockedTagIsNotWritten() throws IOException {
        settings(PID.KP);
        host.hold("src/test/resources/tags/kp-locked.txt");
        assertEquals("This tag does not support writing", ShadowToast.getTextOfLatestToast());
        // The tag's settings area was zero before the hold, so 24 zero bytes mean no write reached
        // it.
        assertArrayEquals(new byte[24], file(0x54, 0x54 + 24));
    }

    /** A writable KP-7672 while KG is selected: NFCWriteIn checks it against the selected
     * product, the message, nothing written. */
    @Test
    public void otherProductsTagIsNotWritten() throws IOException {
        settings(PID.KG);
        host.hold("src/test/resources/tags/kp7672.txt");
        assertEquals("This tag does not support writing", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[24], file(0x54, 0x54 + 24));
    }

    /** A user being edited goes to a KD-1481's NDEF text record, and its success picture
     * shows. */
    @Test
    public void kd1481TakesTheEditedUsersUid() throws IOException {
        User user = User.load("KD1481USER01".getBytes());
        user.setCardInfo("Ann", "Lee", 2, 160);
        ProductRef.editingUser = user;
        host.hold("src/test/resources/tags/kd1481.txt");
        // The 12-byte UID lands at 16 to 27.
        assertEquals("KD1481USER01", new String(file(16, 28)));
        // Byte 1 is 0x0E grown by the UID's 12 bytes, 26, read unsigned.
        assertEquals(0x0E + 12, file(0, 2)[1] & 0xFF);
        assertTrue(MyDialog.dialog2.isShowing());
    }

    /** A KD-2070 (Kd2070Write, memory read on): bit 4 at 0x85 marks big-endian records, so the
     * newest record's 01 72 is 37.0 C (98 F). */
    @Test
    public void kd2070BigEndianRecord() throws IOException {
        settings(PID.KD);
        host.hold("src/test/resources/tags/kd2070.txt");
        // 01 72 big-endian is 0x0172 = 370 tenths: 37.0 C, and 37.0 x 1.8 + 32 = 98.6, held as 98.
        assertEquals(37, ProductRef.Systolic);
        assertEquals(98, ProductRef.Diastolic);
        // KdRef's product is static and the read may change it; BBT puts it back.
        evvavik.kd.KdRef.setProduct(evvavik.kd.KdRef.PRODUCT.BBT);
    }

    /** A KI-8186 in multiple mode whose ring starts at slot 0 (Ki8186WriteTask, memory read on):
     * the records are read as they are, the newest a forehead 36.5 C. */
    @Test
    public void ki8186RecordsFromSlot0() throws IOException {
        settings(PID.KI);
        host.hold("src/test/resources/tags/ki8186-mem.txt");
        // 36.5 C is kept as 365.
        assertEquals(365, ProductRef.Systolic);
        assertEquals("NFC write success !!", ShadowToast.getTextOfLatestToast());
    }
}

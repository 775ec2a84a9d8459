package evvavik.com.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

import evvavik.Host;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.shadow.ShadowSerialConnection;
import standin.usb.SerialDevice;

/**
 * The OU reader's USB serial line through EvvaVikActivity, with the device files of
 * src/test/resources/usb as the devices (Host.plug). On 480x800 the function bar's slots are
 * centred at (56 + 92 i, 42).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSerialConnection.class})
public class UsbReaderTest {
    private Host host;

    @Before
    public void start() {
        host = new Host(480, 800);
    }

    @After
    public void close() {
        host.close();
    }

    private SerialDevice plug(String name) throws IOException {
        return host.plug("src/test/resources/usb/" + name);
    }

    /** The KP page's history. */
    private ListAdapter history() {
        host.show(PID.KP, SCREEN_TYPE.MAIN);
        host.tap(56 + 92, 42);
        assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
        return host.activity.getListView().getAdapter();
    }

    private int systolic(ListAdapter rows, int row) {
        return ((DataBank) rows.getItem(row)).getSystonic();
    }

    /** The commands' first bytes in hex, with the reading's index of a read-record command (04). */
    private String commands(SerialDevice device) {
        StringBuilder text = new StringBuilder();
        for (byte[] command : device.received) {
            text.append(String.format(command[0] == 4 ? "%02X%02X " : "%02X ", command[0], command[1]));
        }
        return text.toString().trim();
    }

    /**
     * As far as the code goes, any OU reader is taken as the KP-7720's line. The reader's
     * own commands (select, tag info, blocks) are never written (only the KP-7720 command goes
     * out), so the tag it holds is not read and no KD record comes.
     */
    @Test
    public void aReaderIsTakenAsTheKp7720Line() throws IOException {
        SerialDevice reader = plug("reader.txt");
        Host.must(host.runUntil(() -> reader.received.size() == 1, 5000), "the reader's first command");

        assertEquals("USB reader is connected.", ShadowToast.getTextOfLatestToast());
        assertEquals(PID.KP.ordinal(), ProductRef.select_type);
        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
        assertEquals(1, reader.received.size());
        assertEquals((byte) 0x88, reader.received.get(0)[0]);
    }

    /** An idle reader is ready for a write of undefined data. */
    @Test
    public void anIdleReaderIsReadyForUndefinedData() throws IOException {
        SerialDevice reader = plug("reader.txt");
        Host.must(host.runUntil(() -> reader.received.size() == 1, 5000), "the reader's first command");

        UsbReader.getInstance().setStatus(UsbReader.USB_STATUS.IDLE);
        assertTrue(UsbReader.getInstance().isReady(UsbReader.USB_STATUS.WRITE_UNDEFINED_DATA));
    }

    /** The KP-7720 gets its time, gives its memory size and readings; they are saved,
     * the last is shown, and KP's history lists them newest first. */
    @Test
    public void kp7720SetsTimeAndReadsItsMemory() throws IOException {
        SerialDevice kp = plug("kp7720.txt");

        assertEquals("88 03 0400 0401", commands(kp));
        byte[] time = kp.received.get(0);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) - 1999, time[1]);
        assertEquals(now.get(Calendar.MONTH) + 1, time[2]);
        assertEquals(13, time.length);
        assertEquals('\n', time[12]);
        assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
        assertEquals(PID.KP.ordinal(), ProductRef.select_type);
        assertEquals(135, ProductRef.Systolic);
        assertEquals(88, ProductRef.Diastolic);
        assertEquals(64, ProductRef.Pulse);

        ListAdapter rows = history();
        assertEquals(2, rows.getCount());
        assertEquals(135, systolic(rows, 0));
        assertEquals(120, systolic(rows, 1));
    }

    /** The cable is pulled while the second reading comes. The task ends with the code's
     * status and message; the first reading is kept, the half one is not. */
    @Test
    public void unpluggedMidReadSavesNoHalfReading() throws IOException {
        plug("kp7720-unplug.txt");

        assertEquals("USB reader is detached.", ShadowToast.getTextOfLatestToast());
        assertNull(UsbReader.getInstance());
        assertEquals(PID.NULL, ProductRef.curPID);
        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
        ListAdapter rows = history();
        assertEquals(1, rows.getCount());
        assertEquals(120, systolic(rows, 0));
    }

    /** An 11-byte answer that comes in 4-byte USB packets is joined into one frame. */
    @Test
    public void anAnswerInPiecesIsOneFrame() throws IOException {
        plug("kp7720-pieces.txt");

        assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
        assertEquals(2, history().getCount());
    }

    /** A reading with its pulse below 40 is not saved; the next one is still read. */
    @Test
    public void aReadingOutOfRangeIsSkipped() throws IOException {
        SerialDevice kp = plug("kp7720-range.txt");

        assertEquals("88 03 0400 0401", commands(kp));
        ListAdapter rows = history();
        assertEquals(1, rows.getCount());
        assertEquals(135, systolic(rows, 0));
    }

    /** With no reading in the memory none is asked for and the page stays. */
    @Test
    public void anEmptyMemoryIsNotRead() throws IOException {
        SerialDevice kp = plug("kp7720-empty.txt");

        assertEquals("88 03", commands(kp));
        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
    }

    /** Once the setup is done the line waits for the meter: a reading that it sends of its own
     * then (120/80, pulse 72) is saved and shown. */
    private void takesTheReadingAfter(String file, String commands) throws IOException {
        SerialDevice kp = plug(file);

        assertEquals(commands, commands(kp));
        assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
        assertEquals(120, ProductRef.Systolic);
        assertEquals(1, history().getCount());
    }

    /** With reading and deleting the memory turned off only the time is set. */
    @Test
    public void aReadingAfterTheTimeAloneIsTaken() throws IOException {
        SharedPrefsUtil.putValue(host.activity, "" + PID.KP.ordinal(), false);
        takesTheReadingAfter("kp7720-time.txt", "88");
    }

    /** An empty memory ends the setup at its size. */
    @Test
    public void aReadingAfterAnEmptyMemoryIsTaken() throws IOException {
        takesTheReadingAfter("kp7720-empty-live.txt", "88 03");
    }

    /** With the memory deleted and not read, the setup ends at the delete. */
    @Test
    public void aReadingAfterTheDeleteAloneIsTaken() throws IOException {
        SharedPrefsUtil.putValue(host.activity, "" + PID.KP.ordinal(), false);
        SharedPrefsUtil.putValue(host.activity, "clear_mem" + PID.KP.ordinal(), true);
        takesTheReadingAfter("kp7720-delete-only.txt", "88 EE");
    }

    /** With the clear-memory setting the memory is deleted once read, then the result shows. */
    @Test
    public void clearMemoryDeletesAfterReading() throws IOException {
        SharedPrefsUtil.putValue(host.activity, "clear_mem" + PID.KP.ordinal(), true);
        SerialDevice kp = plug("kp7720-delete.txt");

        assertEquals("88 03 0400 EE", commands(kp));
        assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
        assertEquals(120, ProductRef.Systolic);
    }

    /** An answer without its 'A' at byte 6 is not taken, and the command is not sent again. */
    @Test
    public void anAnswerWithoutItsMarkStopsTheLine() throws IOException {
        SerialDevice kp = plug("kp7720-nomark.txt");

        assertEquals("88", commands(kp));
        assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
    }
}

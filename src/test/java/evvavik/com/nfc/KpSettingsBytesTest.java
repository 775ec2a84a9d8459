package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Arrays;

import evvavik.com.nfc.st.ReminderItem;
import evvavik.com.nfc.st.ST25DV16KReader;
import evvavik.com.nfc.st.STWriteKPItem;
import evvavik.com.nfc.st.kp.KPDataToBytes;
import standin.nfc.NfcTag;

/** The KP settings block KPDataToBytes makes from an ST25DV16K tag's bytes (kp-st25.txt). */
@RunWith(RobolectricTestRunner.class)
public class KpSettingsBytesTest {

    /** Clock, its flag, byte 7 from the tag's offset 7, reminders as hour | 0x80 when on and
     * minute, 0x99; with clear data the user's two count bytes are zeroed, the rest kept. */
    @Test
    public void settingsBlockLayout() throws Exception {
        ST25DV16KReader tag = new ST25DV16KReader(new NdefMessage(
                NfcTag.read(Paths.get("src/test/resources/tags/kp-st25.txt")).ndef));
        // The year goes in as 2024 and comes out as 24; the two flags are the clock flag (on) and
        // clear data (off).
        STWriteKPItem item = new STWriteKPItem(2024, 5, 18, 7, 30, 15, true, false,
                Arrays.asList(new ReminderItem(true, 7, 30), new ReminderItem(false, 20, 0)));
        byte[] bytes = KPDataToBytes.Companion.getSettingsBytes(tag, item);
        assertEquals(42, bytes.length);
        // Reminder 1, on at 7:30, is 0x80 | 7 = 0x87 then 30; reminder 2, off at 20:00, is 20 then
        // 0; the unset third and fourth are zeros before 0x99.
        assertArrayEquals(new byte[]{24, 5, 18, 7, 30, 15, 1, tag.getBytes()[7],
                (byte) 0x87, 30, 20, 0, 0, 0, 0, 0, (byte) 0x99}, Arrays.copyOf(bytes, 17));
        int user = tag.getKjumpNdefReader().getUserIndex();
        // Bytes 17 to 41 are the tag's own bytes from 84 + 17 on, kept as read.
        assertArrayEquals(Arrays.copyOfRange(tag.getBytes(), 84 + 17, 84 + 42), Arrays.copyOfRange(bytes, 17, 42));

        byte[] cleared = KPDataToBytes.Companion.getSettingsBytes(tag, new STWriteKPItem(2024, 5, 18, 7, 30, 15,
                false, true, Arrays.asList()));
        assertEquals(0, cleared[6]);
        assertArrayEquals(new byte[8], Arrays.copyOfRange(cleared, 8, 16));
        // The user's count bytes sit at 24 + user and 25 + user.
        assertArrayEquals(new byte[2], Arrays.copyOfRange(cleared, 24 + user, 26 + user));
    }
}

package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Blood pressure UART records: the flag bits and frame markers the readers rely on. */
@RunWith(RobolectricTestRunner.class)
public class KpParseTest {

    /** '-' sys dia day pulse hour 'A' min flags month chk (+ year for a KP-6525). */
    private static byte[] uart(int flags, int... year) {
        byte[] f = new byte[11 + year.length];
        byte[] head = {'-', (byte) 135, 85, 15, 72, 9, 'A', 30, (byte) flags, 3};
        System.arraycopy(head, 0, f, 0, head.length);
        if (year.length > 0) {
            f[11] = (byte) year[0];
        }
        return f;
    }

    @Test
    public void uartFlagsByte_ipdIsBit0Clear_afibBit7_temperatureBits1To7() {
        KpFormat_uart kp = new KpFormat_uart(uart(50 << 1), 5, false);
        assertTrue(kp.isValided());
        assertEquals(135, kp.getSystolic());
        assertEquals(85, kp.getDiastolic());
        assertEquals(72, kp.getPulse());
        assertTrue(kp.isIPD());
        assertFalse(kp.isAfib());
        assertEquals(50, kp.getTemperature());
        assertTrue(kp.isHaveTemp());
        Date d = kp.getDate();
        assertEquals(2, d.getMonth());
        assertEquals(15, d.getDate());
        assertEquals(9, d.getHours());
        assertEquals(30, d.getMinutes());
        assertEquals(5, d.getSeconds());

        KpFormat_uart noIpd = new KpFormat_uart(uart(0x81), 0, false);
        assertFalse(noIpd.isIPD());
        assertTrue(noIpd.isAfib());
    }

    @Test
    public void uartFrame_needsDashOrStarAndA_kp6525CarriesTheYear() {
        byte[] noA = uart(0);
        noA[6] = 0x42;
        assertFalse(new KpFormat_uart(noA, 0, false).isValided());
        assertFalse(new KpFormat_uart(null, 0, false).isValided());
        // an 11-byte frame is too short for a KP-6525
        assertFalse(new KpFormat_uart(uart(0), 0, true).isValided());

        KpFormat_uart kp6525 = new KpFormat_uart(uart(0, 24), 0, true);
        assertTrue(kp6525.isValided());
        assertEquals(124, kp6525.getDate().getYear());
    }

}

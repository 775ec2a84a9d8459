package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Blood pressure records (UART frames, hospital cards): the flag bits and markers the readers rely on. */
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

    @Test
    public void hospitalCard_idNibblesMayEncodeALetter_birthYearIsRoc() {
        Kp7800Format card = new Kp7800Format();
        card.setRocId(new byte[]{0, 0, 'A', 0x12, 0x34, 0x56, 0x78, (byte) 0x90}, 8);
        assertEquals("A123456789", card.getRocId());
        // a high nibble of 3 or more is a letter, 3 giving 'A'
        card.setRocId(new byte[]{0, 0, 'F', 0x48, 0x34, 0x56, 0x78, (byte) 0x90}, 8);
        assertEquals("FB83456789", card.getRocId());
        card.setBirthday(new byte[]{0, '0', '7', '5', '0', '3', '1', '5'}, 7);
        assertEquals("1986-03-15", card.getBirthdayStr());
    }

    @Test
    public void hospitalCard_ipdIsMinuteBit7_nameStopsAtFullWidthSpace_unwrittenNameIsNull() {
        Kp7800Format card = new Kp7800Format();
        card.setMeasureday(new byte[]{0, 24, 3, 15, 0x08}, 4);
        assertTrue(card.isHad_kp());
        assertFalse(card.isHad_kd());
        card.setKpData(new byte[]{0, 9, (byte) (0x80 | 30), (byte) 135, 85, 72}, 5);
        assertEquals(1, card.getKp_ipd());
        assertEquals(135, card.getKp_sys());
        assertEquals(30, card.getKpMday().getMinutes());

        byte[] field = new byte[11];
        byte[] big5 = "\u738b\u5c0f\u660e".getBytes(java.nio.charset.Charset.forName("Big5"));
        System.arraycopy(big5, 0, field, 1, 6);
        field[7] = (byte) 0xA1;
        field[8] = 0x40;
        card.setName(field, 10);
        assertEquals("\u738b\u5c0f\u660e", card.getName());
        field[2] = (byte) 0xFF;
        card.setName(field, 10);
        assertNull(card.getName());
    }
}

/*
 * Robolectric tests that feed hand-built blood-pressure frames, hospital card fields and memory
 * dumps to the parser classes. They check the decoded values and validity, and the rows the memory
 * parser writes to "result_data_db_", read back through HistoryRows. They also check the UART
 * command bytes that RayCRC builds and the memory size LastMemFormat derives from a pointer.
 * Before each test, setUp puts a created but unstarted EvvaVikActivity in the static field.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.misc.RayCRC;
import evvavik.ou21010518.EPromInfo;

/**
 * Blood pressure records (NFC blocks and memory, UART and SP frames, hospital cards): the flag bits,
 * markers and limits the readers rely on, the UART command checksum, the memory pointer.
 */
@RunWith(RobolectricTestRunner.class)
public class KpParseTest {

    @Before
    public void setUp() {
        EvvaVikActivity.activity = Robolectric.buildActivity(EvvaVikActivity.class).get();
    }

    /** '-' sys dia day pulse hour 'A' min flags month chk (+ year for a KP-6525). */
    private static byte[] uart(int flags, int... year) {
        // Eleven bytes, plus one when a year is given; the checksum byte at index 10 stays zero.
        byte[] f = new byte[11 + year.length];
        // '-' marker, systolic 135, diastolic 85, day 15, pulse 72, hour 9, 'A' marker, minute 30,
        // flags, month 3.
        byte[] head = {'-', (byte) 135, 85, 15, 72, 9, 'A', 30, (byte) flags, 3};
        System.arraycopy(head, 0, f, 0, head.length);
        if (year.length > 0) {
            f[11] = (byte) year[0];
        }
        return f;
    }

    @Test
    public void uartFlagsByte_ipdIsBit0Clear_afibBit7_temperatureBits1To7() {
        // Flags 50 << 1 = 100: bit 0 clear means IPD, bit 7 clear means no AFib, and bits 1-7 give
        // 50. The second argument becomes the seconds.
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
        // Date months count from 0, so month 3 reads as 2.
        assertEquals(2, d.getMonth());
        assertEquals(15, d.getDate());
        assertEquals(9, d.getHours());
        assertEquals(30, d.getMinutes());
        assertEquals(5, d.getSeconds());

        // 0x81 sets bit 0, so no IPD, and bit 7, so AFib.
        KpFormat_uart noIpd = new KpFormat_uart(uart(0x81), 0, false);
        assertFalse(noIpd.isIPD());
        assertTrue(noIpd.isAfib());
    }

    @Test
    public void uartFrame_needsDashOrStarAndA_kp6525CarriesTheYear() {
        byte[] noA = uart(0);
        noA[6] = 0x42;
        assertFalse(new KpFormat_uart(noA, 0, false).isValided());
        // A null frame gives an invalid result rather than an exception.
        assertFalse(new KpFormat_uart(null, 0, false).isValided());
        // an 11-byte frame is too short for a KP-6525
        assertFalse(new KpFormat_uart(uart(0), 0, true).isValided());

        // The KP-6525 form reads the year from byte 11; 24 gives 124, counted from 1900.
        KpFormat_uart kp6525 = new KpFormat_uart(uart(0, 24), 0, true);
        assertTrue(kp6525.isValided());
        assertEquals(124, kp6525.getDate().getYear());
    }

    @Test
    public void hospitalCard_idNibblesMayEncodeALetter_birthYearIsRoc() {
        Kp7800Format card = new Kp7800Format();
        // After the letter, each byte carries two digits, one per nibble.
        card.setRocId(new byte[]{0, 0, 'A', 0x12, 0x34, 0x56, 0x78, (byte) 0x90}, 8);
        assertEquals("A123456789", card.getRocId());
        // a high nibble of 3 or more is a letter, 3 giving 'A'
        card.setRocId(new byte[]{0, 0, 'F', 0x48, 0x34, 0x56, 0x78, (byte) 0x90}, 8);
        assertEquals("FB83456789", card.getRocId());
        // The birth year "075" is in the ROC calendar: 75 + 1911 = 1986.
        card.setBirthday(new byte[]{0, '0', '7', '5', '0', '3', '1', '5'}, 7);
        assertEquals("1986-03-15", card.getBirthdayStr());
    }

    @Test
    public void hospitalCard_ipdIsMinuteBit7_nameStopsAtFullWidthSpace_unwrittenNameIsNull() {
        Kp7800Format card = new Kp7800Format();
        // A flags byte of 0x08 marks a KP reading but no KD one.
        card.setMeasureday(new byte[]{0, 24, 3, 15, 0x08}, 4);
        assertTrue(card.isHad_kp());
        assertFalse(card.isHad_kd());
        // Hour 9, then a minute byte with bit 7 set for IPD and 30 below it, then systolic,
        // diastolic and pulse.
        card.setKpData(new byte[]{0, 9, (byte) (0x80 | 30), (byte) 135, 85, 72}, 5);
        assertEquals(1, card.getKp_ipd());
        assertEquals(135, card.getKp_sys());
        assertEquals(30, card.getKpMday().getMinutes());

        byte[] field = new byte[11];
        byte[] big5 = "\u738b\u5c0f\u660e".getBytes(java.nio.charset.Charset.forName("Big5"));
        System.arraycopy(big5, 0, field, 1, 6);
        // The full-width space 0xA1 0x40 ends the Big5 name.
        field[7] = (byte) 0xA1;
        field[8] = 0x40;
        card.setName(field, 10);
        assertEquals("\u738b\u5c0f\u660e", card.getName());
        // A 0xFF byte inside the field marks it unwritten, so the name is null.
        field[2] = (byte) 0xFF;
        card.setName(field, 10);
        assertNull(card.getName());
    }

    @Test
    public void hospitalCard_kpAndKgRecordsKeepTheirOwnTimes() {
        Kp7800Format card = new Kp7800Format();
        card.setMeasureday(new byte[]{0, 24, 3, 15, 0x09}, 4);
        card.setKpData(new byte[]{0, 9, 30, (byte) 135, 85, 72}, 5);
        // The KG data brings its own hour 10 and minute 40 at bytes 4 and 5, while the KP time
        // stays 09:30.
        card.setKgData(new byte[]{0, 0, 0, 0, 10, 40, 1, 0x01, 0x2C}, 8);
        assertEquals(9, card.getKpMday().getHours());
        assertEquals(30, card.getKpMday().getMinutes());
        assertEquals(10, card.getKgMday().getHours());
        assertEquals(40, card.getKgMday().getMinutes());
    }

    @Test
    public void nfcRecord_statusMustMatch_unwrittenSlotIsInvalid() {
        // The status byte must equal the second argument, 2.
        assertTrue(new KpFromat(new byte[]{2, 24, 5, 17, 8, 30, (byte) 128, 82, 71}, 2).isValided());
        assertFalse(new KpFromat(new byte[]{0, 24, 5, 17, 8, 30, (byte) 128, 82, 71}, 2).isValided());
        // An all-0xFF slot and a zero reading both fail.
        assertFalse(new KpFromat(new byte[]{2, -1, -1, -1, -1, -1, -1, -1, -1}, 2).isValided());
        assertFalse(new KpFromat(new byte[]{2, 24, 5, 17, 8, 30, 0, 0, 0}, 2).isValided());
    }

    @Test
    public void kp7120Memory_temperatureIsDayBits5To7OverMonthBits4To7_keptOnlyAbove38F() {
        new KpFromat(new byte[]{
                24, 0x25, (byte) 0xD1, 8, 30, (byte) 128, 82, 71, // 05-17 08:30, 98 °F = 6 << 4 | 2
                24, 0x65, 0x51, 9, 0, (byte) 130, 85, 70,          // 05-17 09:00, 38 °F = 2 << 4 | 6
        }, "KP-7120");
        // The 38 °F record is kept with a null temperature, and the 09:00 row is listed first.
        assertEquals(List.of(Arrays.asList("2024-05-17 09:00", null), List.of("2024-05-17 08:30", "98")),
                HistoryRows.of("result_data_db_", "mydatetime", "temperature"));
    }

    @Test
    public void memory_aRecordWithSystolic40OrBelowIsNotStored() {
        // Two eight-byte records: the one with systolic 40 is dropped and the one with 41 is
        // stored.
        new KpFromat(new byte[]{24, 5, 17, 8, 30, 40, 30, 60, 24, 5, 17, 8, 31, 41, 30, 60}, "KP-6860");
        assertEquals(List.of(List.of("41")), HistoryRows.of("result_data_db_", "systonic"));
    }

    @Test
    public void spFrame_monthBit7IsIpd_zerosMeanNoReading() {
        // header, systolic, diastolic, year, month (bit 7 IPD), day, hour, minute, pulse
        KpFormat_sp sp = new KpFormat_sp(new int[]{0x55, 128, 82, 24, 0x80 | 5, 17, 8, 30, 71});
        assertTrue(sp.isValided());
        assertTrue(sp.isIPD());
        assertEquals(4, sp.getDate().getMonth());
        assertEquals(71, sp.getPulse());
        // Zero pressures and a zero pulse mean no reading.
        assertFalse(new KpFormat_sp(new int[]{0x55, 0, 0, 24, 5, 17, 8, 30, 0}).isValided());
    }

    @Test
    public void uartCommand_checksumMakesTheDataSumZero() {
        // 0x10 + 0x20 = 0x30, so the checksum is 0xD0; the int[] frame ends in CR LF
        assertArrayEquals(new byte[]{3, 5, 0, 0, 0x10, 0x20, (byte) 0xD0, 0x0D, 0x0A},
                new RayCRC((byte) 3, new int[]{0x10, 0x20}).getCmd());
        // For a byte[], the sum 0xF0 + 0x10 = 0x100 leaves a zero checksum byte, and no CR LF
        // follows.
        assertArrayEquals(new byte[]{3, 3, 0, 0, (byte) 0xF0, 0x10, 0},
                new RayCRC((byte) 3, new byte[]{(byte) 0xF0, 0x10}).getCmd());
    }

    @Test
    public void lastMemoryPointer_highByteBit7MeansTheMemoryIsFull() {
        // KP header: status, product 3, type, max memory 0x012C = 300, 2 users, big-endian, start, user 1
        EPromInfo kp = new EPromInfo(new byte[]{0, 0x30, 1, 0x01, 0x2C, 2, 0x10, 0, 0, 1});
        byte[] pointers = new byte[20]; // status byte, then user 1's pointer, high byte first
        pointers[1] = (byte) 0x80;
        pointers[2] = 5;
        // Bit 7 of the pointer's high byte marks a full memory, so the size is the header's
        // maximum of 300, while the pointer itself reads 5.
        LastMemFormat full = new LastMemFormat(pointers, kp);
        assertEquals(5, full.getPointer());
        assertEquals(300, full.getMemorySize());
        // With bit 7 clear, the size is the pointer, 5.
        pointers[1] = 0;
        assertEquals(5, new LastMemFormat(pointers, kp).getMemorySize());
    }
}

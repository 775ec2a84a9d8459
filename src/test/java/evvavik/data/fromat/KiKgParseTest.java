/*
 * Tests the thermometer and glucose parsers: UART frames, BLE records and memory dumps. It checks
 * unit and mode bits, temperature and glucose conversions, validity rules and range limits. Memory
 * dumps are saved straight to the per-mode or KG databases and read back with HistoryRows. Parsing
 * can change the static KiRef.SelectMode and the tests change ProductRef.KGUNIT, so both are put
 * back after each test.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

/**
 * Ear/forehead thermometers (KI) and glucose meters (KG): unit switches, rejected frames, the
 * ranges that each mode keeps, records without a usable date.
 */
@RunWith(RobolectricTestRunner.class)
public class KiKgParseTest {
    /**
     * Saved at construction so restore can put back the mode that KiFormat sets while parsing.
     */
    private final int kiMode = KiRef.SelectMode;

    @Before
    public void setUp() {
        EvvaVikActivity.activity = Robolectric.buildActivity(EvvaVikActivity.class).get();
    }

    @After
    public void restore() {
        KiRef.SelectMode = kiMode;
        ProductRef.KGUNIT = true;
    }

    /** KP-6525 UART frame: '-' flags lo day hi hour 'A' min 0 month 0 year */
    private static byte[] uart(int flags, int value) {
        // The value is split low byte at index 2, high byte at index 4. For example, 3650 = 0x0E42
        // puts 0x42 at index 2 and 0x0E at index 4.
        return new byte[]{'-', (byte) flags, (byte) value, 15, (byte) (value >> 8), 9, 'A', 30, 0, 3, 0, 24};
    }

    @Test
    public void kiUart_bit7OfByte1SwitchesToFahrenheit_lowNibbleIsTheKdMode() {
        int forehead = KdRef.MODE.FOREHEAD.ordinal();
        KiFormat_uart c = new KiFormat_uart(uart(forehead, 3650), 0);
        assertTrue(c.isValided());
        assertTrue(c.isTempC());
        // A value of 3650 hundredths of °C gives 365 tenths, and 36.5 * 9 / 5 + 32 = 97.7 °F gives
        // 977.
        assertEquals(365, c.getTempC());
        assertEquals(977, c.getTempF());
        assertEquals(KiRef.MODE.FOREHEAD.ordinal(), c.getpType());
        // Date.getYear counts from 1900, so the year byte 24 reads as 2024.
        assertEquals(124, c.getDate().getYear());

        KiFormat_uart f = new KiFormat_uart(uart(0x80 | forehead, 9770), 0);
        assertFalse(f.isTempC());
        assertEquals(977, f.getTempF());
        // With bit 7 set the value is °F: 97.70 °F converts back to (97.7 - 32) * 5 / 9 = 36.5 °C.
        assertEquals(365, f.getTempC());

        byte[] noA = uart(forehead, 3650);
        // Index 6 holds the 'A' marker, and a frame without it is rejected.
        noA[6] = 0;
        assertFalse(new KiFormat_uart(noA, 0).isValided());
    }

    @Test
    public void ki8186Record_blankSlotEndsTheMemory_temperatureInTenthsOfBothScales() {
        // Bytes 0x0E, 0x42 make 3650, so 365 °C and 977 °F in tenths. Type byte 0x01 is the ear
        // mode.
        Ki8186Format ear = new Ki8186Format(new byte[]{24, 3, 15, 9, 30, 0x01, 0x0E, 0x42});
        assertTrue(ear.isVailed());
        assertEquals(365, ear.getTemperatureC());
        assertEquals(977, ear.getTemperatureF());
        assertEquals(KiRef.MODE.EAR.ordinal(), ear.getType());
        // Month byte 3 reads back as 2, counted from zero.
        assertEquals(2, ear.getMonth());
        // A slot of all 0xFF bytes is blank, so it is not a valid record.
        assertFalse(new Ki8186Format(new byte[]{-1, -1, -1, -1, -1, -1, -1, -1}).isVailed());
    }

    @Test
    public void kgUart_bit1OfByte1SwitchesToMmolPerLitre_bit0IsAcPc() {
        KgFormat_uart mg = new KgFormat_uart(uart(0x01, 149), 0);
        assertTrue(mg.isValided());
        assertTrue(mg.isMG_DL());
        // 149 mg/dL is kept as 1490 tenths, and 149 / 18 = 8.28 mmol/L gives 82.
        assertEquals(1490, mg.getMG_DL());
        assertEquals(82, mg.getMMOL_L());
        assertEquals(1, mg.getAC_PC());

        KgFormat_uart mmol = new KgFormat_uart(uart(0x02, 74), 0);
        assertFalse(mmol.isMG_DL());
        // Here 74 is taken as 7.4 mmol/L (740 tenths), and the mg/dL value is 740 * 18 = 13320.
        assertEquals(740, mmol.getMMOL_L());
        assertEquals(740 * 18, mmol.getMG_DL());
        assertEquals(0, mmol.getAC_PC());
    }

    @Test
    public void kiMemory_foreheadKeeps22_00To43_29_earKeeps32_00To43_89() {
        byte[] memory = { // type in byte 5 (8 forehead, 1 ear), hundredths of °C high byte first
                24, 5, 17, 10, 0, 0x08, 0x08, (byte) 0x97, // 21.99
                24, 5, 17, 10, 1, 0x08, 0x08, (byte) 0x98, // 22.00
                24, 5, 17, 10, 2, 0x08, 0x10, (byte) 0xE9, // 43.29
                24, 5, 17, 10, 3, 0x08, 0x10, (byte) 0xEA, // 43.30
                24, 5, 17, 10, 4, 0x01, 0x0C, 0x7F,        // 31.99
                24, 5, 17, 10, 5, 0x01, 0x10, (byte) 0xFE, // 43.50
        };
        new KiFormat(memory, true);
        // Forehead keeps 22.00 and 43.29 as tenths 220 and 432. The 43.29 record comes first
        // because its minute byte is later. 21.99 and 43.30 are dropped.
        assertEquals(List.of(List.of("432"), List.of("220")), HistoryRows.of("ki_result_data_db_FOREHEAD", "systonic"));
        // The ear reading 31.99 is below 32.00 and dropped. 43.50 is under 43.89 and kept as 435.
        assertEquals(List.of(List.of("435")), HistoryRows.of("ki_result_data_db_EAR", "systonic"));
    }

    @Test
    public void kiBleRecord_firstByteIsTheCommandId_byte6Bit7IsTheUnit_255InTheDateMeansNow() {
        // First byte 2 is the command id. Byte 6, 0x88, has the unit bit 7 set and the low nibble
        // 8, the forehead mode. The value is 0x2672 = 9842, in hundredths of °F.
        KiFormat f = new KiFormat(new byte[]{2, 24, 5, 17, 10, 15, (byte) 0x88, 0x26, 0x72}, KiFormat.CMD_BLE);
        assertTrue(f.isValided());
        assertEquals(1, f.getUnit());
        assertEquals(9842, f.getTemperature());
        // Parsing a BLE record sets the static KiRef.SelectMode from the record's mode.
        assertEquals(KiRef.MODE.FOREHEAD.ordinal(), KiRef.SelectMode);
        assertEquals("2024-05-17 10:15", f.getDateTimeString());
        assertFalse(new KiFormat(new byte[]{0, 24, 5, 17, 10, 15, (byte) 0x88, 0x26, 0x72}, KiFormat.CMD_BLE).isValided());
        // A year byte of 0xFF means the record's time is the read time, hence the check within a
        // minute of now.
        KiFormat noClock = new KiFormat(new byte[]{2, -1, 5, 17, 10, 15, 0x01, 0x0E, 0x42}, KiFormat.CMD_BLE);
        assertTrue(Math.abs(noClock.getMeasuredAt() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void kp6525KiRecord_byte5Bit7MeansTheValueIsFahrenheit_outOfRangeIsNotSaved() {
        byte[] memory = {
                24, 5, 17, 10, 15, (byte) 0x80, 0x26, 0x72, // 98.42 °F, high byte first
                24, 5, 17, 10, 16, 0x00, 0x10, (byte) 0xEA, // 43.30 °C
        };
        // The second record, 43.30 °C, is over the forehead top of 43.29, so only the °F record is
        // stored.
        assertTrue(new Kp6525Format(memory, true, true, (byte) 2).isValid());
        // (9842 - 3200) * 5 / 9 = 3690
        assertEquals(List.of(List.of("369", "984")), HistoryRows.of("ki_result_data_db_FOREHEAD", "systonic", "diastonic"));
    }

    @Test
    public void kgRecord_nonzeroStatusBlankValueOrAcpcAbove1IsInvalid_valueHighByteFirst() {
        // Byte 0 is the status, byte 6 AC/PC, and bytes 7–8 the value, here 0x0078 = 120.
        KgFormat ok = new KgFormat(new byte[]{0, 24, 5, 17, 7, 0, 1, 0x00, 0x78});
        assertTrue(ok.isValided());
        assertEquals(120, ok.getCLUCOSE());
        assertFalse(new KgFormat(new byte[]{1, 24, 5, 17, 7, 0, 1, 0x00, 0x78}).isValided());
        assertFalse(new KgFormat(new byte[]{0, 24, 5, 17, 7, 0, 1, 0, 0}).isValided());
        assertFalse(new KgFormat(new byte[]{0, 24, 5, 17, 7, 0, 1, -1, -1}).isValided());
        // An AC/PC byte of 2 is over the allowed 0 or 1.
        assertFalse(new KgFormat(new byte[]{0, 24, 5, 17, 7, 0, 2, 0x00, 0x78}).isValided());
    }

    @Test
    public void kgMemory_mmolSettingShowsMmol_byteOrderFlagClearPutsByte7High() {
        // KGUNIT false selects mmol/L for what is shown; restore sets it back to true.
        ProductRef.KGUNIT = false;
        new KgFormat(new byte[]{24, 5, 17, 7, 0, 0, 0x78, 0x00}, true, false);
        // With the flag clear, byte 7 (0x00) is high and byte 6 (0x78) low, giving 120 mg/dL; then
        // 1200 / 18 = 66 tenths of mmol/L by integer division.
        assertEquals(1200 / 18, ProductRef.Systolic);
    }

    @Test
    public void kgMemory_impossibleDateIsStoredAtTheReadTime() {
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String before = minute.format(new Date());
        // Month 13 cannot be a date, so the row takes the time of the read.
        new KgFormat(new byte[]{24, 13, 17, 7, 0, 0, 0x00, 0x78}, true, true);
        String after = minute.format(new Date());
        List<List<String>> rows = HistoryRows.of("kg_result_data_db_", "mydatetime");
        assertEquals(1, rows.size());
        // Both minutes are accepted, since the clock may pass a minute boundary during the save.
        assertTrue(List.of(before, after).contains(rows.get(0).get(0)));
    }
}

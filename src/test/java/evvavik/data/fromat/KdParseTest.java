/*
 * Robolectric tests that build thermometer records by hand as byte arrays, pass them to the KD
 * parser classes, and check the decoded values, validity flags and L/H/NORMAL states. For the
 * memory and KS-4520 parsers they check instead the rows written, read back through HistoryRows.
 * The parsers read and set static state in ProductRef and KdRef. So each test starts with the
 * product set to CBT and an EvvaVikActivity in the static field. The fields captured at
 * construction put the product, select_type and the current activity back afterwards, and the NDEF
 * and voice flags are reset to fixed values.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.TemperatureScale;
import evvavik.com.nfc.KDNdefReader;
import evvavik.data.fromat.KdFormatRFC.MEASUREMENT_STATE;
import evvavik.data.fromat.ks4520.Ks4520Format;
import evvavik.kd.KdRef;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * Thermometer records: status and blank bytes, scale and decimal flags, sign, byte order, the
 * KD-2188 NDEF map, the D65 calibration tables and their L/H limits, the KS-4520 frames.
 */
@RunWith(RobolectricTestRunner.class)
public class KdParseTest {
    /**
     * JUnit makes a new instance for each test, so these hold the static values from before this
     * test's setUp and before any parser changed them.
     */
    private final KdRef.PRODUCT product = KdRef.getProduct();
    private final int selectType = ProductRef.select_type;
    private final Activity curActivity = ProductRef.cur_activity;

    @Before
    public void setUp() {
        // The activity is only created, not started; the reminder tests' preference writes use it
        // as their context.
        EvvaVikActivity.activity = Robolectric.buildActivity(EvvaVikActivity.class).get();
        // A fixed product, so every test starts the same way whatever the previous test left.
        KdRef.setProduct(KdRef.PRODUCT.CBT);
    }

    @After
    public void restore() {
        KdRef.setProduct(product);
        ProductRef.select_type = selectType;
        ProductRef.cur_activity = curActivity;
        // The NDEF source and the voice flags go back to fixed values; the "225" test and the
        // KS-4520 helper change them.
        ProductRef.ndef = "";
        ProductRef.VoiceTaskStop = false;
        ProductRef.voiceStatus = true;
    }

    private static boolean isNow(Date date) {
        // Within one minute either way, for records whose date the parser replaces with the time
        // of the read.
        return Math.abs(date.getTime() - System.currentTimeMillis()) < 60_000;
    }

    @Test
    public void nfcRecord_nonzeroStatusOrBlankTemperatureIsInvalid_valueIsLowByteFirst() {
        // Layout: status, year, month, day, hour, minute, info, then the value low byte first, so
        // 0x42, 0x0E reads as 0x0E42 = 3650 hundredths.
        KdFormat ok = new KdFormat(new byte[]{0, 24, 3, 15, 9, 30, 1, 0x42, 0x0E});
        assertTrue(ok.isValided());
        assertEquals(3650, ok.getTemperature());
        // A nonzero status fails, and so do both blank values, 0x0000 and 0xFFFF.
        assertFalse(new KdFormat(new byte[]{1, 24, 3, 15, 9, 30, 1, 0x42, 0x0E}).isValided());
        assertFalse(new KdFormat(new byte[]{0, 24, 3, 15, 9, 30, 1, 0, 0}).isValided());
        assertFalse(new KdFormat(new byte[]{0, 24, 3, 15, 9, 30, 1, -1, -1}).isValided());
    }

    @Test
    public void nfcRecord_infoBit7IsFahrenheit_bits5And6TheFormat_bit4Analog_minuteBit7NoClock() {
        // Info 0xB8 is 1011 1000: bit 7 for Fahrenheit, bits 6-5 = 01 for format 1, bit 4 set so
        // not digital, low nibble 8 as the type. Bit 7 of the minute byte marks no clock and is
        // masked off, leaving 30.
        KdFormat f = new KdFormat(new byte[]{0, 24, 3, 15, 9, (byte) (0x80 | 30), (byte) 0xB8, 0x6A, 0x26});
        assertFalse(f.isUnitC());
        assertEquals(1, f.getDataFormat());
        assertFalse(f.isDigtal());
        assertEquals(8, f.getType());
        assertTrue(f.isWithoutDate());
        assertEquals(30, f.getDate().getMinutes());
    }

    @Test
    public void ndef225_highByteFirstAtTheReadTime_evenForABadStatusOrBlankRecord() {
        // From the "225" source the bytes run high byte first (0x0E42 = 3650) and the status is
        // not checked. The date is the read time, and the parse switches select_type to KD.
        ProductRef.ndef = "225";
        KdFormat r = new KdFormat(new byte[]{1, 24, 3, 15, 9, 30, 1, 0x0E, 0x42});
        assertTrue(r.isValided());
        assertEquals(3650, r.getTemperature());
        assertTrue(isNow(r.getDate()));
        assertEquals(PID.KD.ordinal(), ProductRef.select_type);
        assertTrue(new KdFormat(new byte[]{0, 24, 3, 15, 9, 30, 1, 0, 0}).isValided());
    }

    @Test
    public void bleRecord_needsStatus2_yearFFKeepsTheReadTime() {
        // The two-argument form needs status 2; year byte 24 comes back as 124 because Date years
        // count from 1900.
        KdFormat r = new KdFormat(new byte[]{2, 24, 3, 15, 9, 30, 1, 0x42, 0x0E}, true);
        assertTrue(r.isValided());
        assertEquals(124, r.getDate().getYear());
        assertFalse(new KdFormat(new byte[]{0, 24, 3, 15, 9, 30, 1, 0x42, 0x0E}, true).isValided());
        // A year byte of 0xFF marks no clock, so the read time is used.
        KdFormat noClock = new KdFormat(new byte[]{2, -1, 3, 15, 9, 30, 1, 0x42, 0x0E}, true);
        assertTrue(noClock.isValided());
        assertTrue(isNow(noClock.getDate()));
    }

    @Test
    public void kd2105_bit7OfTheHighByteIsTheSign_otherModelsAreNotDecoded() {
        // ambient mode, 0x020D = 525 hundredths, sign bit set
        byte[] minus = {2, 24, 3, 15, 9, 30, (byte) KdRef.MODE.AMBIENT.ordinal(), (byte) 0x82, 0x0D};
        KdFormatRFC rfc = new KdFormatRFC(new KdFormat(minus, "KD-2105"));
        assertTrue(rfc.isValid());
        assertEquals(-5.25, rfc.getTemperature(), 0);
        // The same bytes under the KD-2100 name are not decoded, so the result is invalid.
        assertFalse(new KdFormatRFC(new KdFormat(minus, "KD-2100")).isValid());
    }

    @Test
    public void memoryRecord_analogBitClearAddsTheFahrenheitOffsetInTenths_lowByteFirst() {
        // info 0: Celsius in tenths; 370 = 0x0172
        new KdFormat(new byte[]{24, 5, 17, 9, 0, 0x00, 0x72, 0x01}, true, KdRef.MODE.EAR, false);
        // The parse leaves whole degrees in ProductRef: 370 tenths gives Systolic 37, and 37.0 °C
        // is 98.6 °F, cut to 98 in Diastolic.
        assertEquals(37, ProductRef.Systolic);
        assertEquals(98, ProductRef.Diastolic);
    }

    @Test
    public void d65_ratioAboveOrBelowTheTableIsLOrH_humidityStopsAt95() {
        int ear = KdRef.MODE.EAR.ordinal();
        // Arguments are reference, sensor, humidity input and mode. The sensor-to-reference ratio
        // 400/100 = 4 lies above the table and reads as L, while a humidity input of 0 gives the
        // cap of 950.
        KdFormatRFC low = new KdFormatRFC((short) 100, (short) 400, (short) 0, ear);
        assertEquals(MEASUREMENT_STATE.L, low.getMeasurementState());
        assertEquals(950, low.getHumidity());
        // The ratio 100/1000 = 0.1 lies below the table and reads as H.
        KdFormatRFC high = new KdFormatRFC((short) 1000, (short) 100, (short) 0, ear);
        assertEquals(MEASUREMENT_STATE.H, high.getMeasurementState());
    }

    @Test
    public void d65_ambientReadsThe104EtTableIn5DegreeSteps_humidityBelowTheTableIs0() {
        // 880/980 lies halfway between the ratios of the 25 °C (1.0) and 30 °C (0.7959) rows
        KdFormatRFC r = new KdFormatRFC((short) 980, (short) 880, (short) 20000, KdRef.MODE.AMBIENT.ordinal());
        // Linear interpolation between the rows: 0.898 is halfway from 1.0 to 0.7959, so 25 + 2.5
        // = 27.5. The humidity input 20000 falls below the humidity table and gives 0.
        assertEquals(27.5, r.getTemperature(), 1e-6);
        assertEquals(0, r.getHumidity());
    }

    @Test
    public void bodyModes_withTheReminderOff_below32IsLAndAbove43_9IsH() {
        SharedPrefsUtil.putValue(EvvaVikActivity.activity, "reminder_temperature_checked", false);
        byte ear = (byte) KdRef.MODE.EAR.ordinal();
        // KD-2105 records: 0x1130 = 44.00 and 0x0C76 = 31.90 °C
        KdFormat hot = new KdFormat(new byte[]{2, 24, 3, 15, 9, 30, ear, 0x11, 0x30}, "KD-2105");
        KdFormat cold = new KdFormat(new byte[]{2, 24, 3, 15, 9, 30, ear, 0x0C, 0x76}, "KD-2105");
        // These limits are checked only with the temperature reminder turned off: 44.00 is over
        // 43.9 and 31.90 is under 32.0.
        assertEquals(MEASUREMENT_STATE.H, new KdFormatRFC(hot).getMeasurementState());
        assertEquals(MEASUREMENT_STATE.L, new KdFormatRFC(cold).getMeasurementState());
    }

    @Test
    public void bodyModes_inRangeBelowTheReminderIsNormal_withoutTheBeep_withTheReminderOnOrOff() {
        byte ear = (byte) KdRef.MODE.EAR.ordinal();
        // KD-2105 record: 0x0E42 = 36.50 °C, below the default reminder of 37.5
        KdFormat ok = new KdFormat(new byte[]{2, 24, 3, 15, 9, 30, ear, 0x0E, 0x42}, "KD-2105");
        // Set beforehand, so the check below shows that a NORMAL reading clears the 8-second beep
        // flag.
        ProductRef.AlarmBeep8s = true;
        assertEquals(MEASUREMENT_STATE.NORMAL, new KdFormatRFC(ok).getMeasurementState());
        assertFalse(ProductRef.AlarmBeep8s);
        // Turning the reminder off does not change the state of an in-range reading.
        SharedPrefsUtil.putValue(EvvaVikActivity.activity, "reminder_temperature_checked", false);
        assertEquals(MEASUREMENT_STATE.NORMAL, new KdFormatRFC(ok).getMeasurementState());
    }

    /** KS-4520 frames: temperature low-high at 1-2, day 3, scale and mode 4, hour 5, minute 7, year 8, month 9. */
    private static void ks4520(byte[]... frames) {
        // setup() runs the lifecycle so that the alert dialog raised during the parse exists and
        // ShadowDialog can return it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductRef.cur_activity = activity;
        // The voice task is marked stopped; restore() puts both voice flags back after the test.
        ProductRef.VoiceTaskStop = true;
        ProductRef.voiceStatus = false; // voice off: the result is not played
        for (byte[] frame : frames) {
            // Each constructor parses its frame at once; the only results checked are the stored
            // rows and the dialog.
            new Ks4520Format(activity, frame);
        }
    }

    @Test
    public void ks4520Frame_liquidInTheServingBandIsSavedWithItsMode_andAlerts() {
        // 0x1B58 = 70.00 °C, liquid mode (4)
        ks4520(new byte[]{0, 0x58, 0x1B, 17, 0x04, 9, 0, 0, 24, 5});
        // The row keeps tenths: 7000 hundredths becomes 700, and 70 °C is 158.0 °F, stored as
        // 1580. The heartrate column holds the mode ordinal.
        assertEquals(List.of(List.of("700", "1580", String.valueOf(KdRef.MODE.LIQUID.ordinal()))),
                HistoryRows.of(KdRef.getDatabaseName(), "systonic", "diastonic", "heartrate"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewMsg);
        // The liquid reading of 70 °C brings up the formula message in the dialog's textViewMsg.
        assertEquals("Temperature is ok for preparing FORMULA.", message.getText().toString());
    }

    @Test
    public void ks4520Frame_bodyTemperatureOutside32_0To43_9IsNotSaved() {
        // ear mode (1): 0x1162 = 44.50 °C, then 0x0E42 = 36.50 °C a minute later
        ks4520(new byte[]{0, 0x62, 0x11, 17, 0x01, 9, 0, 0, 24, 5},
                new byte[]{0, 0x42, 0x0E, 17, 0x01, 9, 0, 1, 24, 5});
        // Only the second frame is stored: 44.50 °C is above 43.9, while 36.50 °C gives 365 and
        // 97.7 °F gives 977.
        assertEquals(List.of(List.of("365", "977")), HistoryRows.of(KdRef.getDatabaseName(), "systonic", "diastonic"));
    }

    @Test
    public void kd2162Memory_infoBits5And6MeanFahrenheit_blankSlotSkipped_impossibleDateTakesTheReadTime() {
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        byte[] memory = {
                24, 5, 17, 9, 0, 0x20, 0x26, 0x72,  // 98.42 °F, high byte first
                24, 5, 17, 9, 1, 0x00, 0, 0,        // unwritten
                24, 13, 17, 9, 2, 0x00, 0x0E, 0x42, // month 13: 36.50 °C
        };
        // The time is taken on both sides of the parse, so the row dated by the read time still
        // matches if the minute turns during it.
        String before = minute.format(new Date());
        // Eight-byte records: year, month, day, hour, minute, info, then the value high byte
        // first, so 0x2672 = 9842 is 98.42 °F.
        new kd2162Format(memory, true);
        String after = minute.format(new Date());

        List<List<String>> rows = HistoryRows.of(KdRef.getDatabaseName(), "mydatetime", "systonic", "diastonic");
        // Three records give two rows because the zero-valued slot is skipped.
        assertEquals(2, rows.size());
        assertTrue(List.of(before, after).contains(rows.get(0).get(0)));
        // The month-13 record is stored at the read time, in hundredths: 3650 and 9770.
        assertEquals(List.of("3650", "9770"), rows.get(0).subList(1, 3));
        // The Fahrenheit record gets its Celsius by conversion: (98.42 - 32) / 1.8 = 36.9, stored
        // as 3690.
        assertEquals(List.of("2024-05-17 09:00", "3690", "9842"), rows.get(1));
    }

    @Test
    public void kd2270Memory_modeNibbleIsStoredWithTheRecord_toTheSecond() {
        // info 0x18: two decimals, mode 8; then an unwritten slot
        new Kd2270Format(new byte[]{24, 5, 17, 9, 0, 0x18, 0x42, 0x0E, 24, 5, 17, 9, 1, 0x01, -1, -1});
        // Unlike the KD-2162 rows, this date keeps seconds.
        assertEquals(List.of(List.of("2024-05-17 09:00:00", "365", "977", "8")),
                HistoryRows.of(KdRef.getDatabaseName(), "mydatetime", "systonic", "diastonic", "heartrate"));
    }

    @Test
    public void infoByte_bits5And6MeanFahrenheit_bit4MeansTwoDecimals() {
        // second record block: minute, info, temperature low-high
        Kd168Format c = new Kd168Format(new byte[]{0, 30, 0x10, 0x42, 0x0E}, 1);
        assertTrue(c.isValided());
        assertEquals(3650, c.getTemperature_c());
        assertEquals(9770, c.getTemperature_f());

        // Info 0x20 is Fahrenheit with bit 4 clear, so 0x03D9 = 985 is 98.5 °F in tenths, reported
        // as 9850. Then (98.5 - 32) / 1.8 = 36.94 gives 3694.
        Kd168Format f = new Kd168Format(new byte[]{0, 30, 0x20, (byte) 0xD9, 0x03}, 1);
        assertEquals(9850, f.getTemperature_f());
        assertEquals(3694, f.getTemperature_c());

        // A status byte of 1 makes the block invalid.
        assertFalse(new Kd168Format(new byte[]{1, 30, 0x10, 0x42, 0x0E}, 1).isValided());
    }

    @Test
    public void cfSwitch_bit7IsFahrenheit_decimalBitHalvesTheResolution() {
        // The last argument acts as the info byte: 0x10 marks two decimals, so 0x0E42 is 36.50 °C,
        // returned as "365" in tenths.
        CFSwitch c = new CFSwitch((byte) 0x42, (byte) 0x0E, (byte) 0x10, (byte) 0x10);
        assertEquals("365", c.getStrTemperatureCelsius());
        assertEquals("977", c.getStrTemperatureFahrenheit());
        // With 0x80 the reading is Fahrenheit and bit 4 is clear, so 0x03D9 = 985 is already 98.5
        // °F in tenths, and 36.94 °C becomes "369".
        CFSwitch f = new CFSwitch((byte) 0xD9, (byte) 0x03, (byte) 0x10, (byte) 0x80);
        assertEquals("985", f.getStrTemperatureFahrenheit());
        assertEquals("369", f.getStrTemperatureCelsius());
    }

    /** An NDEF long text record whose payload holds the KD tag memory map at file offset - 9. */
    private static NdefMessage kdTag(String serial, int scaleAndPart, int info, int v6, int v7) {
        byte[] p = new byte[300]; // 256 or more: a long record, as on the tags
        // The first byte of an NDEF text payload holds the language code length, 2 here, followed
        // by "en".
        p[0] = 0x02;
        p[1] = 'e';
        p[2] = 'n';
        // Seven serial bytes are copied, so the serial must be at least seven characters long.
        System.arraycopy(serial.getBytes(), 0, p, 38, 7);
        // Read back as the first CID byte.
        p[45] = 0x11;
        // Read back as the measurement part.
        p[60] = (byte) scaleAndPart;
        p[119] = 0x18; // product 1 (KD), realtime flag
        // The record sits at payload index 200, so the pointer in bytes 125-126 holds 209.
        int recordFileOffset = 200 + 9;
        p[125] = (byte) recordFileOffset;
        p[126] = 0;
        // Year, month, day, hour, minute, info, then the two value bytes.
        byte[] rec = {24, 3, 15, 9, 30, (byte) info, (byte) v6, (byte) v7};
        System.arraycopy(rec, 0, p, 200, 8);
        return new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], p));
    }

    @Test
    public void kd2188Ndef_dualFormatIsBigEndianHundredths_truncatedToOneDecimal() {
        int part = KdRef.MODE.BASAL.ordinal();
        // info: bits 6-5 clear = both scales, bit 4 clear = one decimal
        KDNdefReader r = new KDNdefReader(kdTag("KD-2188", part, 0x00, 0x0E, 0x47));
        assertTrue(r.getIsFinishedNDEF());
        assertEquals(PID.KD.ordinal(), r.getProductID());
        assertEquals(part, r.getMeasure_Part());
        assertEquals(0x11, r.getCID()[0]);
        // 0x0E47 = 3655: 36.55 °C is cut to 36.5, 97.79 °F to 97.7
        assertEquals(36.5f, r.getMeasure_Temperature_C(), 1e-4f);
        assertEquals(97.7f, r.getMeasure_Temperature_F(), 1e-4f);
        // Info bit 7 clear selects the Celsius scale.
        assertEquals(TemperatureScale.C.ordinal(), r.getMeasure_Temperature_Scale());
    }

    @Test
    public void kd2188Ndef_singleFahrenheitIsOffsetBy32_otherSerialsStopAfterTheSerial() {
        // info: bit 7 °F, bits 6-5 = custom single scale, bit 4 two decimals; raw 6660 little-endian
        KDNdefReader r = new KDNdefReader(kdTag("KD-2188", 0, 0x80 | 0x20 | 0x10, 0x04, 0x1A));
        assertEquals(TemperatureScale.F.ordinal(), r.getMeasure_Temperature_Scale());
        assertEquals(98.6f, r.getMeasure_Temperature_F(), 1e-4f);
        assertEquals(37.0f, r.getMeasure_Temperature_C(), 1e-4f);

        // Any other serial ends the read after the serial: there is no CID and the temperatures
        // stay 0.
        KDNdefReader other = new KDNdefReader(kdTag("KD-2070", 0, 0, 0x0E, 0x47));
        assertEquals("KD-2070", other.getSerial());
        assertNull(other.getCID());
        assertEquals(0f, other.getMeasure_Temperature_C(), 0f);
    }

    @Test
    public void knd84Payload_checksumByte2IsTheXorOfBytes3To5() {
        byte[] payload = "LA?0123456789".getBytes(); // product L, input A, checksum, id
        // 0x30 ^ 0x31 ^ 0x32 = 0x33, the XOR over bytes 3 to 5.
        payload[2] = (byte) ('0' ^ '1' ^ '2');
        assertTrue(new EPromInfo(payload, 0x6A).isValided());
        // Flipping one bit of the checksum makes the header invalid.
        payload[2] ^= 1;
        assertFalse(new EPromInfo(payload, 0x6A).isValided());
    }

    @Test
    public void foreheadRatioAboveTheTableIsL_inTheSampleAndTheD65Reads() {
        int forehead = KdRef.MODE.FOREHEAD.ordinal();
        // reference 100 at bytes 2-3, sensor 400 at bytes 4-5 (low byte first): ratio 4, above the table
        byte[] sample = {0, 0, 100, 0, (byte) 0x90, 0x01};
        // One sample row goes through the array constructor, and the same values go straight to
        // the D65 constructor on the next line; both report L.
        assertEquals(MEASUREMENT_STATE.L, new KdFormatRFC(new byte[][]{sample}, forehead).getMeasurementState());
        assertEquals(MEASUREMENT_STATE.L, new KdFormatRFC((short) 100, (short) 400, (short) 0, forehead).getMeasurementState());
    }
}

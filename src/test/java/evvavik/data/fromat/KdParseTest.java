package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvavik.PID;
import evvavik.com.mat.TemperatureScale;
import evvavik.com.nfc.KDNdefReader;
import evvavik.kd.KdRef;

/** Thermometer records: status and blank bytes, scale and decimal flags, the KD-2188 NDEF map. */
@RunWith(RobolectricTestRunner.class)
public class KdParseTest {

    @Test
    public void infoByte_bits5And6MeanFahrenheit_bit4MeansTwoDecimals() {
        // second record block: minute, info, temperature low-high
        Kd168Format c = new Kd168Format(new byte[]{0, 30, 0x10, 0x42, 0x0E}, 1);
        assertTrue(c.isValided());
        assertEquals(3650, c.getTemperature_c());
        assertEquals(9770, c.getTemperature_f());

        Kd168Format f = new Kd168Format(new byte[]{0, 30, 0x20, (byte) 0xD9, 0x03}, 1);
        assertEquals(9850, f.getTemperature_f());
        assertEquals(3694, f.getTemperature_c());

        assertFalse(new Kd168Format(new byte[]{1, 30, 0x10, 0x42, 0x0E}, 1).isValided());
    }

    @Test
    public void cfSwitch_bit7IsFahrenheit_decimalBitHalvesTheResolution() {
        CFSwitch c = new CFSwitch((byte) 0x42, (byte) 0x0E, (byte) 0x10, (byte) 0x10);
        assertEquals("365", c.getStrTemperatureCelsius());
        assertEquals("977", c.getStrTemperatureFahrenheit());
        CFSwitch f = new CFSwitch((byte) 0xD9, (byte) 0x03, (byte) 0x10, (byte) 0x80);
        assertEquals("985", f.getStrTemperatureFahrenheit());
        assertEquals("369", f.getStrTemperatureCelsius());
    }

    /** An NDEF long text record whose payload holds the KD tag memory map at file offset - 9. */
    private static NdefMessage kdTag(String serial, int scaleAndPart, int info, int v6, int v7) {
        byte[] p = new byte[300]; // 256 or more: a long record, as on the tags
        p[0] = 0x02;
        p[1] = 'e';
        p[2] = 'n';
        System.arraycopy(serial.getBytes(), 0, p, 38, 7);
        p[45] = 0x11;
        p[60] = (byte) scaleAndPart;
        p[119] = 0x18; // product 1 (KD), realtime flag
        int recordFileOffset = 200 + 9;
        p[125] = (byte) recordFileOffset;
        p[126] = 0;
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
        assertEquals(TemperatureScale.C.ordinal(), r.getMeasure_Temperature_Scale());
    }

    @Test
    public void kd2188Ndef_singleFahrenheitIsOffsetBy32_otherSerialsStopAfterTheSerial() {
        // info: bit 7 °F, bits 6-5 = custom single scale, bit 4 two decimals; raw 6660 little-endian
        KDNdefReader r = new KDNdefReader(kdTag("KD-2188", 0, 0x80 | 0x20 | 0x10, 0x04, 0x1A));
        assertEquals(TemperatureScale.F.ordinal(), r.getMeasure_Temperature_Scale());
        assertEquals(98.6f, r.getMeasure_Temperature_F(), 1e-4f);
        assertEquals(37.0f, r.getMeasure_Temperature_C(), 1e-4f);

        KDNdefReader other = new KDNdefReader(kdTag("KD-2070", 0, 0, 0x0E, 0x47));
        assertEquals("KD-2070", other.getSerial());
        assertNull(other.getCID());
        assertEquals(0f, other.getMeasure_Temperature_C(), 0f);
    }
}

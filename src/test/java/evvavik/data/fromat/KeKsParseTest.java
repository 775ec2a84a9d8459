package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ear thermometer (KE) and scale (KS) records: status, blank and range rules. */
@RunWith(RobolectricTestRunner.class)
public class KeKsParseTest {

    @Test
    public void tptRecord_badDateKeepsTheReading_statusOrBlankValueDropsIt() {
        byte[] ok = {0, 24, 3, 15, 9, 30, 0x12, 0x01, 0x6F};
        TptFormat t = new TptFormat(ok);
        assertTrue(t.isValided());
        assertTrue(t.isValidedDate());
        assertEquals(367, t.getTemperature());
        assertEquals(2, t.getType());

        byte[] month13 = ok.clone();
        month13[2] = 13;
        TptFormat noDate = new TptFormat(month13);
        assertTrue(noDate.isValided());
        assertFalse(noDate.isValidedDate());

        byte[] status = ok.clone();
        status[0] = 1;
        assertFalse(new TptFormat(status).isValided());
        assertFalse(new TptFormat(new byte[]{0, 24, 3, 15, 9, 30, 0, -1, -1}).isValided());
    }

    @Test
    public void scaleRecord_secondWeightByteIsOneDecimalDigit() {
        KsFormat ks = new KsFormat(new byte[]{2, 24, 2, 15, 9, 30, 1, 65, 3}, KsFormat.CMD_BLE);
        assertEquals(653, ks.getWeight());
        assertEquals(1, ks.getScale());
        assertEquals(0, new KsFormat(new byte[]{2, 24, 2, 15, 9, 30, 1, 65, 10}, KsFormat.CMD_BLE).getWeight());
        assertEquals(0, new KsFormat(new byte[]{0, 24, 2, 15, 9, 30, 1, 65, 3}, KsFormat.CMD_BLE).getWeight());
    }
}

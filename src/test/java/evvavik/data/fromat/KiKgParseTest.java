package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

/** Ear/forehead thermometers (KI) and glucose meters (KG): unit switches and rejected frames. */
@RunWith(RobolectricTestRunner.class)
public class KiKgParseTest {

    /** KP-6525 UART frame: '-' flags lo day hi hour 'A' min 0 month 0 year */
    private static byte[] uart(int flags, int value) {
        return new byte[]{'-', (byte) flags, (byte) value, 15, (byte) (value >> 8), 9, 'A', 30, 0, 3, 0, 24};
    }

    @Test
    public void kiUart_bit7OfByte1SwitchesToFahrenheit_lowNibbleIsTheKdMode() {
        int forehead = KdRef.MODE.FOREHEAD.ordinal();
        KiFormat_uart c = new KiFormat_uart(uart(forehead, 3650), 0);
        assertTrue(c.isValided());
        assertTrue(c.isTempC());
        assertEquals(365, c.getTempC());
        assertEquals(977, c.getTempF());
        assertEquals(KiRef.MODE.FOREHEAD.ordinal(), c.getpType());
        assertEquals(124, c.getDate().getYear());

        KiFormat_uart f = new KiFormat_uart(uart(0x80 | forehead, 9770), 0);
        assertFalse(f.isTempC());
        assertEquals(977, f.getTempF());
        assertEquals(365, f.getTempC());

        byte[] noA = uart(forehead, 3650);
        noA[6] = 0;
        assertFalse(new KiFormat_uart(noA, 0).isValided());
    }

    @Test
    public void ki8186Record_blankSlotEndsTheMemory_temperatureInTenthsOfBothScales() {
        Ki8186Format ear = new Ki8186Format(new byte[]{24, 3, 15, 9, 30, 0x01, 0x0E, 0x42});
        assertTrue(ear.isVailed());
        assertEquals(365, ear.getTemperatureC());
        assertEquals(977, ear.getTemperatureF());
        assertEquals(KiRef.MODE.EAR.ordinal(), ear.getType());
        assertEquals(2, ear.getMonth());
        assertFalse(new Ki8186Format(new byte[]{-1, -1, -1, -1, -1, -1, -1, -1}).isVailed());
    }

    @Test
    public void kgUart_bit1OfByte1SwitchesToMmolPerLitre_bit0IsAcPc() {
        KgFormat_uart mg = new KgFormat_uart(uart(0x01, 149), 0);
        assertTrue(mg.isValided());
        assertTrue(mg.isMG_DL());
        assertEquals(1490, mg.getMG_DL());
        assertEquals(82, mg.getMMOL_L());
        assertEquals(1, mg.getAC_PC());

        KgFormat_uart mmol = new KgFormat_uart(uart(0x02, 74), 0);
        assertFalse(mmol.isMG_DL());
        assertEquals(740, mmol.getMMOL_L());
        assertEquals(740 * 18, mmol.getMG_DL());
        assertEquals(0, mmol.getAC_PC());
    }

}

package evvavik.data.fromat;

/**
 * Gives a thermometer value in both scales. The value comes as two bytes, low first. The info
 * byte is the one of the KD records: bit 7 set means the value is in °F, and a set decimal bit
 * (the mask the caller names, 0x10 in the records) means it has two decimals rather than one.
 * Both results are whole tenths of a degree, as text.
 */
public class CFSwitch {
    private final int tenthsC;
    private final int tenthsF;

    public CFSwitch(byte low, byte high, byte decimalBit, byte info) {
        int raw = ((high & 0xFF) << 8) | (low & 0xFF);
        // With the decimal bit set, the raw value is in hundredths, so it is scaled to tenths.
        // Rounding to whole tenths happens below.
        float tenths = (info & decimalBit) != 0 ? raw / 10f : raw;
        if ((info & 0x80) != 0) {
            tenthsF = Math.round(tenths);
            // 320 tenths is 32 °F: 986 gives (986 - 320) * 5 / 9 = 370, which is 37.0 °C.
            tenthsC = Math.round((tenths - 320) * 5 / 9f);
        } else {
            tenthsC = Math.round(tenths);
            tenthsF = Math.round(tenths * 9 / 5f + 320);
        }
    }

    public String getStrTemperatureCelsius() {
        return String.valueOf(tenthsC);
    }

    public String getStrTemperatureFahrenheit() {
        return String.valueOf(tenthsF);
    }
}

package evvavik.com.nfc.deviceMessages;

/**
 * One KD-2188 reading as taken from its NDEF message: both temperatures in hundredths of a
 * degree, the scale the device shows (0 Celsius, 1 Fahrenheit), the measure part (a KdRef.MODE
 * ordinal), the product (a PID ordinal) and the customer id bytes.
 */
public class KD2188Messages {
    /**
     * Hundredths of a degree: 3650 is 36.50 °C.
     */
    private final int Temperature_C;
    /**
     * Also hundredths: 9770 is 97.70 °F.
     */
    private final int Temperature_F;
    private final int Temperatrue_Scale;
    private final int Measure_Part;
    private final int Product_ID;
    private final byte[] CID;

    /**
     * Takes every value as given, with no range check on the scale or the ordinals.
     */
    public KD2188Messages(int temperature_C, int temperature_F, int temperatrue_Scale,
                          int measure_Part, int product_ID, byte[] CID) {
        this.Temperature_C = temperature_C;
        this.Temperature_F = temperature_F;
        this.Temperatrue_Scale = temperatrue_Scale;
        this.Measure_Part = measure_Part;
        this.Product_ID = product_ID;
        // Keeps the caller's array itself, so later changes to it show here.
        this.CID = CID;
    }

    public int getTemperature_C() {
        return Temperature_C;
    }

    public int getTemperature_F() {
        return Temperature_F;
    }

    public int getTemperatrue_Scale() {
        return Temperatrue_Scale;
    }

    public int getMeasure_Part() {
        return Measure_Part;
    }

    public int getProduct_ID() {
        return Product_ID;
    }
}

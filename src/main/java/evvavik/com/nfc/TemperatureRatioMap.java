package evvavik.com.nfc;

/**
 * One row of a sensor table: the resistance ratio (sensor / reference) measured at a temperature
 * in °C. Tables list rows by rising temperature, so the ratio falls row by row.
 */
public class TemperatureRatioMap {
    public final float temperature;
    public final float ratio;

    /**
     * Values are stored as given; nothing here checks that rows rise in temperature or fall in
     * ratio.
     */
    public TemperatureRatioMap(float temperature, float ratio) {
        this.temperature = temperature;
        this.ratio = ratio;
    }
}

package evvavik.com.nfc;

/**
 * One row of a D83 temperature table: the resistance ratio (sensor / reference) at a temperature
 * in °C. KdFormatRFC interpolates between neighbouring rows.
 */
public class D83TemperatureRatioMap {
    public final double temperatureKdformatRFC;
    public final double ratioKdformatRFC;

    /**
     * Both fields are final, so a table row never changes once built. The ratio has no unit.
     */
    public D83TemperatureRatioMap(double temperature, double ratio) {
        this.temperatureKdformatRFC = temperature;
        this.ratioKdformatRFC = ratio;
    }
}

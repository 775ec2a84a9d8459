package evvavik.com.nfc;

/**
 * One row of a D83 humidity table: the temperature-corrected resistance ratio at a relative
 * humidity in %RH.
 */
public class D83HumidityRatioMap {
    public final int HumidityKdformatRFC;
    public final double ratioKdformatRFC;

    /**
     * Humidity is whole %RH, while the temperature rows allow fractions of a degree.
     */
    public D83HumidityRatioMap(int humidity, double ratio) {
        this.HumidityKdformatRFC = humidity;
        this.ratioKdformatRFC = ratio;
    }
}

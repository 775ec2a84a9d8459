package evvavik.com.mat;

/**
 * Converts between Celsius and Fahrenheit degrees, without rounding.
 */
public class TemperatureScaleTransfer {

    public static float toF(float celsius) {
        // 37 gives 98.6. toC(toF(x)) returns x only to float precision.
        return celsius * 9 / 5.0f + 32;
    }

    public static float toC(float fahrenheit) {
        return (fahrenheit - 32) * 5 / 9.0f;
    }
}

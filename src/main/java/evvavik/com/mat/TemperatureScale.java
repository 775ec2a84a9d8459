package evvavik.com.mat;

/**
 * Temperature scale of a reading. The ordinal is what readers store: 0 for Celsius, 1 for
 * Fahrenheit.
 */
public enum TemperatureScale {
    /**
     * The ordinals are stored, so inserting or reordering constants changes the meaning of stored
     * readings.
     */
    C,
    F
}

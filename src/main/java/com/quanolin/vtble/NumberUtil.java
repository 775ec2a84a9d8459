package com.quanolin.vtble;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers for the body-composition calculators.
 */
public class NumberUtil {

    /**
     * Rounds half up to the given number of decimals: round(53.465, 1) is 53.5. A value that is
     * not finite comes back unchanged.
     */
    public static double round(double value, int scale) {
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so those are
        // returned before it runs.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // valueOf uses the double's shortest decimal string, so 53.465 rounds to 53.5.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns a copy of the array with one element replaced; the array passed in is left as it
     * is, so the reference tables it comes from keep their values.
     */
    public static double[] withElement(double[] array, int index, double value) {
        double[] copy = array.clone();
        copy[index] = value;
        return copy;
    }
}

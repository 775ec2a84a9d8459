/*
 * String keys for an SpO2 value and the high and low pulse-rate limits.
 */
package evvavik.kn;

public class KnRef {

    public static final String SPO2_VALUE = "sp02_value";
    public static final String PR_HIGH_LIMIT = "pr_high_limit";
    public static final String PR_LOW_LIMIT = "pr_low_limit";
}

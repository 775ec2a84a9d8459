package evvavik.ui.measure;

/**
 * The measure page of the digital thermometer (DTT). The audio decoder sets its mode when the
 * thermometer reports that a measurement runs; the page itself is not written yet.
 */
public class KdDttMeasure {

    public enum Mode {
        DTT_RUNNING
    }

    private static Mode mode;
    private static boolean modeFlag;

    /**
     * Keeps the mode; the flag is kept as given (the decoder passes false).
     */
    public static void setMode(Mode newMode, boolean flag) {
        // Both fields are static, so the last call wins for the whole process, whatever page is
        // showing.
        mode = newMode;
        modeFlag = flag;
    }
}

package norveto.main.main.misc;

import java.util.List;

/**
 * Byte and array helpers.
 */
public class Helper {

    /**
     * Lower-case hex, each byte followed by a space: {0x30, 0x2E} gives "30 2e ". Null gives "".
     */
    public static String getHexStr(byte[] data) {
        return evvavik.com.nfc.Helper.getHexStr(data);
    }

    public static int[] convertArrayListToIntArray(List<Integer> list) {
        // Each element is unboxed, so a null in the list throws NullPointerException; an empty
        // list gives an empty array.
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Scales a Manchester level array (entries -1 and 1) to 16-bit sample amplitudes: sensi is
     * the fraction of full scale (0 to 1), so 1 gives -32767 and 32767, and 0.5 gives -16384 and
     * 16384 (rounded).
     */
    public static int[] cutArray(int[] levels, float sensi) {
        // Float rounding: 0.5 * 32767 = 16383.5, which rounds to 16384. Any entry other than -1 or
        // 1 is scaled the same way.
        int amplitude = Math.round(sensi * Short.MAX_VALUE);
        int[] samples = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            samples[i] = levels[i] * amplitude;
        }
        return samples;
    }
}

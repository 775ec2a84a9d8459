/*
 * Checks how Manchester.getSignal turns level pairs into bytes: one test builds a known byte from
 * its bits, the other shows that a single invalid pair yields no bytes.
 */
package evvavik.pub;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import evvavik.pub.Manchester.Manchester;

/** Manchester.getSignal: a (-1, 1) pair is a 1 bit, (1, -1) a 0, eight pairs a byte, MSB first. */
public class ManchesterTest {

    @Test
    public void pairsMakeBytesMostSignificantBitFirst() {
        int[] bits = {1, 0, 1, 0, 0, 1, 0, 1};  // 0xA5
        int[] levels = new int[16];
        for (int i = 0; i < 8; i++) {
            // Bit 1 becomes (-1, 1) and bit 0 becomes (1, -1), so 0xA5 starts (-1, 1), (1, -1).
            levels[2 * i] = bits[i] == 1 ? -1 : 1;
            levels[2 * i + 1] = -levels[2 * i];
        }
        assertArrayEquals(new byte[]{(byte) 0xA5}, Manchester.getSignal(levels));
    }

    @Test
    public void aPairOfEqualLevelsIsNoSignal() {
        // Only the second pair, (1, 1), is invalid; the other seven are valid, yet the result is
        // empty.
        int[] levels = {-1, 1, 1, 1, -1, 1, 1, -1, -1, 1, 1, -1, -1, 1, 1, -1};
        assertArrayEquals(new byte[0], Manchester.getSignal(levels));
    }
}

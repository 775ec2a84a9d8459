/*
 * Reads a product id and a measured value out of a raw byte record. The constructor runs the init
 * steps in a fixed order: header length first, since every later offset subtracts it, then the
 * pid, the pid check, the endian flag and the measurement index. A pid that fails the check makes
 * the constructor throw InputMismatchException, so getPid and getMeasureRecord are only reached on
 * a supported record.
 */
package evvavik.lib.ndef;

import java.util.InputMismatchException;
import java.util.regex.Pattern;

public class Parser {
    private static final String TAG = "Parser";

    private boolean isSupported = true;
    private final byte[] buf;
    private String pid;
    private int measureBeginIndex;
    private Endian endian;
    private Chipset chipset;
    private int headerLength;

    public Parser(byte[] buf) throws InputMismatchException {
        this.buf = buf;

        init();
    }

    private Chipset getChipset() {
        return chipset;
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    public String getPid() throws InputMismatchException {
        if (!isSupported)
            throw new InputMismatchException("Input data not support");

        return pid;
    }

    private String getSubBuf2HexString(byte[] buf, int startIndex) {
        return getSubBuf2HexString(buf, startIndex, 1);
    }

    /**
     * Builds the hex of length bytes from startIndex, two uppercase digits per byte; for example,
     * bytes 0x0E and 0x4E give 0E4E. Reading past the end throws ArrayIndexOutOfBoundsException.
     */
    private String getSubBuf2HexString(byte[] buf, int startIndex, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int val = buf[i + startIndex];
            // Negative bytes are shifted into 0 to 255.
            if (val < 0) val += 256;
            sb.append(String.format("%02X", val));
        }

        return sb.toString();
    }

    private int getSubBuf2Decimal(byte[] buf, int startIndex) {
        // A zero byte reads as 0 in this one-byte form and is mapped to 63. initPid treats 63 as
        // the end of the pid.
        if (Integer.parseInt(getSubBuf2HexString(buf, startIndex), 16) == 0)
            return 63;

        return Integer.parseInt(getSubBuf2HexString(buf, startIndex), 16);
    }

    /**
     * Reads the bytes as one big-endian number; for example, 0E4E is 3662.
     */
    private int getSubBuf2Decimal(byte[] buf, int startIndex, int length) {
        return Integer.parseInt(getSubBuf2HexString(buf, startIndex, length), 16);
    }

    public float getMeasureRecord() throws InputMismatchException {
        if (!isSupported)
            throw new InputMismatchException("Input data not support");

        // The two bytes six past the stored index hold the value in hundredths, so a reading of
        // 3662 returns 36.62.
        int index = (measureBeginIndex - headerLength) + 6;

        return (float) (getSubBuf2Decimal(buf, index, 2) * 0.01);
    }

    /**
     * Each byte becomes the char of that code, so 0x4B gives 'K'.
     */
    private char getWord(byte[] buf, int start) {
        return (char) getSubBuf2Decimal(buf, start);
    }


    private void init() throws InputMismatchException {
        initHeaderLength();
        initPid();
        initIsSupported();
        initEndian();

        // Only this last step is guarded; a buffer too short for the earlier steps throws
        // ArrayIndexOutOfBoundsException straight out of the constructor.
        try {
            initMeasureBeginIndex();
        } catch (IndexOutOfBoundsException e) {
            isSupported = false;
            throw new InputMismatchException("Input data not support");
        }
    }

    private void initEndian() {
        if (!isSupported) return;

        // Bit 4 of this byte picks the byte order, so 0x10 gives BIG; the shift keeps that bit for
        // negative bytes too.
        int index = 133 - headerLength;
        byte b = buf[index];

        int result = b >> 4;
        result = result & 1;

        if (result > 0) {
            endian = Endian.BIG;
            measureBeginIndex += 1;
        } else {
            endian = Endian.LITTLE;
        }
    }

    private void initHeaderLength() {
        // Byte 12 sets the layout. A value of 9 means D84 with a header length of 2; any other
        // value v gives ST with v minus 7. For example, 12 gives 5, and a zero byte, read as 63,
        // gives 56.
        int headerLengthIndex = 12;
        int val = getSubBuf2Decimal(buf, headerLengthIndex);
        if (val == 9) {
            chipset = Chipset.D84;
            headerLength = 2;
        } else {
            chipset = Chipset.ST;
            headerLength = val - 7;
        }
    }
    private void initIsSupported() {
        isSupported = Pattern.compile("^K[DPIG]-[0-9]{3,4}$").matcher(pid).find();
    }

    private void initMeasureBeginIndex() throws InputMismatchException {
        if (!isSupported)
            throw new InputMismatchException("Input data not support");

        // The measurement index sits one byte later in big-endian records. Its byte is read with
        // the single-byte form, so a zero byte becomes 63.
        int gap = (endian == Endian.BIG) ? 135 : 134;
        int index = gap - headerLength;
        measureBeginIndex = getSubBuf2Decimal(buf, index);
    }

    private void initPid() {
        int pidBeginIndex = 47;
        // With a header length of 2, the pid starts at byte 45. Up to seven bytes are read,
        // stopping early at a zero byte or 0x3F.
        int index = pidBeginIndex - headerLength;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            char ch = getWord(buf, index + i);
            if (ch == (char) 63) break;
            sb.append(ch);
        }

        pid = sb.toString();
    }

    private enum Endian {
        LITTLE, BIG
    }

    private enum Chipset {
        D84, ST
    }
}

package evvavik.com.nfc;

/**
 * Byte and hex text helpers for NFC and BLE frames.
 */
public class Helper {

    /**
     * Lower-case hex, each byte followed by a space: {0x30, 0x2E} gives "30 2e ". Null gives "".
     */
    public static String getHexStr(byte[] data) {
        return hex(data, "%02x ");
    }

    /**
     * Lower-case hex without separators: {0x30, 0x2E} gives "302e". Null gives "".
     */
    public static String getHexStrNoSpace(byte[] data) {
        return hex(data, "%02x");
    }

    /**
     * Decimal values, each followed by a space: {1, 255} gives "1 255 ". Null gives "".
     */
    public static String getIntArrStr(int[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int v : data) {
            sb.append(v).append(' ');
        }
        return sb.toString();
    }

    /**
     * Two upper-case hex digits: (byte) 0xE0 gives "E0".
     */
    public static String ConvertHexByteToString(byte data) {
        // The mask keeps negative bytes to two digits. Without it, (byte) 0xE0 would format as a
        // wider sign-extended value.
        return String.format("%02X", data & 0xFF);
    }

    /**
     * Upper-case hex without separators: {0x01, 0xAB} gives "01AB". Null gives "".
     */
    public static String ConvertHexByteArrayToString(byte[] data) {
        return hex(data, "%02X");
    }

    /** Each byte, unsigned, in the given format, one after another. Null gives "". */
    private static String hex(byte[] data, String format) {
        if (data == null) {
            return "";
        }
        // Three characters per byte fits the spaced form. The other formats use less.
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            sb.append(String.format(format, b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The low 16 bits of a number, high byte first: 300 gives {0x01, 0x2C}.
     */
    public static byte[] ConvertIntTo2bytesHexaFormat(int value) {
        // Bits above 16 are dropped: 70000 (0x11170) gives {0x11, 0x70}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * Two bytes, high byte first, as an unsigned number: {0x01, 0x2C} gives 300.
     */
    public static int Convert2bytesHexaFormatToInt(byte[] data) {
        // This needs at least 2 bytes; fewer throw and null throws. Extra bytes are ignored. The
        // result is always 0 to 65535.
        return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }
}

package evvavik.pub;

/**
 * A list of hex digits: each byte pushed adds its two digits, high nibble first; the text is the
 * digits in order, lower case (the DCC serial 0x12 0xAB ... reads "12ab...").
 */
public class OUDigitalList {
    private final StringBuilder digits = new StringBuilder();

    public OUDigitalList push(byte[] values) {
        for (byte b : values) {
            // The & 0x0F after the shift drops the sign bits: byte 0xAB gives "ab", not a negative
            // digit.
            digits.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return this;
    }

    @Override
    public String toString() {
        return digits.toString();
    }
}

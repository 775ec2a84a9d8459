package evvavik.misc;

import java.util.Locale;

/**
 * A national (ROC) ID as the card holder's name field carries it: one letter and nine digits.
 * toInt gives its ASCII codes, as CardFormat reads them back from block 10.
 */
public class RocID {
    private final String id;

    public RocID(String id) {
        // id must not be null. Locale.ROOT makes the upper-casing the same under any default
        // locale.
        this.id = id.trim().toUpperCase(Locale.ROOT);
    }

    public int[] toInt() {
        int[] codes = new int[id.length()];
        for (int i = 0; i < codes.length; i++) {
            // Each code is the char's UTF-16 value, e.g. 'A' gives 65.
            codes[i] = id.charAt(i);
        }
        return codes;
    }
}

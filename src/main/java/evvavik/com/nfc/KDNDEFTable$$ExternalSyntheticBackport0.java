package evvavik.com.nfc;

import java.util.Set;

public final class KDNDEFTable$$ExternalSyntheticBackport0 {
    /**
     * Returns an immutable one-element set; Set.of rejects a null element with an exception.
     */
    public static Set m(Object element) {
        return Set.of(element);
    }
}

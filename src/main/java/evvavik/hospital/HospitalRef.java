package evvavik.hospital;

/**
 * What DccBleFunction keeps of the DCC it reads: the device version (the low nibble of the flag
 * byte at 0x80; it sets the record slot size) and the card type of the slot read (1 insurance
 * card, 2 health card).
 */
public class HospitalRef {
    /**
     * Process-wide static state. It is 0 until DccBleFunction sets it, and it is shared by every
     * reader.
     */
    private static int version;
    private static int cardType;

    public static int getVersion() {
        return version;
    }

    public static void setVersion(int version) {
        HospitalRef.version = version;
    }

    public static int getCardType() {
        return cardType;
    }

    public static void setCardType(int cardType) {
        HospitalRef.cardType = cardType;
    }
}

package evvavik.com.nfc;

/** A tag answered in a way the reading code can't go on from. */
public class UnexpectedNfcException extends Exception {
    /**
     * Only a message is carried, with no cause attached.
     */
    public UnexpectedNfcException(String message) {
        super(message);
    }
}

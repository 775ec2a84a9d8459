package evvavik.com.nfc.d84

/**
 * A D84 (ISO 14443-4) tag's NDEF file starts with the 2-byte NLEN that NdefMessage.toByteArray()
 * leaves out (KDNDEFTable's FILE_OFFSET; lib.ndef.Parser's D84 header length).
 */
object D84Table {
    /**
     * Two bytes, so byte n of the message sits at byte n + 2 of the file.
     */
    @JvmField val beforeNdefMessageBytes = ByteArray(2)
}

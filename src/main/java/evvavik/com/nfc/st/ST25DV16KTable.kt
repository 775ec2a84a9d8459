package evvavik.com.nfc.st

/**
 * An ST25DV16K (2 Kbytes, ISO 15693) holds an 8-byte capability container and a 4-byte NDEF TLV
 * head (03 FF and a 2-byte length) before the NDEF message: 12 bytes that put STTable's offsets
 * in line with NdefMessage.toByteArray().
 */
object ST25DV16KTable {
    /**
     * 12 = 8 capability-container bytes + 4 TLV-head bytes.
     */
    @JvmField val beforeNdefMessageBytes = ByteArray(12)
}

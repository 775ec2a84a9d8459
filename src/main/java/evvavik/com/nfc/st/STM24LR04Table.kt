package evvavik.com.nfc.st

/**
 * An M24LR04 (512 bytes, ISO 15693) holds a 4-byte capability container and a 4-byte NDEF TLV head
 * (03 FF and a 2-byte length) before the NDEF message: 8 bytes.
 */
object STM24LR04Table {
    /**
     * 8 = 4 capability-container bytes + 4 TLV-head bytes.
     */
    @JvmField val beforeNdefMessageBytes = ByteArray(8)
}

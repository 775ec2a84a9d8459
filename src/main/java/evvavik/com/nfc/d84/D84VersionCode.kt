package evvavik.com.nfc.d84

/**
 * The starts of a D84 NDEF message, in D84Version order; 0xff matches any byte. A D84 tag holds
 * one text record (type 'T', status 0x02, language "en"); the payload's fifth byte gives the tag
 * memory offset of that status byte, 9 behind the NLEN and a long record's 7-byte header (the
 * value lib.ndef.Parser takes for D84), 6 behind a short record's 4-byte header.
 */
object D84VersionCode {
    /**
     * A pattern byte of 0xff matches anything, so 0xff itself can never be required at a position.
     */
    private const val ANY = 0xff

    /**
     * Int literals avoid casts; toByte keeps the low 8 bits, so 0xC1 becomes -63.
     */
    private fun pattern(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    val checkerList: List<ByteArray> = listOf(
        pattern(0xC1, 0x01, ANY, ANY, ANY, ANY, 0x54, 0x02, 0x65, 0x6E, ANY, ANY, 0x09),
        pattern(0xD1, 0x01, ANY, 0x54, 0x02, 0x65, 0x6E, ANY, ANY, 0x06)
    )
}

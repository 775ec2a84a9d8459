/*
 * Converts raw bytes to Int, reading each byte as unsigned and in either byte order.
 */
package norveto.main.main.misc

object TypeConverter {

    /**
     * Maps a signed byte into 0..255; for example, -1 becomes 255.
     */
    fun  byteToInt( b:Byte):Int {
         var num = b.toInt()
        if (num < 0) num += 256
        return num
    }

    /**
     * byte[]转int
     *
     * @param bigEndian true:字节高位在前，false：字节低位在前
     */
    fun byteArrayToInt(bytes: ByteArray, bigEndian: Boolean): Int {
        // Stays 0 for an empty array.
        var value = 0
        val bytes_int = IntArray(bytes.size)
        for(i in bytes.indices) {
            if (bytes[i] < 0) {
                bytes_int[i] = byteToInt(bytes[i])
            } else {
                bytes_int[i] = bytes[i].toInt()
            }
        }
        if (bigEndian) {
            for (i in bytes.indices) {
                // The first byte gets the largest shift: [0x01, 0xFF] gives (1 shl 8) + 255 = 511,
                // while the little-endian branch gives 1 + (255 shl 8) = 65281.
                val shift = (bytes_int.size - 1 - i) * 8
                value += bytes_int[i] shl shift
            }
        } else {
            for (i in bytes.indices) {
                val shift = i * 8
                value += bytes_int[i] shl shift
            }
        }
        return value
    }
}

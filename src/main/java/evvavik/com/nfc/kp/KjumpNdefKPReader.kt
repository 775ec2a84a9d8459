package evvavik.com.nfc.kp

import android.util.Log
import norveto.main.main.misc.TypeConverter
import norveto.main.main.st.KPMemory
import evvavik.PID
import evvavik.PositionAndLength
import evvavik.com.nfc.Helper
import evvavik.com.nfc.st.KjumpNdefReader
import kotlin.experimental.and
import kotlin.experimental.inv

/**
 * Decodes the memory records of a KP device, using the layout and counters already parsed by the
 * given KjumpNdefReader.
 */
class KjumpNdefKPReader (bytes: ByteArray, kjumpNdefReader: KjumpNdefReader){
    // region Variable
    private val tag = "KjumpNdefKPReader"
    /**
     * Left uninitialized when the product type is not KP or the newest record lies past the bytes,
     * so reading it then throws.
     */
    lateinit var newestMemory: KPMemory
        private set
    var memoryList: List<KPMemory> = ArrayList()
        private set
    // endregion

    // region methods
    /***
     * Return the newest KPMemory.
     * Each memory record is 8 bytes long.
     * @param bytes - the bytes array for getting memory data.
     * @param memoryStartPosition - the memory start address for getting memory data.
     * @param userIndex - the user index for getting memory data.
     * @param maxMemoryCount - the max memory count for getting memory data.
     * @param memoryIndex - the memory index for getting memory data.
     * @return Return the newest KPMemory, or null when bytes is too short for the record.
     */
    private fun setKPNewestMemory(bytes: ByteArray, memoryStartPosition: Int, userIndex: Int, maxMemoryCount: Int, memoryIndex: Int): KPMemory? {
        lateinit var kpMemory: KPMemory
        // Records are 8 bytes, grouped per user. For example, start 64, userIndex 1, max 60 and
        // memoryIndex 2 give 64 + (1*60 + 2)*8 = 560.
        val positionAndLength = PositionAndLength(
            memoryStartPosition + (userIndex * maxMemoryCount + memoryIndex) * 8,
            8)
        if (isOutOfRange(bytes, positionAndLength)) return null
        val itBytes: ByteArray = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        // Bytes 1 to 4 keep only their low bits. Bit 7 of bytes 3 and 4 becomes the two flags. The
        // last field puts the top 3 bits of byte 2 above the high nibble of byte 1, so byte1 0x5A
        // and byte2 0x63 give (3 shl 4) or 5 = 53.
        kpMemory = KPMemory(
            TypeConverter.byteToInt(itBytes[0]),
            TypeConverter.byteToInt(itBytes[1]) and 0x0f,
            TypeConverter.byteToInt(itBytes[2]) and 0x1f,
            TypeConverter.byteToInt(itBytes[3]) and 0x7f,
            TypeConverter.byteToInt(itBytes[4] and 0x7f.toByte()),
            TypeConverter.byteToInt(itBytes[5]),
            TypeConverter.byteToInt(itBytes[6]),
            TypeConverter.byteToInt(itBytes[7]),
            TypeConverter.byteToInt(itBytes[3] and 0x7f.toByte().inv()) == 0x80,
            TypeConverter.byteToInt(itBytes[4] and 0x7f.toByte().inv()) == 0x80,
            ((
                (TypeConverter.byteToInt(itBytes[2]) shr 5) shl 4) or (TypeConverter.byteToInt(
                itBytes[1]) shr 4)
                    )
                )
        return kpMemory
    }

    /***
     * Return the KPMemory list.
     * Each memory record is 8 bytes long.
     * @param bytes - the bytes array for getting memory data.
     * @param memoryStartPosition - the memory start address for getting memory data.
     * @param userIndex - the user index for getting memory data.
     * @param maxMemoryCount - the max memory count for getting memory data.
     * @param memoryCount - the memory count for getting memory data.
     * @return Return the KPMemory list.
     */
    private fun getKPMemoryList(bytes: ByteArray, memoryStartPosition: Int, userIndex: Int, maxMemoryCount: Int, memoryCount: Int): List<KPMemory>{
        val list = ArrayList<KPMemory>()
        // memoryCount of 0 or less yields an empty list.
        for(memoryIndex in 0 until memoryCount){
            /* This logic is for solving that itBytes may out of bounds. */
            val positionAndLength = PositionAndLength( memoryStartPosition + (userIndex * maxMemoryCount + memoryIndex) * 8,
                8)
            // Stops at the first record past the end and returns the records read so far, so the
            // list can be shorter than memoryCount.
            if (isOutOfRange(bytes, positionAndLength)) return list
            val itBytes: ByteArray = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
            Log.d("KPMemory", "itBytes: ${Helper.getHexStr(itBytes)}")
            val newKPMemory = KPMemory(
                TypeConverter.byteToInt(itBytes[0]),
                TypeConverter.byteToInt(itBytes[1]) and 0x0f,
                TypeConverter.byteToInt(itBytes[2]) and 0x1f,
                TypeConverter.byteToInt(itBytes[3]) and 0x7f,
                TypeConverter.byteToInt(itBytes[4] and 0x7f.toByte()),
                TypeConverter.byteToInt(itBytes[5]),
                TypeConverter.byteToInt(itBytes[6]),
                TypeConverter.byteToInt(itBytes[7]),
                TypeConverter.byteToInt(itBytes[3] and 0x7f.toByte().inv()) == 0x80,
                TypeConverter.byteToInt(itBytes[4] and 0x7f.toByte().inv()) == 0x80,
                ((
                    (TypeConverter.byteToInt(itBytes[2]) shr 5) shl 4) or (TypeConverter.byteToInt(
                    itBytes[1]) shr 4)
                        )
                    )
            list.add(newKPMemory)
            Log.d("KPMemory", "afib: ${TypeConverter.byteToInt(itBytes[3] and 0x7f.toByte().inv()) == 0x80}")
            Log.d("KPMemory", "ipd: ${TypeConverter.byteToInt(itBytes[4] and 0x7f.toByte().inv()) == 0x80}")
        }
        return list
    }

    /**
     * Compares against size minus length instead of adding position and length, so a large
     * position cannot overflow Int.
     */
    private fun isOutOfRange(bytes: ByteArray, positionAndLength: PositionAndLength): Boolean =
        positionAndLength.position < 0 || positionAndLength.size < 0 ||
            positionAndLength.position > bytes.size - positionAndLength.size
    // endregion

    init {
        if(kjumpNdefReader.productType == PID.KP){
            memoryList = getKPMemoryList(bytes = bytes, kjumpNdefReader.memoryStartPosition, kjumpNdefReader.userIndex, kjumpNdefReader.maxMemoryNumber, kjumpNdefReader.memoryNumber)
            // Uses memoryIndex, not the list position, because in circular use the newest record
            // need not be the last one read.
            setKPNewestMemory(bytes = bytes, kjumpNdefReader.memoryStartPosition, kjumpNdefReader.userIndex, kjumpNdefReader.maxMemoryNumber, kjumpNdefReader.memoryIndex)?.let { newestMemory = it }
        }
    }
}

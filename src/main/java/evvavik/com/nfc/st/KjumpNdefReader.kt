package evvavik.com.nfc.st

import android.util.Log
import norveto.main.main.misc.TypeConverter
import evvavik.PID
import evvavik.PositionAndLength
import kotlin.experimental.and
import kotlin.experimental.inv

/***
 * KjumpNdefReader - this class is for reading KJump data by ndef record.
 * @param bytes - the ndef bytes array.
 */
open class KjumpNdefReader(bytes: ByteArray) {
    // region Variables
    private val tag = "KjumpNdefReader"
    /* Package ID */
    lateinit var pid: String
        private set
    /* Class ID */
    lateinit var cid: String
        private set
    /* Product ID*/
    lateinit var kid: String
        private set
    /* Unique ID */
    lateinit var uid: String
        private set
    /* Big endian or little endian */
    var isBigEndian: Boolean = false
        private set
    /* Real time measurement */
    var isRealTimeMeasurement: Boolean = false
        private set
    /* Write in when measurement is on */
    var isWriteIn: Boolean = false
        private set
    /* Read more than one memory */
    var isReadMultiple: Boolean = false
        private set
    /* Health card information bits */
    var isHealthCard: Boolean = false
        private set
    /* Kjump product type */
    var productType: PID = PID.KD
        private set
    /* Max memory number */
    var maxMemoryNumber: Int = 0
        private set
    /* User number */
    var userNumber: Int = 0
        private set
    /* User index */
    var userIndex: Int = 0
        private set
    /* Memory start position */
    var memoryStartPosition: Int = 0
        private set
    /* Memory number */
    var memoryNumber: Int = 0
        private set
    /* Memory index */
    var memoryIndex: Int = 0
        private set
    // endregion

    // region Methods
    /***
     * Return the product type. ex: KD, KP, ...
     * @param bytes - the product type value.
     * @return - 1: KD, 2: KI, 3: KP, 4: KG, 5: KN, 6: KL, 7: KB, otherwise KD
     */
    private fun setPidTypeof ( bytes: Int) : PID =
        when(bytes){
            1 -> PID.KD
            2 -> PID.KI
            3 -> PID.KP
            4 -> PID.KG
            5 -> PID.KN
            6 -> PID.KL
            7 -> PID.KB
            else -> PID.KD
        }

    protected fun setKID(bytes: ByteArray) {
        val positionAndLength = STTable.KID
        if (isOutOfRange(bytes, positionAndLength)) return
        val itByteArray = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        // Decoded with the platform default charset. If the range check fails, kid stays
        // uninitialized and reading it throws.
        kid = String(itByteArray)
        Log.d(tag, "KID = $kid")
    }

    protected fun setPID(bytes: ByteArray) {
        val positionAndLength = STTable.PID
        if (isOutOfRange(bytes, positionAndLength)) return
        val itBytes = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        pid = String(itBytes)
        Log.d(tag, "PID = $pid")
    }

    protected fun setCID(bytes: ByteArray) {
        val positionAndLength = STTable.CID
        if (isOutOfRange(bytes, positionAndLength)) return
        val itByteArray = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        cid = String(itByteArray)
        Log.d(tag, "CID = $cid")
    }

    protected fun setUID(bytes: ByteArray) {
        val positionAndLength = STTable.UID
        if (isOutOfRange(bytes, positionAndLength)) return
        val itByteArray = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        uid = String(itByteArray)
        Log.d(tag, "UID = $uid")
    }

    /***
     * Setting the product type from the high nibble of the PID type byte,
     * so KJump can know what the product type of this device is.
     * ex: KD, KP, ...
     * @param bytes - ndef bytes.
     */
    protected fun setProductType(bytes: ByteArray) {
        val pidType = STTable.PIDType
        if (isOutOfRange(bytes, pidType) || pidType.size < 1) return
        // toInt() sign-extends, so a type byte of 0x80 or above shifts to a negative number and
        // falls back to KD. For example, 0x90 becomes -7.
        productType = setPidTypeof( bytes.copyOfRange(pidType.position, pidType.destination)[0].toInt().shr(4) )
        Log.d(tag, "productType = $productType")
    }

    /***
     * Return position how to read a certain block.
     * @param bytes -  all ndef data
     * @return - position how to read a certain block.
     */
    protected fun beforeNdefNumber (bytes: ByteArray): ByteArray{
        // An empty input returns an empty array before any indexing.
        if (bytes.isEmpty()) return byteArrayOf()

        // front detect
        var beforeNum = 0
        var matchIndex = 0
        // Stops two short of the end so that i + 2 stays inside the array.
        for(i in 0 until bytes.size - 2){
            // detect ndef record.
            // Logic: Detect 0x02 0x65 0x6E at the same time.
            if(bytes[i] == 0x02.toByte() && bytes[i + 1] == 'e'.code.toByte() && bytes[i + 2] == 'n'.code.toByte()) {
                // save before ndef number
                matchIndex = i
                // With no match, beforeNum and matchIndex stay 0, and byte 0 decides the size.
                beforeNum = i + 5
                break
            }
        }
        // The returned array is zero-filled. Only its length carries the result.
        return ByteArray(bytes[beforeNum].let { if(it <= 0 || it >= 0xA) 9 - matchIndex else it - matchIndex }.coerceAtLeast(0))
    }

    /***
     * Setting memory number and memory index.
     * Each user has two bytes.
     * @param bytes - ndef bytes.
     * @param userIndex - user index.
     * @param maxMemoryNumber - max memory Number.
     */
    protected fun setMemoryNumberAndMemoryIndex(bytes: ByteArray, userIndex: Int, maxMemoryNumber: Int){
        // Two bytes per user, starting at the table offset. userIndex must already be zero-based.
        val positionAndLength = PositionAndLength(STTable.memoryNumberAndMemoryIndex.position + userIndex * 2, 2)
        if(isOutOfRange(bytes, positionAndLength)) return
        val itByteArray = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        // Bit 7 of the second byte marks a full, wrapped buffer. The count is the maximum and the
        // first byte holds the 1-based newest slot.
        if((itByteArray[1] and 0x7f.toByte().inv()) == 0x80.toByte()){ // for circular use.
            memoryNumber = maxMemoryNumber
            // The first byte is read as unsigned, so a first byte of 0 gives -1.
            memoryIndex = TypeConverter.byteToInt(itByteArray[0]) - 1
        }else{
            memoryNumber = TypeConverter.byteToInt(itByteArray[0])
            if(memoryNumber == maxMemoryNumber){
                // Checking bytes data index number.
                memoryIndex = if(TypeConverter.byteToInt(itByteArray[1]) == 0){ maxMemoryNumber - 1}else{TypeConverter.byteToInt(itByteArray[1]) - 1}
            }else{
                // Not full: records are stored in order, so the newest is the last one written. A
                // count of 0 gives -1.
                memoryIndex = memoryNumber - 1
            }
        }
    }

    /***
     * Setting data format.
     * @param bytes - ndef bytes.
     */
    protected fun setDataFormat(bytes: ByteArray) {
        val positionAndLength = STTable.dataFormat
        if (isOutOfRange(bytes, positionAndLength)) return
        val itBytes = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        // Bits 4 to 0 of the format byte, from high to low, map to the five flags.
        isBigEndian = itBytes[0] and (1 shl 4).toByte() == (1 shl 4).toByte()
        isRealTimeMeasurement = itBytes[0] and (1 shl 3).toByte() == (1 shl 3).toByte()
        isWriteIn = itBytes[0] and (1 shl 2).toByte() == (1 shl 2).toByte()
        isReadMultiple = itBytes[0] and (1 shl 1).toByte() == (1 shl 1).toByte()
        isHealthCard = itBytes[0] and (1 shl 0).toByte() == (1 shl 0).toByte()
    }

    /***
     * Setting user number.
     * @param bytes - ndef bytes.
     */
    protected fun setUserNumber(bytes: ByteArray) {
        val positionAndLength = STTable.userNumber
        if (isOutOfRange(bytes, positionAndLength)) return
        val itBytes = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        userNumber = TypeConverter.byteArrayToInt(itBytes, false)
    }

    /***
     * Setting max memory number.
     * @param bytes - ndef bytes.
     */
    protected fun setMaxMemoryNumber(bytes: ByteArray) {
        val positionAndLength = STTable.maxMemoryNumber
        if (isOutOfRange(bytes, positionAndLength)) return
        val itBytes = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        maxMemoryNumber = TypeConverter.byteArrayToInt(itBytes, false)
    }

    /***
     * Setting user index.
     * @param bytes - ndef bytes.
     */
    protected fun setUserIndex(bytes: ByteArray) {
        val positionAndLength = STTable.userIndex
        if (isOutOfRange(bytes, positionAndLength)) return
        val itBytes = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        /* userIndex 0 is 1 */
        userIndex = TypeConverter.byteArrayToInt(itBytes, false) - 1
    }

    /***
     * Setting memory start position.
     * @param bytes - ndef bytes.
     */
    protected fun setMemoryStartPosition(bytes: ByteArray) {
        val positionAndLength = STTable.memoryStartPosition
        if(isOutOfRange(bytes, positionAndLength)) return
        val itBytes: ByteArray = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        memoryStartPosition = TypeConverter.byteArrayToInt(itBytes, false)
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
        // Product ID
        setKID(bytes)
        setPID(bytes)
        setCID(bytes)
        setUID(bytes)
        // Product Type
        setProductType(bytes)

        // Ndef V setting.
        setDataFormat(bytes)
        // maxMemoryNumber and userIndex must be parsed before line 383, which reads them as
        // arguments.
        setMaxMemoryNumber(bytes)
        setUserNumber(bytes)
        setUserIndex(bytes)
        setMemoryStartPosition(bytes)
        // If any earlier field was out of range, its default of 0 is used here.
        setMemoryNumberAndMemoryIndex(bytes = bytes, userIndex, maxMemoryNumber)
    }
}

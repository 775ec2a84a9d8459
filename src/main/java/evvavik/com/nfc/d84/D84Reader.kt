/*
 * Decodes a D84 NDEF message into identity strings, a product type, data-format flags and memory
 * counters. The message bytes are prefixed with D84Table.beforeNdefMessageBytes so the fixed
 * offsets in STTable line up, and every field is filled once from init through the private
 * setters, after which the public properties are read-only. Call order matters there, since the
 * memory number and index are located and bounded using userIndex and maxMemoryNumber from earlier
 * setters.
 */
package evvavik.com.nfc.d84

import android.nfc.NdefMessage
import android.util.Log
import norveto.main.main.misc.TypeConverter
import evvavik.PID
import evvavik.PositionAndLength
import evvavik.com.nfc.st.STTable

class D84Reader(ndefMessage: NdefMessage) {
    private val tag = "D84Reader"

    /**
     * STTable offsets count from the start of this combined array, so the prefix must come before
     * the message bytes; without it every field would shift.
     */
    private val bytes: ByteArray = D84Table.beforeNdefMessageBytes + ndefMessage.toByteArray()
    /**
     * Left uninitialized when the array is too short for the field, and reading it then throws
     * UninitializedPropertyAccessException; pid, cid and uid behave the same.
     */
    lateinit var kid: String
        private set
    lateinit var pid: String
        private set
    lateinit var cid: String
        private set
    lateinit var uid: String
        private set
    /**
     * Stays KD when the type nibble holds no known code.
     */
    var productType : PID = PID.KD
        private set

    // Data format
    var isBigEndian = false
        private set
    var isRealTimeMeasurement = false
        private set
    var isWriteIn = false
        private set
    var isReadMultiple = false
        private set
    var isHealthCard = false
        private set

    // Memory information
    var maxMemoryNumber = 0
        /**
         * The counters stay 0 if the array is too short for their fields.
         */
        private set
    var userNumber = 0
        private set
    var userIndex = 0
        private set

    var memoryNumber = 0
        private set

    var memoryIndex = 0
        private set

    var memoryStartPosition = 0
        private set

    private fun setKID(bytes: ByteArray) {
        if (bytes.size < STTable.KID.size) return
        val KIDBytes = bytes.copyOfRange(
                STTable.KID.position,
                STTable.KID.destination)
        // Decoded with the platform default charset, which is UTF-8 on Android.
        kid = String(KIDBytes)
        Log.d(tag, "KID = $kid")
    }

    private fun setPID(bytes: ByteArray) {
        if (bytes.size < STTable.PID.size) return
        val PIDBytes = bytes.copyOfRange(
                STTable.PID.position,
                STTable.PID.destination)
        pid = String(PIDBytes)
        Log.d(tag, "PID = $pid")
    }

    private fun  setCID(bytes: ByteArray) {
        if (bytes.size < STTable.CID.size) return
        val CIDBytes = bytes.copyOfRange(
                STTable.CID.position,
                STTable.CID.destination)
        cid = String(CIDBytes)
        Log.d(tag, "CID = $cid")
    }

    private fun setUID(bytes: ByteArray) {
        if (bytes.size < STTable.UID.size) return
        val UIDBytes = bytes.copyOfRange(
                STTable.UID.position,
                STTable.UID.destination)
        uid = String(UIDBytes)
        Log.d(tag, "UID = $uid")
    }

    private fun setProductType(bytes: ByteArray) {
        // The product code is the high nibble of the PIDType byte, e.g. 0x35 gives 3 and so KP;
        // toInt sign-extends, so a byte of 0x80 or above shifts to a negative value and falls back
        // to KD.
        val m : Int = bytes.copyOfRange(STTable.PIDType.position,
                STTable.PIDType.destination)[0].toInt() shr 4
        productType = setPidTypeof(m)
        Log.d(tag, "productType = $productType")
    }

    /**
     * Codes 1 to 7 map to KD, KI, KP, KG, KN, KL, KB in that order; any other value yields KD, the
     * same as code 1.
     */
    private fun setPidTypeof(value: Int): PID {
        var pid = PID.KD
        when (value) {
            1 -> {
                pid = PID.KD
            }
            2 -> {
                pid = PID.KI
            }
            3 -> {
                pid = PID.KP
            }
            4 -> {
                pid = PID.KG
            }
            5 -> {
                pid = PID.KN
            }
            6 -> {
                pid = PID.KL
            }
            7 -> {
                pid = PID.KB
            }
        }
        return pid
    }

    private fun beforeNdefNumber(bytes : ByteArray): ByteArray {
        if (bytes.size == 0) return ByteArray(0)
        var ndefNumberStart = 0
        // Position of the matched 0x02 'e' 'n' marker, 0 if not found
        var markerIndex = 0
        for (i in 0 until bytes.size - 2) {
            if (bytes[i] == 0x02.toByte()) {
                if (bytes[i+ 1] == 0x65.toByte()) {
                    if(bytes[i+2] == 0x6E.toByte()) {
                        ndefNumberStart = i + 5
                        markerIndex = i
                        break
                    }
                }
            }
        }
        if (ndefNumberStart >= bytes.size) return ByteArray(0)
        val byteNumber = bytes[ndefNumberStart]

        if (byteNumber > 0 && byteNumber < 10) {
            return ByteArray((byteNumber - markerIndex).coerceAtLeast(0))
        } else {
            return ByteArray((9 - markerIndex).coerceAtLeast(0))
        }
    }

    private fun setMemoryNumberAndMemoryIndex(
            bytes: ByteArray,
            userIndex : Int,
            maxMemoryNumber : Int) {

        // Each user owns a two-byte slot after the table position, picked by the zero-based
        // userIndex; e.g. userIndex 2 reads the bytes at position+4 and position+5.
        val p = PositionAndLength(
                STTable.MemoryNumberAndMemoryIndex.position
                        + userIndex * 2 ,
                2)
        if (bytes.size < p.size) return

        val memoryNumberAndIndexBytes = bytes.copyOfRange(p.position, p.destination)
        // Masking with ~0x7f keeps only the top bit of the second byte once toByte drops the
        // sign-extended bits, so this branch runs when that bit is set: the count is pinned to the
        // maximum and the first byte minus one is the index, e.g. [0x05, 0x80] gives index 4.
        if((memoryNumberAndIndexBytes[1].toInt() and 0x7f.inv()).toByte() == (0x80).toByte()) {
            memoryNumber = maxMemoryNumber
            memoryIndex = memoryNumberAndIndexBytes[0] - 1
        } else {
            // Otherwise the first byte is the count; at the maximum the second byte is the
            // one-based latest slot and 0 means the last slot, e.g. with maximum 60, [0x3C, 0x00]
            // gives index 59 and [0x3C, 0x05] gives 4, while [0x0A, any] gives count 10 and index
            // 9.
            memoryNumber = TypeConverter.byteToInt(memoryNumberAndIndexBytes[0])
            memoryIndex = if (memoryNumber == maxMemoryNumber) {
                if (TypeConverter.byteToInt(memoryNumberAndIndexBytes[1]) == 0)
                    maxMemoryNumber - 1
                else TypeConverter.byteToInt(memoryNumberAndIndexBytes[1]) - 1
            } else memoryNumber - 1
        }

    }

    private fun setMaxMemoryNumber(bytes: ByteArray) {
        if (bytes.size < STTable.MaxMemoryNumber.size) return
        val maxMemoryNumberBytes = bytes.copyOfRange(
                STTable.MaxMemoryNumber.position,
                STTable.MaxMemoryNumber.destination)
        maxMemoryNumber = TypeConverter.byteArrayToInt(maxMemoryNumberBytes, false)
    }

    private fun setUserNumber(bytes: ByteArray) {
        if (bytes.size < STTable.UserNumber.size) return
        val userNumberBytes = bytes.copyOfRange(
                STTable.UserNumber.position,
                STTable.UserNumber.destination)
        userNumber = TypeConverter.byteArrayToInt(userNumberBytes, false)
    }

    private fun setMemoryStartPosition(bytes: ByteArray) {
        if (bytes.size < STTable.MemoryStartPosition.size) return
        val memoryStartPositionBytes = bytes.copyOfRange(
                STTable.MemoryStartPosition.position,
                STTable.MemoryStartPosition.destination)
        memoryStartPosition = TypeConverter.byteArrayToInt(memoryStartPositionBytes, false)
    }

    private fun setUserIndex(bytes: ByteArray) {
        if (bytes.size < STTable.UserIndex.size) return
        val userIndexBytes = bytes.copyOfRange(
                STTable.UserIndex.position,
                STTable.UserIndex.destination)
        // The stored value is one-based and is made zero-based here so it serves directly as the
        // slot number in setMemoryNumberAndMemoryIndex.
        userIndex = TypeConverter.byteArrayToInt(userIndexBytes, false) - 1
    }

    /**
     * Only the low five bits of the DataFormat byte are read, each an independent flag; e.g. 0x1A
     * sets isBigEndian, isRealTimeMeasurement and isReadMultiple and clears the others.
     */
    private fun setDataFormat(bytes: ByteArray) {
        if (bytes.size < STTable.DataFormat.size) return
        val byte = bytes.copyOfRange(
                STTable.DataFormat.position,
                STTable.DataFormat.destination)[0]

        // Is big endianness
        isBigEndian = byte.toInt() and 0x10 == 0x10

        // Is real time measurement?
        isRealTimeMeasurement = byte.toInt() and 0x08 == 0x08

        // Is write in?
        isWriteIn = byte.toInt() and 0x04 == 0x04

        // Is Read Multiple support?
        isReadMultiple = byte.toInt() and 0x02 == 0x02

        // Is health card?
        isHealthCard = byte.toInt() and 0x01 == 0x01
    }




    init {
        productType = PID.KD
        setKID(bytes)
        setPID(bytes)
        setCID(bytes)
        setUID(bytes)
        setProductType(bytes)
        setDataFormat(bytes)
        setMaxMemoryNumber(bytes)
        setUserNumber(bytes)
        setUserIndex(bytes)
        setMemoryStartPosition(bytes)
        setMemoryNumberAndMemoryIndex(bytes, userIndex, maxMemoryNumber)

    }
}

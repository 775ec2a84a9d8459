package evvavik.com.nfc.st

import evvavik.PositionAndLength

/**
 * Where the KJump readers find each header field in the tag memory (byte offsets from the start of
 * the memory, before the NDEF message; the readers prepend the bytes that come before the message).
 * The same offsets are read by NFCVReadTask (model name in blocks 11..13, logo code in block 13,
 * the header in block 32 that EPromInfo decodes), KdFormatRFC and lib.ndef.Parser.
 */
object STTable {
    /** 7 ASCII bytes of model name, e.g. "KD-2188": the product's id (Parser reads it as the pid). */
    @JvmField val KID = PositionAndLength(47, 7)
    /**
     * The same object as KID, so both name the 7 model-name bytes 47..53.
     */
    @JvmField val PID = KID
    /** 3 customer (logo) bytes right after the model name (NFCVReadTask.getLogo, KDNDEFTable.CID). */
    @JvmField val CID = PositionAndLength(54, 3)
    /** Block 10, where hospital mode writes the user's id (NFCVReadTask, RocID). */
    @JvmField val UID = PositionAndLength(40, 4)
    /** High nibble: product number 1..7 (EPromInfo byte 1). */
    @JvmField val PIDType = PositionAndLength(128, 1)
    /** Little-endian record capacity per user (EPromInfo bytes 3..4). */
    @JvmField val MaxMemoryNumber = PositionAndLength(130, 2)
    /** Number of users (EPromInfo byte 5). */
    @JvmField val UserNumber = PositionAndLength(132, 1)
    /** Bit 4 big-endian, 3 real time, 2 write in, 1 read multiple, 0 health card (EPromInfo byte 6). */
    @JvmField val DataFormat = PositionAndLength(133, 1)
    /** Little-endian offset of the first record (EPromInfo bytes 7..8). */
    @JvmField val MemoryStartPosition = PositionAndLength(134, 2)
    /** Current user, from 1 (EPromInfo byte 9). */
    @JvmField val UserIndex = PositionAndLength(136, 1)
    /** Per user two bytes: record count and newest index (KdFormatRFC's 108 + 2 * user). */
    @JvmField val MemoryNumberAndMemoryIndex = PositionAndLength(108, 2)

    /**
     * Each lower-case property returns the very object of its field, so either name reads the same
     * position.
     */
    val dataFormat get() = DataFormat
    val maxMemoryNumber get() = MaxMemoryNumber
    val userNumber get() = UserNumber
    val userIndex get() = UserIndex
    val memoryStartPosition get() = MemoryStartPosition
    /**
     * For user u the pair sits at 108 + 2u: user 3 gives bytes 114 and 115.
     */
    val memoryNumberAndMemoryIndex get() = MemoryNumberAndMemoryIndex
}

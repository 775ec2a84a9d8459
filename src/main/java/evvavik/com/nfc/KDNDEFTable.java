package evvavik.com.nfc;

import java.util.Set;

import evvavik.PID;
import evvavik.PositionAndLength;

/**
 * Where KDNdefReader finds each field in NdefMessage.toByteArray() of a KD tag. The tag's NDEF
 * file is a 2-byte length followed by one long text record, whose header is 7 bytes (flags, type
 * length, 4-byte payload length, 'T'). A field at file offset f, as the other KD readers address
 * it (KdFormatRFC's padded dump, the 0x86 and 0x6C block reads), therefore sits at f - 2 here,
 * and at payload index f - 9.
 */
public class KDNDEFTable {
    /** Bytes before file offset 0 of the tag memory map in toByteArray(): the missing NLEN. */
    private static final int FILE_OFFSET = -2;

    /**
     * Product number (high nibble of the product byte) to PID ordinal: 1 KD, 2 KI, 3 KP, 4 KG,
     * 5 KN, 6 KL, 7 KB; 0 is read as KD.
     */
    public static final int[] Product_ID_Table = {
            PID.KD.ordinal(),
            PID.KD.ordinal(),
            PID.KI.ordinal(),
            PID.KP.ordinal(),
            PID.KG.ordinal(),
            PID.KN.ordinal(),
            PID.KL.ordinal(),
            PID.KB.ordinal(),
    };

    /** Model names whose tags use this table in full; other tags are read up to the serial only. */
    public static final Set<String> Finished_Serial_Table = Set.of("KD-2188");

    /** 7 ASCII bytes of model name at file offset 47, e.g. "KD-2188". */
    public static PositionAndLength Serial() {
        // File offset 47 is index 45 in toByteArray() and payload index 38.
        return field(47, 7);
    }

    /** 3 customer (logo) bytes right after the model name. */
    public static PositionAndLength CID() {
        return field(54, 3);
    }

    /** High nibble: product number, see Product_ID_Table. */
    public static PositionAndLength Product_ID() {
        // Shared with PLID_And_Function: file offset 128, index 126 here. Callers split the
        // nibbles.
        return field(128, 1);
    }

    /** Same byte as the product: its low nibble holds the function flags. */
    public static PositionAndLength PLID_And_Function() {
        return field(128, 1);
    }

    /** Bit 7 the scale, low nibble the measure part. */
    public static PositionAndLength Temperature_Scale_And_Type() {
        return field(69, 1);
    }

    /** Little-endian file offset of the result record. */
    public static PositionAndLength Measure_Result_Position() {
        // Low byte first: {0x90, 0x00} means file offset 144, which is read at index 142 here.
        return field(134, 2);
    }

    /** The 8-byte result record at the file offset read from Measure_Result_Position. */
    public static PositionAndLength Measure_Result(int position) {
        // Pass the raw file offset read from Measure_Result_Position. The -2 shift is applied
        // here, not by the caller.
        return field(position, 8);
    }

    private static PositionAndLength field(int fileOffset, int length) {
        // A file offset below 2 gives a negative position.
        return new PositionAndLength(fileOffset + FILE_OFFSET, length);
    }
}

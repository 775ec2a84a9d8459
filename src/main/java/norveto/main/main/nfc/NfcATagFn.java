package norveto.main.main.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

import java.io.IOException;
import java.util.Arrays;

/**
 * The NfcA reader's tag commands: the chip ID (byte 0 of the tag memory, read with the Type 2 READ
 * command), and the thermometer's ID record (12 ID bytes, a flags byte, a 2-byte temperature) read
 * and written as an ISO 7816 file over IsoDep, as KD1481_NDEFWrite writes the NDEF file.
 */
public class NfcATagFn {
    private static final int ID_RECORD = 15;

    public NfcATagFn(Context context) {
    }

    /** The 16 bytes of pages 0..3, unsigned; [0] is the chip ID, 0 when the read fails. */
    public int[] ChipID(Tag tag) {
        NfcA nfcA = NfcA.get(tag);
        try {
            nfcA.connect();
            // READ (0x30) of page 0 answers four 4-byte pages at once.
            byte[] pages = nfcA.transceive(new byte[]{0x30, 0x00});
            int[] out = new int[pages.length];
            for (int i = 0; i < pages.length; i++) {
                // Masking turns Java's signed bytes into 0..255.
                out[i] = pages[i] & 0xFF;
            }
            return out;
        } catch (IOException e) {
            // A single element, so on failure only index 0 exists.
            return new int[]{0};
        } finally {
            try {
                nfcA.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Status 0x00 and the ID record, or status 0x01 with nothing after it. */
    public byte[] getIDT(Tag tag) throws IOException {
        // READ BINARY (B0) at offset 0 for 15 bytes; a full answer adds the 2-byte status word.
        byte[] answer = apdu(tag, new byte[]{0x00, (byte) 0xB0, 0x00, 0x00, ID_RECORD});
        if (!isOk(answer) || answer.length != ID_RECORD + 2) {
            return new byte[]{0x01};
        }
        byte[] out = new byte[ID_RECORD + 1];
        // Byte 0 stays 0x00, the success status; the record follows it.
        System.arraycopy(answer, 0, out, 1, ID_RECORD);
        return out;
    }

    /** Writes the 12 ID bytes; returns the tag's status word (90 00 when written). */
    public byte[] putIDT(Tag tag, byte[] uid) throws IOException {
        // CLA, P1 and P2 stay 0: UPDATE BINARY at offset 0, with Lc 12.
        byte[] command = new byte[5 + 12];
        command[1] = (byte) 0xD6;
        command[4] = 12;
        // A uid shorter than 12 bytes leaves the rest zero; a longer one is cut at 12.
        System.arraycopy(uid, 0, command, 5, Math.min(12, uid.length));
        byte[] answer = apdu(tag, command);
        // An answer shorter than 2 bytes is returned whole.
        return Arrays.copyOfRange(answer, Math.max(0, answer.length - 2), answer.length);
    }

    /** Whether an ISO 7816 answer ends in status word 90 00. */
    public static boolean isOk(byte[] answer) {
        // The length is checked first, so a short answer never indexes below 0.
        return answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }

    private static byte[] apdu(Tag tag, byte[] command) throws IOException {
        IsoDep isoDep = IsoDep.get(tag);
        try {
            isoDep.connect();
            return isoDep.transceive(command);
        } finally {
            // Closed after every command, so each APDU connects anew.
            isoDep.close();
        }
    }
}

package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import java.io.IOException;
import java.io.ByteArrayOutputStream;

import evvavik.ou21010518.DataDevice;

/**
 * ISO 15693 frames for the ST chips (M24LR, ST25DV), sent over NfcV; SP_NFCCommand is the NfcA
 * counterpart. Addresses come as two bytes, high first (Helper.ConvertIntTo2bytesHexaFormat); a
 * chip with more than 256 blocks takes them with the protocol extension flag, low byte first.
 * Byte 0 of each answer is the tag's status: 0x00 success, 0x01 failure (also when the tag
 * doesn't answer).
 */
public class ST_NFCCommand {
    /**
     * Bit 1 of the flags byte selects the high data rate. 0x0A adds bit 3, the protocol extension,
     * for two-byte block addresses.
     */
    private static final byte FLAGS = 0x02;          // high data rate
    private static final byte FLAGS_EXT = 0x0A;      // high data rate, protocol extension
    private static final byte ST_CODE = 0x02;        // IC manufacturer code of custom commands
    /**
     * The same array is returned for every failure, so writing into an answer can change later
     * failure answers.
     */
    private static final byte[] FAILED = {0x01};

    private static byte[] transceive(Tag tag, byte[] frame) {
        // Null when the tag has no NfcV technology. Callers then get the failure status rather
        // than an exception.
        NfcV nfcV = NfcV.get(tag);
        if (nfcV == null) {
            return FAILED;
        }
        try {
            // This connects and closes for every frame, so the multi-block loops reconnect once
            // per block or run.
            nfcV.connect();
            byte[] answer = nfcV.transceive(frame);
            // An empty answer counts as failure, so callers can always read index 0.
            return answer == null || answer.length == 0 ? FAILED : answer;
        } catch (IOException e) {
            return FAILED;
        } finally {
            // Close runs even after a failed connect or transceive.
            try {
                nfcV.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] frame(DataDevice device, int command, byte[] address, byte... rest) {
        // One flag decides both the flags byte and the address width, so they cannot disagree.
        boolean ext = device.isBasedOnTwoBytesAddress();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ext ? FLAGS_EXT : FLAGS);
        out.write(command);
        if (address != null) {
            // Low byte first. Without the extension only the low byte goes out, so address {0x01,
            // 0x2C} reaches block 0x2C.
            out.write(address[1]);
            if (ext) {
                out.write(address[0]);
            }
        }
        out.write(rest, 0, rest.length);
        return out.toByteArray();
    }

    /** Get System Info: the answer ST.DecodeGetSystemInfoResponse decodes. */
    public static byte[] SendGetSystemInfoCommandCustom(Tag tag, DataDevice device) {
        return transceive(tag, frame(device, 0x2B, null));
    }

    /** Inventory of one slot: status 0x00, DSFID and the UID. */
    public static byte[] SendInventoryCommand(Tag tag) {
        // Flags 0x26 mean high data rate, inventory and one slot. 0x01 is Inventory and 0x00 is
        // the mask length, so any tag answers.
        return transceive(tag, new byte[]{0x26, 0x01, 0x00});
    }

    public static byte[] SendPresentPasswordCommand(Tag tag, byte passwordNumber, byte[] password, DataDevice device) {
        // The frame is flags, 0xB3, the manufacturer code, the password number and then the
        // password bytes. The password length is whatever the array holds.
        return transceive(tag, frame(device, 0xB3, null, concat(new byte[]{ST_CODE, passwordNumber}, password)));
    }

    /** The same command with the 8-byte password of the 16-kbit (ST25DV) chips. */
    public static byte[] SendPresentPasswordCommandForIC16(Tag tag, byte passwordNumber, byte[] password, DataDevice device) {
        return SendPresentPasswordCommand(tag, passwordNumber, password, device);
    }

    /** Read Multiple Blocks of numberOfBlocks blocks (the frame carries the count less one). */
    public static byte[] SendReadMultipleBlockCommandCustom(Tag tag, byte[] address, byte numberOfBlocks, DataDevice device) {
        // 32 blocks go out as 31. A count of 0 wraps to 0xFF.
        byte count = (byte) ((numberOfBlocks & 0xFF) - 1);
        // Two-byte chips take the count as two bytes, low first, so the high byte is sent as 0.
        return transceive(tag, device.isBasedOnTwoBytesAddress()
                ? frame(device, 0x23, address, count, (byte) 0x00)
                : frame(device, 0x23, address, count));
    }

    /** Many blocks: read in runs of 32, one answer with one status byte. */
    public static byte[] SendReadMultipleBlockCommandCustom2(Tag tag, byte[] address, byte[] numberOfBlocks, DataDevice device) {
        int start = Helper.Convert2bytesHexaFormatToInt(address);
        int left = Helper.Convert2bytesHexaFormatToInt(numberOfBlocks);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A leading success status gives the joined answer the same shape as a single read.
        out.write(0x00);
        while (left > 0) {
            int n = Math.min(left, 32);
            byte[] part = SendReadMultipleBlockCommandCustom(tag, Helper.ConvertIntTo2bytesHexaFormat(start), (byte) n, device);
            // The first failing answer is returned as is, and the data read before it is dropped.
            if (part[0] != 0x00) {
                return part;
            }
            // Index 0 of each part is its status, so only the data after it is kept.
            out.write(part, 1, part.length - 1);
            start += n;
            left -= n;
        }
        return out.toByteArray();
    }

    /** Read Single Block for each block, the data joined behind one status byte. */
    public static byte[] Send_several_ReadSingleBlockCommands_NbBlocks(Tag tag, byte[] address, byte[] numberOfBlocks, DataDevice device) {
        int start = Helper.Convert2bytesHexaFormatToInt(address);
        int count = Helper.Convert2bytesHexaFormatToInt(numberOfBlocks);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        // A count of 0 returns just {0x00}: success with no data.
        for (int i = 0; i < count; i++) {
            byte[] block = transceive(tag, frame(device, 0x20, Helper.ConvertIntTo2bytesHexaFormat(start + i)));
            if (block[0] != 0x00) {
                return block;
            }
            out.write(block, 1, block.length - 1);
        }
        return out.toByteArray();
    }

    /** Write Single Block for each 4 bytes (the last padded with 0xFF); stops at a failed block. */
    public static byte[] SendWriteMultipleBlockCommand(Tag tag, byte[] address, byte[] data, DataDevice device) {
        int start = Helper.Convert2bytesHexaFormatToInt(address);
        byte[] answer = FAILED;
        // Empty data never enters the loop and returns the failure answer.
        for (int i = 0; i < data.length; i += 4) {
            byte[] block = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
            System.arraycopy(data, i, block, 0, Math.min(4, data.length - i));
            // 6 bytes from block 10 write block 10 and then block 11 as {b4, b5, 0xFF, 0xFF}.
            answer = transceive(tag, frame(device, 0x21, Helper.ConvertIntTo2bytesHexaFormat(start + i / 4), block));
            if (answer[0] != 0x00) {
                break;
            }
        }
        return answer;
    }

    /** M24LR WriteDOCfg: the configuration byte of the RF busy/write-in-progress output. */
    public static byte[] SendWriteD0configCommand(Tag tag, byte config, DataDevice device) {
        return transceive(tag, frame(device, 0xA4, null, ST_CODE, config));
    }

    public static byte[] SendWriteEHconfigCommand(Tag tag, byte config, DataDevice device) {
        return transceive(tag, frame(device, 0xA1, null, ST_CODE, config));
    }

    public static byte[] SendSetEHenableCommand(Tag tag, DataDevice device) {
        // The same command code as ResetEHenable; only the parameter byte 0x01 sets the enable.
        return transceive(tag, frame(device, 0xA2, null, ST_CODE, (byte) 0x01));
    }

    public static byte[] SendResetEHenableCommand(Tag tag, DataDevice device) {
        return transceive(tag, frame(device, 0xA2, null, ST_CODE, (byte) 0x00));
    }

    public static byte[] SendCheckEHenableCommand(Tag tag, DataDevice device) {
        return transceive(tag, frame(device, 0xA3, null, ST_CODE));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        // Output is a followed by b. Neither input is changed.
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}

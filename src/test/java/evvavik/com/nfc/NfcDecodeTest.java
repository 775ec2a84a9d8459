package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayDeque;

import evvavik.PID;
import evvavik.com.nfc.d84.CheckD84Version;
import evvavik.com.nfc.d84.D84Version;
import evvavik.com.nfc.kp.KjumpNdefKPReader;
import evvavik.com.nfc.st.KjumpNdefReader;
import evvavik.ou21010518.DataDevice;
import evvavik.shadow.ShadowTagTechnology;
import standin.nfc.NfcTag;
import evvavik.data.fromat.PayloadForD64;

/** The decode rules under the NFC reads: version bytes, record counts, the system info answer. */
@RunWith(RobolectricTestRunner.class)
public class NfcDecodeTest {

    private static NdefMessage message(String hex) throws Exception {
        return new NdefMessage(NfcTag.hex(hex));
    }

    /** The status byte's tag offset (9 long, 6 short) tells a D84 record; another offset doesn't. */
    @Test
    public void d84VersionFromTheHeaderAndOffset() throws Exception {
        assertEquals(D84Version.ShortRecord, CheckD84Version.INSTANCE.check(message("D1010A5402656E00000600000000")));
        assertEquals(D84Version.NotD84, CheckD84Version.INSTANCE.check(message("D1010A5402656E00000700000000")));
    }

    /** Bit 7 of a user's second count byte: the memory has wrapped, the newest is the first byte
     * less one; else a full memory's newest is its last slot. */
    @Test
    public void memoryCountAndNewestIndex() {
        byte[] bytes = new byte[140];
        bytes[128] = 0x30;
        bytes[130] = 5;
        bytes[136] = 1;
        bytes[108] = 3;
        bytes[109] = (byte) 0x80;
        KjumpNdefReader wrapped = new KjumpNdefReader(bytes);
        assertEquals(PID.KP, wrapped.getProductType());
        assertEquals(5, wrapped.getMemoryNumber());
        assertEquals(2, wrapped.getMemoryIndex());
        bytes[108] = 5;
        bytes[109] = 0;
        assertEquals(4, new KjumpNdefReader(bytes).getMemoryIndex());
    }

    /** A KP memory cut short before its newest record's slot: the records that fit are read and
     * the newest is left unset, not thrown from the reader's construction. */
    @Test
    public void kpMemoryCutBeforeItsNewestRecord() {
        byte[] bytes = new byte[152];
        bytes[128] = 0x30;
        bytes[130] = 5;
        bytes[134] = (byte) 0x90;
        bytes[136] = 1;
        bytes[108] = 2;
        KjumpNdefKPReader kp = new KjumpNdefKPReader(bytes, new KjumpNdefReader(bytes));
        assertEquals(1, kp.getMemoryList().size());
    }

    /** An ST25DV16K's answer without the two-byte flag ends the decode early, as valid. */
    @Test
    public void systemInfoOfAnSt25dv16k() {
        DataDevice device = new DataDevice(null);
        ST.GetSystemInfoAnswer = NfcTag.hex("000F 0100000000 2602E0 00 00 3F 03 26");
        assertEquals(true, ST.DecodeGetSystemInfoResponse(device));
        assertEquals("ST25DV16K", device.getProductName());
        assertEquals(true, device.isMultipleReadSupported());
    }

    /** An SPW reader's frame comes in halves, each 4 4 4 5 and eight 2-bit symbols (the second
     * above 1 in the low half), a symbol a poll's count_b1 with 8191 as its sensor count. A high
     * half and a low half that fail the check digit together are dropped whole: the next frame's
     * low half waits for its own high half and isn't joined to the dropped one. */
    @Test
    public void spwHalvesOfAFailedPairAreNotJoinedAgain() throws Exception {
        int[] b1 = {1600, 2300, 3000, 3500, 5000, 1000};
        ArrayDeque<Integer> symbols = new ArrayDeque<>();
        for (String half : new String[]{"21000000", "02000000", "12012300", "20000000"}) {
            for (char c : ("4445" + half).toCharArray()) {
                symbols.add(b1[c - '0']);
            }
        }
        Tag tag = Tag.createMockTag(new byte[]{1}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 1L);
        ReflectionHelpers.setField(tag, "mTagService", new INfcTag.Default() {
            @Override
            public boolean isTagUpToDate(long cookie) {
                return true;
            }
        });
        ShadowTagTechnology.heldTag = tag;
        ShadowTagTechnology.held = new NfcTag() {
            @Override
            public byte[] transceive(String tech, byte[] cmd) throws IOException {
                int count = symbols.isEmpty() ? 0 : symbols.remove();
                return new byte[]{(byte) 0xF4, 0x01, (byte) 0xFF, 0x1F, (byte) count, (byte) (count >> 8)};
            }
        };
        SPW41004B.getByte = new int[10];
        SPW41004B.ReceiveBytes = 0;
        SPW41004B.highByteCheck = false;
        SPW41004B.lowByteCheck = false;
        int[] frame = null;
        while (frame == null && !symbols.isEmpty()) {
            frame = SPW41004B.pollTag(tag, null);
        }
        assertArrayEquals(new int[]{25, 9, 2, 0, 1, 2, 3, 0, 0}, frame);
    }

    /** A D84 record too short to hold its count bytes is a failed read, not a crash. */
    @Test
    public void d84RecordWithoutItsCountBytesFails() {
        assertEquals(true, new PayloadForD64(new byte[]{'L', 0x01, 0, 0}, null).isFail());
    }
}

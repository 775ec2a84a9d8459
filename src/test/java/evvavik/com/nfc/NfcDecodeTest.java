package evvavik.com.nfc;

import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvavik.PID;
import evvavik.com.nfc.d84.CheckD84Version;
import evvavik.com.nfc.d84.D84Version;
import evvavik.com.nfc.kp.KjumpNdefKPReader;
import evvavik.com.nfc.st.KjumpNdefReader;
import evvavik.ou21010518.DataDevice;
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

    /** A D84 record too short to hold its count bytes is a failed read, not a crash. */
    @Test
    public void d84RecordWithoutItsCountBytesFails() {
        assertEquals(true, new PayloadForD64(new byte[]{'L', 0x01, 0, 0}, null).isFail());
    }
}

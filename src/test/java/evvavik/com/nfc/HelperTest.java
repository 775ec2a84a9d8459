package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The hex text and two-byte conversions that the NFC and BLE readers build their values from.
 */
public class HelperTest {

	@Test
	public void hexTextIsLowerCaseWithATrailingSpaceAfterEachByte() {
		// MyServiceWithBle upper-cases this text and compares it with "30 30 30 31 ".
		assertEquals("30 30 2e ff ", Helper.getHexStr(new byte[]{0x30, 0x30, 0x2E, (byte) 0xFF}));
		assertEquals("302eff", Helper.getHexStrNoSpace(new byte[]{0x30, 0x2E, (byte) 0xFF}));
		// A null array gives an empty string instead of throwing.
		assertEquals("", Helper.getHexStr(null));
	}

	@Test
	public void byteHexIsTwoUpperCaseDigitsThatParseBackUnsigned() {
		// ST builds the memory size from two of these; LastMemFormat parses one in base 16.
		assertEquals("0A", Helper.ConvertHexByteToString((byte) 0x0A));
		// Parsed back as 255, not -1: the byte is printed unsigned.
		assertEquals(255, (int) Integer.valueOf(Helper.ConvertHexByteToString((byte) 0xFF), 16));
		assertEquals("01AB", Helper.ConvertHexByteArrayToString(new byte[]{0x01, (byte) 0xAB}));
	}

	@Test
	public void twoBytesAreHighByteFirstAndUnsigned() {
		assertArrayEquals(new byte[]{0x01, 0x2C}, Helper.ConvertIntTo2bytesHexaFormat(300));
		// The readers put the pressure bytes in reverse: 0x2C,0x01 on the wire give 0x012C = 300.
		assertEquals(300, Helper.Convert2bytesHexaFormatToInt(new byte[]{0x01, 0x2C}));
		// The values either side of 0x80 and 0x8000 check that neither byte is sign-extended;
		// 0xFFFF is the top of the two-byte range.
		for (int v : new int[]{0, 0x7F, 0x80, 0xFF, 0x100, 0x7FFF, 0x8000, 0xFFFF}) {
			assertEquals(v, Helper.Convert2bytesHexaFormatToInt(Helper.ConvertIntTo2bytesHexaFormat(v)));
		}
	}
}

package evvavik.data.fromat;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import evvavik.com.nfc.Helper;

/**
 * The card a KP in card mode last read, 20 bytes from address 0x28 (block 10) after one leading
 * byte (the NFC read status, or the opcode echo of a BLE read): the 10-character national ID in
 * ASCII, then the holder's name in Big5, padded with zeros or full-width spaces. Kp7800Format
 * decodes the same two fields of the hospital cards.
 */
public class CardFormat {
    private static final String TAG = "CardFormat";
    private static final int ID_LENGTH = 10;
    private static final int NAME_LENGTH = 10;
    private boolean isValided = false;
    private String card_id;
    private String name;

    public CardFormat(byte[] data) {
        Log.d(TAG, "data: " + Helper.getHexStr(data));
        // A status byte plus 20 card bytes are needed. On a shorter or null read, card_id and name
        // stay null.
        if (data == null || data.length < 1 + ID_LENGTH + NAME_LENGTH) {
            isValided = false;
            return;
        }
        // an unwritten card field reads 0x00 or 0xFF; the ID is letters and digits only
        for (int i = 1; i <= ID_LENGTH; i++) {
            // Casting a negative byte to char gives a code point near U+FF80, which
            // isLetterOrDigit can accept, so bytes 0x80 and above are refused on their own.
            if (!Character.isLetterOrDigit((char) data[i]) || data[i] < 0) {
                isValided = false;
                return;
            }
        }
        card_id = new String(data, 1, ID_LENGTH, StandardCharsets.US_ASCII);

        int start = 1 + ID_LENGTH;
        int end = start + NAME_LENGTH;
        // Big5 characters take two bytes, so padding is looked for in aligned pairs. A full-width
        // space (0xA1 0x40) or two zeros ends the name; without either, all 10 bytes (five
        // characters) are kept.
        for (int i = start; i + 1 < end; i += 2) {
            if (((data[i] & 0xFF) == 0xA1 && data[i + 1] == 0x40) || (data[i] == 0 && data[i + 1] == 0)) {
                end = i;
                break;
            }
        }
        name = new String(data, start, end - start, Charset.forName("Big5"));
        isValided = true;
    }

    public boolean isValided() {
        return isValided;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getName() {
        return name;
    }
}

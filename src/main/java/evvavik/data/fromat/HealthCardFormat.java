package evvavik.data.fromat;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A health card read block by block over NFC. Each setter takes one block read (status byte 0,
 * then the blocks) and tells whether it held the field:
 * <ul>
 * <li>blocks 0-2: the card ID, 12 ASCII characters beginning with the 3-letter issuer code;</li>
 * <li>blocks 3-12: first name then last name, 20 bytes each in UTF-8, padded with zeros;</li>
 * <li>block 13: gender (1 male, 2 female), then the height in tenths of a cm, high byte first;</li>
 * <li>block 17: birth year (high byte first), month and day.</li>
 * </ul>
 */
public class HealthCardFormat {
    private static final int NAME_LENGTH = 20;
    private String cardId;
    private String firstName;
    private String lastName;
    private int gender;
    private float height = -1.0F;
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    public boolean setCardId(byte[] data) {
        if (!isRead(data, 12)) {
            return false;
        }
        // Only printable ASCII is accepted, so a block still holding 0x00 or 0xFF padding is
        // refused.
        for (int i = 1; i <= 12; i++) {
            if (data[i] < 0x20 || data[i] > 0x7E) {
                return false;
            }
        }
        cardId = new String(data, 1, 12, StandardCharsets.US_ASCII);
        return true;
    }

    public boolean setName(byte[] data) {
        if (!isRead(data, 2 * NAME_LENGTH)) {
            return false;
        }
        // The first name is at bytes 1-20 and the last name at 21-40.
        firstName = text(data, 1);
        lastName = text(data, 1 + NAME_LENGTH);
        return true;
    }

    public boolean setGenderAndHeight(byte[] data) {
        if (!isRead(data, 4)) {
            return false;
        }
        gender = data[1] & 0xFF;
        // High byte first: 0x06 0xB8 is 1720, which is 172.0 cm.
        height = (((data[2] & 0xFF) << 8) | (data[3] & 0xFF)) / 10.0F;
        return true;
    }

    public boolean setBirthday(byte[] data) {
        if (!isRead(data, 4)) {
            return false;
        }
        // 0x07 0xD0 gives 2000.
        int year = ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
        int month = data[3] & 0xFF;
        int day = data[4] & 0xFF;
        // Only the ranges are checked, so 31 February passes. The fields change only after the
        // check, so a refused block keeps the previous birthday.
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        birthYear = year;
        birthMonth = month;
        birthDay = day;
        return true;
    }

    private static boolean isRead(byte[] data, int length) {
        // Strictly greater, because the status byte comes before the field's bytes.
        return data != null && data.length > length && data[0] == 0;
    }

    /**
     * The 20-byte name field at off, up to its first 0x00 or 0xFF padding byte, without surrounding
     * spaces (HealthCard reads the DCC copy of the card with it too).
     */
    public static String text(byte[] data, int off) {
        int end = off;
        // There is no length check: data must hold off + 20 bytes unless padding ends the name
        // earlier. Without padding, the scan stops at 20 bytes.
        while (end < off + NAME_LENGTH && data[end] != 0 && data[end] != (byte) 0xFF) {
            end++;
        }
        // trim drops spaces and control characters at both ends.
        return new String(data, off, end - off, StandardCharsets.UTF_8).trim();
    }

    public String getCardId() {
        return cardId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** 1 male, 2 female, 0 not read. */
    public int getGender() {
        return gender;
    }

    /** cm; -1 when not read. */
    public float getHeight() {
        return height;
    }

    /** yyyy-MM-dd. */
    public String getBirthdayStr() {
        // Before a birthday is read, this gives 0000-00-00.
        return String.format(Locale.US, "%04d-%02d-%02d", birthYear, birthMonth, birthDay);
    }

    @Override
    public String toString() {
        return "HealthCardFormat{cardId=" + cardId + ", firstName=" + firstName + ", lastName=" + lastName
                + ", gender=" + gender + ", height=" + height + ", birthday=" + getBirthdayStr() + "}";
    }
}

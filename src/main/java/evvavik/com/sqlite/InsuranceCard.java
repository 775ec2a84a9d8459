package evvavik.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import evvavik.data.fromat.Kp7800Format;

/**
 * A national health insurance card (DCC card type 1), kept once per ROC id.
 */
public class InsuranceCard extends Card {
	/** Bytes of the card block in the DCC memory. */
	public static final int SIZE = 36;

	private String rocId;
	private String name;
	private String cardId;
	private String birthday;

	public InsuranceCard(Long id, String rocId, String name, String cardId, String birthday) {
		super(id);
		this.rocId = rocId;
		this.name = name;
		this.cardId = cardId;
		this.birthday = birthday;
	}

	public String getRocId() {
		return rocId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads the 36-byte card block, with the field codes of Kp7800Format:
	 * 0..11 card number (ASCII); 12..21 name (Big5, ended early by 0x00 0x00 or the Big5 space
	 * 0xA1 0x40); 22..27 ROC id (a capital letter, then two decimal digits per byte, where a high
	 * nibble of 3 or more in byte 23 is a letter counted from 3 = 'A', and the high nibble of byte
	 * 27 is the last digit); 28..34 birthday as ASCII digits yyyMMdd in the ROC calendar (year +
	 * 1911); 35 unused. Returns null when the block is unwritten (0xFF) or a field is unreadable;
	 * the card has no id until saved.
	 */
	public static InsuranceCard format(byte[] payload) {
		if (payload == null || payload.length < SIZE) {
			return null;
		}
		String cardId = ascii(payload, 0, 12);
		// the name field as the NFC hospital card has it; setName skips one leading byte
		Kp7800Format fields = new Kp7800Format();
		// Bytes 11..21 are 11 bytes: the skipped byte 11 and the 10 name bytes 12..21.
		fields.setName(Arrays.copyOfRange(payload, 11, 22), 10);
		String name = fields.getName();
		String rocId = rocId(payload, 22);
		String birthday = rocDate(payload, 28);
		if (cardId == null || name == null || rocId == null || birthday == null) {
			return null;
		}
		return new InsuranceCard(null, rocId, name, cardId, birthday);
	}

	private static String rocId(byte[] data, int from) {
		// A signed compare: bytes from 0x80 up are negative and fail it.
		if (data[from] < 'A' || data[from] > 'Z') {
			return null;
		}
		StringBuilder id = new StringBuilder().append((char) data[from]);
		int high = (data[from + 1] & 0xFF) >> 4;
		// High nibble 3 gives 'A' and 4 gives 'B'; 0..2 stay digits.
		id.append(high >= 3 ? String.valueOf((char) ('A' + high - 3)) : String.valueOf(high));
		id.append(data[from + 1] & 0x0F);
		for (int i = from + 2; i < from + 5; i++) {
			id.append((data[i] & 0xFF) >> 4).append(data[i] & 0x0F);
		}
		// Bytes 'A', 0x12, 0x34, 0x56, 0x78, 0x90 give "A123456789"; the low nibble of the last
		// byte is not read.
		id.append((data[from + 5] & 0xFF) >> 4);
		// A nibble above 9 appends two digits, for example "12" for 0xC, so the length breaks the
		// match.
		return id.toString().matches("[A-Z][A-Z0-9][0-9]{8}") ? id.toString() : null;
	}

	/** "yyyy-MM-dd" from seven ASCII digits yyyMMdd of the ROC calendar. */
	private static String rocDate(byte[] data, int from) {
		String digits = ascii(data, from, 7);
		if (digits == null || !digits.matches("[0-9]{7}")) {
			return null;
		}
		// "1130305" gives 2024-03-05; month and day are not range-checked.
		int year = Integer.parseInt(digits.substring(0, 3)) + 1911;
		return year + "-" + digits.substring(3, 5) + "-" + digits.substring(5, 7);
	}

	/** The stored card with this ROC id, or null. */
	public static InsuranceCard findByRocId(Context context, String rocId) {
		DdcDatabase helper = new DdcDatabase(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// id DESC returns the newest row when a ROC id was saved more than once.
		Cursor c = db.query(DdcDatabase.INSURANCE_CARD, null, "roc_id=?", new String[]{rocId}, null, null, "id DESC");
		InsuranceCard card = null;
		if (c.moveToFirst()) {
			card = new InsuranceCard(c.getLong(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("roc_id")),
					c.getString(c.getColumnIndex("name")),
					c.getString(c.getColumnIndex("card_id")),
					c.getString(c.getColumnIndex("birthday")));
		}
		c.close();
		db.close();
		return card;
	}

	public InsuranceCard save(Context context) {
		ContentValues cv = new ContentValues();
		cv.put("roc_id", rocId);
		cv.put("name", name);
		cv.put("card_id", cardId);
		cv.put("birthday", birthday);
		// A card from format has no id, so this inserts a row; save the one findByRocId returns to
		// rewrite it.
		saveRow(context, DdcDatabase.INSURANCE_CARD, cv);
		return this;
	}

	@Override
	public String toString() {
		return "InsuranceCard{id=" + id + ", rocId=" + rocId + ", name=" + name + ", cardId=" + cardId
				+ ", birthday=" + birthday + "}";
	}
}

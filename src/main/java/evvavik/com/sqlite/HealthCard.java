package evvavik.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import evvavik.data.fromat.HealthCardFormat;

/**
 * A health card (DCC card type 2), kept once per card id: 12 characters that start with the
 * three-letter issuer code; what follows its first 7 characters serves as the user id.
 */
public class HealthCard extends Card {
	/** Bytes of the card block in the DCC memory. */
	public static final int SIZE = 64;

	private String firstName;
	private String lastName;
	private String cardId;
	private int sex;
	private float height;
	private String birthday;

	public HealthCard(Long id, String firstName, String lastName, String cardId, int sex, float height,
			String birthday) {
		super(id);
		this.firstName = firstName;
		this.lastName = lastName;
		this.cardId = cardId;
		this.sex = sex;
		this.height = height;
		this.birthday = birthday;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCardId() {
		return cardId;
	}

	/**
	 * Reads the 64-byte card block, laid out in 4-byte blocks with the field codes of the NFC health
	 * card (HealthCardFormat): 0..11 card id (12 ASCII characters); 12..31 first name and 32..51
	 * last name (UTF-8, padded with 0x00); 52 sex (1 male, 2 female, 0 not given), 53..54 height
	 * in tenths of a centimetre, high byte first, 55 unused; 56..57 birth year, high byte first, 58
	 * month, 59 day; 60..63 unused. Returns null when the block is unwritten (0xFF) or the card id
	 * or birthday is unreadable; the card has no id until saved.
	 */
	public static HealthCard format(byte[] payload) {
		if (payload == null || payload.length < SIZE) {
			return null;
		}
		// ascii stops at 0x00, so a card id shorter than 12 characters fails the length check.
		String cardId = ascii(payload, 0, 12);
		if (cardId == null || cardId.length() != 12) {
			return null;
		}
		// Big-endian: 0x07 0xE8 gives 2024.
		int year = ((payload[56] & 0xFF) << 8) | (payload[57] & 0xFF);
		int month = payload[58] & 0xFF;
		int day = payload[59] & 0xFF;
		// The day is not checked against the month, so 2024-02-31 passes and is kept as that text.
		if (year < 1900 || year > 2100 || month < 1 || month > 12 || day < 1 || day > 31) {
			return null;
		}
		// Taken as stored, without checking for 0, 1 or 2.
		int sex = payload[52] & 0xFF;
		// 0x06 0xB5 gives 1717, so 171.7 cm.
		float height = (((payload[53] & 0xFF) << 8) | (payload[54] & 0xFF)) / 10f;
		return new HealthCard(null, HealthCardFormat.text(payload, 12), HealthCardFormat.text(payload, 32), cardId, sex, height,
				String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
	}

	/** The stored card with this card id, or null. */
	public static HealthCard findByCardId(Context context, String cardId) {
		DdcDatabase helper = new DdcDatabase(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// id DESC puts the newest row first when a card id was saved more than once.
		Cursor c = db.query(DdcDatabase.HEALTH_CARD, null, "card_id=?", new String[]{cardId}, null, null, "id DESC");
		HealthCard card = null;
		if (c.moveToFirst()) {
			card = new HealthCard(c.getLong(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("first_name")),
					c.getString(c.getColumnIndex("last_name")),
					c.getString(c.getColumnIndex("card_id")),
					c.getInt(c.getColumnIndex("sex")),
					c.getFloat(c.getColumnIndex("height")),
					c.getString(c.getColumnIndex("birthday")));
		}
		c.close();
		db.close();
		return card;
	}

	public HealthCard save(Context context) {
		ContentValues cv = new ContentValues();
		cv.put("first_name", firstName);
		cv.put("last_name", lastName);
		cv.put("card_id", cardId);
		cv.put("sex", sex);
		cv.put("height", height);
		cv.put("birthday", birthday);
		// A card from format has no id, so this inserts a row; to rewrite a stored card, save the
		// one findByCardId returns.
		saveRow(context, DdcDatabase.HEALTH_CARD, cv);
		return this;
	}

	@Override
	public String toString() {
		return "HealthCard{id=" + id + ", firstName=" + firstName + ", lastName=" + lastName + ", cardId="
				+ cardId + ", sex=" + sex + ", height=" + height + ", birthday=" + birthday + "}";
	}
}

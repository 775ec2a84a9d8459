package evvavik.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * A card the DCC reads: an insurance card or a health card. The id is null until the card is
 * saved.
 */
public abstract class Card {
	protected Long id;

	protected Card(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Inserts the card when it has no id yet, else rewrites the row with its id; afterwards id
	 * holds the row id.
	 */
	protected void saveRow(Context context, String table, ContentValues cv) {
		DdcDatabase helper = new DdcDatabase(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (id == null) {
			// insert returns the new row id, or -1 when the row can't be inserted.
			id = db.insert(table, null, cv);
		} else {
			db.update(table, cv, "id=?", new String[]{String.valueOf(id)});
		}
		db.close();
	}

	/**
	 * Text of an ASCII field, cut at the first 0x00; null when the field is unwritten (0xFF) or
	 * empty.
	 */
	static String ascii(byte[] data, int from, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < from + length; i++) {
			// 0x00 ends the text; bytes after it are never checked for 0xFF.
			if (data[i] == 0) {
				break;
			}
			if ((data[i] & 0xFF) == 0xFF) {
				return null;
			}
			// Each byte becomes the char of the same code, so bytes above 0x7F read as Latin-1.
			text.append((char) (data[i] & 0xFF));
		}
		return text.length() == 0 ? null : text.toString();
	}
}

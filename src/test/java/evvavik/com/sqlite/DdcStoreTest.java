/*
 * Turns raw DCC memory blocks into an insurance card, a health card and a measurement record,
 * stores them in the app's SQLite database and looks them up again. DdcRecord is built in a chain:
 * formatMeasuredAt starts a record, and each later format* call takes the record from the step
 * before and returns the filled one. Records saved through SaveResult.Data from a Kp7800Format
 * read are linked by card_id to a stored insurance card. Blocks that are all 0xFF, or whose fields
 * are out of range, give null.
 */
package evvavik.com.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import evvavik.data.fromat.Kp7800Format;
import evvavik.misc.SaveResult;

/**
 * The hospital (DCC) path: card and measurement blocks read from the DCC memory become a card and
 * a record, which are stored and found again, as DccBleFunction and SaveResult use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DdcStoreTest {
	/**
	 * Every save and lookup in these tests goes through this one Robolectric application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds an insurance block of InsuranceCard.SIZE bytes: the ASCII card number at 0..11, the
	 * Big5 name from 12, the ID at 22..27 and seven ASCII bytes at 28..34.
	 */
	private static byte[] insuranceBlock() throws Exception {
		byte[] b = new byte[InsuranceCard.SIZE];
		System.arraycopy("000012345678".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 12);
		byte[] name = "王小明".getBytes("Big5");
		System.arraycopy(name, 0, b, 12, name.length);
		b[18] = (byte) 0xA1; b[19] = 0x40;                      // Big5 space ends the name
		// The letter is followed by packed digits, two to a byte, so 12 34 56 78 90 gives the
		// "A123456789" that getRocId returns.
		b[22] = 'A'; b[23] = 0x12; b[24] = 0x34; b[25] = 0x56; b[26] = 0x78; b[27] = (byte) 0x90;
		System.arraycopy("0750312".getBytes(StandardCharsets.US_ASCII), 0, b, 28, 7);
		return b;
	}

	@Test
	public void dccBlocksBecomeACardAndARecordThatAreStoredAndFoundAgain() throws Exception {
		InsuranceCard read = InsuranceCard.format(insuranceBlock());
		assertEquals("A123456789", read.getRocId());
		assertEquals("王小明", read.getName());
		// The card is not in the database before it is saved, so the lookup after the save proves
		// the save stored it.
		assertNull(InsuranceCard.findByRocId(context, "A123456789"));

		assertNotNull(read.save(context).getId());
		assertEquals(read.getId(), InsuranceCard.findByRocId(context, "A123456789").getId());

		DdcRecord record = DdcRecord.formatMeasuredAt(null, new byte[]{24, 5, 17, 0x0F});
		// The 0x80 on the second byte is what makes getIpd true; 135, 85 and 72 come back as
		// systolic, diastolic and pulse.
		record = DdcRecord.formatBpm(record, new byte[]{9, (byte) (0x80 | 30), (byte) 135, 85, 72});
		record = DdcRecord.formatTmm(record, new byte[]{9, 32, 1, 36, 5});
		record = DdcRecord.formatBmi(record, new byte[]{9, 35, 0, 62, 3});
		// 0x01 and 0x2C read high byte first give the glucose 0x012C = 300.
		record = DdcRecord.formatGlu(record, new byte[]{9, 40, 1, 0x01, 0x2C});
		assertEquals(135, record.getSysP());
		assertTrue(record.getIpd());
		assertEquals(36.5f, record.getTemp(), 0.001f);
		assertEquals(62.3f, record.getWeight(), 0.001f);
		assertEquals(300, record.getGlucose());
		assertEquals(2, record.getAcpc());

		// Reloads the record by its new id, so each value, the float temperature and weight as
		// well, must have made the round trip through the database.
		Long id = record.save(context).getId();
		DdcRecord found = DdcRecord.findById(context, id);
		assertEquals(Arrays.asList(135, 85, 72, 300, 2),
				Arrays.asList(found.getSysP(), found.getDiaP(), found.getPulse(), found.getGlucose(), found.getAcpc()));
		assertEquals(36.5f, found.getTemp(), 0.001f);
		assertEquals(62.3f, found.getWeight(), 0.001f);
		assertTrue(found.getIpd());
	}

	@Test
	public void hospitalCardReadIsSavedBySaveResultWithItsCardKeptOnce() throws Exception {
		Kp7800Format read = new Kp7800Format();
		byte[] name = new byte[13];
		System.arraycopy("王小明".getBytes("Big5"), 0, name, 1, 6);
		read.setName(name, 12);
		read.setRocId(new byte[]{0, 0, 'A', 0x12, 0x34, 0x56, 0x78, (byte) 0x90}, 8);
		read.setCardId("-000012345678".getBytes(StandardCharsets.US_ASCII), 12);
		read.setBirthday("-0750312".getBytes(StandardCharsets.US_ASCII), 7);
		read.setMeasureday(new byte[]{0, 24, 5, 17, 0x08}, 5);
		read.setKpData(new byte[]{0, 9, (byte) (0x80 | 30), (byte) 135, 85, 72}, 6);

		// The same read is saved twice, and each call returns its own record.
		DdcRecord first = new SaveResult(context).Data(read);
		DdcRecord second = new SaveResult(context).Data(read);

		DdcRecord found = DdcRecord.findById(context, first.getId());
		assertEquals(Arrays.asList(135, 85, 72), Arrays.asList(found.getSysP(), found.getDiaP(), found.getPulse()));
		assertTrue(found.getIpd());
		// The second save gets a higher id, while the card count below stays at one, so the second
		// save does not store the card a second time.
		assertTrue(second.getId() > first.getId());
		// both records belong to the one stored card
		SQLiteDatabase db = new DdcDatabase(context).getReadableDatabase();
		Cursor cards = db.query(DdcDatabase.INSURANCE_CARD, null, null, null, null, null, null);
		assertEquals(1, cards.getCount());
		cards.moveToFirst();
		long cardId = cards.getLong(cards.getColumnIndex("id"));
		Cursor records = db.query(DdcDatabase.DDC_RECORD, null, "card_id=?", new String[]{String.valueOf(cardId)}, null, null, null);
		assertEquals(2, records.getCount());
		cards.close();
		records.close();
		db.close();
	}

	@Test
	public void unwrittenOrBadBlocksGiveNull() throws Exception {
		byte[] empty = new byte[InsuranceCard.SIZE];
		Arrays.fill(empty, (byte) 0xFF);
		assertNull(InsuranceCard.format(empty));
		byte[] health = new byte[HealthCard.SIZE];
		Arrays.fill(health, (byte) 0xFF);
		assertNull(HealthCard.format(health));
		// Month 13 makes formatMeasuredAt return null.
		assertNull(DdcRecord.formatMeasuredAt(null, new byte[]{24, 13, 1, 0}));
		DdcRecord record = new DdcRecord(null, 1, null, new Date());
		assertNull(DdcRecord.formatBpm(record, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));
		// A null record passed into a later step gives null, even when the block itself is valid.
		assertNull(DdcRecord.formatBpm(null, new byte[]{9, 30, 120, 80, 70}));
	}

	@Test
	public void healthCardBlockIsReadAndFoundByCardId() {
		byte[] b = new byte[HealthCard.SIZE];
		System.arraycopy("TWN123456789".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 12);
		System.arraycopy("Mei".getBytes(StandardCharsets.US_ASCII), 0, b, 12, 3);
		System.arraycopy("Lin".getBytes(StandardCharsets.US_ASCII), 0, b, 32, 3);
		// Height in tenths of a centimetre as 0x064A = 1610; the year 1990 is 0x07C6.
		b[52] = 2; b[53] = 0x06; b[54] = 0x4A;                  // 161.0 cm
		b[56] = 0x07; b[57] = (byte) 0xC6; b[58] = 3; b[59] = 9;  // 1990-03-09
		HealthCard card = HealthCard.format(b);
		assertEquals("TWN123456789", card.getCardId());
		assertEquals("Mei", card.getFirstName());
		assertEquals("Lin", card.getLastName());

		Long id = card.save(context).getId();
		HealthCard found = HealthCard.findByCardId(context, "TWN123456789");
		assertEquals(id, found.getId());
		assertEquals("Lin", found.getLastName());
	}
}

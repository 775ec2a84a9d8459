package evvavik.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * How NFCAReadTask maps the UID a thermometer holds to a user slot: a known UID finds its slot,
 * an unknown one goes to the first empty slot and is found there afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static byte[] uidBytes(String uid) {
		// The ASCII bytes are padded with zero bytes, or cut, to User.UID_LENGTH.
		return Arrays.copyOf(uid.getBytes(StandardCharsets.US_ASCII), User.UID_LENGTH);
	}

	@Test
	public void aNewUidTakesTheFirstEmptySlotAndIsFoundThereAgain() {
		byte[] first = uidBytes("ABC123456789");
		User user = User.load(first);
		// On fresh storage the first empty slot is 0.
		user.setPosition(User.getFirstEmptyUser(context).getPosition());
		// The second argument is the type saved for a UID that is not card shaped. The next test
		// reads back 2.
		user.save(context, 2);
		assertEquals(0, user.getPosition());
		assertEquals(0, User.getSameUidPosition(context, first));

		byte[] second = uidBytes("D00042");
		assertEquals(-1, User.getSameUidPosition(context, second));
		// With slot 0 taken, the first empty slot is 1, and the unknown UID matches none (-1).
		assertEquals(1, User.getFirstEmptyUser(context).getPosition());

		User stored = User.load(context, 0);
		// The stored UID reads back without its zero padding, while the bytes come back padded.
		assertEquals("ABC123456789", stored.getUid());
		assertArrayEquals(first, stored.getUidBytes());
	}

	@Test
	public void uidTypeAndBlankTags() {
		// A health-card shaped UID is a card user (3); any other keeps the type save() gives it.
		assertEquals(3, User.load(uidBytes("ABC123456789")).getType());
		User device = User.load(uidBytes("D00042"));
		device.setPosition(4);
		device.save(context, 2);
		assertEquals(2, User.load(context, 4).getType());
		// A tag without a UID (all 0x00 or 0xFF) gives no user.
		assertNull(User.load(new byte[User.UID_LENGTH]));
		byte[] erased = new byte[User.UID_LENGTH];
		Arrays.fill(erased, (byte) 0xFF);
		assertNull(User.load(erased));
	}
}

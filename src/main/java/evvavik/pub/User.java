package evvavik.pub;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import evvavik.data.fromat.HealthCardFormat;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * A user profile in one of the numbered user slots. Each field is kept in the "Setting"
 * preferences under its key followed by the slot number (SharedPrefsUtil.UID, SEX, DOB, HEIGHT,
 * USER_TYPE, first_name and last_name). The UID is the 12-character ID that is written to and
 * read from the thermometers and health cards.
 */
public class User {

	public static final int UID_LENGTH = 12;

	/** Type of a slot: 0 unknown, 2 taken from a device's UID, 3 read from a health card. */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_CARD = 3;

	private static final String FIRST_NAME = "first_name";
	private static final String LAST_NAME = "last_name";

	/**
	 * Stays -1 for users that are not in a slot (from a card or from UID bytes) until setPosition
	 * is called.
	 */
	private int position = -1;
	private int type = TYPE_NONE;
	private String uid;
	private String firstName;
	private String lastName;
	/** 0 unknown, 1 male, 2 female. */
	private int gender;
	/** cm; -1 when unknown. */
	private float height = -1.0F;
	/** yyyy-MM-dd. */
	private String birthday;

	/**
	 * The user in a slot; a slot that holds nothing gives a user with empty fields.
	 */
	public static User load(Context context, int position) {
		User user = new User();
		user.position = position;
		user.type = SharedPrefsUtil.getValue(context, SharedPrefsUtil.USER_TYPE + position, TYPE_NONE);
		user.uid = SharedPrefsUtil.getValue(context, SharedPrefsUtil.UID + position, (String) null);
		user.firstName = SharedPrefsUtil.getValue(context, FIRST_NAME + position, (String) null);
		user.lastName = SharedPrefsUtil.getValue(context, LAST_NAME + position, (String) null);
		user.gender = SharedPrefsUtil.getValue(context, SharedPrefsUtil.SEX + position, 0);
		// Height is stored as an int in tenths of a cm: 1725 reads as 172.5. The default -10 reads
		// back as -1, the unknown height.
		int tenths = SharedPrefsUtil.getValue(context, SharedPrefsUtil.HEIGHT + position, -10);
		user.height = tenths / 10.0F;
		user.birthday = SharedPrefsUtil.getValue(context, SharedPrefsUtil.DOB + position, (String) null);
		return user;
	}

	/**
	 * A user from a health card; it has no slot yet.
	 */
	public static User load(HealthCardFormat card) {
		User user = new User();
		user.type = TYPE_CARD;
		user.uid = card.getCardId();
		user.firstName = card.getFirstName();
		user.lastName = card.getLastName();
		user.gender = card.getGender();
		user.height = card.getHeight();
		user.birthday = card.getBirthdayStr();
		return user;
	}

	/**
	 * A user from the UID bytes a thermometer holds, or null when they hold no UID (all 0x00 or
	 * 0xFF). A UID in the form of a health card ID (a 3-letter issuer code, then letters or digits)
	 * gives a card user; any other has no type yet.
	 */
	public static User load(byte[] uidBytes) {
		String uid = toUid(uidBytes);
		if (uid == null) {
			return null;
		}
		User user = new User();
		user.uid = uid;
		// Exactly 12 characters, three letters then nine letters or digits: "ABC123456789" is a
		// card UID. A UID of any other length stays TYPE_NONE.
		user.type = uid.matches("[A-Za-z]{3}[A-Za-z0-9]{9}") ? TYPE_CARD : TYPE_NONE;
		return user;
	}

	/**
	 * The slot whose stored UID matches the bytes, or -1.
	 */
	public static int getSameUidPosition(Context context, byte[] uidBytes) {
		String uid = toUid(uidBytes);
		if (uid == null) {
			return -1;
		}
		for (int i = 0; i < getUserCount(context); i++) {
			// The whole string is compared, so a stored UID that differs only by case or padding
			// does not match.
			if (uid.equals(SharedPrefsUtil.getValue(context, SharedPrefsUtil.UID + i, (String) null))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first slot with neither a UID nor a name; when every slot is taken, the last slot,
	 * whose profile is then replaced.
	 */
	public static User getFirstEmptyUser(Context context) {
		int count = getUserCount(context);
		for (int i = 0; i < count; i++) {
			User user = load(context, i);
			// A slot is free only when its UID is empty and it has no name; a slot holding only a
			// name counts as taken.
			if (isEmpty(user.uid) && user.getDisplayName() == null) {
				return user;
			}
		}
		// This user is new, not loaded from the slot, so saving it overwrites every field of the
		// last slot.
		User user = new User();
		user.position = count - 1;
		return user;
	}

	private static int getUserCount(Context context) {
		return SharedPrefsUtil.getValue(context, SharedPrefsUtil.USER_COUNT, SharedPrefsUtil.DEFAULT_USER_COUNT);
	}

	public void save(Context context) {
		SharedPrefsUtil.putValue(context, SharedPrefsUtil.USER_TYPE + position, type);
		// putString stores null as "", so load reads "" back, not null; isEmpty treats the two
		// alike.
		putString(context, SharedPrefsUtil.UID + position, uid);
		putString(context, FIRST_NAME + position, firstName);
		putString(context, LAST_NAME + position, lastName);
		SharedPrefsUtil.putValue(context, SharedPrefsUtil.SEX + position, gender);
		// The inverse of load: 172.5 is stored as 1725 and -1 as -10, so an unknown height
		// survives a save and load.
		SharedPrefsUtil.putValue(context, SharedPrefsUtil.HEIGHT + position, Math.round(height * 10));
		putString(context, SharedPrefsUtil.DOB + position, birthday);
	}

	/**
	 * Saves the user; one whose type is still unknown is stored as the given type.
	 */
	public void save(Context context, int defaultType) {
		// Only a type that is still unknown is filled in; a card user keeps TYPE_CARD.
		if (type == TYPE_NONE) {
			type = defaultType;
		}
		save(context);
	}

	private static void putString(Context context, String key, String value) {
		SharedPrefsUtil.putValue(context, key, value == null ? "" : value);
	}

	/**
	 * The UID as the 12 bytes the devices hold: its ASCII characters, padded with 0x00.
	 */
	public byte[] getUidBytes() {
		byte[] bytes = new byte[UID_LENGTH];
		if (uid != null) {
			byte[] text = uid.getBytes(StandardCharsets.US_ASCII);
			// A UID longer than 12 characters is cut to 12 bytes. Non-ASCII characters are encoded
			// as '?'.
			System.arraycopy(text, 0, bytes, 0, Math.min(text.length, UID_LENGTH));
		}
		return bytes;
	}

	private static String toUid(byte[] uidBytes) {
		if (uidBytes == null) {
			return null;
		}
		int end = 0;
		// The UID ends at the first 0x00 or 0xFF, so either kind of padding is dropped. Bytes that
		// hold only padding give "", and so null.
		while (end < uidBytes.length && uidBytes[end] != 0 && uidBytes[end] != (byte) 0xFF) {
			end++;
		}
		// trim also removes spaces at both ends, so a UID of only spaces gives null.
		String uid = new String(Arrays.copyOf(uidBytes, end), StandardCharsets.US_ASCII).trim();
		return uid.isEmpty() ? null : uid;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * First and last name with a space between, or null when there is neither.
	 */
	public String getDisplayName() {
		// When only one name is set, trim removes the spare space, leaving just that name.
		String name = ((isEmpty(firstName) ? "" : firstName) + " " + (isEmpty(lastName) ? "" : lastName)).trim();
		return name.isEmpty() ? null : name;
	}

	/**
	 * The lines shown with a result: the name, then the UID; null when there is neither.
	 */
	public String getUserInfo() {
		String name = getDisplayName();
		if (name == null) {
			return isEmpty(uid) ? null : uid;
		}
		return isEmpty(uid) ? name : name + "\n" + uid;
	}

	/**
	 * Whole years since the birthday, or 0 when it is unknown.
	 */
	public int getAge() {
		if (isEmpty(birthday)) {
			return 0;
		}
		// Expects yyyy-MM-dd. Too few parts or non-numbers throw and are caught below, giving 0.
		String[] ymd = birthday.split("-");
		try {
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - Integer.parseInt(ymd[0]);
			// Calendar.MONTH counts from 0; adding 1 puts it on the birthday's 1-12 scale.
			int month = now.get(Calendar.MONTH) + 1;
			int birthMonth = Integer.parseInt(ymd[1]);
			// If this year's birthday has not come yet, take one off. Born on the 15th, on the
			// 14th of that same month the year difference drops by one.
			if (month < birthMonth || (month == birthMonth && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(ymd[2]))) {
				age--;
			}
			return age;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public int getHeightCm() {
		// Rounds half up: 172.5 gives 173. An unknown height, -1, gives -1.
		return Math.round(height);
	}

	public int getPosition() {
		return position;
	}

	/** The holder's details the cloud gives for a card (GetCardInfoTask). */
	public void setCardInfo(String firstName, String lastName, int gender, float height) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		this.height = height;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public int getGender() {
		return gender;
	}

	public float getHeight() {
		return height;
	}

	public String getBirthday() {
		return birthday;
	}
}

package evvavik;

/**
 * Voice language slots. Settings store the ordinal ("language" + user id, "hospital_language"),
 * downloaded voices sit in a folder named by it, and "download_language" + ordinal picks the voice
 * pack for a slot. ENGLISH, the built-in voice, is 0; the services switch the app locale for 1
 * (Chinese, Taiwan), 3 (German) and 5 (the downloaded language named in other_language_name).
 * Slots 2 and 4 play downloaded voices and keep the locale.
 */
public enum LANGUAGE {
	ENGLISH,
	CHINESE,
	/**
	 * Slots 2 and 4 name no fixed language. Their voices come from download_language2 and
	 * download_language4.
	 */
	VOICE_2,
	GERMAN,
	VOICE_4,
	OTHER
}

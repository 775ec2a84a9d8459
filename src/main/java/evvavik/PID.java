package evvavik;

/**
 * Product families. The ordinal is the product number the devices themselves report (the high
 * nibble of EEPROM byte 1 and of NFC byte 128, and the pid field of an audio frame: 1 KD, 2 KI,
 * 3 KP, 4 KG, 5 KN, 6 KL, 7 KB, 8 OUWATCH, 9 HOSPITAL, 10 HEALTH_CARD), and it is also what
 * ProductRef.select_type, MyTask's WorkManager data and the service messages store. Keep this
 * order.
 */
public enum PID {
	NULL,
	KD,
	KI,
	KP,
	KG,
	KN,
	KL,
	KB,
	OUWATCH,
	HOSPITAL,
	HEALTH_CARD,
	KE
}

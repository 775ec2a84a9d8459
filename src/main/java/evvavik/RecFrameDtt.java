package evvavik;

/**
 * Slots of one DTT audio frame (a 12-slot buffer), indexed by the receive position. Slots 2 to 4
 * are the digit slots of FRAME and hold 1, 0, 0 in a DTT frame; the LCD and info slots follow, and
 * END is the last slot.
 */
public enum RecFrameDtt {
	START,
	TYPE,
	DATA_100,
	DATA_10,
	DATA_1,
	LCD_1,
	LCD_2,
	LCD_3,
	LCD_4,
	INFO,
	LCD_HI,
	/**
	 * END is slot 11, the last of the 12-slot buffer.
	 */
	END
}

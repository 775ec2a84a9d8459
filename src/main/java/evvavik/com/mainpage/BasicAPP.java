package evvavik.com.mainpage;

/**
 * Values shared by every build of the app: the NFC tag passwords and the frame split of the
 * reference screens (480x800 portrait, 800x480 landscape).
 */
public class BasicAPP {

	/**
	 * Tag passwords for the present-password command: 4 bytes (code) or 8 bytes (codeIC16, for
	 * 16-kbit chips); the readers use row 1. The product's own password is not in the sources,
	 * so the chips' factory password (all zero) stands here.
	 */
	public static final byte[][] code = {
			{0x00, 0x00, 0x00, 0x00},
			{0x00, 0x00, 0x00, 0x00}
	};
	/**
	 * Row for row this matches code. Each row is twice as long (8 bytes against 4), and a row's
	 * length must match the command built for that chip size.
	 */
	public static final byte[][] codeIC16 = {
			{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
			{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}
	};

	/**
	 * Where the bottom area starts: [0] the y of the strip below the content in portrait, [1] the
	 * x of the column right of the content in landscape (FrameRef.BackGroundWH).
	 */
	public static final int[] bottom_area_position = {714, 710};
}

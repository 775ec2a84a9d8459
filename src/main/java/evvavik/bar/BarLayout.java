package evvavik.bar;

import evvavik.com.frame.FrameRef;

/**
 * Builds the button-area tables of the function bars, on the reference screens (row 0 portrait
 * 480x800, row 1 landscape 800x480). A table is indexed [orientation][button] and each area is
 * {x, y, width, height}; buttons are FunctionGroupWidth x FunctionGroupHeight (72x63 before
 * scaling). The bars keep out of what the measure pages draw and touch: their content area
 * (FrameRef.BackGroundWH), the stop button that KpMeasure, MatMeasure, BeaconMeasure and
 * AnimmalMeasure put at (320, 653) in portrait and (644, 340) in landscape, 122x122, which reaches
 * into the strip below the content and the column right of it, and the brand picture that
 * KpMeasure draws above the content from y 85 in portrait and in the left 88 pixels of the
 * screen in landscape. So in portrait the main bar stands in one row at the top of the screen
 * and the sub bar in the strip below the content, left of the stop button; in landscape both
 * stand in one row above the content, right of that picture, the main bar first. Like
 * ButtonPosition, n buttons leave n+1 equal gaps in their stretch, so they never overlap.
 */
class BarLayout {
	static final int BUTTON_W = 72;
	static final int BUTTON_H = 63;
	/** The top of the brand picture above the content in portrait (KpMeasure's treeH). */
	private static final int PICTURE_TOP = 85;
	/** The left edge of the stop button in portrait. */
	private static final int STOP_LEFT = 320;
	/** Where the main bar's stretch ends and the sub bar's begins in the landscape row. */
	private static final int LANDSCAPE_SPLIT = 530;

	/** The main bar (MainFunctionBar) of n buttons. */
	static int[][][] mainBar(int buttons) {
		int[][] landscape = FrameRef.BackGroundWH[1];
		// Centres the portrait row in the band above the picture: (85 - 63) / 2 = 11.
		return bar(row(buttons, 0, 480, (PICTURE_TOP - BUTTON_H) / 2),
				row(buttons, landscape[2][0], LANDSCAPE_SPLIT, (landscape[2][1] - BUTTON_H) / 2));
	}

	/** The sub bar (SubFunctionBar) of n buttons. */
	static int[][][] subBar(int buttons) {
		int[][] portrait = FrameRef.BackGroundWH[0];
		int[][] landscape = FrameRef.BackGroundWH[1];
		int stripTop = portrait[3][1];
		// Centres the row in the strip that runs from the bottom of the content to the screen
		// bottom at 800.
		return bar(row(buttons, 0, STOP_LEFT, stripTop + (800 - stripTop - BUTTON_H) / 2),
				row(buttons, LANDSCAPE_SPLIT, 800, (landscape[2][1] - BUTTON_H) / 2));
	}

	private static int[][][] bar(int[][] portrait, int[][] landscape) {
		return new int[][][]{portrait, landscape};
	}

	/** n buttons in one row at y, spread over x from left to right. */
	private static int[][] row(int buttons, int left, int right, int y) {
		// Integer division leaves any remainder at the right end. Five buttons over 480 give a gap
		// of (480 - 360) / 6 = 20 and x at 20, 112, 204, 296 and 388. Three sub buttons over 320
		// give a gap of 26 and x at 26, 124 and 222. Zero buttons give an empty array.
		int gap = (right - left - BUTTON_W * buttons) / (buttons + 1);
		int[][] areas = new int[buttons][];
		for (int i = 0; i < buttons; i++) {
			areas[i] = new int[]{left + gap + (gap + BUTTON_W) * i, y, BUTTON_W, BUTTON_H};
		}
		return areas;
	}
}

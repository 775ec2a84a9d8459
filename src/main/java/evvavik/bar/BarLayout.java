package evvavik.bar;

import evvavik.com.frame.FrameRef;

/**
 * Builds the button-area tables of the function bars, on the reference screens (row 0 portrait
 * 480x800, row 1 landscape 800x480). A table is indexed [orientation][button] and each area is
 * {x, y, width, height}; buttons are FunctionGroupWidth x FunctionGroupHeight (72x63 before
 * scaling). In portrait the buttons stand in one row in the strip below the content, in
 * landscape in one column left of the content; like ButtonPosition, n buttons leave n+1 equal
 * gaps, so they never overlap.
 */
class BarLayout {
	static final int BUTTON_W = 72;
	static final int BUTTON_H = 63;

	static int[][][] bar(int buttons) {
		int[][] portrait = FrameRef.BackGroundWH[0];
		int[][] landscape = FrameRef.BackGroundWH[1];
		int[][][] areas = new int[2][buttons][];

		int stripTop = portrait[3][1];
		int y = stripTop + (800 - stripTop - BUTTON_H) / 2;
		int gapX = (480 - BUTTON_W * buttons) / (buttons + 1);

		int columnTop = landscape[2][1];
		int x = (landscape[2][0] - BUTTON_W) / 2;
		int gapY = (480 - columnTop - BUTTON_H * buttons) / (buttons + 1);

		for (int i = 0; i < buttons; i++) {
			areas[0][i] = new int[]{gapX + (gapX + BUTTON_W) * i, y, BUTTON_W, BUTTON_H};
			areas[1][i] = new int[]{x, columnTop + gapY + (gapY + BUTTON_H) * i, BUTTON_W, BUTTON_H};
		}
		return areas;
	}
}

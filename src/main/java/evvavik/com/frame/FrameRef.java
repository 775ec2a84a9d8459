package evvavik.com.frame;

/**
 * The frame every page is laid out in, on the reference screens that SurfaceDrawActivity scales:
 * 480x800 in portrait (row 0) and 800x480 in landscape (row 1). Each row holds four {x, y}
 * points: the screen origin, the end of the title line, the top-left corner of the content area
 * (the origin the pages draw from) and its bottom-right corner. Portrait keeps the header above
 * the content and the function bar below it; landscape keeps the function bar and logo in the
 * columns left and right of the content.
 */
public class FrameRef {
	/**
	 * Indexed as [orientation][point][x or y]. Portrait content is 480 wide and 714-172 = 542
	 * high; landscape content is 710-90 = 620 by 480-72 = 408.
	 */
	public static final int[][][] BackGroundWH = {
			{{0, 0}, {480, 28}, {0, 172}, {480, 714}},
			{{0, 0}, {800, 36}, {90, 72}, {710, 480}}
	};
}

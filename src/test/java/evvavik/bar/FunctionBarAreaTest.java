package evvavik.bar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import evvavik.com.frame.FrameRef;

/**
 * Every button area of the function bars lies on its reference screen (480x800 portrait, 800x480
 * landscape), outside the content area that the pages draw in, and no two areas of a product's
 * main bar and sub bar overlap, so each touch finds one button.
 */
public class FunctionBarAreaTest {
	/**
	 * Index o is 0 for portrait and 1 for landscape. The same index selects the bar areas and
	 * FrameRef.BackGroundWH.
	 */
	private static final int[][] SCREEN = {{480, 800}, {800, 480}};

	/**
	 * Areas are {x, y, w, h}, and the comparisons are strict, so shared edges do not count.
	 * {0,0,10,10} and {10,0,10,10} touch at x=10 and do not overlap.
	 */
	private static boolean overlap(int[] a, int[] b) {
		return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
	}

	private static void check(String name, int[][][] mainBar, int[][][] subBar) {
		for (int o = 0; o < SCREEN.length; o++) {
			List<int[]> areas = new ArrayList<>(Arrays.asList(subBar[o]));
			// A product with an empty main bar has only its sub-bar areas checked.
			if (mainBar.length > 0) {
				areas.addAll(Arrays.asList(mainBar[o]));
			}
			int[][] frame = FrameRef.BackGroundWH[o];
			// The corners frame[2] (top left) and frame[3] (bottom right) become {x, y, w, h}. For
			// example, (0,60) to (480,740) gives {0, 60, 480, 680}.
			int[] content = {frame[2][0], frame[2][1], frame[3][0] - frame[2][0], frame[3][1] - frame[2][1]};
			for (int i = 0; i < areas.size(); i++) {
				int[] a = areas.get(i);
				assertTrue(name + " inside", a[0] >= 0 && a[1] >= 0
						&& a[0] + a[2] <= SCREEN[o][0] && a[1] + a[3] <= SCREEN[o][1]);
				assertFalse(name + " button " + i + " in the content", overlap(a, content));
				for (int j = i + 1; j < areas.size(); j++) {
					assertFalse(name + " buttons " + i + " and " + j, overlap(a, areas.get(j)));
				}
			}
		}
	}

	@Test
	public void buttonsOfEachBarStayOnScreenAndApart() {
		for (int g = 0; g < MainFunctionBar.mainBarGroup.length; g++) {
			for (int p = 0; p < MainFunctionBar.mainBarGroup[g].length; p++) {
				check("group " + g + " product " + p, MainFunctionBar.mainBarGroup[g][p],
						SubFunctionBar.funcBarGroup[p]);
			}
		}
	}
}

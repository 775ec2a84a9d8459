package evvavik.bar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Every button area of the function bars lies on its reference screen (480x800 portrait, 800x480
 * landscape) and no two areas of one bar overlap, so each touch finds one button.
 */
public class FunctionBarAreaTest {
	private static final int[][] SCREEN = {{480, 800}, {800, 480}};

	private static void check(String name, int[][][] bar) {
		for (int o = 0; o < bar.length; o++) {
			int[][] areas = bar[o];
			for (int i = 0; i < areas.length; i++) {
				int[] a = areas[i];
				assertTrue(name + " inside", a[0] >= 0 && a[1] >= 0
						&& a[0] + a[2] <= SCREEN[o][0] && a[1] + a[3] <= SCREEN[o][1]);
				for (int j = i + 1; j < areas.length; j++) {
					int[] b = areas[j];
					boolean overlap = a[0] < b[0] + b[2] && b[0] < a[0] + a[2]
							&& a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
					assertFalse(name + " buttons " + i + " and " + j, overlap);
				}
			}
		}
	}

	@Test
	public void buttonsOfEachBarStayOnScreenAndApart() {
		for (int g = 0; g < MainFunctionBar.mainBarGroup.length; g++) {
			for (int p = 0; p < MainFunctionBar.mainBarGroup[g].length; p++) {
				check("group " + g + " product " + p, MainFunctionBar.mainBarGroup[g][p]);
			}
		}
		for (int p = 0; p < SubFunctionBar.funcBarGroup.length; p++) {
			check("sub bar product " + p, SubFunctionBar.funcBarGroup[p]);
		}
	}
}

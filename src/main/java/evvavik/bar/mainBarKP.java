package evvavik.bar;

/**
 * Function-bar areas of the KP pages (see BarLayout for the layout): mainBarGroup for layout
 * group 0 of MainFunctionBar, mainBarGroup1 for group 1, subBarGroup for SubFunctionBar.
 */
public class mainBarKP {
	public final int[][][] mainBarGroup = BarLayout.mainBar(5);
	/**
	 * Four buttons widen the gaps: (480 - 288) / 5 = 38 in portrait, with the first button at x
	 * 38.
	 */
	public final int[][][] mainBarGroup1 = BarLayout.mainBar(4);
	public final int[][][] subBarGroup = BarLayout.subBar(3);
}

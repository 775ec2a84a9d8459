package evvavik.bar;

/**
 * Function-bar areas of the HOSPITAL pages (see BarLayout for the layout): mainBarGroup for layout
 * group 0 of MainFunctionBar, subBarGroup for SubFunctionBar. This product has no group 1.
 */
public class mainBarHOSPITAL {
	/**
	 * Each instance builds fresh tables, so editing one product's areas leaves the others
	 * unchanged.
	 */
	public final int[][][] mainBarGroup = BarLayout.mainBar(5);
	public final int[][][] subBarGroup = BarLayout.subBar(3);
}

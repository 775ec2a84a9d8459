/*
 * Gathers each model's sub bar layout from the eleven mainBar classes into one constant array
 * indexed by model.
 */
package evvavik.bar;

public interface SubFunctionBar {
	final int[][][] subBarArea_000 = new mainBarKP().subBarGroup;
	final int[][][] subBarArea_001 = new mainBarKD().subBarGroup;
	final int[][][] subBarArea_002 = new mainBarKG().subBarGroup;
	final int[][][] subBarArea_003 = new mainBarKN().subBarGroup;
	final int[][][] subBarArea_004 = new mainBarKI().subBarGroup;
	final int[][][] subBarArea_005 = new mainBarKE().subBarGroup;
	final int[][][] subBarArea_006 = new mainBarKL().subBarGroup;
	final int[][][] subBarArea_007 = new mainBarKB().subBarGroup;
	final int[][][] subBarArea_008 = new mainBarOUWATCH().subBarGroup;
	final int[][][] subBarArea_009 = new mainBarHOSPITAL().subBarGroup;
	final int[][][] subBarArea_010 = new mainBarKS().subBarGroup;


	/**
	 * The order matches row 0 of MainFunctionBar.mainBarGroup, so one model index selects both
	 * that model's main bar and its sub bar.
	 */
	final int[][][][] funcBarGroup = {
			subBarArea_000,subBarArea_001,
			subBarArea_002, subBarArea_003, subBarArea_004, subBarArea_005,
			subBarArea_006, subBarArea_007, subBarArea_008, subBarArea_009,
			subBarArea_010
	};
	
}

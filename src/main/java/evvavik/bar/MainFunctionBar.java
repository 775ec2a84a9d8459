/*
 * Collects the per-model main bar layout tables into one constant nested array indexed as
 * [table][model]. Row 0 takes mainBarGroup from eleven mainBar classes, and row 1 takes
 * mainBarGroup1 from eight. Each field creates a new instance only to read its array when the
 * interface is initialized.
 */
package evvavik.bar;

public interface MainFunctionBar {
	final int[][][] mainBarArea_000 = new mainBarKP().mainBarGroup;
	final int[][][] mainBarArea_001 = new mainBarKD().mainBarGroup;
	final int[][][] mainBarArea_002 = new mainBarKG().mainBarGroup;
	final int[][][] mainBarArea_003 = new mainBarKN().mainBarGroup;
	final int[][][] mainBarArea_004 = new mainBarKI().mainBarGroup;
	final int[][][] mainBarArea_005 = new mainBarKE().mainBarGroup;
	final int[][][] mainBarArea_006 = new mainBarKL().mainBarGroup;
	final int[][][] mainBarArea_007 = new mainBarKB().mainBarGroup;
	final int[][][] mainBarArea_008 = new mainBarOUWATCH().mainBarGroup;
	final int[][][] mainBarArea_009 = new mainBarHOSPITAL().mainBarGroup;
	final int[][][] mainBarArea_010 = new mainBarKS().mainBarGroup;

	final int[][][] mainBarArea_100 = new mainBarKP().mainBarGroup1;
	final int[][][] mainBarArea_101 = new mainBarKD().mainBarGroup1;
	final int[][][] mainBarArea_102 = new mainBarKG().mainBarGroup1;
	/**
	 * Model index 3 has no second table, so this entry has zero length, and code reading [1][3]
	 * must handle an empty array.
	 */
	final int[][][] mainBarArea_103 = new int[0][][];
	final int[][][] mainBarArea_104 = new mainBarKI().mainBarGroup1;
	final int[][][] mainBarArea_105 = new mainBarKE().mainBarGroup1;
	final int[][][] mainBarArea_106 = new mainBarKL().mainBarGroup1;
	final int[][][] mainBarArea_107 = new mainBarKB().mainBarGroup1;

	/**
	 * Row 0 lists eleven models in the same order as SubFunctionBar.funcBarGroup. Row 1 has only
	 * eight, so model indexes 8 to 10 throw ArrayIndexOutOfBoundsException there.
	 */
	final int[][][][][] mainBarGroup = {
			{ 
				mainBarArea_000, 
				mainBarArea_001, 
				mainBarArea_002, 
				mainBarArea_003,
				mainBarArea_004, 
				mainBarArea_005, 
				mainBarArea_006,
				mainBarArea_007,
				mainBarArea_008, 
				mainBarArea_009,
				mainBarArea_010} ,
			
			{mainBarArea_100, 
				mainBarArea_101, 
				mainBarArea_102,					
				mainBarArea_103, 
				mainBarArea_104, 
				mainBarArea_105,					
				mainBarArea_106,
				mainBarArea_107
			}
			
	};

}

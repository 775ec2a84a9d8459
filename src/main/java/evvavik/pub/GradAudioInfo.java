/*
 * A method-free holder of public counters and fixed-size int buffers; all reads and writes go
 * straight to its fields.
 */
package evvavik.pub;

public class GradAudioInfo {
	public SampleMode sampleMode = SampleMode.Default;
	public int sample = 0;
	public int lastSample = 0;

	public int allMemory;
	public int dataArrayIndex = 0;
	public int[] dataArray = new int[500];
	public int readDataIndex;
	/**
	 * A boxed Boolean that starts as false, not null.
	 */
	public Boolean isException = false;
	public int[] finalDataArray = new int[50];
	public int finalArrayPosition = 0;
	public int[] readData = new int[11];
	public int[][] saveData = new int[10][10];
	public int[] memoryLost = new int[10];
	public int length = 1;
	public int countTwenty = 0;
	public int[][] save56 = new int[10][10];
	public int[][] save52 = new int[10][10];
	public int y = 0;
	public int catchCount = 0;
	public int threshold;
}

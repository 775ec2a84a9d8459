package evvavik;

/**
 * A field of a tag or memory dump: its start position and its size in bytes. The destination is
 * the end position (exclusive), as copyOfRange takes it.
 */
public class PositionAndLength {
	private final int position;
	private final int size;

	public PositionAndLength(int position, int size) {
		this.position = position;
		this.size = size;
	}

	public int getPosition() {
		return position;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Position 4 with size 8 gives 12, so copyOfRange(dump, 4, 12) yields the 8 bytes.
	 */
	public int getDestination() {
		return position + size;
	}
}

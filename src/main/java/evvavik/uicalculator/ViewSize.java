package evvavik.uicalculator;

/**
 * Width and height of a view in screen pixels.
 */
public class ViewSize {
    private final int width;
    private final int height;

    /**
     * Stored as given; nothing here rejects a zero or negative size.
     */
    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

package evvavik.uicalculator;

/**
 * Ratio of the surface to the reference screen (480x800 portrait, 800x480 landscape) on each
 * axis.
 */
public class ScreenScale {
    private final float scaleX;
    private final float scaleY;

    public ScreenScale(float scaleX, float scaleY) {
        // Stored as given; nothing here rejects a zero or negative ratio.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getscaleX() {
        return scaleX;
    }

    public float getscaleY() {
        return scaleY;
    }
}

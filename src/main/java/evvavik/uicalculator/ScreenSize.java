package evvavik.uicalculator;

import android.content.Context;

public class ScreenSize {

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    public static int getWidth(Context context) {
        // Follows the current orientation, so rotating the device swaps it with the height.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

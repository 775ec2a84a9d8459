package norveto.main.main.misc;

import android.content.Context;

public class WindowAttributes {

    /**
     * Height of the screen in pixels, in the current orientation.
     */
    public static int getStaticScreenHeight(Context context) {
        // Read fresh on each call, so it changes with rotation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

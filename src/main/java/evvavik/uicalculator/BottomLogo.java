package evvavik.uicalculator;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import evvavik.com.frame.FrameRef;

/**
 * Places the brand logo of the device last read in the frame's logo area: below the content in
 * portrait, right of it in landscape (FrameRef.BackGroundWH), scaled to the surface. The picture
 * keeps its aspect ratio inside that area.
 */
public class BottomLogo {
    private static final int PORTRAIT_W = 480, PORTRAIT_H = 800, LANDSCAPE_W = 800, LANDSCAPE_H = 480;

    /**
     * A null logo hides the view; so does a view that is not laid out yet (null).
     */
    public static void setBottomLogo(Integer logoID, ImageView img, ScreenScale screenScale) {
        if (img == null) {
            return;
        }
        if (logoID == null) {
            img.setVisibility(View.INVISIBLE);
            return;
        }
        int x, y, w, h;
        if (img.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Row 1 of BackGroundWH is landscape. The logo area starts at row 3's x and row 2's y
            // and runs to the reference screen's right and bottom edges; an x of 600 gives a width
            // of 200.
            int[][] frame = FrameRef.BackGroundWH[1];
            x = frame[3][0];
            y = frame[2][1];
            w = LANDSCAPE_W - x;
            h = LANDSCAPE_H - y;
        } else {
            int[][] frame = FrameRef.BackGroundWH[0];
            x = 0;
            // In portrait the logo spans the full 480 width, from row 3's y down to the bottom.
            y = frame[3][1];
            w = PORTRAIT_W;
            h = PORTRAIT_H - y;
        }
        float sx = screenScale.getscaleX();
        float sy = screenScale.getscaleY();
        img.setImageResource(logoID);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Reference coordinates times the surface scales, truncated to whole pixels.
        // AbsoluteLayout.LayoutParams takes width, height, x, y in that order.
        img.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (w * sx), (int) (h * sy), (int) (x * sx), (int) (y * sy)));
        img.setVisibility(View.VISIBLE);
    }
}

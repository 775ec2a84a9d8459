package evvavik.ui.result;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

/**
 * Contract for a product's result screen: layout, drawing, the hit rectangles of its buttons and
 * its touches. ResultPage gives empty defaults.
 */
public interface ResultInterface {
    /**
     * Lays the page out for an orientation (0 portrait on a 480x800 base, 1 landscape on 800x480)
     * and the surface's scales; must run before paintInit and doDraw.
     */
    public void POSInit(int orientation, float scaleX, float scaleY, int totle);
    public void paintInit(Typeface typeFace);
    public void doDraw(Canvas canvas, boolean takeSs);
    /**
     * The hit rectangles come from the last POSInit, so they follow the current orientation and
     * scales.
     */
    public Rect Btn1Rccts();
    public Rect Btn2Rccts();
    public Rect Btn3Rccts();
    public Rect avgBtnRccts();
    public void onTouchEvent(MotionEvent event);
}

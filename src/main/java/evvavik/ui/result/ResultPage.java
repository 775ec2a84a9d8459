package evvavik.ui.result;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

/**
 * Base for result pages: every hook does nothing and every button rect is null, so subclasses
 * override only what they use.
 */
public class ResultPage implements ResultInterface {

    /**
     * Static, so the activity given to the newest constructor replaces the one every page uses.
     */
    static Activity context;

    public static float text_Scale;

    public static int resutlTextSize, resutlSmTextSize;

    public ResultPage(ListActivity context) {
        ResultPage.context = context;

    }

    /**
     * Even indexes (x, width) scale by scaleX, odd ones (y, height) by scaleY; {10, 20} at scales
     * 2 and 3 gives {20, 60}.
     */
    protected int[] scalePos(int[][] pos, int orientation, float scaleX, float scaleY) {
        int[] scalePos = new int[pos[orientation].length];
        for (int i = 0; i < scalePos.length; i++) {
            scalePos[i] = (int) (pos[orientation][i] * (i % 2 == 0 ? scaleX : scaleY));
        }
        return scalePos;
    }

    @Override
    public void POSInit(int orientation, float scaleX, float scaleY, int totle) {

    }

    @Override
    public void paintInit(Typeface typeFace) {

    }

    @Override
    public void doDraw(Canvas canvas, boolean takeSs) {

    }

    @Override
    public Rect Btn1Rccts() {
        // Null means this page has no such button.
        return null;
    }

    @Override
    public Rect Btn2Rccts() {
        return null;
    }

    @Override
    public Rect Btn3Rccts() {
        return null;
    }

    @Override
    public Rect avgBtnRccts() {
        return null;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

}

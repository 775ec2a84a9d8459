/*
 * Base class for the result pages: it holds the activity and the layout tables as statics,
 * provides scalePos, and gives empty or null defaults for each ResultInterface method, so a
 * subclass overrides only what it uses. Because the scaled arrays are static, all pages write into
 * the same ones, and the last page to run POSInit sets the positions every page reads.
 */
package evvavik.ui.result;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

public class ResultPage implements ResultInterface {

    /**
     * Static, so each new page replaces the activity every page sees; subclasses pass it when
     * loading bitmaps.
     */
    static Activity context;

    /**
     * Set by a subclass's POSInit and shared by all pages.
     */
    public static float text_Scale;

    public static int resutlTextSize, resutlSmTextSize;

    // The layout the gauge-style result pages (KD, KI, KG, KE, KS) share: base coordinates of each
    // item for portrait and landscape (x, y[, width, height]), and the scaled ones that their
    // POSInit writes and doDraw reads.
    static final int[][] resultBg1_default = { { 55, 172 }, { 162, 72 } };
    static final int[][] resultBg2_default = { { 480, 558 }, { 710, 308 } };
    static final int[][] line_default = { { 383, 6 }, { 433, 6 } };
    static final int[][] mainMeasurPos = { { 240, 440, 184, 160 }, { 400, 280, 184, 160 } };
    static final int[][] resutlPos = { { 470, 520 }, { 590, 460 } };
    static final int[][] resutlUnitPos = { { 470, 700 }, { 690, 460 } };
    static final int[][] resutlSmPos = { { 470, 700 }, { 690, 460 } };
    static final int[][] typeIconPos = { { 16, 192, 125, 113 }, { 108, 88, 123, 113 } };
    static final int[][] gaugeHgPos = { { 20, 260, 40, 280 }, { 170, 120, 40, 180 } };
    static final int[][] datePos = { { 130, 595 }, { 235, 345 } };
    static final int[][] timePos = { { 130, 620 }, { 235, 370 } };
    static final int[][] uidPos = { { 240, 540 }, { 450, 290 } };
    static final int[][] heartPos = { { 80, 650, 53, 46 }, { 195, 395, 53, 46 } };
    static final int[][] emailIconPos = { { 150, 620, 45, 45 }, { 270, 370, 45, 45 } };
    static final int[][] smsIconPos = { { 150, 665, 45, 45 }, { 270, 420, 45, 45 } };
    /**
     * final fixes only the array references; their elements are overwritten on each POSInit.
     */
    static final int[] resultBg1 = new int[2], resultBg2 = new int[2], line = new int[2];
    static final int[] mainMeasurePOS = new int[4], typeIconPOS = new int[4], gaugeHgPOS = new int[4];
    static final int[] resutlPOS = new int[2], resutlPOS2 = new int[2], resutlUnitPOS = new int[2];
    static final int[] resutlSmPOS = new int[2], datePOS = new int[2], timePOS = new int[2];
    static final int[] uidPOS = new int[2];
    static final int[] heartPOS = new int[4], emailIconPOS = new int[4], smsIconPOS = new int[4];

    /**
     * Only stores the activity; positions and paints stay unset until POSInit and paintInit run.
     */
    public ResultPage(ListActivity context) {
        ResultPage.context = context;

    }

    /**
     * Returns a new array with even indices scaled by scaleX and odd ones by scaleY, truncated to
     * int: {65, 575, 45, 34} at scaleX 2, scaleY 1.5 gives {130, 862, 90, 51}. For the two-row
     * tables orientation must be 0 or 1.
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

    /**
     * These defaults return null until a subclass overrides them.
     */
    @Override
    public Rect Btn1Rccts() {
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

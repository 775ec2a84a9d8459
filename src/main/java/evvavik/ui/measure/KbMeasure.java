/*
 * Shows a body-weight reading and a BMI dial for the measure screen, reading every value from the
 * shared ProductRef state. POSInit scales the base layout tables and sets the shared digit size,
 * and paintInit then sizes the text paints from that value, so POSInit must run first. doDraw
 * draws the sliding scale and weight text, then either the BMI number or user and warning icons,
 * then the dial with a rotated needle. onTouchEvent uses the tap area built in POSInit to switch
 * to the user-ID screen when no reading is present.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.evvavik.dev.R;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KbMeasure extends MeasurePage {
    /**
     * Each table has two rows of base coordinates, {x, y, width, height} or {x, y}, which scalePos
     * converts for the current screen; every offset except POS is relative to the POS origin.
     */
    private static final int[][] POS = { { 0, 172, 480, 542 }, { 90, 72, 620, 408 } };
    private static final int[][] WAVE_POS = { { 56, 63, 368, 185 }, { 103, 10, 414, 208 } };
    private static final int[][] SCALE_MARK_POS = { { 240, 162 }, { 310, 123 } };
    private static final int[][] BMI_BASE_POS = { { 10, 303, 460, 232 }, { 126, 213, 368, 185 } };
    private static final int[][] BMI_INDICATOR_POS = { { 365, 520, 30, 30 }, { 406, 382, 30, 30 } };
    private static final int[][] IC_BMI_POS = { { 194, 476, 92, 73 }, { 275, 353, 70, 56 } };
    private static final int[][] IC_USER_POS = { { 177, 410, 60, 70 }, { 247, 290, 60, 70 } };
    private static final int[][] IC_WARNING_POS = { { 243, 410, 76, 70 }, { 313, 290, 76, 70 } };
    private static final int[][] WEIGHT_POS = { { 240, 135 }, { 310, 95 } };
    private static final int[][] BMI_POS = { { 240, 476 }, { 310, 353 } };
    /**
     * Indexed by the tenths digit of the weight, so digit 0 picks w10 and digit 9 picks w1.
     */
    private static int[] weightTable = { R.drawable.w10, R.drawable.w9, R.drawable.w8, R.drawable.w7, R.drawable.w6, R.drawable.w5, R.drawable.w4,
            R.drawable.w3, R.drawable.w2, R.drawable.w1 };

    /**
     * Tap area for onTouchEvent; it stays null until POSInit runs.
     */
    private Rect heightInvalidateRect;

    /**
     * Static, so it is shared by every instance and the last POSInit call decides it.
     */
    private static int digtalTextSize;
    int[] pos = new int[4];
    int[] wavPos = new int[4];
    int[] scaleMarkPos = new int[2];
    int[] bmiBasePos = new int[4];
    int[] bmiIndicatorPos = new int[4];
    int[] icBmiPos = new int[4];
    int[] icUserPos = new int[4];
    int[] icWarningPos = new int[4];
    int[] weightPos = new int[2];
    int[] bmiPos = new int[2];
    Paint paint = new Paint();
    TextPaint scaleMarkTextPaint = new TextPaint();
    TextPaint weightTextPaint = new TextPaint();
    TextPaint bmiTextPaint = new TextPaint();

    public KbMeasure(Context context) {
        super(context);
    }

    @Override
    public void POSInit(int baseW, float wRatio, float hRatio, int buttonH, int type) {
        pos = scalePos(POS, baseW, wRatio, hRatio);
        wavPos = scalePos(WAVE_POS, baseW, wRatio, hRatio);
        bmiBasePos = scalePos(BMI_BASE_POS, baseW, wRatio, hRatio);
        icBmiPos = scalePos(IC_BMI_POS, baseW, wRatio, hRatio);
        scaleMarkPos = scalePos(SCALE_MARK_POS, baseW, wRatio, hRatio);
        weightPos = scalePos(WEIGHT_POS, baseW, wRatio, hRatio);
        bmiPos = scalePos(BMI_POS, baseW, wRatio, hRatio);
        bmiIndicatorPos = scalePos(BMI_INDICATOR_POS, baseW, wRatio, hRatio);
        icUserPos = scalePos(IC_USER_POS, baseW, wRatio, hRatio);
        icWarningPos = scalePos(IC_WARNING_POS, baseW, wRatio, hRatio);

        // With buttonH 200 the size is 25 when baseW is 0, and 20 otherwise.
        if (baseW == 0) {
            digtalTextSize = (int) (buttonH * 0.125);
        } else {
            digtalTextSize = (int) (buttonH * 0.1);
        }

        // The rectangle runs from the user icon's top-left corner to the warning icon's
        // bottom-right corner. With the raw row-0 values it is (177, 582) to (319, 652).
        int x1 = pos[0] + icUserPos[0];
        int y1 = pos[1] + icUserPos[1];
        int x2 = pos[0] + icWarningPos[0] + icWarningPos[2];
        int y2 = pos[1] + icWarningPos[1] + icWarningPos[3];
        heightInvalidateRect = new Rect(x1, y1, x2, y2);
    }

    @Override
    public void paintInit(Typeface LCD) {
        paint.setAntiAlias(true);
        scaleMarkTextPaint.setColor(Color.BLUE);
        scaleMarkTextPaint.setStrokeWidth(3);
        scaleMarkTextPaint.setAntiAlias(true);
        // Scale marks use 0.4 of the digit size and the BMI text uses 0.8 of it, so a size of 25
        // gives 10 and 20.
        scaleMarkTextPaint.setTextSize((float) (digtalTextSize * 0.4));
        scaleMarkTextPaint.setTextAlign(Paint.Align.CENTER);
        weightTextPaint.setTextSize(digtalTextSize);
        weightTextPaint.setColor(Color.RED);
        weightTextPaint.setAntiAlias(true);
        weightTextPaint.setTextAlign(Paint.Align.CENTER);
        bmiTextPaint.setTextSize((float) (digtalTextSize * 0.8));
        bmiTextPaint.setAntiAlias(true);
        bmiTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void doDraw(Activity Activity, Canvas canvas) {
        int weightP;
        int bmiP;
        // Both branches read the same weight. Only the BMI source changes: the live value on the
        // measure screen and the stored result on any other screen.
        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
            weightP = ProductRef.getWeight(ProductRef.value_pressure);
            bmiP = ProductRef.value_pressureBmi;
        } else {
            weightP = ProductRef.getWeight(ProductRef.value_pressure);
            bmiP = ProductRef.value_pressureBmi_result;
        }

        // Divisor that turns the stored integer into display units. Kg keeps two decimal places,
        // so 6523 is shown as "65.2 Kg". Every other unit keeps one, so 1435 in lb is shown as
        // "143.5 lb".
        int weightUnit;
        switch (ProductRef.WeiUnit[ProductRef.iWeiUnitShow]) {
        case "Kg":
            weightUnit = 100;
            break;
        case "lb":
            weightUnit = 10;
            break;
        case "st":
            weightUnit = 10;
            break;
        default:
            weightUnit = 10;
            break;
        }

        drawWave(Activity, canvas, weightP, weightUnit);
        canvas.drawText(String.format("%.1f %s", (float) weightP / weightUnit, ProductRef.WeiUnit[ProductRef.iWeiUnitShow]), pos[0]
                + weightPos[0], pos[1] + weightPos[1], weightTextPaint);

        // A BMI of -1 means there is no BMI, so the user and warning icons take the place of the
        // number.
        if (bmiP == -1) {
            Bitmap iconUsr = AsyncBitmapLoader.loadZoomDrawableByCatch(Activity, R.drawable.title_user, icUserPos[2],
                    icUserPos[3]);
            canvas.drawBitmap(iconUsr, pos[0] + icUserPos[0], pos[1] + icUserPos[1], paint);

            iconUsr = AsyncBitmapLoader.loadZoomDrawableByCatch(Activity, R.drawable.warning, icWarningPos[2],
                    icWarningPos[3]);
            canvas.drawBitmap(iconUsr, pos[0] + icWarningPos[0], pos[1] + icWarningPos[1], paint);
        } else {
            // BMI is stored in tenths, so 235 is shown as "23.5".
            canvas.drawText(String.format("%.1f", bmiP / 10.0f), pos[0] + bmiPos[0], pos[1] + bmiPos[1], bmiTextPaint);
        }

        Bitmap bmiBase = AsyncBitmapLoader.loadZoomDrawable(Activity, R.drawable.view_bmi_base, bmiBasePos[2], bmiBasePos[3]);
        canvas.drawBitmap(bmiBase, pos[0] + bmiBasePos[0], pos[1] + bmiBasePos[1], paint);
        Bitmap bmi = AsyncBitmapLoader.loadZoomDrawableByCatch(Activity, R.drawable.view_bmi, icBmiPos[2], icBmiPos[3]);
        canvas.drawBitmap(bmi, pos[0] + icBmiPos[0], pos[1] + icBmiPos[1], paint);

        // Maps BMI onto a half-circle dial. The value is shifted down by 12.0, divided over a
        // range of 24.0 and clamped to 0.05..0.95, so the needle never sits at either end. It is
        // then flipped and turned into a negative angle. For example, 235 gives 115/240 = 0.479,
        // then 0.521, then about -93.8 degrees. Any BMI of 12.0 or less clamps to -171 degrees.
        if (bmiP != -1) {

            bmiP -= 120;

            float rotateDegree = ((float) bmiP) / 240;

            if (rotateDegree <= 0) {
                rotateDegree = (float) 0.05;
            }

            if (rotateDegree >= 1) {
                rotateDegree = (float) 0.95;
            }

            rotateDegree = 1 - rotateDegree;
            rotateDegree = (-rotateDegree) * 180.0f;
            Bitmap bmiIndi;
            // The needle pivots at the bottom centre of the dial base image.
            int px = pos[0] + bmiBasePos[0] + bmiBasePos[2] / 2;
            int py = pos[1] + bmiBasePos[1] + bmiBasePos[3];
            canvas.rotate(rotateDegree, px, py);
            bmiIndi = AsyncBitmapLoader.loadZoomDrawableByCatch(Activity, R.drawable.view_bmi_indi, bmiIndicatorPos[2],
                    bmiIndicatorPos[3]);

            canvas.drawBitmap(bmiIndi, pos[0] + bmiIndicatorPos[0], pos[1] + bmiIndicatorPos[1], paint);
        }
    }

    /**
     * Draws the scrolling scale behind the weight. The tenths digit of the reading picks the
     * wave offset and shifts the numeric marks to match.
     */
    public void drawWave(Activity measureUI, Canvas canvas, int data, int unit) {
        // remainder is the tenths digit of the reading, whatever the unit.
        int remainder = (data / (unit / 10)) % 10;
        int scaleMark = data / unit;

        Bitmap waveImg;
        waveImg = AsyncBitmapLoader.loadZoomDrawable(measureUI, weightTable[remainder], wavPos[2], wavPos[3]);
        canvas.drawBitmap(waveImg, pos[0] + wavPos[0], pos[1] + wavPos[1], paint);

        // The marks slide against the wave image. With a wave width of 315, bias is 15, and
        // remainder 2 moves the current mark 30 px left.
        int bias = wavPos[2] / (1 + 20); //每半個刻度的寬度

        canvas.drawText(String.valueOf(scaleMark), pos[0] + scaleMarkPos[0] - remainder * bias, pos[1] + scaleMarkPos[1], scaleMarkTextPaint);

        // At remainder 0 the current mark sits exactly on the centre, so no second mark is drawn.
        if (remainder > 0)
            canvas.drawText(String.valueOf(scaleMark + 1), pos[0] + scaleMarkPos[0] + (10 - remainder) * bias, pos[1] + scaleMarkPos[1],
                    scaleMarkTextPaint);

        // The indicator overlay is drawn last so that it sits above the wave and the numbers.
        waveImg = AsyncBitmapLoader.loadZoomDrawable(measureUI, R.drawable.view_weight_indi, wavPos[2], wavPos[3]);
        canvas.drawBitmap(waveImg, pos[0] + wavPos[0], pos[1] + wavPos[1], paint);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (heightInvalidateRect.contains(x, y)) {

            // The switch happens only on the measure screen while the weight is 0 and no BMI
            // exists, which is the state that shows the user and warning icons.
            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() && ProductRef.value_pressure == 0 && ProductRef.value_pressureBmi == -1)
                ProductRef.screen_type = SCREEN_TYPE.USERID.ordinal();
        }

    }

}

/*
 * Draws a result screen with two readings from ProductRef: Systolic is shown as the SpO₂
 * percentage and Diastolic as the pulse per minute, along with the result date and time and a
 * heart image. POSInit scales fixed per-model coordinates by the width and height scale factors.
 * paintInit builds the paints, sizing the reading digits from the screen width. doDraw then lays
 * everything out from those positions and paints. Most fields are static and shared by every
 * instance, so POSInit and paintInit must run before doDraw, because the paints stay null until
 * paintInit.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;

public class KnResult extends ResultPage {
    private static Paint paintPRText;
    private static Paint paintHeart;
    private static Paint paintUnit;
    private static Paint paintUnit2;
    private static Paint paintLine;
    private static Paint paintTime = new Paint();

    private static Paint paintSpo2Text;
    private final int LCD_Color = Color.argb(255, 104, 77, 0);

    /**
     * Indexed as [model][x or y], so model must be 0 or 1. For example, model 0 with wScale 2 and
     * hScale 1.5 gives resultBg1 = (110, 258), since the casts truncate.
     */
    private static final int[][] resultBg1_default = {{55, 172}, {162, 72}};
    private static final int[][] resultBg2_default = {{480, 558}, {710, 308}};
    private static final int[] resultBg1 = new int[2];
    private static final int[] resultBg2 = new int[2];

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "a HH:mm", Locale.ENGLISH);

    private static int[] viewPOS = new int[2];

    /**
     * Holds the first four scaled background points for the current model. doDraw reads only the y
     * values of points 2 and 3.
     */
    private final int[][] bgPos = new int[4][2];

    private static float timeTextWidth = 0;
    private static float scaleMin;

    public KnResult(ListActivity activity) {
        super(activity);
    }

    public void POSInit(int model, float wScale, float hScale, int density) {
        super.POSInit(model, wScale, hScale, density);
        scaleMin = Math.min(wScale, hScale);

        viewPOS[0] = (int) (wScale * FrameRef.BackGroundWH[model][2][0]);
        viewPOS[1] = (int) (hScale * FrameRef.BackGroundWH[model][2][1]);

        for (int ii = 0; ii < 4; ++ii) {
            bgPos[ii][0] = (int) (wScale * FrameRef.BackGroundWH[model][ii][0]);
            bgPos[ii][1] = (int) (hScale * FrameRef.BackGroundWH[model][ii][1]);
        }

        resultBg1[0] = (int) (wScale * resultBg1_default[model][0]);
        resultBg1[1] = (int) (hScale * resultBg1_default[model][1]);

        resultBg2[0] = (int) (wScale * resultBg2_default[model][0]);
        resultBg2[1] = (int) (hScale * resultBg2_default[model][1]);
    }

    public void paintInit(Typeface face) {
        super.paintInit(face);

        DisplayMetrics dm = new DisplayMetrics();
        EvvaVikActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;

        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setAlpha(100);
        paintLine.setStrokeWidth(2);

        paintUnit = new Paint();
        pen(paintUnit, Color.BLACK, 60, Paint.Align.RIGHT);

        paintUnit2 = new Paint();
        pen(paintUnit2, Color.WHITE, 50, Paint.Align.CENTER);

        paintSpo2Text = new Paint();
        paintSpo2Text.setTypeface(face);
        // The size is the first one at which "100" is wider than half the screen. The pulse paint
        // reuses it so both numbers have the same height.
        int spo2Size = widthToTextSize(mScreenWidth/2, "100", paintSpo2Text);
        pen(paintSpo2Text, LCD_Color, spo2Size, Paint.Align.CENTER, false);

        paintPRText = new Paint();
        paintPRText.setTypeface(face);
        pen(paintPRText, LCD_Color, spo2Size, Paint.Align.CENTER, false);

        paintTime = new Paint();
        pen(paintTime, Color.BLACK, 50, Paint.Align.RIGHT);

        paintHeart = new Paint();
    }

    @Override
    public void doDraw(Canvas canvas, boolean viewPR) {

        super.doDraw(canvas, viewPR);

        final int w = canvas.getWidth();

        // The span between background points 2 and 3 is split into two halves below resultBg1[1].
        // SpO₂ sits in the upper half and pulse in the lower half. For example, with y values 200
        // and 800 and resultBg1[1] = 258, half is 300 and the divider is at 558.
        final int half = (this.bgPos[3][1] - this.bgPos[2][1]) / 2;
        final int lineY = half + resultBg1[1];
        canvas.drawLine(0, lineY, w, lineY, paintLine);

        final int offset = 50;

        Paint.FontMetrics fm = paintUnit.getFontMetrics();
        // Half the label font height, used to stack the right-aligned labels 50 px in from the
        // right edge.
        float lineHeight = (fm.bottom - fm.top) * 0.5f;

        canvas.drawText("SpO₂(%)", w - offset, lineY - lineHeight, paintUnit);
        canvas.drawText("Pulse", w - offset, resultBg1[1] + half * 2 - lineHeight * 3, paintUnit);
        canvas.drawText("(per minute)", w - offset, resultBg1[1] + half * 2 - lineHeight,
                paintUnit);

        // Both readings must be positive. Otherwise only the divider, labels, date, time and heart
        // are drawn.
        if (ProductRef.Systolic >0 && ProductRef.Diastolic >0) {
            Paint.FontMetrics fm2 = paintSpo2Text.getFontMetrics();
            float lineHeight2 = fm2.bottom - fm2.top;
            boolean kn_spo2_range = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "kn_spo2_range", false);
            int sp02_Limit = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "sp02_value", 95);
            // Red is used only when the range check is on and the reading is below the limit,
            // which defaults to 95. For example, 93 turns red and 95 does not.
            if(kn_spo2_range && ProductRef.Systolic < sp02_Limit){
                paintSpo2Text.setColor(Color.RED);
            }else{
                paintSpo2Text.setColor(LCD_Color);
            }
            int spo2Value = ProductRef.Systolic;
            String spo2 = String.format("%d", spo2Value);
            // The baseline sits at the quarter point of the span, lowered by a quarter of the font
            // height so the digits sit near that point.
            canvas.drawText(spo2, w * 0.5f, resultBg1[1] + half * 0.5f + lineHeight2 * 0.25f, paintSpo2Text);

            boolean kn_alarm_sw1 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "kn_alarm_high", false);
            boolean kn_alarm_sw2 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "kn_alarm_low", false);
            int kn_alarm_h = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "pr_high_limit", 120);
            int kn_alarm_l = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "pr_low_limit", 50);
            // Either switch turns on both the high and the low check, and both bounds are
            // inclusive. With the defaults 120 and 50, readings of 120 and 50 are red and 51 to
            // 119 are not.
            if(kn_alarm_sw1 || kn_alarm_sw2) {
                if (ProductRef.Diastolic >= kn_alarm_h) {
                    paintPRText.setColor(Color.RED);
                } else if (ProductRef.Diastolic <= kn_alarm_l) {
                    paintPRText.setColor(Color.RED);
                } else{
                    paintPRText.setColor(LCD_Color);
                }
            }else{
                paintPRText.setColor(LCD_Color);
            }
            int prValue = ProductRef.Diastolic ;
            String pr = String.format("%d", prValue);
            canvas.drawText(pr, w * 0.5f, resultBg1[1] + half * 1.5f + lineHeight2 * 0.25f, paintPRText);

        }

        // paintTime is right-aligned, so anchoring at 20 plus the date's width starts the date 20
        // px from the left. The time shares that anchor, so its right edge lines up with the
        // date's.
        timeTextWidth=paintTime.measureText(ProductRef.resultDate);
        canvas.drawText(ProductRef.resultDate, 20+timeTextWidth, lineY+60, paintTime);
        canvas.drawText(ProductRef.resultTime, 20+timeTextWidth, lineY+130, paintTime);

        // The heart is square, one third of the date text width on each side, and is placed near
        // the pulse row. It is loaded again on every draw.
        canvas.drawBitmap(
                AsyncBitmapLoader.loadZoomDrawable(EvvaVikActivity.activity,
                        R.drawable.view_heart, (int) (timeTextWidth * 0.33), (int) (timeTextWidth * 0.33)),
                timeTextWidth * 0.5f, resultBg1[1] + half * 1.5f - 20f, paintHeart);
    }

    /**
     * This overload always turns on fake bold.
     */
    private void pen(Paint paint, int color, int fontsize,
                     Paint.Align align) {
        paint.setTextAlign(align);
        paint.setTextSize((int) (fontsize));
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
    }

    /**
     * Same as the overload above, but the caller chooses whether to use fake bold.
     */
    private void pen(Paint paint, int color, int fontsize,
                     final Paint.Align align, final boolean isbold) {
        paint.setTextAlign(align);
        paint.setTextSize(fontsize);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(isbold);
    }

    // Grows the text size until the text is wider than the given width.
    private int widthToTextSize(int fontwidth, String text, Paint paint) {
        // The loop starts at size 1 and goes up one step at a time, comparing against the
        // truncated width. It returns the first size whose width goes past fontwidth, so a target
        // of zero or less gives 1. The paint is left at the returned size.
        int fontsize = 1;
        paint.setTextSize(fontsize);
        float w = paint.measureText(text);
        while (fontwidth >= (int) w) {
            fontsize++;
            paint.setTextSize(fontsize);
            w = paint.measureText(text);
        }
        return fontsize;
    }

}

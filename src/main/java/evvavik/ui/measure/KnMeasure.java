/*
 * Draws a pulse-oximeter result screen onto a canvas, with an SpO₂ row and a pulse row. POSInit
 * scales layout points from FrameRef.BackGroundWH and from local tables into pixel positions, and
 * paintInit sizes the paints from the display width. Both must run before doDraw, which reads
 * those positions and paints on every frame. doDraw shows the public static Result_Spo2 and
 * Result_HeartRate values, coloured red when they break limits read from SharedPrefsUtil. When
 * either value is not positive it shows a dash animation instead, and it always adds a date line,
 * a time line and a heart bitmap whose size alternates between frames.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;

public class KnMeasure extends MeasurePage {
    static final String TAG = "KnMeasure";
    private static int[] viewPOS = new int[2];
    private static Paint paintLine;
    private static Paint paintUnit;
    private static Paint paintUnit2;
    private static Paint paintSpo2Text;
    private static Paint paintPRText;
    private static Paint paintTime = new Paint();
    private static Paint paintWaitAnimal;
    private static Paint paintHeart;
    /**
     * Four scaled points taken from row screenIdx of FrameRef.BackGroundWH; doDraw uses the
     * vertical gap between points 2 and 3 to size the result rows.
     */
    private final int[][] bgPos = new int[4][2];

    /**
     * Indexed by screenIdx, so only indexes 0 and 1 exist here; any other index makes POSInit
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final int[][] resultBg1_default = {{55, 172}, {162, 72}};
    private static final int[][] resultBg2_default = {{480, 558}, {710, 308}};
    private static final int[] resultBg1 = new int[2];
    private static final int[] resultBg2 = new int[2];
    private static float scaleMin = 0;
    /**
     * Recomputed on each frame from the date string, then reused to place the time text and to
     * size and place the heart bitmap.
     */
    private static float timeTextWidth = 0;
    /**
     * Flipped on every heartAnimation call, so the heart switches between normal and enlarged size
     * on alternate frames.
     */
    private static boolean isZoom = false;
    /**
     * The value -1 means no result; doDraw shows numbers only while both fields are above zero.
     */
    public static int Result_Spo2 = -1;
    public static int Result_HeartRate = -1;
    private static Date measureTime = new Date();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * The English locale keeps the marker text produced by the "a" pattern letter independent of
     * the device language.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("a HH:mm", Locale.ENGLISH);
    private final int LCD_Color = Color.argb(255, 104, 77, 0);
    private static int loadingCount = 0;
    private static String loadingStr = "-";

    public KnMeasure(Context mContext) {
        super(mContext);
    }

    @Override
    public void POSInit(int screenIdx, float scaleW, float scaleH, int viewW, int viewH) {
        scaleMin = Math.min(scaleW, scaleH);
        viewPOS[0] = (int) (FrameRef.BackGroundWH[screenIdx][2][0] * scaleW);
        viewPOS[1] = (int) (FrameRef.BackGroundWH[screenIdx][2][1] * scaleH);
        // Each axis is scaled separately and truncated by the int cast; for example, the point
        // (100, 200) with scaleW 1.5 and scaleH 2 becomes (150, 400).
        for (int i = 0; i < 4; i++) {
            bgPos[i][0] = (int) (FrameRef.BackGroundWH[screenIdx][i][0] * scaleW);
            bgPos[i][1] = (int) (FrameRef.BackGroundWH[screenIdx][i][1] * scaleH);
        }
        resultBg1[0] = (int) (resultBg1_default[screenIdx][0] * scaleW);
        resultBg1[1] = (int) (resultBg1_default[screenIdx][1] * scaleH);
        resultBg2[0] = (int) (resultBg2_default[screenIdx][0] * scaleW);
        resultBg2[1] = (int) (resultBg2_default[screenIdx][1] * scaleH);
    }

    @Override
    public void paintInit(Typeface font) {
        DisplayMetrics mDM = new DisplayMetrics();
        // Needs EvvaVikActivity.activity to be set before this runs, because the screen width
        // drives the sizes of the value and dash text.
        EvvaVikActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(mDM);
        int mW = mDM.widthPixels;

        paintLine = new Paint();
        paintLine.setAlpha(100);
        paintLine.setColor(Color.WHITE);
        paintLine.setStrokeWidth(2);

        // Base text size in pixels: the unit labels use 60 and the white centred paint and the
        // time paint use 50.
        int defaultCN = 60;
        paintUnit = new Paint();
        pen(paintUnit, Color.BLACK, defaultCN, Align.RIGHT);
        paintUnit2 = new Paint();
        pen(paintUnit2, Color.WHITE, (defaultCN - 10), Align.CENTER);

        paintSpo2Text = new Paint();
        paintSpo2Text.setTypeface(font);
        // Gives the first integer size at which "100" is wider than half the screen, so a
        // three-digit reading fills about half the width; the pulse paint reuses this size so both
        // numbers match.
        int mSize = widthToTextSize(mW / 2, "100", paintSpo2Text);
        pen(paintSpo2Text, LCD_Color, mSize, Align.CENTER, false);

        paintPRText = new Paint();
        paintPRText.setTypeface(font);
        pen(paintPRText, LCD_Color, mSize, Align.CENTER, false);

        paintTime = new Paint();
        pen(paintTime, Color.BLACK, (defaultCN - 10), Align.RIGHT);

        paintWaitAnimal = new Paint();
        paintWaitAnimal.setTypeface(font);
        // The dash text is sized so that "---" spans about one third of the screen width.
        mSize = widthToTextSize(mW / 3, "---", paintWaitAnimal);
        pen(paintWaitAnimal, LCD_Color, mSize, Align.LEFT);

        paintHeart = new Paint();
    }

    @Override
    public void doDraw(Activity mActivity, Canvas canvas) {
        int cW = canvas.getWidth();
        // oY is used as the height of one result row: the SpO₂ row is centred at 0.5·oY below
        // resultBg1[1] and the pulse row at 1.5·oY. For example, with bgPos[2][1] at 400 and
        // bgPos[3][1] at 1000, oY is 300 and the divider line falls 300 px below resultBg1[1].
        int oY = (bgPos[3][1] - bgPos[2][1]) / 2;

        canvas.drawLine(0, resultBg1[1] + oY, cW, resultBg1[1] + oY, paintLine);

        Paint.FontMetrics pFM = paintUnit.getFontMetrics();
        // Half a line height, used to lift the right-aligned labels off each row's bottom edge;
        // "Pulse" sits three half-heights up so that "(per minute)" fits below it.
        float cYOffset = (pFM.bottom - pFM.top) * 0.5f;

        canvas.drawText("SpO₂(%)", cW - 50, resultBg1[1] + oY - cYOffset, paintUnit);
        canvas.drawText("Pulse", cW - 50, resultBg1[1] + (oY * 2) - (cYOffset * 3), paintUnit);
        canvas.drawText("(per minute)", cW - 50, resultBg1[1] + (oY * 2) - cYOffset, paintUnit);

        if (Result_Spo2 > 0 && Result_HeartRate > 0) {
            pFM = paintSpo2Text.getFontMetrics();
            // Adding a quarter of the line height to each row's centre roughly centres the digits
            // vertically about it.
            float mTextHeight = (pFM.bottom - pFM.top);

            boolean checkSpo2Range = SharedPrefsUtil.getValue(mActivity, "kn_spo2_range", false);
            int spo2LimitValue = SharedPrefsUtil.getValue(mActivity, "sp02_value",95);
            // Red appears only when the range check is on and the reading is strictly below the
            // limit (default 95); for example, 93 turns red and 95 does not.
            if (checkSpo2Range && Result_Spo2 < spo2LimitValue) {
                paintSpo2Text.setColor(Color.RED);
            } else {
                paintSpo2Text.setColor(LCD_Color);
            }
            canvas.drawText(String.format("%d", Result_Spo2), cW * 0.5f, resultBg1[1] + (oY * 0.5f) + (mTextHeight * 0.25f), paintSpo2Text);

            boolean checkAlarmHight = SharedPrefsUtil.getValue(mActivity, "kn_alarm_high", false);
            boolean checkAlarmLow = SharedPrefsUtil.getValue(mActivity, "kn_alarm_low", false);
            int PrHighLimitValue = SharedPrefsUtil.getValue(mActivity, "pr_high_limit", 120);
            int PrLowLimitValue = SharedPrefsUtil.getValue(mActivity, "pr_low_limit", 50);

            Log.d("DebugTest", "PrHighLimitValue: "+PrHighLimitValue);
            Log.d("DebugTest", "PrLowLimitValue: "+PrLowLimitValue);
            Log.d("DebugTest", "spo2LimitValue: "+spo2LimitValue);
            Log.d("DebugTest", "Result_HeartRate: "+Result_HeartRate);
            Log.d("DebugTest", "Result_Spo2: "+Result_Spo2);
            Log.d("DebugTest", "==================");

            // Either flag turns on both bounds, and both bounds include their limit. With
            // defaults, 120 or 50 turns red, and 130 turns red even when only the low alarm is on.
            if (checkAlarmHight || checkAlarmLow){
                if (Result_HeartRate >= PrHighLimitValue) {
                    paintPRText.setColor(Color.RED);
                } else if (Result_HeartRate <= PrLowLimitValue) {
                    paintPRText.setColor(Color.RED);
                }else {
                    paintPRText.setColor(LCD_Color);
                }
            }else {
                paintPRText.setColor(LCD_Color);
            }

            canvas.drawText(String.format("%d", Result_HeartRate), cW * 0.5f, resultBg1[1] + (oY * 1.5f) + (mTextHeight * 0.25f), paintPRText);
        } else {
            // Advances the dash animation one step per frame while no complete result exists.
            measureAnimation();
            pFM = paintWaitAnimal.getFontMetrics();
            cYOffset = ((pFM.bottom - pFM.top) * 0.25f);
            canvas.drawText(loadingStr, cW * 0.333f, resultBg1[1] + (oY * 0.5f) + cYOffset, paintWaitAnimal);
            canvas.drawText(loadingStr, cW * 0.333f, resultBg1[1] + (oY * 1.5f) + cYOffset, paintWaitAnimal);
        }

        String dfStr = dateFormat.format(measureTime);
        String tfStr = timeFormat.format(measureTime);

        // Both strings are right-aligned at the date width plus 20, so the date's left edge sits
        // 20 px from the left and the time ends at the same x.
        timeTextWidth = paintTime.measureText(dfStr);
        canvas.drawText(dfStr, timeTextWidth + 20, resultBg1[1] + oY + 60, paintTime);
        canvas.drawText(tfStr, timeTextWidth + 20, resultBg1[1] + oY + 130, paintTime);

        Bitmap heartImg;
        // The heart pulses only while results are shown; otherwise it is drawn at a fixed size of
        // one third of the date width.
        if (Result_Spo2 > 0 && Result_HeartRate > 0) {
            heartImg = heartAnimation(mActivity, (int) timeTextWidth / 3);
        } else {
            heartImg = AsyncBitmapLoader.loadZoomDrawable(mActivity, R.drawable.view_heart, (int) (timeTextWidth * 0.33), (int) (timeTextWidth * 0.33));
        }

        canvas.drawBitmap(heartImg, timeTextWidth * 0.5f, resultBg1[1] + (oY * 1.5f) - 20, paintHeart);
    }

    /**
     * The boolean controls only fake bold; the typeface is set separately before this is called.
     */
    private void pen(Paint mPaint, int mColor, int mSize, Align mAlign, boolean mTypeface) {
        mPaint.setTextAlign(mAlign);
        mPaint.setTextSize(mSize);
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(mTypeface);
    }

    /**
     * Same as the five-argument version but always turns fake bold on.
     */
    private void pen(Paint mPaint, int mColor, int mSize, Align mAlign) {
        mPaint.setTextAlign(mAlign);
        mPaint.setTextSize(mSize);
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(true);
    }

    // Cycles the waiting indicator through "-", "--", "---" on each frame.
    private void measureAnimation() {
        // Counts 0, 1 and 2 show one, two and three dashes. Count 3 falls to default, which resets
        // to "-" and then increments to 1, so the cycle after the first pass has three steps: "-",
        // "--", "---", "-", "--".
        switch (loadingCount) {
            case 0:
                loadingStr = "-";
                break;
            case 1:
                loadingStr = "--";
                break;
            case 2:
                loadingStr = "---";
                break;
            default:
                loadingCount = 0;
                loadingStr = "-";
                break;
        }
        loadingCount++;
    }

    private Bitmap heartAnimation(Activity mActivity, int size) {
        // For example, size 100 gives 120 and 100 on alternate calls.
        int mSize = isZoom ? (int) (size * 1.2f) : size;
        Bitmap heartImg = AsyncBitmapLoader.loadZoomDrawable(mActivity, R.drawable.view_heart,
                (int) (mSize), (int) (mSize));
        isZoom = !isZoom;
        return heartImg;
    }

    // Grows the text size until the measured text is wider than the target width.
    private int widthToTextSize(int wTarget, String defaultText, Paint ruler) {
        // Steps the size up one unit at a time from 1 and returns the first size whose truncated
        // width exceeds wTarget. The ruler paint is left at that size, and the callers then set
        // their own size through pen.
        int sizeCount = 1;
        ruler.setTextSize(sizeCount);
        float mTextWidth = ruler.measureText(defaultText);
        while ((int) mTextWidth <= wTarget) {
            sizeCount++;
            ruler.setTextSize(sizeCount);
            mTextWidth = ruler.measureText(defaultText);
        }
        return sizeCount;
    }

}

/*
 * Draws a result screen of eight body readings (weight, BMI, fat, visceral fat, bone, water,
 * muscle, BMR) as a four-by-two grid of icon, value and unit, plus date, time, a fixed icon and
 * optional SMS and email icons. POSInit scales the base portrait or landscape coordinates into the
 * static position arrays shared through ResultPage. paintInit then builds the paints from the
 * sizes and orientation that POSInit stored. doDraw reads the current values from ProductRef on
 * every call. The calls need that order: running paintInit or doDraw first uses stale sizes, unset
 * positions and the default units.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Arrays;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KsResult extends ResultPage {
    /**
     * The paints are static, so every KsResult instance shares them; paintInit replaces the LCD,
     * small LCD, icon and date-time paints with new objects but reconfigures the others in place.
     */
    private static Paint paintLCD = new Paint();
    private static Paint paintSmallLCD = new Paint();
    private static Paint paintIcon = new Paint();
    private static Paint paintDatatime = new Paint();
    private static Paint paintBG1 = new Paint();
    private static Paint paintBG2 = new Paint();
    private static Paint paint = new Paint();
    private static Paint paintUnit = new Paint();

    /**
     * Hides ResultPage's table of the same name, so this grid starts further left than on the
     * other pages (x 0 in portrait, 90 in landscape, before scaling).
     */
    static final int[][] resultBg1_default = { { 0, 172 }, { 90, 72 } };

    /**
     * Base x, y, width and height of the date icon for each orientation; scalePos turns it into
     * icDatePos.
     */
    private static int[][] IC_DATE_POS = { { 65, 575, 45, 34 }, { 175, 325, 45, 34 } };

    private static int[][] IC_TIME_POS = { { 65, 610, 45, 34 }, { 175, 360, 45, 34 } };

    static final int[][] SPEAKPos = { { 410, 620, 60, 55 }, { 630, 370, 60, 55 } };

    /**
     * Base gap between a grid cell's corner and its icon; POSInit scales it into iconPendding.
     */
    final int iconOffset = 5;

    /**
     * Selects row 0 or row 1 of every position table; POSInit stores it for paintInit and doDraw
     * to branch on.
     */
    int orientation = 0;

    private int[] icDatePos;

    private int[] icTimePos;

    /**
     * Static, so the last POSInit of any KsResult sets the padding every instance draws with.
     */
    static int iconPendding;

    /**
     * Top-left corner of the grid; offsetX and offsetY below are the width and height of one cell.
     */
    int startX;

    int startY;

    int offsetX, offsetY;

    /**
     * Icons, units and doDraw's resultData line up by index 0 to 7; i % 4 gives the grid column
     * and i / 4 the row.
     */
    int[] resultIcon = { R.drawable.view_weight, R.drawable.view_bmi, R.drawable.view_fat, R.drawable.view_visfat,
            R.drawable.view_bone, R.drawable.view_water, R.drawable.view_muscle, R.drawable.view_bmr };

    /**
     * POSInit overwrites entries 0 and 4 with the weight unit chosen for display; the rest stay
     * fixed.
     */
    String[] unit = { "Kg", "Kg/m2", "%", "%", "Kg", "%", "%", "Kcal" };

    public KsResult(ListActivity context) {
        super(context);
    }

    /**
     * totle is only logged. Every value written here lands in static arrays, so it replaces the
     * layout any other page computed.
     */
    @Override
    public void POSInit(int orientation, float scaleX, float scaleY, int totle) {
        Log.d("POSInit", "scaleX:" + scaleX);
        Log.d("POSInit", "scaleY:" + scaleY);
        Log.d("POSInit", "listLength:" + totle);

        // The smaller scale sizes the main measure box so its aspect ratio holds, and its square
        // root sets text_Scale so text grows more slowly: minScale 2.25 gives text_Scale 1.5.
        float minScale;
        if (scaleX < scaleY) {
            minScale = scaleX;

        } else {
            minScale = scaleY;
        }

        this.orientation = orientation;
        text_Scale = (float) Math.sqrt(minScale);

        mainMeasurePOS[2] = (int) (mainMeasurPos[orientation][2] * minScale);
        mainMeasurePOS[3] = (int) (mainMeasurPos[orientation][3] * minScale);

        // The base coordinates are the box centre; subtracting half the scaled size gives the
        // top-left. Portrait, scaleX 1.5, scaleY 2: minScale 1.5, size 276 by 240, x = 360 − 138 =
        // 222, y = 880 − 120 = 760.
        mainMeasurePOS[0] = (int) (mainMeasurPos[orientation][0] * scaleX) - mainMeasurePOS[2] / 2;
        mainMeasurePOS[1] = (int) (mainMeasurPos[orientation][1] * scaleY) - mainMeasurePOS[3] / 2;

        resutlPOS[0] = (int) (resutlPos[orientation][0] * scaleX);
        resutlPOS[1] = (int) (resutlPos[orientation][1] * scaleY);

        resutlUnitPOS[0] = (int) (resutlUnitPos[orientation][0] * scaleX);
        resutlUnitPOS[1] = (int) (resutlUnitPos[orientation][1] * scaleY);

        // Value text is 70 base units in portrait and 60 in landscape, scaled by width only.
        if (orientation == 0) {
            resutlTextSize = (int) (70 * scaleX);
        } else {
            resutlTextSize = (int) (60 * scaleX);
        }
        resutlSmTextSize = (int) (30 * scaleX);

        typeIconPOS[0] = (int) (typeIconPos[orientation][0] * scaleX);
        typeIconPOS[1] = (int) (typeIconPos[orientation][1] * scaleY);
        typeIconPOS[2] = (int) (typeIconPos[orientation][2] * scaleX);
        typeIconPOS[3] = (int) (typeIconPos[orientation][3] * scaleY);

        // Shifted right by half the scaled type icon width.
        resutlSmPOS[0] = (int) (resutlSmPos[orientation][0] * scaleX) + typeIconPOS[2] / 2;
        resutlSmPOS[1] = (int) (resutlSmPos[orientation][1] * scaleY);

        resultBg1[0] = (int) (resultBg1_default[orientation][0] * scaleX);
        resultBg1[1] = (int) (resultBg1_default[orientation][1] * scaleY);

        resultBg2[0] = (int) (resultBg2_default[orientation][0] * scaleX);
        resultBg2[1] = (int) (resultBg2_default[orientation][1] * scaleY);

        line[0] = (int) (line_default[orientation][0] * scaleX);
        line[1] = (int) (line_default[orientation][1] * scaleY);

        timePOS[0] = (int) (timePos[orientation][0] * scaleX);
        timePOS[1] = (int) (timePos[orientation][1] * scaleY);

        datePOS[0] = (int) (datePos[orientation][0] * scaleX);
        datePOS[1] = (int) (datePos[orientation][1] * scaleY);

        // Each four-value table holds x, y, width, height: i = 0 scales the position and i = 1 the
        // size, even indices by scaleX and odd ones by scaleY, the same rule scalePos applies.
        for (int i = 0; i < 2; i++) {
            heartPOS[i * 2] = (int) (heartPos[orientation][i * 2] * scaleX);
            heartPOS[i * 2 + 1] = (int) (heartPos[orientation][i * 2 + 1] * scaleY);

            emailIconPOS[i * 2] = (int) (emailIconPos[orientation][i * 2] * scaleX);
            emailIconPOS[i * 2 + 1] = (int) (emailIconPos[orientation][i * 2 + 1] * scaleY);

            smsIconPOS[i * 2] = (int) (smsIconPos[orientation][i * 2] * scaleX);
            smsIconPOS[i * 2 + 1] = (int) (smsIconPos[orientation][i * 2 + 1] * scaleY);
            gaugeHgPOS[i * 2] = (int) (gaugeHgPos[orientation][i * 2] * scaleX);
            gaugeHgPOS[i * 2 + 1] = (int) (gaugeHgPos[orientation][i * 2 + 1] * scaleY);
        }
        icDatePos = scalePos(IC_DATE_POS, orientation, scaleX, scaleY);
        icTimePos = scalePos(IC_TIME_POS, orientation, scaleX, scaleY);

        // The grid splits the background rectangle into four columns and two rows. Portrait at
        // scale 1: the background runs from (0, 172) to (480, 558), so offsetX = 120, offsetY =
        // 193, and cell 5 (column 1, row 1) starts at (120, 365).
        startX = resultBg1[0];
        startY = resultBg1[1];
        offsetX = (resultBg2[0] - resultBg1[0]) / 4;
        offsetY = (resultBg2[1] - resultBg1[1]) / 2;
        // Truncated: scaleX 1.5 gives 7.
        iconPendding = (int) (iconOffset * scaleX);

        // Weight and bone are shown in the selected weight unit, so their labels follow it.
        unit[0] = ProductRef.WeiUnit[ProductRef.iWeiUnitShow];
        unit[4] = ProductRef.WeiUnit[ProductRef.iWeiUnitShow];
    }

    /**
     * Reads orientation, resutlTextSize, resutlSmTextSize and text_Scale, so the sizes are right
     * only after POSInit.
     */
    @Override
    public void paintInit(Typeface typeFace) {
        paintLCD = new Paint();
        paintLCD.setColor(Color.argb(0xff, 104, 77, 00));
        paintLCD.setAntiAlias(true);
        paintLCD.setTypeface(typeFace);

        // Portrait centres a value in its cell and landscape right-aligns it, matching the x that
        // doDraw passes for each orientation.
        if (orientation == 0) {
            paintLCD.setTextAlign(Paint.Align.CENTER);
        } else {
            paintLCD.setTextAlign(Paint.Align.RIGHT);
        }
        paintLCD.setTextSize(resutlTextSize);

        paintSmallLCD = new Paint();
        paintSmallLCD.setColor(Color.argb(0xff, 104, 77, 00));
        paintSmallLCD.setAntiAlias(true);
        paintSmallLCD.setTypeface(typeFace);

        paintSmallLCD.setTextAlign(Paint.Align.CENTER);
        paintSmallLCD.setTextSize(resutlSmTextSize);

        paintIcon = new Paint();

        paintDatatime = new Paint();
        paintDatatime.setTextAlign(Paint.Align.RIGHT);
        paintDatatime.setTextSize(resutlSmTextSize);
        paintDatatime.setAntiAlias(true);

        paintBG1.setColor(APP.resultBg1Color);
        paintBG1.setAntiAlias(true);

        paintBG2.setColor(Color.argb(0xff, 239, 247, 231));
        paintBG2.setAntiAlias(true);

        paint.setColor(Color.BLACK);
        paint.setTextSize(23 * text_Scale);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // Right-aligned so the unit ends at the x doDraw gives, near each cell's right edge.
        paintUnit.setColor(Color.BLACK);
        paintUnit.setTextSize(25 * text_Scale);
        paintUnit.setAntiAlias(true);
        paintUnit.setTypeface(Typeface.DEFAULT_BOLD);
        paintUnit.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Weight and bone pass through ProductRef.getWeight and are rounded to int; the other readings
     * are used as stored.
     */
    @Override
    public void doDraw(Canvas canvas, boolean takeSs) {
        int resultData[] = { (int) Math.round(ProductRef.getWeight(ProductRef.Weight)), ProductRef.Bmi,
                ProductRef.Fat, ProductRef.Visfat, (int) Math.round(ProductRef.getWeight(ProductRef.Bone)),
                ProductRef.Water, ProductRef.Muscle, ProductRef.Bmr };

        Log.d("canvas", "resultData:" + resultData[0]);

        // The panel spans resultBg1 to resultBg2, then a strip line[1] high runs along its bottom
        // edge.
        canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
        canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1] + line[1], paintBG2);

        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.main_kn, heartPOS[2], heartPOS[3]),
                heartPOS[0], heartPOS[1], paintIcon);
        // Stays 10 for any unit string the switch does not match.
        int divisor = 10;

        // weight is stored with two decimals in Kg, one decimal otherwise
        switch (ProductRef.WeiUnit[ProductRef.iWeiUnitShow]) {
            case "Kg":
                divisor = 100;
                break;
            case "lb":
                divisor = 10;
                break;
            case "st":
                divisor = 10;
                break;
        }
        int i;
        for (i = 0; i < 8; i++) {

            // Zero counts as no reading: the cell still gets its icon and unit, but shows "---" as
            // its value.
            if (resultData[i] != 0) {
                // Portrait puts the icon one padding in from the cell corner and the value centred
                // at two thirds of the cell height.
                if (orientation == 0) {

                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], smsIconPOS[2],
                            smsIconPOS[3]), startX + offsetX * (i % 4) + iconPendding,
                            startY + offsetY * (i / 4) + iconPendding, paintIcon);

                    // BMR uses integer division, which drops the last digit: 15234 shows as 1523.
                    if (i == 7) {
                        canvas.drawText(String.format("%d", resultData[i] / 10 ),
                                startX + offsetX * (i % 4) + offsetX / 2,
                                startY + offsetY * (i / 4) + offsetY * 2 / 3, paintLCD);
                    }else if(i == 0){
                        Log.d("CurryWeight", "resultData 0: "+resultData[i]);
                        // Weight 6550 with unit Kg gives 65.50, shown as "65.5"; the same 655 in
                        // lb divides by 10 to 65.5. %4.1f pads to at least four characters.
                        canvas.drawText(String.format("%4.1f", (float)resultData[i] / (float)divisor),
                                startX + offsetX * (i % 4) + offsetX / 2,
                                startY + offsetY * (i / 4) + offsetY * 2 / 3, paintLCD);
                    }  else {
                        // Other readings carry one implied decimal: 215 shows as "21.5".
                        canvas.drawText(String.format("%4.1f", (resultData[i] / 10.0)),
                                startX + offsetX * (i % 4) + offsetX / 2,
                                startY + offsetY * (i / 4) + offsetY * 2 / 3, paintLCD);
                        if (i == 1) {
                            Log.d("canvas", "startX:" + startX);
                            Log.d("canvas", "startY:" + startY);
                            Log.d("canvas", "offsetX:" + offsetX);
                            Log.d("canvas", "offsetY:" + offsetY);
                        }
                    }

                } else {
                    // Landscape draws the icon at 80 percent size, indented by twice the padding,
                    // and right-aligns the value at the cell's right edge, halfway down.
                    canvas.drawBitmap(
                            AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], (int) (smsIconPOS[2] * 0.8),
                                    (int) (smsIconPOS[3] * 0.8)),
                            startX + offsetX * (i % 4) + iconPendding * 2, startY + offsetY * (i / 4) + iconPendding,
                            paintIcon);
                    if (i == 7) {
                        canvas.drawText(String.format("%d", resultData[i] / 10 ), startX + offsetX * (i % 4) + offsetX,
                                startY + offsetY * (i / 4) + offsetY / 2, paintLCD);
                    }else if(i == 0){
                        canvas.drawText(String.format("%4.1f", (float)resultData[i] / (float)divisor),
                                startX + offsetX * (i % 4) + offsetX,
                                startY + offsetY * (i / 4) + offsetY / 2, paintLCD);
                    } else {
                        canvas.drawText(String.format("%4.1f", (resultData[i] / 10.0)), startX + offsetX * (i % 4) + offsetX,
                                startY + offsetY * (i / 4) + offsetY / 2, paintLCD);
                    }
                }
            } else {
                if (orientation == 0) {
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], smsIconPOS[2],
                            smsIconPOS[3]), startX + offsetX * (i % 4) + iconPendding,
                            startY + offsetY * (i / 4) + iconPendding, paintIcon);
                    canvas.drawText("---", startX + offsetX * (i % 4) + offsetX / 2,
                            startY + offsetY * (i / 4) + offsetY * 2 / 3, paintLCD);
                } else {
                    canvas.drawBitmap(
                            AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], (int) (smsIconPOS[2] * 0.8),
                                    (int) (smsIconPOS[3] * 0.8)),
                            startX + offsetX * (i % 4) + iconPendding * 2, startY + offsetY * (i / 4) + iconPendding,
                            paintIcon);
                    canvas.drawText("---", startX + offsetX * (i % 4) + offsetX, startY + offsetY * (i / 4) + offsetY / 2,
                            paintLCD);
                }
            }
            // The unit is drawn for every cell, empty or not, right-aligned one padding in from
            // the cell's right edge at four fifths of its height.
            canvas.drawText(unit[i], startX + offsetX * (i % 4) + offsetX - iconPendding,
                    startY + offsetY * (i / 4) + offsetY * 4 / 5, paintUnit);
        }
        Log.d("unit", "unit:" + Arrays.toString(unit));

        // Date and clock icons use the per-orientation tables scaled in POSInit.
        canvas.drawBitmap(
                AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_date, icDatePos[2], icDatePos[3]),
                icDatePos[0], icDatePos[1], paintIcon);

        canvas.drawBitmap(
                AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_clock, icTimePos[2], icTimePos[3]),
                icTimePos[0], icTimePos[1], paintIcon);

        // Each of the two is drawn only when it is non-null.
        if (ProductRef.resultDate != null) {
            canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1], paint);
        }
        if (ProductRef.resultTime != null) {
            canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1], paint);
        }

        // Bit 0x04 of INFO adds the SMS icon and bit 0x02 the email icon; each bit is checked on
        // its own, so either, both or neither may show.
        if ((ProductRef.INFO & 0x04) == 0x04) {

            canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms, smsIconPOS[2],
                    smsIconPOS[3]), smsIconPOS[0], smsIconPOS[1], paintIcon);

        }

        if ((ProductRef.INFO & 0x02) == 0x02) {

            canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email, emailIconPOS[2],
                    emailIconPOS[3]), emailIconPOS[0], emailIconPOS[1], paintIcon);

        }
    }
}

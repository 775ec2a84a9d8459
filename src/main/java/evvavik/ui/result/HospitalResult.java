/*
 * Lays out and paints a result panel on an Android Canvas. A large main reading is chosen by
 * ProductRef.ddc_mode[0], and three smaller side-by-side cells are chosen by ddc_mode[1] to
 * ddc_mode[3]; each shows an icon, a label, a value with placeholder and L/H handling, and a unit.
 * POSInit must run first: it scales fixed design tables for one orientation row into static pixel
 * arrays and derives text sizes. paintInit then builds the Paint objects from those sizes, and
 * doDraw reads both. All layout and paint state is static, so every instance shares it and the
 * latest POSInit and paintInit calls decide what all instances draw.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.evvavik.dev.R;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * Result page subclass; the inherited context field supplies the strings and drawables that doDraw
 * uses.
 */
public class HospitalResult extends ResultPage {
    /**
     * Base size for item labels and type titles, set by POSInit to 30 * scaleX; paintInit uses 60%
     * of it.
     */
    private static int itemTextsize;
    /**
     * Square root of the smaller of scaleX and scaleY, so the 23-pixel black texts grow more
     * slowly than the layout; e.g. scales 2.25 and 1.5 give sqrt(1.5), about 1.22.
     */
    private static float text_Scale;

    /**
     * LCD-style value paints. The first three are right-aligned, so a value's x is where its last
     * glyph ends; paintLCD_SS is centred for sub-cell values.
     */
    private static Paint paintLCD = new Paint();
    private static Paint paintLCD_B = new Paint();
    private static Paint paintLCD_S = new Paint();
    private static Paint paintLCD_SS = new Paint();
    /**
     * paintBG1 fills the whole sub-item area; paintBG2 is a translucent light colour for the
     * separator strips drawn on top of it.
     */
    private static Paint paintBG1 = new Paint();
    private static Paint paintBG2 = new Paint();

    /**
     * paintType centres the main reading's title, paintItem draws left-aligned labels, paint is
     * used for bitmaps, and paintUnit draws unit strings with its alignment switched inside
     * doDraw.
     */
    private static TextPaint paintType = new TextPaint();
    private static TextPaint paintItem = new TextPaint();
    private static Paint paint = new Paint();
    private static Paint paintUnit = new Paint();
    /**
     * Value text sizes, derived from baseSize in POSInit with different factors per orientation.
     */
    private static int pluseTextsize, pressureTextSize, tempertureTextSize;
    /**
     * Width of one of the three sub cells (a third of the area, integer division) and the area's
     * height.
     */
    private static int item_width, item_high;
    private static int sub_item_icon_WH;
    private static int sub_item_unit_offset;

    /**
     * Design coordinates with one row per orientation, indexed by the orientation passed to
     * POSInit, so only 0 and 1 are valid. resultBg1_default is the top-left and resultBg2_default
     * the bottom-right of the sub-item area.
     */
    private static final int[][] resultBg1_default = {{0, 495}, {90, 312}};
    private static final int[][] resultBg2_default = {{480, 713}, {710, 474}};

    /**
     * Main icon as {x, y, width, height}; as with every four-entry table here, entries 0 and 2 are
     * scaled by scaleX and entries 1 and 3 by scaleY.
     */
    private static final int[][] main_item = {
            {340, 200, 120, 120},
            {550, 90, 120, 120}};

    /**
     * Entry 1 is the thickness of the strip drawn along the top edge of the area, before scaling.
     */
    private static final int[][] line_default = {{383, 6}, {433, 6}};
    /**
     * Value anchors; POSInit adds the viewPOS offset to these four tables, and with right-aligned
     * paints x is the right end of the digits.
     */
    private static final int[][] sysDigtalPos = {{240, 100}, {200, 110}};
    private static final int[][] diaDigtalPos = {{240, 210}, {430, 110}};
    private static final int[][] pluseDigtalPos = {{240, 300}, {300, 225}};
    private static final int[][] temperDigtalPos = {{320, 210}, {420, 190}};
    private static final int[][] datePos = {{130, 595}, {235, 345}};
    private static final int[][] timePos = {{130, 620}, {235, 370}};
    private static final int[][] heartPos = {{80, 650, 53, 46}, {195, 395, 53, 46}};
    private static final int[][] ipdPos = {{360, 400, 77, 56}, {570, 250, 77, 56}};
    private static final int[][] acpcPos = {{325, 640, 55, 40}, {510, 420, 55, 40}};
    /**
     * Entries 2 and 3 are read as right and bottom edges, not width and height, when POSInit
     * derives whoBarIntVer.
     */
    private static final int[][] whoPos = {{4, 172, 53, 712}, {99, 72, 151, 476}};
    private static final int[][] whoWH_default = {{40, 80}, {42, 61}};

    /**
     * Unit and label anchors are scaled but, unlike the digit anchors, not shifted by viewPOS.
     */
    private static final int[][] sysUnitPos = {{290, 270}, {280, 210}};
    private static final int[][] diaUnitPos = {{290, 375}, {510, 210}};
    private static final int[][] temperUnitPos = {{330, 380}, {520, 260}};
    private static final int[][] temperLebelPos = {{400, 330}, {610, 220}};

    private static final int[][] sysLebelPos = {{20, 210,}, {125, 210}};
    private static final int[][] diaLebelPos = {{20, 320,}, {355, 210}};
    private static final int[][] pluseLebelPos = {{20, 425,}, {415, 290}};

    private static final int[][] emailIconPos = {{150, 630, 45, 40}, {270, 380, 45, 40}};
    private static final int[][] smsIconPos = {{150, 670, 45, 40}, {270, 425, 45, 40}};
    private static final int[][] cardInfoPos = {{465, 580}, {695, 335}};

    /**
     * Pixel values filled by POSInit from the tables above; as static int arrays they stay all
     * zero until it runs.
     */
    private static int[] resultBg1 = new int[2];
    private static int[] resultBg2 = new int[2];
    private static int[] mainItemicon = new int[4];
    private static int[] temperDigtalPOS = new int[2];
    private static int[] line = new int[2];
    private static int[] viewPOS = new int[2];
    private static int[] sysDigtalPOS = new int[2];
    private static int[] diaDigtalPOS = new int[2];
    private static int[] pluseDigtalPOS = new int[2];
    private static int[] datePOS = new int[2];
    private static int[] timePOS = new int[2];
    private static int[] heartPOS = new int[4];
    private static int[] ipdPOS = new int[4];
    private static int[] acpcPOS = new int[4];
    private static int[] whoPOS = new int[4];
    private static int[] whoWH = new int[2];
    /**
     * {horizontal margin, vertical gap}: the margin centres one whoWH-sized bar across the who
     * box, and the gap fits six bars stacked with seven equal gaps.
     */
    private static int[] whoBarIntVer = new int[2];
    private static int[] sysUnitPOS = new int[2];
    private static int[] diaUnitPOS = new int[2];
    private static int[] temperUnitPOS = new int[2];
    private static int[] sysLebelPOS = new int[2];
    private static int[] diaLebelPOS = new int[2];
    private static int[] temperLebelPOS = new int[2];
    private static int[] pluseLebelPOS = new int[2];
    private static int[] emailIconPOS = new int[4];
    private static int[] smsIconPOS = new int[4];
    private static int[] cardIDPOS = new int[2];

    /**
     * POSInit stores the subitemNPOS arrays themselves as the rows, so subitem[i] and the matching
     * subitemNPOS are one array, each {left, top, right, bottom}.
     */
    private static int[][] subitem = new int[3][4];
    private static int[] subitem1POS = new int[4];
    private static int[] subitem2POS = new int[4];
    private static int[] subitem3POS = new int[4];

    /**
     * Computes no layout; POSInit and paintInit must run before doDraw gives a meaningful picture.
     */
    public HospitalResult(ListActivity mContext) {
        super(mContext);
    }


    /**
     * Turns the design tables for one orientation into pixels, then derives cell geometry and text
     * sizes. An orientation other than 0 or 1 throws ArrayIndexOutOfBoundsException. Example:
     * heartPos row 0 {80, 650, 53, 46} with scaleX 1.5 and scaleY 2 becomes {120, 1300, 79, 92},
     * because the int casts truncate 79.5.
     */
    @Override
    public void POSInit(int orientation, float scaleX, float scaleY, int baseSize) {
        // Two passes fill the four-entry arrays: i = 0 writes entries 0 and 1, i = 1 writes
        // entries 2 and 3.
        for (int i = 0; i < 2; i++) {
            heartPOS[i * 2] = (int) (heartPos[orientation][i * 2] * scaleX);
            heartPOS[i * 2 + 1] = (int) (heartPos[orientation][i * 2 + 1] * scaleY);
            ipdPOS[i * 2] = (int) (ipdPos[orientation][i * 2] * scaleX);
            ipdPOS[i * 2 + 1] = (int) (ipdPos[orientation][i * 2 + 1] * scaleY);
            acpcPOS[i * 2] = (int) (acpcPos[orientation][i * 2] * scaleX);
            acpcPOS[i * 2 + 1] = (int) (acpcPos[orientation][i * 2 + 1] * scaleY);
            whoPOS[i * 2] = (int) (whoPos[orientation][i * 2] * scaleX);
            whoPOS[i * 2 + 1] = (int) (whoPos[orientation][i * 2 + 1] * scaleY);
            emailIconPOS[i * 2] = (int) (emailIconPos[orientation][i * 2] * scaleX);
            emailIconPOS[i * 2 + 1] = (int) (emailIconPos[orientation][i * 2 + 1] * scaleY);
            smsIconPOS[i * 2] = (int) (smsIconPos[orientation][i * 2] * scaleX);
            smsIconPOS[i * 2 + 1] = (int) (smsIconPos[orientation][i * 2 + 1] * scaleY);
            mainItemicon[i * 2] = (int) (main_item[orientation][i * 2] * scaleX);
            mainItemicon[i * 2 + 1] = (int) (main_item[orientation][i * 2 + 1] * scaleY);
        }
        resultBg1[0] = (int) (resultBg1_default[orientation][0] * scaleX);
        resultBg1[1] = (int) (resultBg1_default[orientation][1] * scaleY);
        resultBg2[0] = (int) (resultBg2_default[orientation][0] * scaleX);
        resultBg2[1] = (int) (resultBg2_default[orientation][1] * scaleY);
        // Example at scale 1, orientation 0: the area spans x 0..480 and y 495..713, so item_width
        // is 160 and item_high 218; the division drops any remainder, so the three cells can end
        // up to 2 pixels short of resultBg2[0].
        item_width = (resultBg2[0] - resultBg1[0]) / 3;
        item_high = resultBg2[1] - resultBg1[1];
        if (orientation == 0) {
            line[0] = (int) (line_default[orientation][0] * scaleY);
        } else {
            line[0] = (int) (line_default[orientation][0] * scaleX);
        }
        line[1] = (int) (line_default[orientation][1] * scaleY);

        // Scaled origin from FrameRef.BackGroundWH for this orientation; only the four digit
        // anchors below are shifted by it.
        viewPOS[0] = (int) (FrameRef.BackGroundWH[orientation][2][0] * scaleX);
        viewPOS[1] = (int) (FrameRef.BackGroundWH[orientation][2][1] * scaleY);

        sysDigtalPOS[0] = (int) (sysDigtalPos[orientation][0] * scaleX) + viewPOS[0];
        sysDigtalPOS[1] = (int) (sysDigtalPos[orientation][1] * scaleY) + viewPOS[1];
        diaDigtalPOS[0] = (int) (diaDigtalPos[orientation][0] * scaleX) + viewPOS[0];
        diaDigtalPOS[1] = (int) (diaDigtalPos[orientation][1] * scaleY) + viewPOS[1];

        pluseDigtalPOS[0] = (int) (pluseDigtalPos[orientation][0] * scaleX) + viewPOS[0];
        pluseDigtalPOS[1] = (int) (pluseDigtalPos[orientation][1] * scaleY) + viewPOS[1];

        temperDigtalPOS[0] = (int) (temperDigtalPos[orientation][0] * scaleX) + viewPOS[0];
        temperDigtalPOS[1] = (int) (temperDigtalPos[orientation][1] * scaleY) + viewPOS[1];

        timePOS[0] = (int) (timePos[orientation][0] * scaleX);
        timePOS[1] = (int) (timePos[orientation][1] * scaleY);

        datePOS[0] = (int) (datePos[orientation][0] * scaleX);
        datePOS[1] = (int) (datePos[orientation][1] * scaleY);

        whoWH[0] = (int) (whoWH_default[orientation][0] * scaleX);
        whoWH[1] = (int) (whoWH_default[orientation][1] * scaleY);

        sysUnitPOS[0] = (int) (sysUnitPos[orientation][0] * scaleX);
        sysUnitPOS[1] = (int) (sysUnitPos[orientation][1] * scaleY);
        diaUnitPOS[0] = (int) (diaUnitPos[orientation][0] * scaleX);
        diaUnitPOS[1] = (int) (diaUnitPos[orientation][1] * scaleY);
        temperUnitPOS[0] = (int) (temperUnitPos[orientation][0] * scaleX);
        temperUnitPOS[1] = (int) (temperUnitPos[orientation][1] * scaleY);

        sysLebelPOS[0] = (int) (sysLebelPos[orientation][0] * scaleX);
        sysLebelPOS[1] = (int) (sysLebelPos[orientation][1] * scaleY);

        diaLebelPOS[0] = (int) (diaLebelPos[orientation][0] * scaleX);
        diaLebelPOS[1] = (int) (diaLebelPos[orientation][1] * scaleY);

        pluseLebelPOS[0] = (int) (pluseLebelPos[orientation][0] * scaleX);
        pluseLebelPOS[1] = (int) (pluseLebelPos[orientation][1] * scaleY);

        temperLebelPOS[0] = (int) (temperLebelPos[orientation][0] * scaleX);
        temperLebelPOS[1] = (int) (temperLebelPos[orientation][1] * scaleY);

        cardIDPOS[0] = (int) (cardInfoPos[orientation][0] * scaleX);
        cardIDPOS[1] = (int) (cardInfoPos[orientation][1] * scaleY);

        // three equal-width sub item cells side by side in the result area
        subitem1POS[0] = resultBg1[0];
        subitem1POS[1] = resultBg1[1];
        subitem1POS[2] = resultBg1[0] + item_width;
        subitem1POS[3] = resultBg1[1] + item_high;

        // Each cell starts at the previous cell's right edge and shares its top and bottom, so the
        // cells cover left plus 0 to 3 item widths.
        subitem2POS[0] = subitem1POS[2];
        subitem2POS[1] = subitem1POS[1];
        subitem2POS[2] = subitem2POS[0] + item_width;
        subitem2POS[3] = subitem1POS[3];

        subitem3POS[0] = subitem2POS[2];
        subitem3POS[1] = subitem2POS[1];
        subitem3POS[2] = subitem3POS[0] + item_width;
        subitem3POS[3] = subitem2POS[3];

        // These store references, so Btn1Rccts to Btn3Rccts and doDraw read the very arrays filled
        // above.
        subitem[0] = subitem1POS;
        subitem[1] = subitem2POS;
        subitem[2] = subitem3POS;

        // Sub-cell icon is a square of 50 design pixels and the unit inset is 10, both scaled by
        // scaleX only.
        sub_item_icon_WH = (int) (50 * scaleX);
        sub_item_unit_offset = (int) (10 * scaleX);

        // Publishes the middle cell's top-left through SharedPrefsUtil statics; doDraw replaces
        // them with the top-left of a cell holding a KB item, if any.
        SharedPrefsUtil.DOUBLECHICK_W = subitem2POS[0];
        SharedPrefsUtil.DOUBLECHICK_H = subitem[1][1];
        float text_scaleX = scaleX;
        float text_scaleY = scaleY;
        // Keeps the smaller scale so text fits the tighter axis.
        if (text_scaleX > text_scaleY) text_scaleX = text_scaleY;
        text_Scale = (float) Math.sqrt(text_scaleX);
        // Orientation 0 at scale 1: gap = (712 - 172 - 6 * 80) / 7 = 8 and margin = (53 - 4 - 40)
        // / 2 = 4; orientation 1 gives (476 - 72 - 366) / 7 = 5 and (151 - 99 - 42) / 2 = 5.
        if (orientation == 0) {
            whoBarIntVer[1] = (whoPOS[3] - whoPOS[1] - whoWH[1] * 6) / 7;
            whoBarIntVer[0] = ((whoPOS[2] - whoPOS[0] - whoWH[0]) / 2);

            // Example with baseSize 200: pressure 50, temperature 70, pulse 40, against 44, 70 and
            // 36 for the other orientation.
            pressureTextSize = (int) (baseSize * 0.25);
            tempertureTextSize = (int) (baseSize * 0.35);
            pluseTextsize = (int) (baseSize * 0.2);
            itemTextsize = (int) (scaleX * 30);

        } else {
            whoBarIntVer[1] = (whoPOS[3] - whoPOS[1] - whoWH[1] * 6) / 7;
            whoBarIntVer[0] = ((whoPOS[2] - whoPOS[0] - whoWH[0]) / 2);

            pressureTextSize = (int) (baseSize * 0.22);
            tempertureTextSize = (int) (baseSize * 0.35);
            pluseTextsize = (int) (baseSize * 0.18);
            itemTextsize = (int) (scaleX * 30);

        }

    }

    /**
     * Reads the text sizes and text_Scale that POSInit stored; called before POSInit, every text
     * size would be 0.
     */
    @Override
    public void paintInit(Typeface face) {
        paintLCD_B.setColor(Color.argb(255, 104, 77, 0));
        paintLCD_B.setTypeface(face);
        paintLCD_B.setTextSize(tempertureTextSize);
        paintLCD_B.setAntiAlias(true);
        paintLCD_B.setTextAlign(Paint.Align.RIGHT);

        paintLCD.setColor(Color.argb(255, 104, 77, 0));
        paintLCD.setTypeface(face);
        paintLCD.setTextSize(pressureTextSize);
        paintLCD.setAntiAlias(true);
        paintLCD.setTextAlign(Paint.Align.RIGHT);

        paintLCD_S.setColor(Color.argb(255, 104, 77, 0));
        paintLCD_S.setTypeface(face);
        paintLCD_S.setTextSize(pluseTextsize);
        paintLCD_S.setAntiAlias(true);
        paintLCD_S.setTextAlign(Paint.Align.RIGHT);

        // Centred at 60% of the pulse size, because sub-cell values are placed at the cell's
        // horizontal midpoint; e.g. pluseTextsize 40 gives 24.
        paintLCD_SS.setColor(Color.argb(255, 78, 76, 75));
        paintLCD_SS.setTypeface(face);
        paintLCD_SS.setTextSize((float) (pluseTextsize * 0.6));
        paintLCD_SS.setAntiAlias(true);
        paintLCD_SS.setTextAlign(Paint.Align.CENTER);

        // Area colour comes from APP.resultBg1Color; the separator paint uses alpha 125 so the
        // fill shows through.
        paintBG1.setColor(APP.resultBg1Color);
        paintBG1.setAntiAlias(true);

        paintBG2.setColor(Color.argb(125, 239, 247, 231));
        paintBG2.setAntiAlias(true);

        // The later setTextAlign(LEFT) is the alignment in effect, so paintItem labels start at
        // their x.
        paintItem.setTypeface(Typeface.DEFAULT_BOLD);
        paintItem.setTextAlign(Paint.Align.RIGHT);
        paintItem.setTextSize((float) (itemTextsize * 0.6));
        paintItem.setAntiAlias(true);
        paintItem.setTextAlign(Paint.Align.LEFT);
        paintType.setTypeface(Typeface.DEFAULT_BOLD);
        paintType.setTextSize((float) (itemTextsize * 0.6));
        paintType.setAntiAlias(true);
        paintType.setTextAlign(Paint.Align.CENTER);

        // Text size 23 grows with text_Scale; e.g. 1.22 gives about 28.
        paint.setColor(Color.BLACK);
        paint.setTextSize(23 * text_Scale);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        paintUnit.setColor(Color.BLACK);
        paintUnit.setTextSize(23 * text_Scale);
        paintUnit.setAntiAlias(true);
        paintUnit.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Paints the background and separators, then the main reading for ddc_mode[0], then one sub
     * cell per ddc_mode[1] to ddc_mode[3]. All values come from ProductRef statics, and every icon
     * is loaded through AsyncBitmapLoader.loadZoomDrawable at the size of its target box.
     */
    @Override
    public void doDraw(Canvas canvas, boolean hasHead) {
        // The fill spans the sub-item area, two 5-pixel strips (not scaled) at one and two item
        // widths mark the cell borders, and a strip line[1] tall runs along the top.
        canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
        canvas.drawRect(resultBg1[0] + item_width, resultBg1[1], resultBg1[0] + item_width + 5, resultBg2[1], paintBG2);
        canvas.drawRect(resultBg1[0] + item_width * 2, resultBg1[1], resultBg1[0] + item_width * 2 + 5, resultBg2[1], paintBG2);
        canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg1[1] + line[1], paintBG2);
        // Main units are left-aligned except in the KP case, which switches to right alignment for
        // mmHg; the sub-cell loop sets RIGHT again.
        paintUnit.setTextAlign(Paint.Align.LEFT);
        // A mode matching none of these cases draws nothing in the main area beyond the
        // background.
        switch (ProductRef.ddc_mode[0]) {
            case KP:
                paintUnit.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(context.getString(R.string.label_sys), sysLebelPOS[0], sysLebelPOS[1], paintItem);
                canvas.drawText(context.getString(R.string.label_dia), diaLebelPOS[0], diaLebelPOS[1], paintItem);
                canvas.drawText(context.getString(R.string.label_pulse), pluseLebelPOS[0], pluseLebelPOS[1], paintItem);
                canvas.drawText(context.getString(R.string.blood_pressure), temperLebelPOS[0], temperLebelPOS[1], paintType);

                canvas.drawText("mmHg", sysUnitPOS[0], sysUnitPOS[1], paintUnit);
                canvas.drawText("mmHg", diaUnitPOS[0], diaUnitPOS[1], paintUnit);
                // data is declared in this case; all cases of a switch share one block scope, so
                // later cases assign it without a new declaration.
                Bitmap data = AsyncBitmapLoader.loadZoomDrawable(
                        context,
                        R.drawable.ddc_kp,
                        mainItemicon[2],
                        mainItemicon[3]);
                canvas.drawBitmap(data, mainItemicon[0], mainItemicon[1], paint);

                // Zero means no reading and shows dashes; values outside 20..300 show L or H;
                // otherwise %3d pads to three characters, e.g. 95 becomes " 95", so right-aligned
                // digits line up.
                if (ProductRef.Systolic == 0) {
                    canvas.drawText("---", sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);
                } else if (ProductRef.Systolic < 20) {
                    canvas.drawText("  L ", sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);
                } else if (ProductRef.Systolic > 300) {
                    canvas.drawText("  H ", sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);
                } else {
                    String txt = String.format("%3d", ProductRef.Systolic);
                    canvas.drawText(txt, sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);
                }

                if (ProductRef.Diastolic == 0) {
                    canvas.drawText("---", diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
                } else if (ProductRef.Diastolic < 20) {
                    canvas.drawText("  L ", diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
                } else if (ProductRef.Diastolic > 300) {
                    canvas.drawText("  H ", diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
                } else {
                    String txt = String.format("%3d", ProductRef.Diastolic);
                    canvas.drawText(txt, diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
                }

                // Same scheme for pulse with a 40..200 range, drawn with the smaller paintLCD_S.
                if (ProductRef.Pulse == 0) {
                    canvas.drawText("---", pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                } else if (ProductRef.Pulse < 40) {
                    canvas.drawText("  L ", pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                } else if (ProductRef.Pulse > 200) {
                    canvas.drawText("  H ", pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                } else {
                    String txt = String.format("%3d", ProductRef.Pulse);
                    canvas.drawText(txt, pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                }

                // IPD marker needs all three readings nonzero and ProductRef.IPD set; it goes in
                // the absolute ipdPOS box, not offset by viewPOS.
                if (ProductRef.Systolic != 0 && ProductRef.Diastolic != 0 && ProductRef.Pulse != 0) {
                    if (ProductRef.IPD) {
                        Bitmap bmp_IPD = AsyncBitmapLoader.loadZoomDrawable(
                                context,
                                R.drawable.view_list_ipd,
                                ipdPOS[2],
                                ipdPOS[3]);
                        canvas.drawBitmap(bmp_IPD, ipdPOS[0], ipdPOS[1], paint);
                    }
                }
                break;
            case KI:
                data = AsyncBitmapLoader.loadZoomDrawable(
                        context,
                        R.drawable.ddc_ki,
                        mainItemicon[2],
                        mainItemicon[3]);
                canvas.drawBitmap(data, mainItemicon[0], mainItemicon[1], paint);
                canvas.drawText(context.getString(R.string.body_temperature), temperLebelPOS[0], temperLebelPOS[1], paintType);
                canvas.drawText("℃", temperUnitPOS[0], temperUnitPOS[1], paintUnit);

                // Temperature is held in tenths of a degree: within 322..433 it prints with one
                // decimal, e.g. 365 becomes "36.5"; outside that range it shows L or H.
                if (ProductRef.Temperature == 0) {
                    canvas.drawText("---.-", pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                } else if (ProductRef.Temperature < 322) {
                    canvas.drawText("  L ", temperDigtalPOS[0], temperDigtalPOS[1], paintLCD_B);
                } else if (ProductRef.Temperature > 433) {
                    canvas.drawText("  H ", temperDigtalPOS[0], temperDigtalPOS[1], paintLCD_B);
                } else {
                    String txt = String.format("%4.1f", (double) ProductRef.Temperature / 10);
                    canvas.drawText(txt, temperDigtalPOS[0], temperDigtalPOS[1], paintLCD_B);
                }
                break;
            case KG:
                data = AsyncBitmapLoader.loadZoomDrawable(
                        context,
                        R.drawable.ddc_kg,
                        mainItemicon[2],
                        mainItemicon[3]);
                canvas.drawBitmap(data, mainItemicon[0], mainItemicon[1], paint);
                canvas.drawText(context.getString(R.string.blood_glucose), temperLebelPOS[0], temperLebelPOS[1], paintType);
                canvas.drawText("mg/dL", temperUnitPOS[0], temperUnitPOS[1], paintUnit);
                canvas.drawText("---", pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                break;
            case KB:
                data = AsyncBitmapLoader.loadZoomDrawable(
                        context,
                        R.drawable.ddc_ks,
                        mainItemicon[2],
                        mainItemicon[3]);
                canvas.drawBitmap(data, mainItemicon[0], mainItemicon[1], paint);
                canvas.drawText(context.getString(R.string.weight), temperLebelPOS[0], temperLebelPOS[1], paintType);
                canvas.drawText("kg", temperUnitPOS[0], temperUnitPOS[1], paintUnit);
                canvas.drawText("---.-", pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                break;
        }
        // Sub-cell units end at a fixed inset from the cell's right edge, so right alignment is
        // needed here.
        paintUnit.setTextAlign(Paint.Align.RIGHT);
        // Slots 1..3 of ddc_mode map to cells 0..2; each icon sits at its cell's top-left corner.
        for (int i = 1; i < 4; i++) {
            switch (ProductRef.ddc_mode[i]) {
                case KP:
                    Bitmap data = AsyncBitmapLoader.loadZoomDrawable(
                            context,
                            R.drawable.ddc_kp,
                            sub_item_icon_WH,
                            sub_item_icon_WH);
                    canvas.drawBitmap(data, subitem[i - 1][0], subitem[i - 1][1], paint);
                    // The KP sub cell shows only icon and title, the title starting two icon
                    // widths in with its baseline two thirds of an icon down.
                    canvas.drawText(context.getString(R.string.blood_pressure),
                            subitem[i - 1][0] + sub_item_icon_WH * 2,
                            subitem[i - 1][1] + sub_item_icon_WH * 2 / 3,
                            paintItem);
                    break;
                case KI:
                    data = AsyncBitmapLoader.loadZoomDrawable(
                            context,
                            R.drawable.ddc_ki,
                            sub_item_icon_WH,
                            sub_item_icon_WH);
                    canvas.drawBitmap(data, subitem[i - 1][0], subitem[i - 1][1], paint);
                    // The label may hold newline-separated lines; each next line moves down by
                    // descent minus ascent, the paint's line height. Example: a 75-pixel icon puts
                    // the first baseline 50 below the cell top and the text 85 pixels in.
                    int strstartX = subitem[i - 1][0] + sub_item_icon_WH + 10;
                    int textPOSY = subitem[i - 1][1] + sub_item_icon_WH * 2 / 3;
                    String strArray[] = context.getString(R.string.body_temperature).split("\n");
                    for (String str : strArray) {
                        canvas.drawText(str, strstartX, textPOSY, paintItem);
                        textPOSY = (int) (textPOSY + (paintItem.descent() - paintItem.ascent()));
                    }
                    // Values sit at the cell's horizontal centre and two thirds of its height; a
                    // cell from top 495 with height 218 puts the baseline at 640. Temperature uses
                    // the main panel's 322..433 range in tenths.
                    if (ProductRef.Temperature == 0) {
                        canvas.drawText("---.-",
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else if (ProductRef.Temperature < 322) {
                        canvas.drawText("  L ", (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else if (ProductRef.Temperature > 433) {
                        canvas.drawText("  H ", (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else {
                        String txt = String.format("%4.1f",
                                (double) ProductRef.Temperature / 10);
                        canvas.drawText(txt,
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    }

                    // The unit sits at four fifths of the cell height, ending sub_item_unit_offset
                    // left of the right edge.
                    canvas.drawText("℃",
                            subitem[i - 1][2] - sub_item_unit_offset,
                            subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 4 / 5,
                            paintUnit);
                    break;
                case KG:
                    data = AsyncBitmapLoader.loadZoomDrawable(
                            context,
                            R.drawable.ddc_kg,
                            sub_item_icon_WH,
                            sub_item_icon_WH);
                    canvas.drawBitmap(data, subitem[i - 1][0], subitem[i - 1][1], paint);
                    strstartX = subitem[i - 1][0] + sub_item_icon_WH + 10;
                    textPOSY = subitem[i - 1][1] + sub_item_icon_WH * 2 / 3;
                    strArray = context.getString(R.string.blood_glucose).split("\n");
                    for (String str : strArray) {
                        canvas.drawText(str, strstartX, textPOSY, paintItem);
                        textPOSY = (int) (textPOSY + (paintItem.descent() - paintItem.ascent()));
                    }
                    // Glucose value: 0 shows dashes, outside 20..600 shows L or H, else %3d.
                    if (ProductRef.Blood_data == 0) {
                        canvas.drawText("---",
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else if (ProductRef.Blood_data < 20) {
                        canvas.drawText(" L ",
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else if (ProductRef.Blood_data > 600) {
                        canvas.drawText(" H ",
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else {
                        String txt = String.format("%3d", ProductRef.Blood_data);
                        canvas.drawText(txt,
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);

                        // ACPC marker needs an in-range glucose value and ACPC equal to 1; it goes
                        // in the absolute acpcPOS box, not inside this cell.
                        if (ProductRef.ACPC == 1) {
                            Bitmap bmp_ACPC = AsyncBitmapLoader.loadZoomDrawable(
                                    context,
                                    R.drawable.view_list_acpc,
                                    acpcPOS[2],
                                    acpcPOS[3]);
                            canvas.drawBitmap(bmp_ACPC, acpcPOS[0], acpcPOS[1], paint);
                        }
                    }

                    canvas.drawText("mg/dL",
                            subitem[i - 1][2] - sub_item_unit_offset,
                            subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 4 / 5,
                            paintUnit);
                    break;
                case KB:
                    data = AsyncBitmapLoader.loadZoomDrawable(
                            context,
                            R.drawable.ddc_ks,
                            sub_item_icon_WH,
                            sub_item_icon_WH);
                    canvas.drawBitmap(data, subitem[i - 1][0], subitem[i - 1][1], paint);
                    // Overwrites the values POSInit published with this cell's top-left; with
                    // several KB cells the last one drawn wins.
                    SharedPrefsUtil.DOUBLECHICK_W = subitem[i - 1][0];
                    SharedPrefsUtil.DOUBLECHICK_H = subitem[i - 1][1];
                    // Unlike KI and KG, the weight label is drawn as one line without splitting on
                    // newlines.
                    canvas.drawText(context.getString(R.string.weight),
                            subitem[i - 1][0] + sub_item_icon_WH + 10,
                            subitem[i - 1][1] + sub_item_icon_WH * 2 / 3,
                            paintItem);

                    // Weight is in tenths: 655 prints "65.5"; negative shows L, above 1800 (180.0)
                    // shows H, and exactly 0.0 shows dashes.
                    if (ProductRef.Weight == 0.0) {
                        canvas.drawText("---.-",
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else if (ProductRef.Weight < 0) {
                        canvas.drawText("  L ",
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else if (ProductRef.Weight > 1800.0) {
                        canvas.drawText("  H ",
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    } else {
                        String txt = String.format("%4.1f",
                                (double) ProductRef.Weight / 10);
                        canvas.drawText(txt,
                                (subitem[i - 1][0] + subitem[i - 1][2]) / 2,
                                subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 2 / 3,
                                paintLCD_SS);
                    }

                    canvas.drawText("kg",
                            subitem[i - 1][2] - sub_item_unit_offset,
                            subitem[i - 1][1] + (subitem[i - 1][3] - subitem[i - 1][1]) * 4 / 5,
                            paintUnit);
                    break;
            }
        }
    }

    /**
     * Rectangle of the first sub cell as {left, top, right, bottom} from POSInit; before POSInit
     * it is empty at the origin.
     */
    @Override
    public Rect Btn1Rccts() {
        return new Rect(subitem1POS[0], subitem1POS[1], subitem1POS[2], subitem1POS[3]);
    }

    /**
     * Middle cell's rectangle, one item_width right of the first.
     */
    @Override
    public Rect Btn2Rccts() {
        return new Rect(subitem2POS[0], subitem2POS[1], subitem2POS[2], subitem2POS[3]);
    }

    /**
     * Right-hand cell's rectangle, ending at left + 3 * item_width.
     */
    @Override
    public Rect Btn3Rccts() {
        return new Rect(subitem3POS[0], subitem3POS[1], subitem3POS[2], subitem3POS[3]);
    }

}

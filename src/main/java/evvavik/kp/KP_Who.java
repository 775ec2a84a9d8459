/*
 * Draws a blood-pressure chart on a Canvas: nested colour bands of systolic against diastolic
 * pressure, axis labels in mmHg or kPa, and one flag bitmap per stored reading. All state is
 * static and shared between the methods, so the call order matters. POSInit computes the scaled
 * geometry and text sizes. paintInit then builds paints from those sizes, and initData loads the
 * readings from SQLite into resultData. doDraw renders everything from that state, and
 * drawAnalyticsFlag maps each reading's systolic and diastolic values to a pixel position inside
 * the bands.
 */
package evvavik.kp;

import android.app.Activity;
import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KP_Who {

    /* *
     * view relation
     * */
    static ListActivity cur_activity;

    /* Param */
    static int txtsize, txtPosX, txtPosY;
    /**
     * Set in POSInit from a base of 8 scaled by scaleH, like the text size and position fields
     * above.
     */
    static int penWidth;

    /* Object */
    static private int[][] rect = new int[8][4];
    /**
     * Created by paintInit; doDraw reuses paintBG for every band, turning its shadow layer off
     * part way through.
     */
    static private Paint paintFlag, paintBG, paintLebelH, paintLebelV, paintCharTitle;

    /* Static */
    private static final int[][] rgb = {    /* Color */
            {222, 69, 49}, {231, 105, 41}, {247, 142, 41}, {239, 195, 49},
            {140, 199, 66}, {99, 182, 66}, {255, 255, 255}, {255, 255, 255}};
    /**
     * Unscaled shadow width; POSInit scales it by scaleH into shadowWidth, which sets both the
     * shadow radius and the thickness of the two white edge strips.
     */
    private static final int SHADOW_W = 6;
    /**
     * Each pair is the {systolic, diastolic} upper corner of one band, widest first, matching rgb
     * rows 0 to 5; later, smaller bands paint over earlier ones, and {185, 115} equals sysEnd and
     * diaEnd so band 0 fills the whole table.
     */
    private static final int[][] WHO_LEBLE = {{185, 115}, {180, 110}, {160, 100}, {140, 90}, {130, 85}, {120, 80}};
    /**
     * Systolic range mapped across the table width; drawAnalyticsFlag clamps readings outside it
     * to the nearest end.
     */
    private static final float sysStart = 95, sysEnd = 185;
    /**
     * Diastolic range mapped up the table height, clamped the same way.
     */
    private static final float diaStart = 70, diaEnd = 115;
    /**
     * Unscaled chart width and height for each layout row selected by POS (0 or 1).
     */
    private static final int[][] tableWH = {{410, 300}, {530, 300}};
    /**
     * Unscaled bottom-left corner of the chart for each layout; band tops are found by subtracting
     * from this y.
     */
    private static final int[][] WHO_TABLE_START = {{60, 580}, {162, 402}};
    private static final int[][] SysTitlePos = {{265, 632}, {428, 460}};
    /**
     * The diastolic title is drawn after canvas.rotate(-90), which maps (x, y) to screen (y, -x),
     * so the unscaled {-440, 20} lands at screen x 20, y 440, reading upward.
     */
    private static final int[][] DiaTitlePos = {{-440, 20}, {-267, 117}};
    private static final int[][] hLebelPos = {{173, 604}, {308, 426}};
    private static final int[][] vLebelPos = {{50, 512}, {150, 336}};
    /**
     * Unscaled step between neighbouring labels: x step for the horizontal labels, y step for the
     * vertical ones.
     */
    private static final int[][] lebelInterv = {{45, 33}, {60, 33}};
    /**
     * Unscaled flag bitmap width and height, enlarged in POSInit by 1.5 times the smaller scale.
     */
    private static final int[] FLAG = {7, 15};

    /* Scaled positions */
    private static int[] tableSize = new int[2], flagStartPOS = new int[2], viewPOS = new int[2];
    /**
     * Pixels per mmHg on the systolic axis [0] and the diastolic axis [1].
     */
    private static float[] flagPerPos_POS = new float[2];
    private static float[] SysTitlePOS = new float[2], DiaTitlePOS = new float[2], hLebelPOS = new float[2],
            vLebelPOS = new float[2], lebelINTERV = new float[2];
    /**
     * Offset subtracted from a reading's mapped point, so the flag bitmap is placed relative to
     * that point rather than with its top-left corner on it.
     */
    private static int flagPosX, flagPosY;
    private static float lebleTextSize, titleTextSize;
    private static float[] flag = new float[2];
    private static int shadowWidth;

    /* Database */
    static SQLiteDatabase db;
    /**
     * Readings loaded by initData, newest first; doDraw places one flag per entry.
     */
    static Vector<DataBank> resultData;

    /**
     * Must run before paintInit and doDraw. POS picks the layout row, x values scale by scaleH and
     * y values by scaleW, and the band rectangles and flag mapping are all derived here.
     */
    static public void POSInit(int POS, float scaleH, float scaleW, int ratio_w, int ratio_h) {
        float biggerScale;

        // The smaller of the two scales, so the flag size and offsets follow whichever axis
        // shrinks more.
        biggerScale = Math.min(scaleH, scaleW);
        lebleTextSize = 15 * scaleH;
        titleTextSize = 18 * scaleH;
        flag[0] = FLAG[0] * biggerScale * 1.5f;
        flag[1] = FLAG[1] * biggerScale * 1.5f;
        flagPosX = (int) (2 * biggerScale * 1.5f);
        flagPosY = (int) (15 * biggerScale * 1.5f);

        tableSize[0] = (int) (tableWH[POS][0] * scaleH);
        tableSize[1] = (int) (tableWH[POS][1] * scaleW);

        flagStartPOS[0] = (int) (WHO_TABLE_START[POS][0] * scaleH);
        flagStartPOS[1] = (int) (WHO_TABLE_START[POS][1] * scaleW);

        // For example, POS 0 at scale 1 gives 410 / 90, about 4.56 px per systolic mmHg, and 300 /
        // 45, about 6.67 px per diastolic mmHg.
        flagPerPos_POS[0] = (float) tableSize[0] / (sysEnd - sysStart);
        flagPerPos_POS[1] = (float) tableSize[1] / (diaEnd - diaStart);

        // Scaled origin of background area 2 from FrameRef; here it only offsets the chart text
        // position set below.
        viewPOS[0] = (int) (FrameRef.BackGroundWH[POS][2][0] * scaleH);
        viewPOS[1] = (int) (FrameRef.BackGroundWH[POS][2][1] * scaleW);

        shadowWidth = (int) (SHADOW_W * scaleH);
        SysTitlePOS[0] = SysTitlePos[POS][0] * scaleH;
        SysTitlePOS[1] = SysTitlePos[POS][1] * scaleW;

        DiaTitlePOS[0] = DiaTitlePos[POS][0] * scaleH;
        DiaTitlePOS[1] = DiaTitlePos[POS][1] * scaleW;

        hLebelPOS[0] = hLebelPos[POS][0] * scaleH;
        hLebelPOS[1] = hLebelPos[POS][1] * scaleW;

        vLebelPOS[0] = vLebelPos[POS][0] * scaleH;
        vLebelPOS[1] = vLebelPos[POS][1] * scaleW;

        lebelINTERV[0] = lebelInterv[POS][0] * scaleH;
        lebelINTERV[1] = lebelInterv[POS][1] * scaleW;

        // Each band runs from the table's left edge and bottom up to its WHO_LEBLE limits; for POS
        // 0 at scale 1, band 5 {120, 80} gets right 60 + 25 * 4.56 = 173 and top 580 - 10 * 6.67 =
        // 513.
        for (int i = 0; i < 6; i++) {
            rect[i][0] = (int) (flagStartPOS[0]);
            rect[i][1] = (int) (flagStartPOS[1] - (WHO_LEBLE[i][1] - 70) * flagPerPos_POS[1]);
            rect[i][2] = (int) (flagStartPOS[0] + (WHO_LEBLE[i][0] - 95) * flagPerPos_POS[0]);
            rect[i][3] = flagStartPOS[1];
        }
        // Rects 6 and 7 are white strips shadowWidth thick along the left and bottom of band 0,
        // painted over its shadow there so the shadow shows only on the top and right.
        rect[6][0] = rect[7][0] = rect[0][0] - shadowWidth;
        rect[6][1] = rect[0][1] - shadowWidth;
        rect[6][2] = flagStartPOS[0];
        rect[7][1] = rect[6][3] = flagStartPOS[1];
        rect[7][2] = rect[0][2] + shadowWidth;
        rect[7][3] = rect[0][3] + shadowWidth;

        /** charter text size */
        txtsize = (int) (13 * scaleH);
        /** charter text position*/
        txtPosX = (int) (65 * scaleH + viewPOS[0]);
        txtPosY = (int) (395 * scaleW + viewPOS[1]);
        /** charter pen width */
        penWidth = (int) (8 * scaleH);
    }

    /**
     * Reads lebleTextSize and titleTextSize, so it must follow POSInit; called earlier, the text
     * sizes would be 0. No colour is set for the title paint, so it uses the Paint default, black.
     */
    static public void paintInit(Typeface tf) {
        paintFlag = new Paint();
        paintBG = new Paint();

        paintLebelH = new Paint();
        paintLebelH.setColor(Color.rgb(57, 56, 49));
        paintLebelH.setAntiAlias(true);
        paintLebelH.setTextAlign(Paint.Align.CENTER);
        paintLebelH.setTextSize(lebleTextSize);

        paintLebelV = new Paint();
        paintLebelV.setColor(Color.rgb(57, 56, 49));
        paintLebelV.setAntiAlias(true);
        paintLebelV.setTextAlign(Paint.Align.RIGHT);
        paintLebelV.setTextSize(lebleTextSize);

        paintCharTitle = new Paint();
        paintCharTitle.setTypeface(Typeface.DEFAULT_BOLD);
        paintCharTitle.setTextAlign(Paint.Align.CENTER);
        paintCharTitle.setTextSize(titleTextSize);
        paintCharTitle.setAntiAlias(true);
    }

    /**
     * Opens the per-user database, named by the "userid" preference with default 0, and reads
     * every resultdata row newest first. It closes the cursor and database before returning, so
     * drawing needs no open connection.
     */
    static public void initData(ListActivity final_activity) {
        cur_activity = final_activity;

        DBConnection dbhelper = new DBConnection(final_activity, "result_data_db_" + SharedPrefsUtil.getValue(cur_activity, "userid", 0));
        db = dbhelper.getReadableDatabase();
        Cursor mCursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC");

        DataBank temp;
        // A new Vector on each call, so calling again reloads the data rather than appending to
        // it.
        resultData = new Vector<>();
        String dateValue[] = new String[2];
        int dataValue[];
        while (mCursor.moveToNext()) {
            // A fresh array per row, holding id, systolic, diastolic, heart rate and ipd in that
            // order.
            dataValue = new int[5];
            dateValue[0] = DBConnection.getDateTimeFormat(mCursor.getString(mCursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            dateValue[1] = DBConnection.getDateTimeFormat(mCursor.getString(mCursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            dataValue[0] = mCursor.getInt(mCursor.getColumnIndex("id"));
            dataValue[1] = mCursor.getInt(mCursor.getColumnIndex("systonic"));
            dataValue[2] = mCursor.getInt(mCursor.getColumnIndex("diastonic"));
            dataValue[3] = mCursor.getInt(mCursor.getColumnIndex("heartrate"));
            dataValue[4] = mCursor.getInt(mCursor.getColumnIndex("ipd"));
            temp = new DataBank(dateValue, dataValue, DataBank.TYPE.DEFAULT);
            resultData.add(temp);
        }
        mCursor.close();
        db.close();
    }

    /**
     * Draws in this order: shadowed bands, then unshadowed strips, labels, systolic title and
     * flags. The canvas is rotated last because the rotation changes the coordinates of everything
     * drawn after it.
     */
    static public void doDraw(Activity final_activity, Canvas canvas) {
        // Sets a semi-transparent shadow with radius shadowWidth and no offset, so it spreads
        // evenly around each band.
        paintBG.setShadowLayer(shadowWidth, 0, 0, 0xaf1f1f1f);
        for (int i = 0; i < 8; i++) {
            // From index 6 the shadow is cleared, so the white strips cast none.
            if (i == 6) paintBG.setShadowLayer(0, 0, 0, 0xaf1f1f1f);
            paintBG.setColor(Color.rgb(rgb[i][0], rgb[i][1], rgb[i][2]));
            canvas.drawRect(rect[i][0], rect[i][1], rect[i][2], rect[i][3], paintBG);
        }

        // Seven labels per axis: horizontal 120 to 180 in steps of 10, vertical 80 to 110 in steps
        // of 5, with vertical labels moving up by subtracting the step. In kPa each value is
        // divided by 7.5 and shown to one decimal place, for example 85 becomes "11.3".
        for (int i = 0; i < 7; i++) {
            // Horizontal
            if (ProductRef.is_mmHg) {
                canvas.drawText("" + (120 + i * 10), hLebelPOS[0] + i * lebelINTERV[0], hLebelPOS[1], paintLebelH);
            } else {
                canvas.drawText(String.format("%3.1f", (double) (120 + i * 10) / 7.5), hLebelPOS[0] + i * lebelINTERV[0], hLebelPOS[1], paintLebelH);
            }
            // Vertical
            if (ProductRef.is_mmHg) {
                canvas.drawText("" + (80 + i * 5), vLebelPOS[0], vLebelPOS[1] - i * lebelINTERV[1], paintLebelV);
            } else {
                canvas.drawText(String.format("%3.1f", (double) (80 + i * 5) / 7.5), vLebelPOS[0], vLebelPOS[1] - i * lebelINTERV[1], paintLebelV);

            }

        }
        if (ProductRef.is_mmHg) {
            canvas.drawText("Systolic (mmHg)", SysTitlePOS[0], SysTitlePOS[1], paintCharTitle);
        } else {  /* KPa */
            canvas.drawText("Systolic (kPa)", SysTitlePOS[0], SysTitlePOS[1], paintCharTitle);

        }
        // Every stored reading gets a flag; the bitmap is loaded again on each call.
        for (int i = 0; i < resultData.size(); i++) {
            drawAnalyticsFlag(final_activity, canvas, paintFlag, resultData.get(i).getSystonic(), resultData.get(i).getDiastonic());
        }

        canvas.rotate(-90);
        if (ProductRef.is_mmHg) {
            canvas.drawText("Diastolic (mmHg)", DiaTitlePOS[0], DiaTitlePOS[1], paintCharTitle);
        } else {  /* KPa */
            canvas.drawText("Diastolic (kPa)", DiaTitlePOS[0], DiaTitlePOS[1], paintCharTitle);

        }

    }

    /**
     * Clamps both values into the axis ranges, then maps them to pixels. For POS 0 at scale 1, a
     * reading of 140/90 gives x = 60 + 4.556 * 45 - 3 = 262 and y = (int)(580 - 6.667 * 20) - 22 =
     * 424, while 200/60 is drawn as if it were 185/70.
     */
    public static void drawAnalyticsFlag(Activity final_activity, Canvas canvas, Paint paint, int dataX, int dataY) {
        Bitmap bitmap;
        int tempX, tempY;

        tempX = dataX;
        tempY = dataY;

        if (tempX < sysStart) tempX = (int) sysStart;
        else if (tempX > sysEnd) tempX = (int) sysEnd;
        if (tempY < diaStart) tempY = (int) diaStart;
        else if (tempY > diaEnd) tempY = (int) diaEnd;

        Integer id = R.drawable.view_flag;
        // At scale 1 the bitmap is sized 10 by 22 pixels, from 7 * 1.5 and 15 * 1.5 truncated.
        bitmap = AsyncBitmapLoader.loadZoomDrawable(final_activity, id, (int) flag[0], (int) flag[1]);

        canvas.drawBitmap(bitmap, (int) (flagStartPOS[0] + flagPerPos_POS[0] * (tempX - sysStart) - flagPosX), (int) (flagStartPOS[1] - flagPerPos_POS[1] * (tempY - diaStart)) - flagPosY, paint);
    }

}

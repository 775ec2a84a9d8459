/*
 * Shows a single reading on an LCD-style face, taking the systolic value when ProductRef.Scale is
 * set and the diastolic value otherwise. All layout and paint state is static, so every instance
 * shares it. POSInit must run before paintInit, because paintInit uses the text sizes that POSInit
 * sets. doDraw shows "H" or "L" for readings outside the valid range and blinks the unit symbol on
 * alternate frames. Bus-idle messages are passed to KdFunc, and the other two handlers do nothing.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KdMeasure extends MeasurePage {

    private static int resutlTextSize;
    private static int resutlSmTextSize;
    private static final int txtSize = 250;
    private static final int txtSmSize = 120;
    private static int[] mainMeasurePOS = new int[4];
    private static int[] resutlPOS = new int[2];
    private static int[] resutlUnitPOS = new int[2];
    private static int[] typeIconPOS = new int[4];
    private static int[] resutlSmPOS = new int[2];
    private static int[] SMSPOS = new int[4];
    private static int[] EMAILPOS = new int[4];
    private static int[] BETTARYPOS = new int[4];
    /**
     * Layout rows are chosen directly by baseW, so baseW must be 0 or 1.
     */
    private static int[][] EMAILPos = { { 296, 200, 72, 63 }, { 108, 321, 72, 63 } };
    private static int[][] SMSPos = { { 388, 200, 72, 63 }, { 108, 399, 72, 63 } };
    private static int[][] bettaryPos = { { 270, 500, 300, 150 }, { 500, 250, 300, 150 } };
    private static final int[][] resutlPos = { { 470, 520 }, { 590, 460 } };
    private static final int[][] resutlUnitPos = { { 470, 700 }, { 690, 460 } };
    private static final int[][] typeIconPos = { { 16, 192, 125, 113 }, { 108, 88, 123, 113 } };
    private static final int[][] mainMeasurPos = { { 240, 440, 184, 160 }, { 400, 280, 184, 160 } };
    private static final int[][] resutlSmPos = { { 470, 700 }, { 690, 460 } };
    private static Paint paintLCD = new Paint();
    private static Paint paintSmallLCD = new Paint();
    private static Paint paintIcon = new Paint();

    public static int value_pressure = 0;
    /**
     * Frame counter that drives the blinking unit symbol.
     */
    private static int count = 0;

    public KdMeasure(Context context) {
        super(context);
    }

    @Override
    public void POSInit(int baseW, float wRatio, float hRatio, int buttonH, int type) {
        // The image size uses the smaller ratio so its aspect is kept, and it is then centred on
        // the scaled point. With wRatio 1.5 and hRatio 1.2, row 0 gives a 220x192 image placed at
        // (250, 432).
        float ratio = wRatio < hRatio ? wRatio : hRatio;
        mainMeasurePOS[2] = (int) (mainMeasurPos[baseW][2] * ratio);
        mainMeasurePOS[3] = (int) (mainMeasurPos[baseW][3] * ratio);
        mainMeasurePOS[0] = (int) (mainMeasurPos[baseW][0] * wRatio) - mainMeasurePOS[2] / 2;
        mainMeasurePOS[1] = (int) (mainMeasurPos[baseW][1] * hRatio) - mainMeasurePOS[3] / 2;

        resutlPOS[0] = (int) (resutlPos[baseW][0] * wRatio);
        resutlPOS[1] = (int) (resutlPos[baseW][1] * hRatio);

        resutlUnitPOS[0] = (int) (resutlUnitPos[baseW][0] * wRatio);
        resutlUnitPOS[1] = (int) (resutlUnitPos[baseW][1] * hRatio);

        // Text scales with width only, so a wRatio of 1.5 gives a 375 px main digit size.
        resutlTextSize = (int) (txtSize * wRatio);
        resutlSmTextSize = (int) (txtSmSize * wRatio);

        typeIconPOS[0] = (int) (typeIconPos[baseW][0] * wRatio);
        typeIconPOS[1] = (int) (typeIconPos[baseW][1] * hRatio);
        typeIconPOS[2] = (int) (typeIconPos[baseW][2] * wRatio);
        typeIconPOS[3] = (int) (typeIconPos[baseW][3] * hRatio);

        resutlSmPOS[0] = (int) (resutlSmPos[baseW][0] * wRatio);
        resutlSmPOS[1] = (int) (resutlSmPos[baseW][1] * hRatio);

        SMSPOS[0] = (int) (SMSPos[baseW][0] * wRatio);
        SMSPOS[1] = (int) (SMSPos[baseW][1] * hRatio);
        // The SMS and email boxes get 10 extra pixels in each dimension on top of the scaled size.
        SMSPOS[2] = (int) (SMSPos[baseW][2] * wRatio) + 10;
        SMSPOS[3] = (int) (SMSPos[baseW][3] * hRatio) + 10;

        EMAILPOS[0] = (int) (EMAILPos[baseW][0] * wRatio);
        EMAILPOS[1] = (int) (EMAILPos[baseW][1] * hRatio);
        EMAILPOS[2] = (int) (EMAILPos[baseW][2] * wRatio) + 10;
        EMAILPOS[3] = (int) (EMAILPos[baseW][3] * hRatio) + 10;

        BETTARYPOS[0] = (int) (bettaryPos[baseW][0] * wRatio);
        BETTARYPOS[1] = (int) (bettaryPos[baseW][1] * hRatio);
        BETTARYPOS[2] = (int) (bettaryPos[baseW][2] * wRatio);
        BETTARYPOS[3] = (int) (bettaryPos[baseW][3] * hRatio);

    }

    @Override
    public void paintInit(Typeface LCD) {
        paintLCD = new Paint();
        paintLCD.setColor(Color.argb(255, 104, 77, 0));
        paintLCD.setAntiAlias(true);
        paintLCD.setTypeface(LCD);
        // Right alignment makes the x in drawText the right edge of the digits, so readings of any
        // length end at the same point.
        paintLCD.setTextAlign(Paint.Align.RIGHT);
        paintLCD.setTextSize(resutlTextSize);

        paintSmallLCD = new Paint();
        paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
        paintSmallLCD.setAntiAlias(true);
        paintSmallLCD.setTypeface(LCD);
        paintSmallLCD.setTextAlign(Paint.Align.RIGHT);
        paintSmallLCD.setTextSize(resutlSmTextSize);

        paintIcon = new Paint();
        new Paint();
    }

    @Override
    public void doDraw(Activity Activity, Canvas canvas) {

        // Resets to 0 instead of wrapping negative, which would upset the odd and even test below.
        if (count >= Integer.MAX_VALUE)
            count = 0;
        else
            count++;

        if (ProductRef.Scale) {
            value_pressure = ProductRef.Systolic;
        } else {
            value_pressure = ProductRef.Diastolic;
        }

        Bitmap typeIcon = AsyncBitmapLoader.loadZoomDrawable(Activity, KdRef.getIconResId(), typeIconPOS[2], typeIconPOS[3]);
        canvas.drawBitmap(typeIcon, typeIconPOS[0], typeIconPOS[1], paintIcon);

        // A reading of 0 means there is no value yet.
        if (value_pressure == 0) {
            canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
        } else if (ProductRef.Scale) {
            // Readings are in tenths. In this mode only 320..439 is shown as a number, so 375
            // prints "37.5".
            if (value_pressure > 439) {
                canvas.drawText("H", resutlPOS[0], resutlPOS[1], paintLCD);
            } else if (value_pressure < 320) {
                canvas.drawText("L", resutlPOS[0], resutlPOS[1], paintLCD);
            } else {
                canvas.drawText(String.format("%3.1f", (double) value_pressure / 10), resutlPOS[0], resutlPOS[1], paintLCD);
            }
        } else {
            // The other mode accepts 900..1220, so 1005 prints "100.5".
            if (value_pressure > 1220) {
                canvas.drawText("H", resutlPOS[0], resutlPOS[1], paintLCD);
            } else if (value_pressure < 900) {
                canvas.drawText("L", resutlPOS[0], resutlPOS[1], paintLCD);
            } else {
                canvas.drawText(String.format("%3.1f", (double) value_pressure / 10), resutlPOS[0], resutlPOS[1], paintLCD);
            }
        }

        // The unit symbol is drawn only on odd frames, so it blinks once every two redraws.
        if (count % 2 == 1) {
            Log.i("try", "cont3:" + count);
            String unit;
            if (ProductRef.Scale) {
                unit = "#";
            } else {
                unit = "$";
            }
            canvas.drawText(unit, resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
        }
    }

    @Override
    public void busIdelFunction(EvvaVikActivity Activity, Message msg) throws RemoteException {
        KdFunc.busIdelFunction(Activity, msg);
    }

    @Override
    public void dataEncoderFunction(EvvaVikActivity Activity, Message msg) throws RemoteException {

    }

    @Override
    public void handsetDetectFunction(EvvaVikActivity Activity, Message msg) throws RemoteException {

    }

}

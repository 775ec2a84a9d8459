/*
 * Drives one blood-pressure measurement screen. POSInit scales fixed reference coordinates to the
 * device and must run before paintInit, because the LCD text size it computes feeds the LCD paint.
 * doDraw then paints the pressure readout, the gauge and a mercury column sized from
 * ProductRef.value_pressure, plus a brand logo and the stop button. Incoming messages update
 * shared ProductRef state: pressure packets arrive first, then systolic, diastolic and pulse
 * values, which are confirmed by repetition and verified by a checksum before the result screen is
 * chosen. Idle and error messages raise dialogs or resend commands, and the layout and
 * result-tracking fields are static, so every instance shares them.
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
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Arrays;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpRef;
import evvavik.kp.WaveMoveTask;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.Command;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KpMeasure extends MeasurePage {

    static final String TAG= "KP_Measure" ;
    /**
     * Grid cell size in reference units; POSInit scales it by height for layout 0 and by width for
     * layout 1 into gridWigth.
     */
    private static final int GRID_W_H = 30 ;
    /**
     * Layout results written by POSInit and read by doDraw and startStopBtnRccts; being static,
     * they always hold the last layout computed by any instance.
     */
    private static float[] hgwh = new float[2];
    private static float[] perHgPOS = new float[2];
    private static int[] gridStart = new int[2];
    private static int[] gridEnd = new int[2];
    private static int[] gridScreen = new int[2];
    private static int[] lcdPOS = new int[2];
    /**
     * Holds x, y, width and height of the stop button; the size uses the smaller scale factor so
     * the button keeps its square shape.
     */
    private static int[] stopBtnPOS = new int[4];
    private static int[] viewPOS = new int[2];
    private static int[] gaugeHgPOS = new int[4];
    private static Paint paintGrid = new Paint();
    private static Paint paintLCD = new Paint();
    private static Paint paintBMP = new Paint();
    private static Paint paintWave = new Paint();
    private static int gridWigth;
    private static int digtalTextSize;

    /**
     * Rows are chosen by the id passed to POSInit (0 or 1); each row holds x, y, width and height
     * in reference pixels.
     */
    private static final int[][] gaugeHgPos = {
            {28, 172, 51, 542}, //錶頭的位置
            {137, 72, 54, 404} //錶頭的位置
    };
    /**
     * Reference coordinates for layout 0 and layout 1, in the same row order as gaugeHgPos;
     * POSInit multiplies x by the width scale and y by the height scale.
     */
    private static final int[][] gridStart_default = {{0, 172},{90, 72}};
    private static final int[][] gridEnd_default = {{0, 714},{90, 475}};
    private static final int[][] gridScreen_default = {{480, 541},{620, 408}};
    private static final int[][] lcdPos = {{84, 685},{209, 456}};
    private static final int[][] stopBtnPos = {{320, 653, 122, 122},{644, 340, 122, 122}};
    /**
     * Mercury column width per layout before scaling.
     */
    private static final int[] hgWidth = {12, 10};

    public KpMeasure(Context context) {
        super(context);
    }
    int  PhoneH,PhoneW,treeH ;
    private Paint paint ,paint2,paint3,paint4;
    private float tempLine;
    int view_logo ;

    @Override
    public void POSInit(int id, float scaleWidth, float scaleHeight, int iWidth, int iHeight){
        // Smaller of the two scale factors, used only for the stop button size. Example: scales
        // 1.5 and 2.0 give 1.5, so a 122 by 122 button becomes 183 by 183.
        float sc = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
        // Scale the reference base values to the current screen.
        for(int i = 0; i < 2; i ++) {
            // Even slots get x and width scaled by width, odd slots get y and height scaled by
            // height: i=0 fills x and y, i=1 fills width and height.
            gaugeHgPOS[i * 2] = (int)(gaugeHgPos[id][i * 2] * scaleWidth);
            gaugeHgPOS[i * 2 + 1] = (int)(gaugeHgPos[id][i * 2 + 1] * scaleHeight);
        }
        treeH = (int)(85 * scaleHeight);
        // Column height comes straight from iHeight, unscaled, and is also the baseline the column
        // rises from in doDraw.
        hgwh[1] = iHeight;
        hgwh[0] = hgWidth[id] * scaleWidth;
        lcdPOS[0] = (int) (lcdPos[id][0] * scaleWidth);
        lcdPOS[1] = (int) (lcdPos[id][1] * scaleHeight);
        gridStart[0] = (int) (gridStart_default[id][0] * scaleWidth);
        gridStart[1] = (int) (gridStart_default[id][1] * scaleHeight);
        gridScreen[0] = (int) (gridScreen_default[id][0] * scaleWidth);
        gridScreen[1] = (int) (gridScreen_default[id][1] * scaleHeight);
        gridEnd[0] = (int) (gridEnd_default[id][0] * scaleWidth);
        gridEnd[1] = (int) (gridEnd_default[id][1] * scaleHeight);
        stopBtnPOS[0] = (int) (stopBtnPos[id][0] * scaleWidth);
        stopBtnPOS[1] = (int) (stopBtnPos[id][1] * scaleHeight);
        stopBtnPOS[2] = (int) (stopBtnPos[id][2] * sc);
        stopBtnPOS[3] = (int) (stopBtnPos[id][3] * sc);
        viewPOS[0] = (int)(FrameRef.BackGroundWH[id][2][0] * scaleWidth);
        viewPOS[1] = (int)(FrameRef.BackGroundWH[id][2][1] * scaleHeight);
        if(id == 0) {
            gridWigth = (int)(GRID_W_H * scaleHeight);
            // perHgPOS[0] offsets the column horizontally inside the background; perHgPOS[1] is
            // pixels per pressure unit, so a value of 300 spans the full iHeight. Example: iHeight
            // 600 gives 2 px per unit.
            perHgPOS[0] = (float) (2.7 * iWidth / 26);
            perHgPOS[1] = (float) (iHeight / 300.0);
            // LCD digit size follows the column image width; paintInit reads it, so POSInit has to
            // be called first.
            digtalTextSize = (int) (iWidth * 0.4);
        }else {
            gridWigth = (int)(GRID_W_H * scaleWidth);
            perHgPOS[0] = 3 * iWidth / 26;
            perHgPOS[1] = (float) (iHeight / 300.0);
            digtalTextSize = (int) (iWidth * 0.36);
        }

        PhoneH= SharedPrefsUtil.PHONE_HIGH ;
        PhoneW=SharedPrefsUtil.PHONE_WIHGT ;
        // In portrait only wide_padding is cleared and high_padding keeps its previous value, zero
        // on a fresh instance; landscape derives both from the phone size.
        if(ProductRef.isPortrait){
            wide_padding=0;
        }else {
            wide_padding = PhoneW/8-30;
            high_padding = PhoneH/25;
        }
        paint= new Paint();
        pen(paint, 5, Color.RED);
        paint2= new Paint();
        pen(paint2, 5, Color.BLUE);
        paint3= new Paint();
        pen(paint3, 8, Color.BLACK);
        paint4= new Paint();
        pen(paint4, 5, Color.YELLOW);
        // One eighth of the band between a quarter and just past half of the phone height;
        // PhoneH/2 and PhoneH/4 use integer division before the float is stored. Example: PhoneH
        // 1600 gives (800+40-400)/8 = 55.
        tempLine = ( (PhoneH/2)+40 - (PhoneH/4) )/8 ;

        // Baseline for the first trace sits four tempLine steps below the top quarter, raised by
        // high_padding; startYT2 starts from the same value.
        startYT[0] =PhoneH/4 + tempLine*4-high_padding;
        startYT2[0] = startYT[0];
        startY2[0] = PhoneH/4 - 50 +  PhoneH/3 + PhoneH/6 + 30 + high_padding  ;
        startY3[0] =  startY2[0];
        // Fill the remaining start points; startY2 swings around its first value in groups of five
        for (int i = 0; i < 99; i++) {
            startYT[i + 1] = startYT[0];
            // The offset shrinks as sina runs from 1 to 5, giving 121, 109, 89, 61 and 25. sina is
            // a field, so a second POSInit call continues the cycle where the previous one
            // stopped.
            if (i % 10 < 5)
                startY2[i + 1] = startY2[0] + 125 - sina * sina * 4;
            else
                startY2[i + 1] = startY2[0] - 125 + sina * sina * 4;
            if (++sina >= 6)
                sina = 1;
        }
        // Every dotted_line entry starts at 30.
        Arrays.fill(dotted_line, 30);
    }

    @Override
    public void paintInit(Typeface face) {
        // Paints are static and configured here; digtalTextSize must already be set by POSInit,
        // otherwise the LCD text size is still 0.
        paintGrid.setStrokeWidth(3);
        paintGrid.setColor(Color.argb(60, 238, 243, 250));
        paintLCD.setColor(Color.argb(255, 255, 255, 255));
        paintLCD.setTypeface(face);
        paintLCD.setTextSize(digtalTextSize);
        paintLCD.setAntiAlias(true);
        paintLCD.setAntiAlias(true);
        paintWave = new Paint();
        paintWave.setColor(Color.BLUE);
        paintWave.setStrokeWidth(3);
        paintWave.setAntiAlias(true);
    }


    float shrinkDown = 1;
    @Override
    public void doDraw(Activity activity, Canvas canvas) {
        // Frame counter shared through ProductRef; once it passes 25 the logo and stop button are
        // drawn opaque, before that at alpha 100.
        ProductRef.publicCount++;

        if(ProductRef.is_mmHg){
            // mmHg is shown as a right-aligned three-digit integer; the other unit divides by 7.5,
            // the usual mmHg-per-kPa ratio, and shows one decimal. Example: 120 becomes 16.0.
            canvas.drawText(String.format("%1$3d",ProductRef.value_pressure), lcdPOS[0], lcdPOS[1] , paintLCD);
        }else{
            canvas.drawText(String.format("%1$4.1f", (float) (ProductRef.value_pressure/7.5)), lcdPOS[0], lcdPOS[1] , paintLCD);
        }

        paintBMP.setAlpha(255);
        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_gauge, gaugeHgPOS[2], gaugeHgPOS[3]), gaugeHgPOS[0], gaugeHgPOS[1], paintBMP);

        // Bitmap height is (pressure + 1) times pixels per unit, and its top is placed pressure
        // units above the baseline hgwh[1], so the bottom stays near the baseline while the top
        // rises. Example: 2 px per unit and pressure 100 give a 202 px bitmap whose top is 200 px
        // above the baseline.
        int mmhg = (int) ((ProductRef.value_pressure + 1) * perHgPOS[1]);
        Bitmap bitMap = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_hg, (int) hgwh[0], mmhg);
        canvas.drawBitmap(bitMap, (int) (perHgPOS[0] + viewPOS[0]), (int) (hgwh[1] - ProductRef.value_pressure * perHgPOS[1] + viewPOS[1]), paintBMP);

        Log.i("robb", "count:"+ProductRef.publicCount);
        if(ProductRef.publicCount>25)
            paintBMP.setAlpha(255);
        else
            paintBMP.setAlpha(100);
        // Only beauty and lichi pick a logo resource, and only those cases of the next switch draw
        // it; switching on a String throws if KPCID2 is null.
        switch (SharedPrefsUtil.KPCID2){
            case "beauty":
                view_logo=R.drawable.beauty;
                break;

            case "lichi":
                view_logo=R.drawable.fukma;
                break;
        }
        switch (SharedPrefsUtil.KPCID2){
            case "tree":
                // Portrait draws a full-width banner treeH high at y = treeH; landscape draws a
                // strip one ninth of the width and the full height at the origin.
                if(ProductRef.isPortrait)
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.big_tree_logo, SharedPrefsUtil.PHONE_WIHGT, treeH), 0, treeH, paintLCD);
                else
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.tree_logo_scape, SharedPrefsUtil.PHONE_WIHGT/9, SharedPrefsUtil.PHONE_HIGH ), 0, 0, paintLCD);
                break;
            case "beauty":
            case "lichi":
                // Logo is 100 px wider than the stop button and drawn at two thirds of the width,
                // lower in portrait than in landscape.
                if(ProductRef.isPortrait)
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, view_logo, stopBtnPOS[2]+100, stopBtnPOS[3]), SharedPrefsUtil.PHONE_WIHGT/3*2, SharedPrefsUtil.PHONE_HIGH/4, paintLCD);
                else
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, view_logo, stopBtnPOS[2]+100, stopBtnPOS[3]), SharedPrefsUtil.PHONE_WIHGT/3*2, SharedPrefsUtil.PHONE_HIGH/7+20, paintLCD);
                break;
        }
        // Stop button uses the alpha chosen above; resetting to 255 afterwards leaves the static
        // paintBMP opaque for the next draw.
        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(activity, R.drawable.out_stop, stopBtnPOS[2], stopBtnPOS[3]), stopBtnPOS[0], stopBtnPOS[1], paintBMP);
        paintBMP.setAlpha(255);
    }

    private int redraw=0;
    private int x=0;
    private int change=0;
    private int lineLong=0;
    private int wide_padding=0;
    private int high_padding=0;
    private int[] dotted_line = new int[100];
    private int[] dotted_line2 = new int[100];

    private float[] startX = new float[100];
    private float[] startYT = new float[100];
    private float[] startYT2 = new float[100];
    private float[] startY2 = new float[100];
    private float[] startY3 = new float[100];
    private int j = 0;
    boolean lineChange =false;

    private int sina=1;
    /**
     * Sets stroke width and colour only; antialiasing and style are left as they are.
     */
    private void pen(Paint paint ,int n ,int color){
        paint.setStrokeWidth(n);
        paint.setColor(color);
    }

    @Override
    public Rect startStopBtnRccts() {
        // Same rectangle doDraw uses for the out_stop bitmap, so touches are tested against
        // exactly what is painted.
        return new Rect((int) stopBtnPOS[0],(int) stopBtnPOS[1], (int) stopBtnPOS[0] + (int) stopBtnPOS[2], (int)stopBtnPOS[1] + (int) stopBtnPOS[3]);
    }

    @Override
    public void handsetDetectFunction(EvvaVikActivity activity, Message msg) throws RemoteException {
        // msg.obj carries the plug state as a Boolean; only unplugging acts, clearing the current
        // product id and showing the UNPLUG dialog.
        boolean plugin = (Boolean) msg.obj;
        if(!plugin) {
            ProductRef.curPID = PID.NULL;
            DialogSwitch.info(activity,POP.UNPLUG.ordinal());
        }
    }

    @Override
    public void busIdelFunction(EvvaVikActivity activity, Message msg) throws RemoteException {
        // noDataTime counts idle messages and is reset to 0 by every dataEncoderFunction call.
        // More than 10 idle ticks while the wave runs and Command.timeOut is set stops the loop
        // and shows UNPLUG; clearing waveLoop keeps this test from firing again.
        if(ProductRef.noDataTime > 10 && WaveMoveTask.waveLoop && Command.timeOut) {
            WaveMoveTask.waveLoop = false;
            DialogSwitch.info(activity,POP.UNPLUG.ordinal());
        }
        ProductRef.noDataTime++;
        // When msg.obj is true the pending command for the current state is resent: LINK while
        // checking the link, STOP while stopping; other states send nothing.
        boolean returnHome = (Boolean) msg.obj;
        if(returnHome) {
            switch(ProductRef.cmd_status) {
                case CHECK_LINK:
                    MyTask.Companion.sendAudioCmd(activity, COMMAND.LINK.ordinal(),2, -1);
                    break;
                case STOP_BPM:
                    MyTask.Companion.sendAudioCmd(activity, COMMAND.STOP.ordinal(),2, -1);
                    break;
            }
        }
    }

    private static double sum = 0;
    private static int max_value_pressure = 0;
    private static int value_systonic = 0;
    private static int value_diastonic = 0;
    private static int value_heartrate = 0;
    private static Boolean systonic_ckeck = false;
    private static Boolean diastonic_ckeck = false;
    private static Boolean heartrate_ckeck = false;
    private static int pre_systonic = 0;
    private static int pre_diastonic = 0;
    private static int pre_heartrate = 0;
    private static int pre_ipd = 0;
    @Override
    public void dataEncoderFunction(EvvaVikActivity activity, Message msg) throws RemoteException {
        ProductRef.noDataTime = 0;
        // arg1 is a DTYPE ordinal choosing the packet kind, and arg2 carries its value.
        DTYPE dtype = DTYPE.values()[msg.arg1];
        switch(dtype){
            case DATA_0:
                // The first pressure packet after START_BPM stops the outgoing audio command and
                // moves the state to RECEVICE_DATA.
                if(ProductRef.cmd_status == CMD_STATUS.START_BPM) {
                    MyTask.Companion.stopAudioCmd(activity);
                    ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
                }
                // Values above one byte are dropped without touching any state.
                if(msg.arg2 > 0xFF)
                    break;
                ProductRef.value_pressure = msg.arg2;
                sum=0;
                // Average of up to three recent readings; with one entry the sum already equals
                // it, and an empty list leaves 0.
                for(double a : KpRef.receviveList)
                    sum+=a;
                if(KpRef.receviveList.size() > 1)
                    sum=sum/KpRef.receviveList.size();
                // a low reading while the recent average is high means the byte wrapped past 255
                if(sum > 200) {
                    // Example: a recent average of 240 and a raw reading of 10 give 265; the
                    // result is capped at 300.
                    if(ProductRef.value_pressure<60) {
                        ProductRef.value_pressure += 255;
                        ProductRef.value_pressure = (ProductRef.value_pressure<=300)?ProductRef.value_pressure:300;
                    }
                }
                KpRef.receviveList.add((double) ProductRef.value_pressure); //壓力圖波形
                // Keeps only the last three readings, which is all the wrap test averages.
                if(KpRef.receviveList.size()>3)
                    KpRef.receviveList.remove(0);
                // pumpOver is set here and never cleared in this class.
                if(ProductRef.value_pressure>160)
                    ProductRef.pumpOver=true;
                max_value_pressure = ProductRef.value_pressure > max_value_pressure?ProductRef.value_pressure:max_value_pressure;
                // Each pressure packet clears the result values and confirmation flags, so a
                // result builds only from packets after the last pressure reading.
                value_diastonic = 0;
                value_heartrate = 0;
                value_systonic = 0;
                systonic_ckeck = false;
                diastonic_ckeck = false;
                heartrate_ckeck = false;
                break;
            case DATA_1:        //收縮壓
                value_systonic = msg.arg2;      //收縮壓
                // A value is confirmed when the same reading above 70 arrives twice in a row: the
                // first stores it in pre_systonic, and an identical repeat sets systonic_ckeck.
                // Example: 120 then 120 confirms; 120 then 121 just moves pre_systonic to 121.
                if(!systonic_ckeck && msg.arg2 > 70){
                    if(pre_systonic != value_systonic && value_systonic != 0) {
                        pre_systonic = value_systonic;
                    }else {
                        systonic_ckeck = true;
                    }
                }
                break;
            case DATA_2:        //舒張壓
                value_diastonic = msg.arg2;     //舒張壓
                // Same repeat-to-confirm rule, with a threshold of 50.
                if(!diastonic_ckeck && msg.arg2 > 50){
                    if(pre_diastonic != value_diastonic && value_diastonic!= 0 ){
                        pre_diastonic = value_diastonic;
                    }else {
                        diastonic_ckeck = true;
                    }
                }
                break;
            case DATA_3:               //心率
                value_heartrate = msg.arg2;      //心律
                // Same repeat-to-confirm rule, with a threshold of 30.
                if(!heartrate_ckeck && msg.arg2 > 30){
                    value_heartrate = msg.arg2;
                    if(pre_heartrate != value_heartrate && value_heartrate != 0) {
                        pre_heartrate = value_heartrate;
                    }else {
                        heartrate_ckeck = true;
                    }
                }
                break;
            case CHECKSUM:      //校驗
                // The live readout drops to 0 once the summary packet arrives.
                ProductRef.value_pressure = 0;
                // 256 & 0xff is 0, so the expected byte is the two's-complement negation of the
                // low byte of the sum, making the four values plus the checksum total 0 mod 256.
                // Example: 120, 80, 72 and pre_ipd 15 sum to 287, whose low byte is 31, so 225 is
                // expected.
                int checkNum = (value_systonic + value_diastonic + value_heartrate + pre_ipd) & 0xff;
                int check = 256 & 0xff;
                checkNum = (check - checkNum) & 0xff;
                if(checkNum == msg.arg2) {
                    // Systolic values 19 and 20 are read as codes that raise dialogs instead of a
                    // result.
                    if(value_systonic == 19) {
                        DialogSwitch.info(activity,POP.HI_ERR.ordinal());
                        break;
                    } else if(value_systonic == 20) {
                        DialogSwitch.info(activity,POP.LOW_BETTERY.ordinal());
                        break;
                    }
                    ProductRef.Systolic = value_systonic;
                    ProductRef.Diastolic = value_diastonic;
                    ProductRef.Pulse = value_heartrate;
                    ProductRef.IPD = (pre_ipd == 0x0F) ? true : false;
                    // The result screen is chosen only when systolic is at least 15 above
                    // diastolic, diastolic exceeds 20 and pulse is at least 20; for example,
                    // 120/80/72 passes and 90/80 does not. The values are published to ProductRef
                    // even when this test fails.
                    if(ProductRef.Systolic >= (ProductRef.Diastolic+15) && ProductRef.Diastolic > 20 && ProductRef.Pulse >= 20) {
                        ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                        ProductRef.restTime = 10;
                        ProductRef.curPID = PID.NULL;
                        activity.resultSpeaker(STATUS.VOICE_RESULT);
                    }
                } else {
                    // On a mismatch, systolic is kept while the other parts and pre_ipd are
                    // cleared.
                    value_diastonic = 0;
                    value_heartrate = 0;
                    pre_ipd = 0;
                }
                break;
            case ERROR:
                // Ignored when the code is 0 or a result was already published through this
                // branch, since errMessage is set only below.
                if(msg.arg2 != 0 && !ProductRef.errMessage) {
                    switch(msg.arg2) {
                        case 15:
                        case 36:
                            if(!ProductRef.errMessage) {
                                // The first 15 or 36 stores itself in pre_ipd (0x0F or 0x24), and
                                // the break leaves only the inner switch; the outer switch then
                                // returns through default. A repeat of the same code finds pre_ipd
                                // equal and, if all three values are confirmed, publishes the
                                // result, with IPD true for 15.
                                if(pre_ipd != msg.arg2) {
                                    pre_ipd = (msg.arg2 > 0x18) ? 0x24 : 0x0F;
                                    break;
                                }
                            }
                            if(diastonic_ckeck && systonic_ckeck && heartrate_ckeck && !ProductRef.errMessage) {
                                ProductRef.errMessage = true;
                                ProductRef.Systolic = value_systonic;
                                ProductRef.Diastolic = value_diastonic;
                                ProductRef.Pulse = value_heartrate;
                                ProductRef.IPD = (pre_ipd == 0x0F) ? true : false;
                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                ProductRef.restTime = 10;
                                ProductRef.curPID = PID.NULL;
                                activity.resultSpeaker(STATUS.VOICE_RESULT);
                            }
                            break;
                    }

                    int nID = -1;
                    // Codes 1 to 4 and 20 map to dialogs; every other code, including 15 and 36,
                    // returns here without clearing anything.
                    switch(msg.arg2) {
                        case 1:
                            nID = POP.LL_ERR.ordinal();
                            break;
                        case 2:
                            nID = POP.UU_ERR.ordinal();
                            break;
                        case 3:
                            nID = POP.P_ERR.ordinal();
                            break;
                        case 4:
                            nID = POP.RR_ERR.ordinal();
                            break;
                        case 20:
                            nID = POP.LOW_BETTERY.ordinal();
                            break;
                        default:
                            return;
                    }

                    // For mapped errors the patient fields and rest time are cleared and the audio
                    // timer is zeroed before the dialog opens.
                    ProductRef.NHIStr = null;
                    ProductRef.SexStr = null;
                    ProductRef.BirthStr = null;
                    ProductRef.restTime = 0;
                    MyTask.Companion.audioTime(EvvaVikActivity.activity, 0, 0);
                    if(nID != -1)
                        DialogSwitch.info(activity,nID);
                }
                break;
        }
    }
}

/*
 * Draws a mat measurement screen onto a Canvas each frame: a gauge whose column swings around the
 * current mat temperature, animated status and humidity icons, the battery level, the usage time,
 * and a line graph of up to 96 temperature slots. The graph state (slot lists, record and recycle
 * counters, thresholds, axis geometry) is static, so it outlives an instance and is shared by all
 * of them. The constructor picks the display type and, when arriving from another screen, seeds
 * the slot lists. POSInit then scales the layout tables to the screen and rebuilds slot positions,
 * and paintInit sizes the digit paint from that layout. doDraw reads all of it and adjusts the
 * thresholds that calPosY uses to map a temperature to a graph y.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Arrays;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class MatMeasure extends MeasurePage {

    private static final String TAG = "MatMeasure";

    /**
     * Static, so constructing any MatMeasure switches the type for every instance, and doDraw can
     * also switch it from ProductRef.check_ksType. Its ordinal indexes the first dimension of the
     * three-level layout tables: KS4310 is 0 and KS4320 is 1.
     */
    public static DISPLAY_TYPE displayType;

    /**
     * The graph has 48 + 48 = 96 slots. Indices below recordCount form the record zone, and later
     * indices hold recycled readings.
     */
    public static final int RECORD_ZONE_MAX_NUM = 48;
    public static final int RECYCLE_ZONE_MAX_NUM = 48;
    /**
     * One minute in milliseconds; getRecyclerInTime spreads it over the slots still free.
     */
    public static final long RECORD_IN_TIME = 1 * 60 * 1000;

    public static final int ALL_DATA_NUM = RECORD_ZONE_MAX_NUM + RECYCLE_ZONE_MAX_NUM;
    /**
     * Band heights as fractions of lgSideLength_1 in the 20-minute scale: 0.39 above sprTemp, 0.22
     * between the thresholds and 0.39 below smrTemp, which together fill the axis. The standard
     * scale uses half of centerRatio on each side of the midline.
     */
    private static final float centerRatio = 0.22f;
    private static final float outerRatio = 0.39f;
    /**
     * Scaled screen positions that POSInit fills from the per-type and per-orientation tables
     * below; they are static, so the latest POSInit on any instance wins.
     */
    private static float[] hgwh = new float[2];
    private static float[] perHgPOS = new float[2];


    private static int[] lineStartFirst = new int[2];
    private static int[] lineEndFirst = new int[2];

    private static int[] lineStartSecond = new int[2];
    private static int[] lineEndSecond = new int[2];


    private static int[] gridScreen = new int[2];
    private static int[] lcdPOS = new int[2];
    private static int[] alarmTem = new int[2];
    private static int[] alarmMove = new int[2];
    private static int[] breatheImg = new int[2];
    private static int[] resutlPOS = new int[2];
    private static int[] stopBtnPOS = new int[4];
    private static int[] viewPOS = new int[2];
    private static int[] gaugeHgPOS = new int[4];

    private static Paint paintGrid = new Paint();
    private static Paint paintLCD = new Paint();
    private static Paint paintBMP = new Paint();
    private static Paint paintWave = new Paint();


    /**
     * Indexed [displayType ordinal][orientation] to {x, y, width, height} of the gauge in base
     * units, multiplied by the x or y scale in POSInit.
     */
    private final int[][][] gaugeHgPos = {//KS-4310
            { {28,172,51,542}, {137,72,54,404} },//MatLogo
            { {5,172,51,542}, {90,72,54,404} }//MatLogo
            };



    /**
     * Indexed [displayType ordinal][orientation] to the {x, y} start of the first divider line;
     * the end table pairs with it by the same indices.
     */
    private final int[][][] lineStart_firstDefault = {//KS-4320  ,
            { {28,450}, {137,280} },    //MatLogo
            {{ 28,360} , {90,280} }};    //MatLogo


    private final int[][][] lineEnd_firstDefault = {//KS-4320  ,
            { {SharedPrefsUtil.PHONE_WIHGT,450} , {710,280} },
            { {SharedPrefsUtil.PHONE_WIHGT,360} , {530,280} }};

    /**
     * These and the grid table are indexed by orientation only, so both display types share them;
     * doDraw draws the second line for KS4320 alone.
     */
    private final int[][] lineStart_secondDefault = {//KS-4320,
            { 28,540} , {530,73}};


    private final int[][] lineEnd_secondDefault = {//KS-4320,
            {SharedPrefsUtil.PHONE_WIHGT,540} , {530,470} };


    private final int[][] gridScreen_default = {//Matlogo
            {480,541} , {620,408} };


    /**
     * LCD anchor per [displayType ordinal][orientation], scaled by changeX and changeY rather than
     * by the plain screen scales.
     */
    private final int[][][] lcdPos = {//KS-4310
            { {160,260} , {350,120}},//MatLogo
            { {160,200} , {190,120}} //MatLogo
          };


    private final int[][] alarmtem={ {500,250} , {400,150}};
    private final int[][]  alarmmove={ {500,550} ,  {710,150}};

    private final int[][] breatheimg={ {313,226} ,  {313,256}};

    /**
     * {x, y, width, height} per orientation. x and y take the axis scales, while width and height
     * both take the smaller scale so the button stays square.
     */
    private final int[][] stopBtnPos = { {320,653,122,122} ,  {644,340,122,122} };
    private final int[] hgWidth = { 12 ,  10};

    private final int[][] resutlPos = { {380,532} ,  {555,395} };
    private final int GRID_W_H = 30;

    /**
     * Any name other than "KS-4320" falls to KS4310, and a null name throws from the String
     * switch. displayType is set before initData because resetItemPos reads it.
     */
    public MatMeasure(EvvaVikActivity context, String productName) {
        super(context);

        switch (productName) {
            case "KS-4320":
                displayType = DISPLAY_TYPE.KS4320;
                break;

            case "KS-4310":
            default:
                displayType = DISPLAY_TYPE.KS4310;
                break;
        }

        this.initData(context);
    }

    /**
     * Splits RECORD_IN_TIME evenly over the free slots: with recordCount 48 it returns 60000 / 48
     * = 1250 ms. recordCount must stay below ALL_DATA_NUM, since 96 makes the long division throw
     * ArithmeticException.
     */
    public static long getRecyclerInTime() {
        return RECORD_IN_TIME / (ALL_DATA_NUM - recordCount);
    }

    public enum DISPLAY_TYPE {
        KS4310,
        KS4320,
    }

    private EvvaVikActivity context;
    /**
     * Wave point arrays of 100 entries. POSInit fills startYT and startY2 completely, but only the
     * first entry of startYT2 and startY3.
     */
    private float[] startX = new float[100];
    private float[] startYT = new float[100];
    private float[] startYT2 = new float[100];
    private float[] startY2 = new float[100];
    private float[] startY3 = new float[100];
    private int wavePointIndex = 0;
    boolean lineChange = false;
    /**
     * Cycles from 1 to 5 while POSInit builds the wave. As a field it keeps its value, so a later
     * POSInit starts the cycle where the last one stopped.
     */
    private int sina = 1;
    /**
     * Oscillates between 255 and 155 in steps of 10 under the color runnable.
     */
    int tempColor = 255;

    float shrinkDown = 1.0f;

    private int redraw = 0;
    private int x = 0;
    private int change = 0;
    private int lineLong = 0;

    private int[] dotted_line = new int[100];
    private int[] dotted_line2 = new int[100];

    /**
     * Orientation index, x/y scale and two layout lengths from the last POSInit, kept so doDraw
     * can rerun POSInit with the same arguments after switching display type.
     */
    int PhoneW, PhoneH, lastO, lastLL, lastLH;
    float lastSX, lastSY;
    private Paint paint, paint2, paint3, paint4, paint5, paint6;
    private float tempLine;
    private float changeX;
    private float changeY;

    final static int WIDTH = 0;
    final static int HEIGHT = 1;

    private int wide_padding = 0, high_padding = 0;
    private Paint paintForMatTime;

    /**
     * Graph geometry in device pixels. POSInit computes it only when the orientation changed or
     * preOrientation was reset to -100.
     */
    static float lgOriginY = 0.0f;
    static float lgOriginStandardY = 0.0f;
    static float humidityOriginY = 0.0f;

    static int widthPixels = 0;
    static int heightPixels = 0;

    static float lgSideLength = 0.0f;

    static float lgSideLength_1 = 0.0f;
    static float humiditySideLength = 0.0f;

    /**
     * Line segments as {x0, y0, x1, y1} for drawLines: the x axis, the y axis rising from the
     * origin, and the standard line at mid-height.
     */
    static float[] lgX = null;
    static float[] lgY = null;
    static float[] lgStandard = null;

    static float batteryX = 0.0f;
    static float batteryY = 0.0f;

    static float showBatteryX = 0.0f;
    static float showBatteryY = 0.0f;
    boolean isPOSInit = false;
    static int batteryPower = 0;
    static float showTimeX = 0.0f;
    static float showTimeY = 0.0f;

    static float lgOriginX = 0.0f;
    static float humidityOriginX = 0.0f;

    /**
     * Parallel lists with one entry per slot. A temperature of -100 marks an empty slot and a y of
     * 0 marks one that is not plotted; the drawing loop skips segments that end at such a slot.
     */
    public static ArrayList<Float> itemPosX = new ArrayList<>();
    public static ArrayList<Float> itemPosY = new ArrayList<>();

    public static ArrayList<Integer> itemTemperature = new ArrayList<>();
    /**
     * recordCount is the number of record-zone slots used and recyclerCount the number filled
     * after it. Their sum is the next write index, taken modulo ALL_DATA_NUM where doDraw reads
     * it.
     */
    public static int recordCount = 0;

    public static int recyclerCount = 0;

    /**
     * -100 means unset for these thresholds, and doDraw seeds them from a mat reading while
     * AFT_TIME is below 21. Graph y is scaled between maxTemp and minTemp, and sprTemp and smrTemp
     * bound the central band around standardTemp.
     */
    public static int maxTemp = -100;
    static int sprTemp = -100;
    public static int standardTemp = -100;
    static int smrTemp = -100;
    public static int minTemp = -100;
    /**
     * doDraw clears recyclerIn once the slot before the write index holds a reading and the
     * positions are rebuilt.
     */
    public static boolean recyclerIn = false;
    public static boolean recordIn = false;

    private static int digtalTextSize;
    private static int gridWigth;
    /**
     * The value -100 forces POSInit to recompute the graph geometry on its next call.
     */
    static int preOrientation = -100;
    /**
     * mgTemp is the value the gauge column shows, and mgCount is the frame counter that swings it
     * around the mat reading.
     */
    static int mgTemp = -100;
    static int mgCount = 0;

    /**
     * Selects the three-band scale in calPosY and the white standard line in doDraw.
     */
    public static boolean isTwentyMinutes = false;
    /**
     * Set by resetItemPos from the screen width. multiplier shifts the x of the y-axis bitmap, and
     * lineStroke sets the graph stroke width.
     */
    static float multiplier = 0.92f;
    static int lineStroke = 10;

    /**
     * Fills the slot lists only when itemPosY or itemTemperature is empty, appending 96 empty
     * slots to each and 96 x positions to itemPosX. The x rule matches resetItemPos: slots from
     * recordCount on use the previous index. Slot recordCount therefore shares its x with slot
     * recordCount - 1, and the drawing loop skips the zero-length segment between them. lgOriginX
     * and lgSideLength must already be set, or every x collapses onto the origin.
     */
    public static void initLine() {

        if ((itemPosY.size() != 0) && (itemTemperature.size() != 0)) {
            return;
        }

        for (int i = 0; i < ALL_DATA_NUM; ++i) {
            itemPosY.add((float) 0);
        }

        for (int i = 0; i < ALL_DATA_NUM; ++i) {
            itemTemperature.add(-100);
        }

        for (int i = 0; i < ALL_DATA_NUM; ++i) {

            if (i < recordCount || i == 0 || recordCount <= 0) {
                itemPosX.add((lgOriginX + ((i * lgSideLength * 2)) / ((ALL_DATA_NUM) - 2)));

            } else {
                itemPosX.add((lgOriginX + (((i - 1) * lgSideLength * 2)) / ((ALL_DATA_NUM) - 2)));
            }

            // Reads and writes slots that the loops above have already filled with empty markers.
            int temperature = itemTemperature.get(i);
            itemPosY.set(i, -100 == temperature ? 0 : MatMeasure.calPosY(temperature));
        }

    }

    private static float calPosY(int nowTemp) {

        // In the standard scale, standardTemp sits at mid-height (0.5 of lgSideLength_1), sprTemp
        // at 0.61 and smrTemp at 0.39, each half-band being centerRatio / 2. Readings beyond the
        // thresholds extend the same lines instead of switching bands.
        float posY = 0.0f;

        // The 20-minute scale has three bands. maxTemp maps to lgOriginY - lgSideLength_1, sprTemp
        // to 0.61 of the height up, smrTemp to 0.39 up and minTemp to lgOriginY, so the segments
        // meet at the thresholds. A smaller y is higher on screen, so warmer readings plot higher.
        if (isTwentyMinutes) {

            // Example with lgOriginY 500, lgSideLength_1 100, sprTemp 30 and smrTemp 20: a reading
            // of 25 falls in the middle band and gives 500 - 61 + 0.5 * 22 = 450. A reading of 20
            // gives 461.
            if ((nowTemp > sprTemp) || (nowTemp < smrTemp)) {

                if (nowTemp > sprTemp) {
                    posY = MatMeasure.lgOriginY - (1 * MatMeasure.lgSideLength_1) + (float) (MatMeasure.maxTemp - nowTemp) / (float) (MatMeasure.maxTemp - sprTemp) * (outerRatio * MatMeasure.lgSideLength_1);
                }

                if (nowTemp < smrTemp) {
                    //threshold
                    posY = MatMeasure.lgOriginY - outerRatio * MatMeasure.lgSideLength_1 + (float) (MatMeasure.smrTemp - nowTemp) / (float) (MatMeasure.smrTemp - MatMeasure.minTemp) * (outerRatio * MatMeasure.lgSideLength_1);
                }

            } else {
                //normal
                posY = MatMeasure.lgOriginY - 0.61f * (MatMeasure.lgSideLength_1) + (float) (MatMeasure.sprTemp - nowTemp) / (float) (MatMeasure.sprTemp - MatMeasure.smrTemp) * ((centerRatio * MatMeasure.lgSideLength_1));
            }
        } else {

            // Both sides compare the same two values once standardTemp cancels, so this branch
            // runs exactly when sprTemp equals smrTemp, so the band between them has no width.
            if (MatMeasure.sprTemp - MatMeasure.standardTemp == MatMeasure.smrTemp - MatMeasure.standardTemp) {

                // With sprTemp == smrTemp a point at the threshold sits on the standard line
                // (0.5, as in the branches below) and one above or below it at the band's edge.
                posY = MatMeasure.lgOriginY - 0.5f * (MatMeasure.lgSideLength_1) + (float) Integer.signum(MatMeasure.sprTemp - nowTemp) * ((centerRatio * MatMeasure.lgSideLength_1) / 2);

            } else if (nowTemp < MatMeasure.standardTemp) {
                //threshold
                posY = MatMeasure.lgOriginY - 0.5f * (MatMeasure.lgSideLength_1) + (float) (MatMeasure.standardTemp - nowTemp) / (float) (MatMeasure.standardTemp - MatMeasure.smrTemp) * ((centerRatio * MatMeasure.lgSideLength_1) / 2);

            } else {
                //normal
                posY = MatMeasure.lgOriginY - 0.61f * (MatMeasure.lgSideLength_1) + (float) (MatMeasure.sprTemp - nowTemp) / (float) (MatMeasure.sprTemp - MatMeasure.standardTemp) * ((centerRatio * MatMeasure.lgSideLength_1) / 2);
            }
        }
        return posY;
    }

    final int redHT = Color.rgb(237, 3, 47);
    final int blueLT = Color.rgb(3, 116, 182);
    final int grayDL = Color.rgb(77, 74, 74);

    /**
     * Gradient stops for the graph paint: red over the top quarter, fading through white at
     * mid-height to blue at the bottom. colorZone gives each color's offset along the gradient.
     */
    final int[] colorArray = new int[]{
            redHT,
            redHT,
            Color.WHITE,
            blueLT,
            blueLT
    };

    final float[] colorZone = new float[]{
            0.00f,
            0.25f,
            0.50f,
            0.75f,
            1.00f,

    };

    /**
     * Drawable ids chosen by the Animation overloads. They advance once per doDraw call through
     * time4Baby and time4Humidity.
     */
    int babyStatus;
    int humidityStatus;
    int time4Baby = 0;
    int time4Humidity = 0;



    /**
     * Runs from the constructor. When the previous screen was not the measure screen and geometry
     * survives from an earlier layout (a nonzero static lgOriginX), it rebuilds x positions and y
     * values. The slot lists are then sized to 96 entries if they are still empty. Re-entering
     * from the measure screen leaves all graph state untouched.
     */
    private void initData(EvvaVikActivity context) {

        this.context = context;
        mat_black = context.getResources().getColor(R.color.mat_black);

        this.isPOSInit = false;

        if (ProductRef.pre_screen_type != SCREEN_TYPE.MEASURE.ordinal()) {

            if (lgOriginX != 0) {
                this.resetItemPos(true);//new created and recyled init
            }

            if (itemPosY.size() == 0) {
                for (int i = 0; i < ALL_DATA_NUM; ++i) {
                    itemPosY.add((float) 0);
                }
            }

            if (itemTemperature.size() == 0) {
                for (int i = 0; i < ALL_DATA_NUM; ++i) {
                    itemTemperature.add(-100);
                }

            }
        }
    }


    @Override
    public void busIdelFunction(EvvaVikActivity activity, Message msg) throws RemoteException {

    }

    @Override
    public void handsetDetectFunction(EvvaVikActivity activity, Message msg) throws RemoteException {

        // msg.obj must hold a Boolean, and a null throws on unboxing. Going offline clears the
        // current product id and shows the unplug dialog; coming online does nothing here.
        boolean isOnline = (boolean) msg.obj;

        if (false == isOnline) {
            //close
            ProductRef.curPID = PID.NULL;
            DialogSwitch.info(activity, POP.UNPLUG.ordinal());
        }
    }

    @Override
    public void dataEncoderFunction(EvvaVikActivity activity, Message msg) throws RemoteException {

    }

    int mat_black = 0;


    /**
     * Sets only the stroke width and color; style and the other paint settings keep their current
     * values.
     */
    private void pen(Paint p, int w, int c) {
        p.setStrokeWidth(w);
        p.setColor(c);
    }

    @Override
    public Rect startStopBtnRccts() {
        // stopBtnPOS holds {left, top, width, height}, so right and bottom are the sums. Until
        // POSInit has run, every entry is zero and the rectangle is empty.
        return new Rect(stopBtnPOS[0], stopBtnPOS[1], stopBtnPOS[2] + stopBtnPOS[0], stopBtnPOS[3] + stopBtnPOS[1]);
    }

    /**
     * Scales the base layout tables by the x and y factors for orientation _lastO, where 0 is
     * portrait. On an orientation change or a forced reset, it also recomputes the graph geometry
     * from the display size. It ends with resetItemPos(true). Example: KS4310 portrait with
     * _lastSX 1.5 puts the gauge at x 28 * 1.5 = 42 with width 51 * 1.5 = 76 after the int cast.
     */
    @Override
    public void POSInit(int _lastO, float _lastSX, float _lastSY, int _lastLL, int _lastLH) {


        this.lastO = _lastO;
        this.lastSX = _lastSX;
        this.lastSY = _lastSY;
        this.lastLL = _lastLL;
        this.lastLH = _lastLH;

        // The smaller scale keeps square elements square.
        float min = (lastSX < lastSY) ? lastSX : lastSY;


        // i = 0 fills the x/y pair (indices 0 and 1) and i = 1 the width/height pair (indices 2
        // and 3), matching the {x, y, w, h} table rows.
        for (int i = 0; i < 2; i++) {
            gaugeHgPOS[WIDTH + 2 * i] = (int) (gaugeHgPos[displayType.ordinal()][lastO][WIDTH + 2 * i] * lastSX);
            gaugeHgPOS[HEIGHT + 2 * i] = (int) (gaugeHgPos[displayType.ordinal()][lastO][HEIGHT + 2 * i] * lastSY);
        }

        hgwh[HEIGHT] = _lastLH;
        // Only this width is read when drawing; the column height there comes from the reading.
        hgwh[WIDTH] = hgWidth[lastO] * lastSX;

        lineStartFirst[WIDTH] = (int) (lineStart_firstDefault[displayType.ordinal()][lastO][WIDTH] * lastSX);
        lineStartFirst[HEIGHT] = (int) (lineStart_firstDefault[displayType.ordinal()][lastO][HEIGHT] * lastSY);

        gridScreen[WIDTH] = (int) (gridScreen_default[lastO][WIDTH] * lastSX);
        gridScreen[HEIGHT] = (int) (gridScreen_default[lastO][HEIGHT] * lastSY);

        lineEndFirst[WIDTH] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastO][WIDTH] * lastSX);
        lineEndFirst[HEIGHT] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastO][HEIGHT] * lastSY);


        lineStartSecond[WIDTH] = (int) (lineStart_secondDefault[lastO][WIDTH] * lastSX);
        lineStartSecond[HEIGHT] = (int) (lineStart_secondDefault[lastO][HEIGHT] * lastSY);

        lineEndSecond[WIDTH] = (int) (lineEnd_secondDefault[lastO][WIDTH] * lastSX);
        lineEndSecond[HEIGHT] = (int) (lineEnd_secondDefault[lastO][HEIGHT] * lastSY);

        stopBtnPOS[WIDTH] = (int) (stopBtnPos[lastO][WIDTH] * lastSX);
        stopBtnPOS[HEIGHT] = (int) (stopBtnPos[lastO][HEIGHT] * lastSY);

        stopBtnPOS[2] = (int) (stopBtnPos[lastO][2] * min);
        stopBtnPOS[3] = (int) (stopBtnPos[lastO][3] * min);


        viewPOS[WIDTH] = (int) (FrameRef.BackGroundWH[lastO][2][WIDTH] * _lastSX);
        viewPOS[HEIGHT] = (int) (FrameRef.BackGroundWH[lastO][2][HEIGHT] * _lastSY);


        // Orientation 0 scales the grid by y and sets the digit font to 0.3 of _lastLL; the other
        // orientation uses x and 0.2. changeX and changeY shrink the result, LCD, alarm and
        // breathe positions below.
        if (_lastO == 0) {

            this.changeX = _lastSX * 0.8f;
            this.changeY = _lastSY * 0.85f;

            gridWigth = (int) (GRID_W_H * _lastSY);

            perHgPOS[WIDTH] = _lastLL * 1.375f / 26; // MatLogo
            perHgPOS[HEIGHT] = (float) (_lastLH / 300.0);


            digtalTextSize = (int) (_lastLL * 0.3);

        } else {

            this.changeX = _lastSX * 0.9f;
            this.changeY = _lastSY * 0.7f;

            gridWigth = (int) (GRID_W_H * _lastSX);// MatLogo

            // Unlike the portrait branch, this width is truncated to int before it is stored as a
            // float.
            perHgPOS[WIDTH] = (int) ((_lastLL * 3) / 26); // MatLogo
            perHgPOS[HEIGHT] = (float) (_lastLH / 300.0);

            digtalTextSize = (int) (_lastLL * 0.2);
        }

        resutlPOS[WIDTH] = (int) (resutlPos[lastO][WIDTH] * changeX);
        resutlPOS[HEIGHT] = (int) (resutlPos[lastO][HEIGHT] * changeY);


        lcdPOS[WIDTH] = (int) (lcdPos[displayType.ordinal()][lastO][WIDTH] * changeX);
        lcdPOS[HEIGHT] = (int) (lcdPos[displayType.ordinal()][lastO][HEIGHT] * changeY);


        alarmMove[WIDTH] = (int) (alarmmove[lastO][WIDTH] * changeX);
        alarmMove[HEIGHT] = (int) (alarmmove[lastO][HEIGHT] * changeY);

        alarmTem[WIDTH] = (int) (alarmtem[lastO][WIDTH] * changeX);
        alarmTem[HEIGHT] = (int) (alarmtem[lastO][HEIGHT] * changeY);

        breatheImg[WIDTH] = (int) (breatheimg[lastO][WIDTH] * changeX);
        breatheImg[HEIGHT] = (int) (breatheimg[lastO][HEIGHT] * changeY);


        this.PhoneH = SharedPrefsUtil.PHONE_HIGH;
        this.PhoneW = SharedPrefsUtil.PHONE_WIHGT;

        // Padding follows ProductRef.isPortrait, not _lastO. In portrait, high_padding keeps
        // whatever value it had.
        if (!ProductRef.isPortrait) {
            wide_padding = PhoneW / 8 - 30;
            high_padding = PhoneH / 25;
        } else {
            wide_padding = 0;
        }

        paint = new Paint();
        pen(paint, 5, Color.RED);

        paint2 = new Paint();
        pen(paint2, 5, Color.BLUE);

        paint3 = new Paint();
        pen(paint3, 8, Color.argb(200, 244, 178, 193));

        paint4 = new Paint();
        pen(paint4, 5, Color.YELLOW);

        paint5 = new Paint();
        // paint5 and paint6 take lineStroke as it stands now. resetItemPos at the end of this
        // method may change lineStroke, which reaches the gradient paint in doDraw but reaches
        // these two only on the next POSInit.
        pen(paint5, lineStroke * 2, Color.argb(255, 255, 70, 48));

        paint6 = new Paint();
        pen(paint6, lineStroke, Color.argb(255, 255, 127, 80));

        paintForMatTime = new Paint();
        paintForMatTime.setTextSize(50);
        pen(paintForMatTime, 10, Color.argb(255, 0, 0, 0));

        // Every operand is int, so this is integer arithmetic. PhoneH 1920 gives (960 + 40 - 480)
        // / 8 = 65 before the float conversion.
        tempLine = (PhoneH / 2 + 40 - PhoneH / 4) / 8;

        startYT[0] = (PhoneH / 4 + tempLine * 4) - high_padding;//平
        startYT2[0] = (PhoneH / 4 + tempLine * 4) - high_padding;//平

        //動畫線
        startY2[0] = (PhoneH / 4 - 50) + (PhoneH / 3) + (PhoneH / 6) + 30 + high_padding;//波動2

        startY3[0] = (PhoneH / 4 - 50) + (PhoneH / 3) + (PhoneH / 6) + 30 + high_padding;//波動3

        // Builds a repeating wave with a period of 10. The first five points sit below startY2[0]
        // by 125 minus four times sina squared (121, 109, 89, 61, 25 when sina starts at 1), and
        // the next five mirror them above.
        for (int i = 0; i < 99; i++) {
            startYT[i + 1] = startYT[0];

            if (i % 10 < 5)
                startY2[i + 1] = startY2[0] + 125 - sina * sina * 4;

            if (i % 10 >= 5)
                startY2[i + 1] = startY2[0] - 125 + sina * sina * 4;

            sina++;
            if (sina >= 6)
                sina = 1;
        }

        Arrays.fill(dotted_line, 30);


        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        MatMeasure.heightPixels = dm.heightPixels;
        MatMeasure.widthPixels = dm.widthPixels;

        // Geometry depends only on orientation and display type. doDraw sets preOrientation to
        // -100 when the type changes, which forces this block to run.
        if ((preOrientation == -100) || (preOrientation != lastO)) {

            preOrientation = lastO;
            boolean isPortrait = lastO == 0 ? true : false;


            switch (displayType) {
                case KS4320:
                    // Inside this case the KS4310 test is false, so lgOriginX is 0.2 (portrait) or
                    // 0.21 (landscape) of the width. The humidity icon geometry is set only here,
                    // for the one type that draws it.
                    lgOriginX = (displayType == DISPLAY_TYPE.KS4310) ? (isPortrait ? widthPixels * 0.2f : MatMeasure.widthPixels * 0.27f) : (isPortrait ? widthPixels * 0.2f : widthPixels * 0.21f);
                    lgOriginY = isPortrait ? MatMeasure.heightPixels * 0.67f : MatMeasure.heightPixels * 0.98f;
                    lgSideLength = isPortrait ? MatMeasure.heightPixels * 0.21f : MatMeasure.widthPixels * 0.21f;

                    lgSideLength_1 = isPortrait ? MatMeasure.widthPixels * 0.35f : MatMeasure.widthPixels * 0.21f;

                    lgOriginStandardY = lgOriginY - (lgSideLength_1 / 2);
                    humiditySideLength = isPortrait ? widthPixels * 0.37f : heightPixels * 0.35f;
                    humidityOriginX = isPortrait ? (widthPixels * 0.53f - (humiditySideLength / 2)) : widthPixels * 0.675f;
                    humidityOriginY = isPortrait ? heightPixels * 0.664f : heightPixels * 0.36f;
                    break;
                case KS4310:
                default:
                    // Example: portrait 1080 x 1920 gives lgOriginX 248.4, lgOriginY 1593.6, both
                    // side lengths 378 and the standard line at y 1404.6.
                    lgOriginX = isPortrait ? MatMeasure.widthPixels * 0.23f : MatMeasure.widthPixels * 0.27f;
                    lgOriginY = isPortrait ? MatMeasure.heightPixels * 0.83f : MatMeasure.heightPixels * 0.98f;
                    lgSideLength = isPortrait ? MatMeasure.widthPixels * 0.35f : MatMeasure.widthPixels * 0.3f;

                    lgSideLength_1 = isPortrait ? MatMeasure.widthPixels * 0.35f : MatMeasure.widthPixels * 0.21f;

                    lgOriginStandardY = lgOriginY - (lgSideLength_1 / 2);
                    break;
            }


            Log.d("MAT", MatMeasure.lgOriginY + "  POSInit: " +  lgSideLength);

            float originX = lgOriginX;
            float originY = lgOriginY;
            float sideLengthY = lgSideLength_1;

            lgX = new float[] {
                    originX,
                    originY,
                    originX + sideLengthY,
                    originY
            };

            lgY = new float[] {
                    originX,
                    originY,
                    originX,
                    originY - sideLengthY
            };

            // The standard line spans twice lgSideLength, the same width the slot x positions
            // span.
            float endWidth = lgOriginX + (2.0f * lgSideLength);

            lgStandard = new float[]{
                    lgOriginX,
                    lgOriginStandardY,
                    endWidth,
                    lgOriginStandardY
            };


            batteryX = isPortrait ? widthPixels * 0.16f : widthPixels * 0.24f;
            batteryY = isPortrait ? heightPixels * 0.22f : heightPixels * 0.16f;

            showBatteryX = isPortrait ? widthPixels * 0.85f : widthPixels * 0.80f;
            showBatteryY = isPortrait ? heightPixels * 0.22f : heightPixels * 0.16f;



            // KS4320 has ordinal 1 and KS4310 ordinal 0, so each case takes one fixed branch.
            // KS4320 uses the 0.25/0.24 x and 0.48/0.65 y factors, and KS4310 the 0.27/0.30 x and
            // 0.60/0.65 y factors.
            switch (displayType) {
                case KS4320:
                    if (displayType.ordinal() == 0) {
                        showTimeX = isPortrait ? widthPixels * 0.27f : widthPixels * 0.30f;
                        showTimeY = isPortrait ? heightPixels * 0.66f : heightPixels * 0.65f;
                    } else {

                        showTimeX = isPortrait ? widthPixels * 0.25f : widthPixels * 0.24f;
                        showTimeY = isPortrait ? heightPixels * 0.48f : heightPixels * 0.65f;
                    }
                    break;

                case KS4310:
                default:


                    if (displayType.ordinal() == 0) {
                        showTimeX = isPortrait ? widthPixels * 0.27f : widthPixels * 0.30f;
                        showTimeY = isPortrait ? heightPixels * 0.60f : heightPixels * 0.65f;
                    } else {
                        showTimeX = isPortrait ? widthPixels * 0.25f : widthPixels * 0.24f;
                        showTimeY = isPortrait ? heightPixels * 0.48f : heightPixels * 0.65f;
                    }
                    break;
            }


            lineEndFirst[0] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastO][0] * lastSX);
            lineEndFirst[1] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastO][1] * lastSY);

        }

        // Runs on every call, even when the geometry was unchanged, so x positions, multiplier and
        // lineStroke are always rebuilt.
        this.resetItemPos(true);
    }

    /**
     * digtalTextSize comes from POSInit, so POSInit must run first for the digit font size to
     * match the layout.
     */
    @Override
    public void paintInit(Typeface lcd_time_type) {

        this.paintGrid.setStrokeWidth(3);
        this.paintGrid.setColor(Color.argb(60, 238, 243, 250));

        this.paintLCD.setTypeface(lcd_time_type);//載入字型
        this.paintLCD.setTextSize(digtalTextSize);//字型大小
        this.paintLCD.setAntiAlias(true); //把鋸齒抗掉 讓數字圓滑顯露
        this.paintLCD.setTextAlign(Paint.Align.RIGHT);//set way
        this.paintLCD.setColor(Color.argb(255, 104, 77, 0));//字型顏色


        this.paintWave = new Paint();
        this.paintWave.setColor(Color.BLUE);
        this.paintWave.setStrokeWidth(3);
        this.paintWave.setAntiAlias(true);

    }

    /**
     * Draws one frame and advances the frame counters for the gauge swing and the icon animations,
     * so its call rate sets their speed. It relies on POSInit having filled the layout and
     * geometry, and on the slot lists holding 96 entries.
     */
    @Override
    public void doDraw(Activity activity, Canvas canvas) {

        // pre_ks_type is set to the current type first, so the checks below reduce to whether
        // displayType differs from the type check_ksType selects: above 1 means KS4310, otherwise
        // KS4320. A switch forces the geometry to be recomputed and reruns POSInit with the stored
        // arguments.
        ProductRef.pre_ks_type = displayType;

        if (ProductRef.check_ksType > 1) {
            if ((ProductRef.pre_ks_type != DISPLAY_TYPE.KS4310) && (displayType != null)) {
                displayType = DISPLAY_TYPE.KS4310;
                preOrientation = -100;
                this.POSInit(lastO, lastSX, lastSY, lastLL, lastLH);
            }
        } else {
            if ((ProductRef.pre_ks_type != DISPLAY_TYPE.KS4320) && (displayType != null)) {
                //set product
                displayType = DISPLAY_TYPE.KS4320;
                preOrientation = -100;
                this.POSInit(lastO, lastSX, lastSY, lastLL, lastLH);
            }
        }

        paintBMP.setAlpha(255);
        // Removing any pending post before posting keeps at most one color tick queued. If frames
        // arrive less than 100 ms apart, each call cancels the pending tick before it runs.
        TempColor.removeCallbacks(color);//多緒
        TempColor.postDelayed(color, 100);//多緒

        canvas.drawLine(lineStartFirst[WIDTH], lineStartFirst[HEIGHT], lineEndFirst[WIDTH], lineEndFirst[HEIGHT], paint3);


        if (displayType == DISPLAY_TYPE.KS4320) {
            canvas.drawLine(lineStartSecond[WIDTH], lineStartSecond[HEIGHT], lineEndSecond[WIDTH], lineEndSecond[HEIGHT], paint3);
        }

        //Left,Top,
        Bitmap mat_temper = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_gauge, (int) gaugeHgPOS[WIDTH + 2], (int) gaugeHgPOS[HEIGHT + 2]);

        canvas.drawBitmap(mat_temper, gaugeHgPOS[WIDTH], gaugeHgPOS[HEIGHT], paintBMP);

        // mgTemp 0 hides the column, both on the first frame and whenever matT2 is unset (-100).
        // Otherwise the column swings over a 64-frame cycle in 8-frame steps: matT2, matT2 - 10,
        // matT2, matT2 + 10, twice over. Past 64 the counter resets without changing mgTemp, and
        // the increment below makes it 1.
        if (((mgTemp == -100) && (mgCount == 0)) || (ProductRef.matT2 == -100)) {
            mgTemp = 0;
        } else {
            if (mgCount <= 8) {
                mgTemp = ProductRef.matT2;
            } else if (mgCount <= 16) {
                mgTemp = ProductRef.matT2 - 10;
            } else if (mgCount <= 24) {
                mgTemp = ProductRef.matT2;
            } else if (mgCount <= 32) {
                mgTemp = ProductRef.matT2 + 10;
            } else if (mgCount <= 40) {
                mgTemp = ProductRef.matT2;
            } else if (mgCount <= 48) {
                mgTemp = ProductRef.matT2 - 10;
            } else if (mgCount <= 56) {
                mgTemp = ProductRef.matT2;
            } else if (mgCount <= 64) {
                mgTemp = ProductRef.matT2 + 10;
            } else {
                mgCount = 0;
            }

        }
        mgCount++;

        if (mgTemp != 0) {

            // The column top is a fraction of the gauge height, running from maxTemp down to
            // minTemp. With max and min 100 either side of standard, a reading equal to standard
            // gives 0.5, so on a 400-pixel gauge hgTop is 200. Equal bounds fall back to half. The
            // bitmap takes the remaining height, so its bottom meets the gauge bottom.
            int hgTop = (maxTemp != minTemp) ? (int) (gaugeHgPOS[HEIGHT + 2] * ((float) (maxTemp - mgTemp) / (float) (maxTemp - minTemp))) : (int) (gaugeHgPOS[HEIGHT + 2] * 0.5f);

            Bitmap hg = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_hg, (int) hgwh[WIDTH], (int) (gaugeHgPOS[HEIGHT + 2] - hgTop));

            // Centers the column horizontally in the gauge.
            canvas.drawBitmap(hg, gaugeHgPOS[WIDTH] + gaugeHgPOS[WIDTH + 2] / 2 - hgwh[WIDTH] / 2, gaugeHgPOS[HEIGHT] + hgTop, paintBMP);


        }


        // Movement alarms take priority over temperature alarms. Both use a two-frame cycle and
        // the normal state a four-frame one, all sharing time4Baby.
        if (SharedPrefsUtil.isMoveAbnormal) {
            Animation(R.drawable.status_abnormal_move_1, R.drawable.status_abnormal_move_2, 4);
        } else if (SharedPrefsUtil.isTempAbnormal) {
            Animation(R.drawable.status_abnormal_temp_1, R.drawable.status_abnormal_temp_2, 4);
        } else {
            Animation(R.drawable.status_normal_1, R.drawable.status_normal_2, R.drawable.status_normal_3, R.drawable.status_normal_4, 4);
        }

        // babyStatus is drawn at the LCD anchor, sized by breatheImg.
        Bitmap mat_breathe = AsyncBitmapLoader.loadZoomDrawableByCatch(activity, babyStatus, breatheImg[WIDTH], breatheImg[HEIGHT]);

        canvas.drawBitmap(mat_breathe, lcdPOS[WIDTH], lcdPOS[HEIGHT], paintBMP);

        Log.d("testHumidity", "MatMeasure = " + EvvaVikActivity.peeCount);
        if (displayType == DISPLAY_TYPE.KS4320) {
            // Counts 1 to 3 map to humidity levels 3 to 5, and anything higher to the animated
            // level 6. A count of 0 shows a still icon and does not advance time4Humidity.
            switch (EvvaVikActivity.peeCount) {
                case 0:
                    humidityStatus = R.drawable.status_humidity_0_1;
                    break;
                case 1:
                    Animation(3, 4);
                    break;
                case 2:
                    Animation(4, 4);
                    break;
                case 3:
                    Animation(5, 4);
                    break;
                default:
                    Animation(6, 4);
                    break;
            }
            Bitmap mat_humidity = AsyncBitmapLoader.loadZoomDrawable(activity, humidityStatus, (int) humiditySideLength, (int) humiditySideLength);
            canvas.drawBitmap(mat_humidity, humidityOriginX, humidityOriginY, paintBMP);
        }



        Paint paint = new Paint();
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.LEFT);

        // The low-battery bitmap is independent of the level icon below, so both can be drawn
        // together.
        if (SharedPrefsUtil.LOWBAT) {
            Bitmap bat = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_battery, 133, 80);
            canvas.drawBitmap(bat, (int) batteryX, (int) batteryY, paint);
        }

        Log.d("battery", "ProductRef.bat: " + ProductRef.bat);

        // Above 75 shows four bars, above 50 three, above 25 two, and 1 to 25 one; 0 or less hides
        // the icon. Example: bat 60 gives three bars.
        if (ProductRef.bat > 0) {

            if (ProductRef.bat > 75) {
                batteryPower = R.drawable.view_battery_four;
            } else if (ProductRef.bat > 50) {
                batteryPower = R.drawable.view_battery_three;
            } else if (ProductRef.bat > 25) {
                batteryPower = R.drawable.view_battery_two;
            } else {
                batteryPower = R.drawable.view_battery_one;
            }


            Bitmap bat_measure = AsyncBitmapLoader.loadZoomDrawable(activity, batteryPower, 133, 80);
            canvas.drawBitmap(bat_measure, (int) showBatteryX, (int) showBatteryY, paint);

        }

        canvas.drawText(String.format("%s hrs  %s  mins", ProductRef.matUseTimeHr, ProductRef.matUseTimeMin), showTimeX, showTimeY, paintForMatTime);

        // Once AFT_TIME reaches 21, the thresholds are re-centred on standardTemp every frame at
        // plus and minus sensitivity. Before that, the first reading seeds standardTemp with max
        // and min 100 away from it. Later readings outside the band pull sprTemp up or smrTemp
        // down to them, one side per frame. Example: standard 300 and sensitivity 10 give 310 and
        // 290, and a reading of 315 moves sprTemp to 315 and rebuilds the y values.
        if (SharedPrefsUtil.AFT_TIME >= 21) {
            sprTemp = standardTemp + SharedPrefsUtil.sensitivity;
            smrTemp = standardTemp - SharedPrefsUtil.sensitivity;
        } else {

            if (standardTemp == -100) {
                standardTemp = ProductRef.matT2;
                maxTemp = standardTemp + 100;
                sprTemp = standardTemp + SharedPrefsUtil.sensitivity;
                smrTemp = standardTemp - SharedPrefsUtil.sensitivity;
                minTemp = standardTemp - 100;
            } else {

                boolean sprFLag = ProductRef.matT2 > sprTemp ? true : false;
                boolean smrFlag = false;

                if (false == sprFLag) {
                    smrFlag = ProductRef.matT2 < smrTemp ? true : false;
                }

                if (sprFLag) {
                    sprTemp = ProductRef.matT2;
                } else if (smrFlag) {
                    smrTemp = ProductRef.matT2;
                }

                // positions only need recalculating when a threshold moved
                if (sprFLag || smrFlag) {
                    this.resetItemPos(false);
                }
            }
        }

        ArrayList<Float> item = new ArrayList<>();

        int paintWidth = 1;

        paint.setStrokeWidth(paintWidth);
        paint.setColor(isTwentyMinutes ? Color.WHITE : Color.YELLOW);
        canvas.drawLines(lgStandard, paint);

        // The write index is (recordCount + recyclerCount) mod ALL_DATA_NUM. While recyclerIn is
        // set, positions are rebuilt once the slot just before the write index holds a reading,
        // and clearing the flag makes that happen only once. Otherwise a rebuild happens when slot
        // recordCount has a reading but no y yet. recordCount must stay below ALL_DATA_NUM for
        // that lookup.
        if (recyclerIn && ((recordCount + recyclerCount) != 0)) {
            if (((recordCount + recyclerCount) % ALL_DATA_NUM) > 0 &&
                    itemTemperature.get(((recordCount + recyclerCount) % ALL_DATA_NUM) - 1) != -100) {
                Log.v(TAG, " itemTemperature.get(recordCount + recyclerCount - 1) != -100s " + recyclerCount);
                recyclerIn = false;
                this.resetItemPos(false);
            }
        } else {
            if ((itemPosY.get(recordCount) == 0) && itemTemperature.get(recordCount) != -100) {
                Log.v(TAG, " itemTemperature.get(recordCount + recyclerCount - 1) != -100s " + recyclerCount);
                this.resetItemPos(false);
            }
        }

        paint.setStrokeWidth(paintWidth);

        // Drawn over the line above at the same coordinates, so this color is the one that shows.
        paint.setColor(isTwentyMinutes ? Color.WHITE : Color.GRAY);
        canvas.drawLines(lgStandard, paint);

        paint.setStrokeWidth(lineStroke);

        // Vertical gradient from red at lgOriginY - lgSideLength to blue at lgOriginY, clamped
        // beyond those points. The stroke and shader apply to this paint only; the slot segments
        // use paint5 and paint6.
        Shader shader = new LinearGradient(lgOriginX, lgOriginY - lgSideLength, lgOriginX, lgOriginY, colorArray, colorZone, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // A single recycled reading with no record has no segment to draw, so it gets a short stub
        // at slot 0, lgSideLength / 70 long.
        if ((recordCount == 0) && (recyclerCount == 1)) {
            this.resetItemPos(false);
        }

        // Segment i joins slot i to slot i + 1, for i from 1 to 94. It is skipped for the two
        // slots at and after the unwrapped write index, when the next slot has no y, when both
        // slots share an x (the record-zone boundary), and when slot i holds the newest reading.
        // Record-zone segments use the thicker paint5.
        for (int i = 1; i < (ALL_DATA_NUM - 1); ++i) {

            if ((recordCount == 0) && (recyclerCount == 1)) {
                canvas.drawLine(itemPosX.get(0), itemPosY.get(0), itemPosX.get(0) + (((lgSideLength) / 7) * 0.1f), itemPosY.get(0), paint);
            }

            if ((i >= (recordCount + recyclerCount)) &&
                    (i < (recordCount + recyclerCount + 2))) {
                continue;
            } else {

                if ((0 == itemPosY.get(i + 1)) || (itemPosX.get(i).floatValue() == itemPosX.get(i + 1).floatValue())) {
                    continue;
                }

                if (i == (((recordCount + recyclerCount) % ALL_DATA_NUM) - 1)) {
                    continue;

                } else {
                    if (i < recordCount) {
                        // Each segment starts 10 pixels left of its slot, overlapping the previous
                        // segment.
                        canvas.drawLine(itemPosX.get(i) - 10, itemPosY.get(i), itemPosX.get(i + 1), itemPosY.get(i + 1), paint5);
                    } else {
                        canvas.drawLine(itemPosX.get(i) - 10, itemPosY.get(i), itemPosX.get(i + 1), itemPosY.get(i + 1), paint6);
                    }
                }
            }
        }

        // The y-axis bitmap is as tall as lgSideLength_1 and its top sits at lgY[3]. Its x is
        // pulled left by the width-dependent multiplier.
        Bitmap graphY = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.mat_line_graph_y, (int) (lgSideLength * 0.06f), (int) lgSideLength_1);
        canvas.drawBitmap(graphY, (int) (lgY[0] * multiplier), (int) lgY[3], paint);

    }

    /**
     * Two-frame cycle of 2 * _mark calls: with _mark 4, calls 0 to 3 show _status1 and calls 4 to
     * 7 show _status2. time4Baby is shared with the four-frame overload, so switching states
     * carries the count over, and a count of 8 or more restarts at 0.
     */
    private void Animation(int _status1, int _status2, int _mark) {

        if (time4Baby >= _mark * 2) {
            time4Baby = 0;
        }
        babyStatus = time4Baby < _mark ? _status1 : _status2;
        time4Baby++;

    }

    /**
     * Four-frame cycle of 4 * _mark calls, each image held for _mark calls; _mark 4 gives a
     * 16-call loop.
     */
    private void Animation(int _status1, int _status2, int _status3, int _status4, int _mark) {
        if (time4Baby >= _mark * 4) {
            time4Baby = 0;
        }

        if (time4Baby < _mark) {
            babyStatus = _status1;
        } else if (time4Baby >= _mark && time4Baby < _mark * 2) {
            babyStatus = _status2;
        } else if (time4Baby >= _mark * 2 && time4Baby < _mark * 3) {
            babyStatus = _status3;
        } else {
            babyStatus = _status4;
        }
        time4Baby++;

    }

    /**
     * Picks the image pair for a humidity level, then shows status1 for the first _mark calls of a
     * 2 * _mark cycle and status2 for the rest. Level 6 (the default) also switches pairs every
     * two calls by time4Humidity % 4. With _mark 4, its eight-call loop shows 6_5, 6_5, 6_1, 6_1,
     * 6_6, 6_6, 6_2, 6_2.
     */
    private void Animation(int level, int _mark) {
        int status1 = 0;
        int status2 = 0;
        switch (level) {
            case 1:
                status1 = R.drawable.status_humidity_1_1;
                status2 = R.drawable.status_humidity_1_2;
                break;
            case 2:
                status1 = R.drawable.status_humidity_2_1;
                status2 = R.drawable.status_humidity_2_2;
                break;
            case 3:
                status1 = R.drawable.status_humidity_3_1;
                status2 = R.drawable.status_humidity_3_2;
                break;
            case 4:
                status1 = R.drawable.status_humidity_4_1;
                status2 = R.drawable.status_humidity_4_2;
                break;
            case 5:
                status1 = R.drawable.status_humidity_5_1;
                status2 = R.drawable.status_humidity_5_2;
                break;
            default:
                int quotient = time4Humidity % 4;
                if (quotient < 2) {
                    status1 = R.drawable.status_humidity_6_5;
                    status2 = R.drawable.status_humidity_6_6;
                } else {
                    status1 = R.drawable.status_humidity_6_1;
                    status2 = R.drawable.status_humidity_6_2;
                }
                break;
        }

        if (time4Humidity >= _mark * 2) {
            time4Humidity = 0;
        }

        humidityStatus = time4Humidity < _mark ? status1 : status2;
        time4Humidity++;
    }

    /**
     * Created during field initialization, so the no-argument Handler binds to the Looper of the
     * thread that constructs this page.
     */
    Handler TempColor = new Handler();
    Boolean changeColor = true;
    private Runnable color = new Runnable() {
        @Override
        public void run() {

            // tempColor runs from 255 down to 155 and back in steps of 10. The direction flips
            // only on exact equality, so the step must divide the 100 range evenly.
            if (tempColor == 255) {
                changeColor = true;
            }

            if (tempColor == 155) {
                changeColor = false;
            }

            tempColor = changeColor ? tempColor - 10 : tempColor + 10;

            // The runnable does not repost itself; doDraw posts it, so the tick stops when
            // drawing stops.
        }
    };

    /**
     * With isInit it replaces itemPosX by a new list, picks multiplier and lineStroke from the
     * screen width and rebuilds every x. Without it, only the y values are recomputed from the
     * current thresholds. itemPosY and itemTemperature must already hold 96 entries. Example:
     * widthPixels 1080 falls under 1084, giving multiplier 0.92 and stroke 8; at 2570 or wider,
     * multiplier keeps its last value.
     */
    private void resetItemPos(boolean isInit) {

        if (isInit) {
            // A new list object, so a reference to the old itemPosX held elsewhere no longer sees
            // the rebuilt positions.
            itemPosX = new ArrayList<>();

            switch (displayType) {
                case KS4320:
                    if (widthPixels < 725) {
                        multiplier = 0.90f;
                        lineStroke = 6;
                    } else if (widthPixels < 1084) {
                        multiplier = 0.92f;
                        lineStroke = 8;
                    } else if (widthPixels < 1190) {
                        multiplier = 0.94f;
                        lineStroke = 6;
                    } else if (widthPixels < 1445) {
                        multiplier = 0.95f;
                        lineStroke = 11;
                    } else if (widthPixels < 2570) {
                        multiplier = 0.972f;
                        lineStroke = 11;
                    } else {
                        lineStroke = 10;
                    }
                    break;
                case KS4310:
                default:
                    if (widthPixels < 725) {
                        multiplier = 0.886f;
                        lineStroke = 6;
                    } else if (widthPixels < 1084) {
                        multiplier = 0.92f;
                        lineStroke = 8;
                    } else if (widthPixels < 1190) {
                        multiplier = 0.94f;
                        lineStroke = 6;
                    } else if (widthPixels < 1445) {
                        multiplier = 0.95f;
                        lineStroke = 11;
                    } else if (widthPixels < 2570) {
                        multiplier = 0.972f;
                        lineStroke = 11;
                    } else {
                        lineStroke = 10;
                    }

                    break;
            }
        }

        Log.d("MILOT", String.format("lgOX: %s, wP: %s", lgOriginX, widthPixels));

        for (int i = 0; i < ALL_DATA_NUM; ++i) {

            if (isInit) {

                // Example with lgOriginX 248.4, lgSideLength 378 and recordCount 10: slots 9 and
                // 10 both get 248.4 + 9 * 756 / 94, about 320.8. With recordCount 0, every slot
                // keeps its own index.
                if (i < recordCount || i == 0 || recordCount <= 0) {
                    itemPosX.add((lgOriginX + ((i * lgSideLength * 2)) / ((ALL_DATA_NUM) - 2)));

                } else {
                    itemPosX.add((lgOriginX + (((i - 1) * lgSideLength * 2)) / ((ALL_DATA_NUM) - 2)));
                }
            }

            int temperature = itemTemperature.get(i);
            // An empty slot stays at y 0, so the drawing loop treats it as not plotted.
            itemPosY.set(i, -100 == temperature ? 0 : MatMeasure.calPosY(temperature));
        }

    }


}

/*
 * Lays out and draws a measurement page on a Canvas: fixed pixel tables, one row per orientation
 * and per display type, are scaled by screen factors into static positions, then each frame shows
 * a battery icon, a use-time line and a humidity status picture that blinks between two frames.
 * POSInit fills the positions and paints and stores its arguments so doDraw can run it again on
 * every frame with the same values. Most layout fields are static, so every instance shares them.
 * The tables are indexed by displayType, which the constructor sets only for the device names it
 * lists.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;

public class AnimmalMeasure extends MeasurePage
{
    private static final String TAG = "AnimmalMeasure";

    /**
     * Arguments of the last POSInit call; doDraw passes them back to POSInit at the start of each
     * frame.
     */
    int                 lastO;
    float lastSX, lastSY;
    int lastLL, lastLH;

    private EvvaVikActivity context;

    private static final float	outerRatio	= .39f;
    private static final float	centerRatio	= .22f;
    private float changeX;
    private float changeY;

    private static float[] ihgwh = new float[2];
    private static float[] iperHgPOS = new float[2];

    private static int[] ilineStartFirst = new int[2],
            ilineEndFirst = new int[2],
            ilineStartSecond = new int[2],
            ilineEndSecond = new int[2],
            igridScreen = new int[2],
            ilcdPOS = new int[2],
            ialarmTem = new int[2],
            ialarmMove = new int[2],
            ibreatheImg = new int[2],
            iresutlPOS = new int[2];
    private static int[] textPOS = new int[2];
    private static int[] istopBtnPOS = new int[4];
    private static int[] iviewPOS = new int[2];
    private static int[] igaugeHgPOS = new int[4];

    private static Paint  ipaintGrid = new Paint(),
            ipaintLCD = new Paint(),
            ipaintLCD2 = new Paint(),
            ipaintBMP = new Paint(),
            ipaintPill = new Paint(),
            ipaintWave = new Paint();
    private static Paint paintForMatTime = new Paint();

    private static int  igridWigth,idigtalTextSize;
    private static float BMPX,BMPY;
    private static int   Lineorientation;

    /**
     * Indexed as [display type][orientation][x, y, width, height]. POSInit scales x and width by
     * sx, and y and height by sy.
     */
    private final int[][][] gaugeHgPos = {
            {{28, 172, 51, 542}, {137, 72, 54, 404}},
            {{5, 172, 51, 542}, {90, 72, 54, 404}}
    };

    /**
     * These first-line tables are indexed as [display type][orientation][x, y]. The second-line
     * tables below have no display-type level and are indexed as [orientation][x, y].
     */
    private final int[][][] lineStart_firstDefault = {
            {{28, 450}, {137, 280}},
            {{28, 360}, {90, 280}}
    };
    private final int[][][] lineEnd_firstDefault = {
            {{SharedPrefsUtil.PHONE_WIHGT, 450}, {710, 280}},
            {{SharedPrefsUtil.PHONE_WIHGT, 360}, {530, 280}}
    };
    private final int[][] lineStart_secondDefault = {
            {28, 540},{530,73}
    };
    private final int[][] lineEnd_secondDefault = {
            {SharedPrefsUtil.PHONE_WIHGT, 540}, {530, 470}
    };
    private final int[][] gridScreen_default = {
            {480, 541}, {620, 408}
    };
    private final int[][][] lcdPos = {
            {{160, 260}, {350, 120}},
            {{160, 200}, {190, 120}}
    };
    private final int[][] alarmtem = {
            {500, 250}, {400, 150}
    };
    private final int[][] alarmmove = {
            {500, 550}, {710, 150}
    };
    private final int[][] breatheimg = {
            {313, 226}, {313, 256}
    };
    /**
     * Each row holds left, top, width and height for one orientation. The width and height are
     * scaled by the smaller screen factor, so the button stays square.
     */
    private final int[][] stopBtnPos = {
            {320, 653, 122, 122}, {644, 340, 122, 122}
    };
    private final int[] hgWidth = {12, 10};
    private final int[][] resutlPos = {
            {380, 532},
            {555, 395}
    };
    private final int GRID_W_H = 30;
    boolean isPOSInit = false;

    static int widthPixels = 0,heightPixels = 0;
    static float batteryX = 0f;
    static float batteryY = 0f;
    static float showBatteryX = 0f;
    static float showBatteryY = 0f;
    static int batteryPower = 0;
    static float showTimeX = 0f;
    static float showTimeY = 0f;
    static float lgOriginX = 0f;
    static float lgOriginY = 0f;
    static float lgOriginStandardY = 0f;
    static float lgSideLength = 0f;
    static float lgSideLength_1 = 0f;
    static float[] lgX ;
    static float[] lgY ;
    static float[] lgStandard ;
    static float humidityOriginX = 0f;
    static float humidityOriginY = 0f;
    static float humiditySideLength = 0f;

    public static enum DISPLAY_TYPE {
        KS3160,
    }
    public static DISPLAY_TYPE displayType ;

    static ArrayList<Float> itemPosX = new ArrayList<>();
    public static ArrayList<Float> itemPosY = new ArrayList<>();
    public static ArrayList<Integer> itemTemperature = new ArrayList<>();
    /**
     * The existing notes give the capacities. ALL_DATA_NUM is 96, which equals the 48 drawable
     * points plus the 48 recycled ones.
     */
    public static int recordCount = 0 , recyclerCount = 0;
    public static final int ALL_DATA_NUM = 96;//可以記錄的最多資料點筆數
    public static final int RECORD_ZONE_MAX_NUM = 48;//可以描繪於螢幕的最多資料筆數
    public static final int RECYCLE_ZONE_MAX_NUM = 48;//回收資料區可以存放的最多資料筆數
    public static final long RECORD_IN_TIME = 60000;
    public static int maxTemp = -100 , standardTemp = -100 , minTemp = -100;
    static int sprTemp = -100 , smrTemp = -100;
    public static boolean isPillTouch = false;
    static int preOrientation = -100;
    public static boolean isTwentyMinutes = false;

    /**
     * Only the four device names listed select KS3160. Any other name leaves the static
     * displayType as it was, and every layout table lookup depends on that value.
     */
    public AnimmalMeasure(EvvaVikActivity context, String deviceName)
    {
        super(context);
        switch (deviceName){
            case "KD-31601":
            case "KD-3160":
            case "KS-43901":
            case "KS-4390":
                displayType = DISPLAY_TYPE.KS3160;
                break;
        }
        initData(context);
    }


    private void initData(EvvaVikActivity context)
    {
        this.context = context;
        // Holds the resolved colour value. initData leaves isPOSInit false.
        mat_black = context.getResources().getColor(R.color.mat_black);
        isPOSInit = false;
    }

    /**
     * Per-column Y values for the wave lines. POSInit fills index 0 and the next 99 entries, so
     * the size of 100 must stay at least 100.
     */
    private float[] startX = new float[100];
    private float[] startYT = new float[100];
    private float[] startYT2 = new float[100];
    private float[] startY2 = new float[100];
    private float[] startY3 = new float[100];
    private int j = 0;
    boolean lineChange = false;
    private int sina = 1;
    float shrinkDown = 1f;
    private int redraw = 0;
    private int x = 0;
    private int change = 0;
    private int lineLong = 0;
    private int wide_padding = 0;
    private int high_padding = 0;
    private int[] dotted_line = new int[100];
    private int[] dotted_line2 = new int[100];


    private float tempLine;
    int PhoneH;
    int PhoneW;
    private Timer lineTimer;


    /**
     * o selects the table row: 0 or 1, since each table has two rows. sx and sy are the horizontal
     * and vertical scale factors, ll scales the text size and the per-unit offsets, and lh is the
     * gauge height. The call is repeated on every frame.
     */
    @Override
    public void POSInit(int o, float sx, float sy, int ll, int lh)
    {
        lastO  = o;
        lastSX  = sx;
        lastSY  = sy;
        lastLL  = ll;
        lastLH  = lh;
        BMPX = sx;
        BMPY = sy;
        Lineorientation =o;

        // speedRatio is the smaller of the two factors. With sx=1.5 and sy=1.2, the button's
        // 122-pixel size becomes 146, while its left edge becomes 320*1.5=480.
        float speedRatio = sx<sy?sx:sy;

        // The loop fills pairs. When i=0 it fills x and y, and when i=1 it fills width and height.
        // For o=0 and sx=1.5, x becomes 28*1.5=42.
        for (int i = 0; i < 2; i++)
        {
            igaugeHgPOS[i * 2] = (int) (gaugeHgPos[displayType.ordinal()][o][i * 2] * sx);
            igaugeHgPOS[i * 2 + 1] = (int) (gaugeHgPos[displayType.ordinal()][o][i * 2 + 1] * sy);
        }

        ihgwh[1] = lh;
        ihgwh[0] = hgWidth[o] * sx;

        ilineStartFirst[0] = (int) (lineStart_firstDefault[displayType.ordinal()][o][0] * sx);
        ilineStartFirst[1] = (int) (lineStart_firstDefault[displayType.ordinal()][o][1] * sy);
        igridScreen[0] = (int) (gridScreen_default[o][0] * sx);
        igridScreen[1] = (int) (gridScreen_default[o][1] * sy);
        ilineEndFirst[0] = (int) (lineEnd_firstDefault[displayType.ordinal()][o][0] * sx);
        ilineEndFirst[1] = (int) (lineEnd_firstDefault[displayType.ordinal()][o][1] * sy);
        ilineStartSecond[0] = (int) (lineStart_secondDefault[o][0] * sx);
        ilineStartSecond[1] = (int) (lineStart_secondDefault[o][1] * sy);
        ilineEndSecond[0] = (int) (lineEnd_secondDefault[o][0] * sx);
        ilineEndSecond[1] = (int) (lineEnd_secondDefault[o][1] * sy);
        istopBtnPOS[0] = (int) (stopBtnPos[o][0] * sx);
        istopBtnPOS[1] = (int) (stopBtnPos[o][1] * sy);

        istopBtnPOS[2] = (int) (stopBtnPos[o][2] * speedRatio);
        istopBtnPOS[3] = (int) (stopBtnPos[o][3] * speedRatio);

        iviewPOS[0] = (int) (FrameRef.BackGroundWH[o][2][0] * sx);
        iviewPOS[1] = (int) (FrameRef.BackGroundWH[o][2][1] * sy);

        // Orientation 0 shrinks the scale to 80% horizontally and 85% vertically. Orientation 1
        // uses 90% and 70%. These reduced factors place the text, LCD, alarm and breathing images.
        if (o == 0)
        {
            changeX = sx * .8f;
            changeY = sy * .85f;
            igridWigth = (int) (GRID_W_H * sy);
            iperHgPOS[0] = (float) ll * 1.375f / 26;
            iperHgPOS[1] = (float) (lh / 300.);
            idigtalTextSize = (int) (ll * 0.3);
        } else{
            changeX = sx * .9f;
            changeY = sy * .7f;
            igridWigth = (int) (GRID_W_H * sx);
            // ll*3/26 is computed in int arithmetic before it is stored as a float. For example,
            // ll=100 gives 300/26=11.
            iperHgPOS[0] = ll * 3 / 26;
            iperHgPOS[1] = (float) (lh / 300.);
            idigtalTextSize = (int) (ll * 0.2);
        }

        if (o == 0)
        {
            textPOS[0] =(int)( resutlPos[o][0] * changeX);
            textPOS[1] =(int)( resutlPos[o][1] * changeY);

        } else{
            textPOS[0] =(int)( resutlPos[o][0] * changeX);
            textPOS[1] =(int)( resutlPos[o][1] * changeY);
        }

        ilcdPOS[0] = (int) (lcdPos[displayType.ordinal()][o][0] * changeX);
        ilcdPOS[1] = (int) (lcdPos[displayType.ordinal()][o][1] * changeY);
        ialarmMove[0] = (int) (alarmmove[o][0] * changeX);
        ialarmMove[1] = (int) (alarmmove[o][1] * changeY);
        ialarmTem[0] = (int) (alarmtem[o][0] * changeX);
        ialarmTem[1] = (int) (alarmtem[o][1] * changeY);
        ibreatheImg[0] = (int) (breatheimg[o][0] * changeX);
        ibreatheImg[1] = (int) (breatheimg[o][1] * changeY);


        PhoneH = SharedPrefsUtil.PHONE_HIGH;
        PhoneW = SharedPrefsUtil.PHONE_WIHGT;

        // Landscape uses padding taken from the stored phone size. A width of 1920 gives
        // 1920/8-30=210, and a height of 1080 gives 1080/25=43. Portrait resets only wide_padding,
        // so high_padding keeps whatever it held before.
        if (!ProductRef.isPortrait)//直式時不計算wide_padding，橫式時就要
        {
            wide_padding = PhoneW / 8 - 30;
            high_padding = PhoneH / 25;
        } else {
            wide_padding = 0;
        }


        //---------------------------------------------
        paint = new Paint();
        // pen sets only the stroke width and colour on each newly created paint.
        pen(paint, 5, Color.RED);
        paint2 = new Paint();
        pen(paint2, 5, Color.BLUE);
        paint3 = new Paint();
        pen(paint3, 8, Color.argb(200, 244, 178, 193));
        paint4 = new Paint();
        pen(paint4, 5, Color.YELLOW);
        paint5 = new Paint();
        pen(paint5, lineStroke * 2, Color.argb(0xff, 0xFF, 0x46, 0x30));
        paint6 = new Paint();
        pen(paint6, lineStroke, Color.argb(0xff, 0xff, 0x7f, 0x50));

        paintForMatTime.setTextSize(50f);
        pen(paintForMatTime,10,  Color.argb(255,0,0,0));


        //---------------------------------------------
        tempLine = ((PhoneH / 2 + 40) - (PhoneH / 4)) / 8;
        startYT[0] = (float) (PhoneH / 4 + tempLine * 4 - high_padding);
        startYT2[0] = startYT[0];

        startY2[0] = PhoneH / 4 - 50 + PhoneH / 3 + PhoneH / 6 + 30 + high_padding;
        startY3[0] = startY2[0];

        // The loop builds a zig-zag around startY2[0]. sina cycles from 1 to 5, so for i%10 below
        // 5 the offsets are +121, +109, +89, +61 and +25, and the next five mirror them downward.
        // sina is an instance field that is not reset here. After 99 steps it ends at 5, so the
        // next call starts the pattern at a different phase.
        for (int i = 0; i < 99; i++)
        {
            startYT[i + 1] = startYT[0];
            if (i % 10 < 5) {
                startY2[i + 1] = startY2[0] + (125) - (sina * sina * 4);//加是最底部
            }
            if (i % 10 >= 5) {
                startY2[i + 1] = startY2[0] - (125) + (sina * sina * 4);//減是最頂部
            }
            sina++;
            if (sina >= 6) {
                sina = 1;
            }
        }
        Arrays.fill(dotted_line, 30);
        //---------------------------------------------

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        Log.d("Paint","widthPixels:"+widthPixels);
        Log.d("Paint","heightPixels:"+heightPixels);
        // This block recomputes the screen-relative positions only on the first call, when
        // preOrientation still holds -100, or when the orientation changes. It is skipped on the
        // per-frame repeat calls that doDraw makes.
        if (preOrientation == -100 || preOrientation != o){
            preOrientation = o;
            switch (displayType){
                case KS3160:
                    lgOriginX = widthPixels*(o==0? .23f:.27f);//param CHANGE
                    lgOriginY = heightPixels*(o==0? .83f:.98f);//param CHANGE
                    lgSideLength = widthPixels*(o==0? .35f:.3f);//value of lgrate
                    lgSideLength_1 = widthPixels*(o==0? .35f:.21f);//value of lgratestandard
                    // The standard line sits half of lgSideLength_1 above the origin.
                    lgOriginStandardY =lgOriginY - lgSideLength_1/2;
                    break;
            }
            Log.d("MAT", lgOriginY + "  POSInit: " + lgSideLength);
            // Each line is stored as {startX, startY, endX, endY}. The X axis runs right from the
            // origin by lgSideLength_1, and the Y axis runs up from it by the same length. The
            // standard line runs right from its Y for twice lgSideLength.
            lgX = new float[]{lgOriginX, lgOriginY, lgOriginX+lgSideLength_1, lgOriginY};
            lgY = new float[]{lgOriginX, lgOriginY, lgOriginX, lgOriginY-lgSideLength_1};
            lgStandard = new float[]{lgOriginX, lgOriginStandardY, lgOriginX+lgSideLength*2, lgOriginStandardY};

            // These are fractions of the real display size. For example, a width of 1080 in
            // orientation 0 puts the battery icon at x=918.
            batteryX = widthPixels*(o==0? .16f:.24f);//param CHANGE
            batteryY = heightPixels*(o==0? .22f:.16f);//param CHANGE
            showBatteryX = widthPixels*(o==0? .85f:.8f);//param CHANGE
            showBatteryY = heightPixels*(o==0? .22f:.16f);//param CHANGE

            switch (displayType){
                case KS3160:
                    showTimeX = widthPixels*(o==0? .27f:.3f);//param CHANGE
                    showTimeY = heightPixels*(o==0? .6f:.65f);//param CHANGE
                    break;
                default:
                    showTimeX = widthPixels*(o==0? .25f:.24f);//param CHANGE
                    showTimeY = heightPixels*(o==0? .48f:.65f);//param CHANGE
                    break;
            }

            ilineEndFirst[0] = (int) (lineEnd_firstDefault[displayType.ordinal()][o][0] * sx);
            ilineEndFirst[1] = (int) (lineEnd_firstDefault[displayType.ordinal()][o][1] * sy);
        }
        Log.d("CCC", "POSInit true");
    }

    final int redHT = Color.rgb(237, 3, 47);
    final int blueLT = Color.rgb(3, 116, 182);
    final int grayDL = Color.rgb(77,74,74);
    final int[] colorArray = {redHT, redHT, Color.WHITE, blueLT, blueLT};
    final float[] colorZone = {0,
            0.25f,
            0.5f,
            0.75f,
            1};

    /**
     * Sets up the shared static paints. The large LCD text is centred and the smaller one is
     * right-aligned, so each is drawn from its anchor point. ipaintWave is replaced by a fresh
     * Paint rather than reconfigured.
     */
    @Override
    public void paintInit(Typeface tf)
    {
        ipaintGrid.setStrokeWidth(3);
        ipaintGrid.setColor(Color.argb(60, 238, 243, 250));
        Rect bounds = new Rect();
        ipaintLCD.setTypeface(Typeface.DEFAULT);
        ipaintLCD2.setTypeface(Typeface.DEFAULT);
        ipaintLCD.setTextSize(120 );
        ipaintLCD2.setTextSize(60);
        Log.d("paint" , "size:"+idigtalTextSize);
        ipaintLCD.setAntiAlias(true);
        ipaintLCD2.setAntiAlias(true);
        ipaintLCD.setTextAlign(Paint.Align.CENTER);
        ipaintLCD2.setTextAlign(Paint.Align.RIGHT);
        ipaintLCD.setColor(Color.argb(255,104,77,0));
        ipaintLCD2.setColor(Color.argb(255,104,77,0));
        ipaintWave = new Paint();
        ipaintWave.setColor(Color.BLUE);//線條顏色value of linecolor
        ipaintWave.setStrokeWidth(3);//線條寬度
        ipaintWave.setAntiAlias(true);//消除鋸齒設置
        paintForMatTime.setTextAlign(Paint.Align.CENTER);

    }


    /**
     * The whole frame sits in one try block. Any exception is logged, and the rest of that frame
     * is skipped rather than propagated.
     */
    @Override
    public void doDraw(Activity activity, Canvas canvas)
    {
        try
        {
            // PictureFormat receives the width as its first argument. It scales by whichever of
            // width and height is larger, so both 1080x2094 and 2094x1080 give 1.0.
            float shrinkDown = PictureFormat(widthPixels, heightPixels);
            POSInit(lastO, lastSX, lastSY, lastLL, lastLH);

            // The thresholds are strict. A level of 75 shows three bars, 50 shows two, and 25 or
            // less, including negative values, shows one.
            if (ProductRef.bat > 75) {
                batteryPower = R.drawable.view_battery_four;
            }
            else if (ProductRef.bat > 50) {
                batteryPower = R.drawable.view_battery_three;
            }
            else if (ProductRef.bat > 25) {
                batteryPower = R.drawable.view_battery_two;
            }
            else {
                batteryPower = R.drawable.view_battery_one;
            }
            Log.d("ibettery", "ibettery:" + ProductRef.bat);
            // The battery bitmap is 133 by 80 pixels at scale 1.0 and shrinks or grows with
            // shrinkDown.
            canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, batteryPower, (int)(133.0F * shrinkDown), (int) (80 * shrinkDown)),
                    (int)showBatteryX, (int)showBatteryY, paint);//显示电量
            // The text is drawn at a quarter of the width, 280 pixels below showTimeY, and is
            // centred by the paint's alignment.
            canvas.drawText(String.format("%s hrs  %s  mins", ProductRef.matUseTimeHr, ProductRef.matUseTimeMin),
                    widthPixels/4, showTimeY - 20+300, paintForMatTime);

            Log.d("testHumidity", "peeCount = " + EvvaVikActivity.peeCount);
            // A count of 0 shows a still picture. Counts 1, 2 and 3 animate levels 3, 4 and 5, and
            // any other value, including a negative one, animates level 6. The animation always
            // uses a four-call half period.
            switch (EvvaVikActivity.peeCount){
                case 0:
                    humidityStatus = R.drawable.status_humidity_0_1;
                    break;

                case 1:
                    Animation(3,4);
                    break;

                case 2:
                    Animation(4,4);
                    break;
                case 3:
                    Animation(5,4);
                    break;
                default:
                    Animation(6,4);
                    break;
            }

            // The status picture is a square half the screen wide, drawn from x = width/4 so it is
            // centred horizontally. Its top edge is a quarter of the gauge height below the gauge
            // top.
            Bitmap bmBuffer = AsyncBitmapLoader.loadZoomDrawableByCatch(activity, humidityStatus, widthPixels / 2, widthPixels / 2);
            canvas.drawBitmap(bmBuffer, widthPixels/4,igaugeHgPOS[1]+igaugeHgPOS[3]/4, ipaintBMP);
        }
        catch (Exception e)
        {
            Log.d("error@@error@@", "Exception:" + e);
        }
        return;
    }

    /**
     * Moves tempColor between 255 and 155 in steps of 10 and reposts itself every 100 ms. For
     * example, 255 goes down to 245 and so on to 155, then climbs back. The equality checks depend
     * on the step landing exactly on both ends. Removing pending callbacks first keeps only one
     * copy queued.
     */
    private Runnable color = new Runnable() {
        @Override public void run() {
            int dLength = 10;
            if (tempColor == 255) changeColor = true;
            if (tempColor == 155) changeColor = false;

            if (changeColor) {
                tempColor -= dLength;
            } else {
                tempColor += dLength;
            }

            TempColor.removeCallbacks(color);
            TempColor.postDelayed(color, 100);
        }
    };

    int tempColor = 255;
    Handler TempColor = new Handler();
    Boolean changeColor = true;

    int  humidityStatus;
    /**
     * Picks a frame pair for level p, then uses time4Humidity as a counter that runs from 0 to
     * 2*maxFrame-1. With maxFrame=4, calls 0 to 3 show frame A, calls 4 to 7 show frame B, and at
     * 8 the counter resets.
     */
    private void Animation(int p , int maxFrame) {
        int mColorA = 0, mColorB = 0;
        switch (p) {
            case 1:
                mColorA = R.drawable.status_humidity_1_1;
                mColorB = R.drawable.status_humidity_1_2;
                break;
            case 2:
                mColorA = R.drawable.status_humidity_2_1;
                mColorB = R.drawable.status_humidity_2_2;
                break;
            case 3:
                mColorA = R.drawable.status_humidity_3_1;
                mColorB = R.drawable.status_humidity_3_2;
                break;
            case 4:
                mColorA = R.drawable.status_humidity_4_1;
                mColorB = R.drawable.status_humidity_4_2;
                break;
            case 5:
                mColorA = R.drawable.status_humidity_5_1;
                mColorB = R.drawable.status_humidity_5_2;
                break;
            default:
                // Level 6 also switches pairs every two calls, using the counter value before it
                // is reset. Counter values 0-1 give 6_5, 2-3 give 6_1, 4-5 give 6_6 and 6-7 give
                // 6_2.
                if (time4Humidity % 4 < 2) {
                    mColorA = R.drawable.status_humidity_6_5;
                    mColorB = R.drawable.status_humidity_6_6;
                } else {
                    mColorA = R.drawable.status_humidity_6_1;
                    mColorB = R.drawable.status_humidity_6_2;
                }
                break;
        }

        if (time4Humidity >= 2*maxFrame) {
            time4Humidity = 0;

        }
        if (time4Humidity < maxFrame) {
            humidityStatus = mColorA;
        }
        else {
            humidityStatus = mColorB;
        }
        time4Humidity++;
    }



    static float multiplier = 0.92f;
    static int lineStroke = 10;
    public static float showTemp = 0;

    public static float Pill_XY[] = new float[4];

    public static int PillAlpha = 100;

    public static int bitmapCount = 0;
    public static int Temp = 0;
    public static void setiTemp(int t)
    {
        Temp = t;
    }

    /**
     * The argument names are swapped relative to the call in doDraw, but the result is the larger
     * of the two sizes divided by 2094 either way.
     */
    public static float PictureFormat(int sh, int sw)
    {
        float x;
        if (sw > sh) {
            x = (float)sw / 2094.0F;
        }
        else {
            x = (float)sh / 2094.0F;
        }
        return x;
    }

    private static int Bmpreourse = R.drawable.status_humidity_0_1;





    /**
     * temp is given in hundredths, so 7250 becomes 72.5 and selects the 70-75 picture. The bands
     * are half-open, so a value exactly on a boundary such as 70.00 moves up a band. The result is
     * stored in the static Bmpreourse rather than returned.
     */
    public static void setBitmap4390(int temp) {
        float tempFloat = (float)temp / 100.0F;
        Log.d("testHumidity", "setBitmap4390 scale = " + tempFloat);

        if (tempFloat < 65.0F) {
            Bmpreourse = R.drawable.status_humidity_0_1;//0
        }
        else if (tempFloat >= 65.0F && tempFloat < 70.0F) {
            Bmpreourse = R.drawable.status_humidity_1_1;//65-70
        }
        else if (tempFloat >= 70.0F && tempFloat < 75.0F) {
            Bmpreourse = R.drawable.status_humidity_2_1;//70-75
        }
        else if (tempFloat >= 75.0F && tempFloat < 80.0F) {
            Bmpreourse = R.drawable.status_humidity_3_1;//75-80
        }
        else if (tempFloat >= 80.0F && tempFloat < 85.0F) {
            Bmpreourse = R.drawable.status_humidity_4_1;//80-85
        }
        else if (tempFloat >= 85.0F && tempFloat < 90.0F) {
            Bmpreourse = R.drawable.status_humidity_5_1;//85-90
        }
        else if (tempFloat >= 90.0F) {
            Bmpreourse = R.drawable.status_humidity_6_1;//90
        }
    }

    /**
     * Uses the same bands as setBitmap4390 but returns the resource and leaves Bmpreourse
     * untouched. Every int falls into one of the bands.
     */
    public static int getBitmap4390(int temp) {
        int resourceBmpreourse = 0;
        float tempFloat = (float)temp / 100.0F;

        if (tempFloat < 65.0F) {
            resourceBmpreourse = R.drawable.status_humidity_0_1;//0
        }
        else if (tempFloat >= 65.0F && tempFloat < 70.0F) {
            resourceBmpreourse = R.drawable.status_humidity_1_1;//65-70
        }
        else if (tempFloat >= 70.0F && tempFloat < 75.0F) {
            resourceBmpreourse = R.drawable.status_humidity_2_1;//70-75
        }
        else if (tempFloat >= 75.0F && tempFloat < 80.0F) {
            resourceBmpreourse = R.drawable.status_humidity_3_1;//75-80
        }
        else if (tempFloat >= 80.0F && tempFloat < 85.0F) {
            resourceBmpreourse = R.drawable.status_humidity_4_1;//80-85
        }
        else if (tempFloat >= 85.0F && tempFloat < 90.0F) {
            resourceBmpreourse = R.drawable.status_humidity_5_1;//85-90
        }
        else if (tempFloat >= 90.0F) {
            resourceBmpreourse = R.drawable.status_humidity_6_1;//90
        }
        return resourceBmpreourse;
    }

    int time4Humidity = 0;

    /**
     * These three handlers are empty overrides, so this page ignores these messages.
     */
    @Override
    public void busIdelFunction(EvvaVikActivity context, Message msgBack) throws RemoteException
    {

    }

    @Override
    public void handsetDetectFunction(EvvaVikActivity context, Message msgBack) throws RemoteException
    {

    }


    @Override
    public void dataEncoderFunction(EvvaVikActivity context, Message msgBack) throws RemoteException
    {

    }


    /**
     * Turns the stored left, top, width and height into a Rect. With both scale factors at 1 in
     * orientation 0, it gives (320, 653, 442, 775). The values come from the last POSInit call.
     */
    @Override
    public Rect startStopBtnRccts()
    {

        return new Rect(istopBtnPOS[0], istopBtnPOS[1], istopBtnPOS[0] + istopBtnPOS[2], istopBtnPOS[1] + istopBtnPOS[3]);
    }




    private Paint paint2;
    private Paint paint3;
    private Paint paint4;
    private Paint paint5;
    private Paint paint6;

    int mat_black;
    private Paint paint;
    private void pen(Paint p, int width, int color)
    {
        p.setStrokeWidth(width);
        p.setColor(color);
    }

}

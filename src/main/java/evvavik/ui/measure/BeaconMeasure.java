/*
 * Draws a live temperature page on a Canvas. The page shows a gauge whose mercury column grows
 * with the current reading, the reading in °C or °F, a battery icon, a usage-time label and a
 * trend line of up to 50 points. POSInit turns design coordinates for each orientation into pixel
 * positions, mostly stored in static fields, and paintInit sizes the text paints from the scale
 * that POSInit saved. doDraw replays POSInit with its last arguments before painting each frame. A
 * static daemon Timer fires every second while ProductRef.isBleScan is set; it stores
 * ProductRef.Systolic as the current reading and appends it to the trend buffers that doDraw
 * reads. DataInit and DataInit2 clear those buffers.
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
import android.util.Log;

import com.evvavik.dev.R;

import norveto.main.main.misc.WindowAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.BasicAPP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.uicalculator.ScreenSize;

/**
 * Most layout state and the trend buffers are static, so all instances of this page share one
 * layout and one trend history; only the Paint objects, padding and pulse state belong to an
 * instance.
 */
public class BeaconMeasure extends MeasurePage {

    public static final int RECYCLE_ZONE_MAX_NUM = 48;

    public static final int RECORD_ZONE_MAX_NUM = 48;

    /**
     * Scratch rows of 100 points; POSInit fills startYT and startY2 in every entry but writes only
     * entry 0 of startYT2 and startY3.
     */
    private float[] startX = new float[100];
    private float[] startYT = new float[100];

    private float[] startYT2 = new float[100];
    private float[] startY2 = new float[100];
    private float[] startY3 = new float[100];

    private int j = 0;

    private static Timer lineTimer;
    boolean lineChange = false;

    /**
     * Step counter for the wave loop in POSInit, cycling 1..5; it is never reset, so each POSInit
     * call continues the cycle where the last call left it.
     */
    private int sina = 1;

    public static final long        RECORD_IN_TIME              = 60000;
    /**
     * Twice the recycle zone size, 48 * 2 = 96.
     */
    public static final int         ALL_DATA_NUM                = RECYCLE_ZONE_MAX_NUM * 2;

    float shrinkDown  = 1;

	private int redraw = 0;

	private Paint paint;
    private Paint paint2;
    private Paint paint3;
    private Paint paint4;
    private Paint paint5;
    private Paint paint6;
    private Paint paintForMatTime;
    
	private int x = 0;
	private int change = 0;
	private int lineLong = 0;
	private int wide_padding = 0;
	private int high_padding = 0;

	private int[] dotted_line = new int[100];
	private int[] dotted_line2 = new int[100];

	private float tempLine;

	private EvvaVikActivity context;

    /**
     * Static, so once a KD-3160 model sets it, the value stays for later pages; POSInit and
     * resetItemPos dereference it, so it must be set before either runs.
     */
    public static DISPLAY_TYPE displayType = null;

    int mat_black;
    private final static String TAG = "BeaconMeasure";

    /**
     * Only the model strings "KD-31601" and "KD-3160" set displayType here; any other string
     * leaves the static value as it was.
     */
    public BeaconMeasure(EvvaVikActivity evvavikActivity, String currentPMD) {
        super(evvavikActivity);

        if (currentPMD.equals("KD-31601") || currentPMD.equals("KD-3160")) {
            displayType = DISPLAY_TYPE.KS3160;
        }

        initData(evvavikActivity);
    }

    private void initData(EvvaVikActivity evvavikActivity) {
        this.context = evvavikActivity;

        // isPOSInit is cleared for each new page, while the layout statics keep their earlier
        // values.
        mat_black = context.getResources().getColor(R.color.mat_black);
        isPOSInit = false;
        // one timer for every page built (the page is rebuilt on each refresh); it only acts while scanning
        if (lineTimer == null) {
            // lineTimer is static, so this branch runs only while no timer exists; later instances
            // share the same daemon timer and its single repeating task.
            lineTimer = new Timer(true);
            DrawLineTimerTask();
        }
    }

    /**
     * KS3160 has ordinal 0, so the first block of every [displayType.ordinal()] table is the one
     * that gets read.
     */
    public enum DISPLAY_TYPE {
    	KS3160
    };

    private static int idigtalTextSize = 0;

    /**
     * These match the band fractions 0.22 and 0.39 that calPosY uses as literals.
     */
    private final static float centerRatio = 0.22f;
    private final static float outerRatio = 0.39f;
    private static float BMPX = 0;
    private static float BMPY = 0;

    private static int Lineorientation = 0;

	private static int igridWigth = 0;
	private final static int GRID_W_H = 30;	//暫定每個格子大小為 30 px

	private static float[] ihgwh = new float[2];//0:width, 1:height
	private static float[] iperHgPOS = new float[2];

	private static int[] ilineStartFirst = new int[2];
	private static int[] ilineEndFirst = new int[2];

	private static int[] ilineStartSecond = new int[2];
	private static int[] ilineEndSecond = new int[2];

	private static int[] igridScreen = new int[2];

	private static int[] ilcdPOS = new int[2];




	private static int[] ialarmTem = new int[2];
	private static int[] ialarmMove = new int[2];

	private static int[] ibreatheImg = new int[2];

	private static int[] bottom_Bar_Position = new int[2];//底部區域分割座標 Bottom area Position

	private static int[] temperature_Unit_Position = new int[2];//數據單位位置

	private static int[] iresutlPOS = new int[2];

	private static int[] textPOS = new int[2];
	/**
	 * Start/stop button rectangle as left, top, width, height, in pixels.
	 */
	private static int[] istopBtnPOS = new int[4];

	private static int[] iviewPOS = new int[2];//[0] width, [1] height

	private static int[] igaugeHgPOS = new int[4];

    static int widthPixels = 0;

    static int heightPixels = 0;

	static float batteryX = 0f; static float batteryY = 0f;
	static float showBatteryX = 0f; static float showBatteryY = 0f;
	static int batteryPower = 0;


    static float showTimeX = 0; static float showTimeY = 0;

	//測量中溫度顯示區域
	private static Paint ipaintLCD = new Paint();
	private static Paint ipaintLCD2 = new Paint();
	private static Paint ipaintGrid = new Paint();

	private static Paint ipaintBMP = new Paint();
	private static Paint ipaintPill = new Paint();
	private static Paint ipaintWave = new Paint();

	static float temperature_Colorful_Basic_Line_Left_Position = 0; //折線圖最底點X
	static float temperature_Colorful_Basic_Line_Bottom_Position = 0; //折線圖最底點Y
	static float temperature_Colorful_Basic_Line_Length = 0; //X Y軸長度

	static float humidityOriginX = 0; //濕度線起點X 目前固定在0

	static float humidityOriginY = 0; //濕度線起點Y

	static float humiditySideLength = 0; //濕度線長度

	static float lgSideLength = 0;
	static float temperature_Colorful_Basic_Line_Middle_Y_Position = 0;

    /**
     * Four-float start/end pairs for Canvas.drawLines: lgX holds the horizontal axis, lgY the
     * vertical axis and lgStandard the middle reference line.
     */
    static float[] lgX = null;
    static float[] lgY = null;
    static float[] lgStandard = null;
    static ArrayList<Float> itemPosX = new ArrayList<Float>();
    public static ArrayList<Float> itemPosY = new ArrayList<Float>();
    public static ArrayList<Integer> itemTemperature = new ArrayList<Integer>();
    public static int recordCount = 0;
    public static int recyclerCount = 0;
    /**
     * -100 marks a limit that has not been set; calPosY divides by differences of these limits, so
     * they need distinct real values before it is used.
     */
    public static int maxTemp = -100;
    static int sprTemp = -100;
    public static int standardTemp = -100;
    static int smrTemp = -100;
    public static int minTemp = -100;
    public static boolean isPillTouch = false;
    /**
     * -100 makes the first POSInit call build the graph geometry; after that it is rebuilt only
     * when the orientation changes.
     */
    static int preOrientation = -100;
    public static boolean isTwentyMinutes = false;
    /**
     * Defaults used until resetItemPos picks values for the screen width.
     */
    static float multiplier = 0.92f;
    static int lineStroke = 10;

	/**
	 * Sets stroke width and colour together; other Paint settings are left as they were.
	 */
	private void pen(Paint p, int width, int color) {
		p.setStrokeWidth(width);
    	p.setColor(color);
	}

	/**
	 * Gauge box per display type and orientation as left, top, width, height in design units;
	 * POSInit scales entries 0 and 2 by scaleX and entries 1 and 3 by scaleY.
	 */
	private final int[][][] gaugeHgPos = {
			// KD-3160
			{
				{28, 172, 51, 542},//menu-portrait
				{137, 72, 54, 404},//menu-land
			},
			{
				{5, 172, 51, 542},//menu-portrait
				{90, 72, 54, 404},//menu-land
			},
	};

	private final int[][][] lineStart_firstDefault = {//portrait/land, xy
		// KD-3160
		{
			{28, 450},//menu-portrait
			{137, 280},//menu-land
		},
		{
			{28, 360},//menu-portrait
			{90, 280},//menu-land
		},
	};

	/**
	 * Only the Y entries are read; POSInit takes the end X from widthPixels in portrait or
	 * bottom_Bar_Position in landscape.
	 */
	private final int[][][] lineEnd_firstDefault = {//portrait/land, xy
		// KD-3160
		{
			{SharedPrefsUtil.PHONE_WIHGT, 450},//menu-portrait
			{710, 280},//menu-land
		},
		{
			{SharedPrefsUtil.PHONE_WIHGT, 360},//menu-portrait
			{530, 280},//menu-land
		},
	};

	private final int[][] lineStart_secondDefault = {//portrait/land, xy
		{28, 540},//menu-portrait
		{530, 73},//menu-land
	};

	private final int[][] lineEnd_secondDefault = {//portrait/land, xy
		{SharedPrefsUtil.PHONE_WIHGT, 540},//menu-portrait
		{530, 470},//menu-land
	};

	private final int[][] gridScreen_default = {//portrait/land, xy
		{480, 541},	//menu-portrait	
		{620, 408},	//menu-land
	};

	/**
	 * Scaled by changeX/changeY (0.8/0.85 in portrait, 0.9/0.7 in landscape) rather than by the
	 * raw scale factors.
	 */
	private final int[][][] lcdPos = {//portrait/land, xy
		// KD-3160
		{
			{160, 260},//menu-portrait
			{350, 120},//menu-land
		},
		{
			{160, 200},//menu-portrait
			{190, 120},//menu-land
		},
	};

	private final int[][] alarmtem = {//portrait/land, xy
		{500, 250},//menu-portrait
		{400, 150},//menu-land
	};

	private final int[][] alarmmove = {//portrait/land, xy
		{500, 550},//menu-portrait
		{710, 150},//menu-land
	};


	private final int[][] breatheimg = {//portrait/land, xy
		{313, 226},//menu-portrait
		{313, 256},//menu-land
	};



	/**
	 * Width and height are both scaled by the smaller of scaleX and scaleY in POSInit, so the
	 * button stays square when the two scales differ.
	 */
	private final int[][] stopBtnPos = {//portrait/land, xy
		//L,T,W,H
		{320, 653, 122, 122},//menu-portrait
		{644, 340, 122, 122},//menu-land
	};

	// hgWidth
	private final int[] hgWidth = {//portrait/land
		12,
		10,
	};

	/**
	 * Scaled by changeX/changeY into textPOS.
	 */
	private final int[][] resutlPos = {//portrait/land, xy //數據區域位置
		{380, 532},//menu-portrait
		{555, 395},//menu-land
	};

    /**
     * Orientation-specific shrink of the scale factors, set in POSInit and used for the LCD,
     * alarm, breathe image and result text positions.
     */
    private float changeX;
    private float changeY;


    /**
     * The three message handlers below are required by MeasurePage; this page takes no action on
     * them.
     */
    @Override
    public void busIdelFunction(EvvaVikActivity context, Message msg)
            throws RemoteException {

    }

    @Override
    public void handsetDetectFunction(EvvaVikActivity context, Message msg)
            throws RemoteException {

    }

    @Override
    public void dataEncoderFunction(EvvaVikActivity context, Message msg)
            throws RemoteException {

    }

    /**
     * Maps a reading to a Y pixel on an axis of length L that rises from the bottom position. In
     * twenty-minute mode the mapping is continuous: maxTemp sits at the top, sprTemp 0.61·L above
     * the bottom, smrTemp 0.39·L above it and minTemp at the bottom. Example with bottom 1500, L
     * 1000, spr 3800, smr 3600 and hg 3700: 1500 - 610 + (100/200)·220 = 1000.
     */
    private float calPosY(int hg) {
        if (isTwentyMinutes) {
            boolean aboveSPR = hg > sprTemp;
            if (!aboveSPR && hg >= smrTemp) {
                float originY = temperature_Colorful_Basic_Line_Bottom_Position
                        - temperature_Colorful_Basic_Line_Length * 0.61f;
                return originY
                        + (float) (sprTemp - hg) / (sprTemp - smrTemp) * (temperature_Colorful_Basic_Line_Length * 0.22f);
            }

            // Readings outside the smr..spr band fall into one of the two outer bands of 0.39·L
            // each.
            float originY = temperature_Colorful_Basic_Line_Bottom_Position;

            float lgLength = temperature_Colorful_Basic_Line_Length;

            if (aboveSPR) {
                originY -= temperature_Colorful_Basic_Line_Length;
                return originY
                        + (float) (maxTemp - hg) / (maxTemp - sprTemp) * (lgLength * 0.39f);
            } else {
                originY -= temperature_Colorful_Basic_Line_Length * 0.39f;
                return originY
                        + (float) (smrTemp - hg) / (smrTemp - minTemp) * (lgLength * 0.39f);
            }
        } else if (sprTemp - standardTemp == smrTemp - standardTemp) {
            float originY = temperature_Colorful_Basic_Line_Bottom_Position
                    - temperature_Colorful_Basic_Line_Length * 0.61f;
            return originY
                    + (float) (sprTemp - hg) / (sprTemp - smrTemp) * (temperature_Colorful_Basic_Line_Length * 0.22f);
        } else {
            // The 0.22·L band is split at standardTemp into two halves of 0.11·L. sprTemp maps to
            // bottom - 0.61·L, standardTemp to bottom - 0.5·L and smrTemp to bottom - 0.39·L, so
            // the two halves meet.
            if (hg >= standardTemp) {
                float originY = temperature_Colorful_Basic_Line_Bottom_Position
                        - temperature_Colorful_Basic_Line_Length * 0.61f;
                return originY
                        + (float) (sprTemp - hg) / (sprTemp - standardTemp) * (temperature_Colorful_Basic_Line_Length * 0.22f/2);
            } else {
                float originY = temperature_Colorful_Basic_Line_Bottom_Position
                        - temperature_Colorful_Basic_Line_Length * 0.5f;
                return originY
                        + (float) (standardTemp - hg) / (standardTemp - smrTemp) * (temperature_Colorful_Basic_Line_Length * 0.22f/2);
            }
        }
    }

    /**
     * With isStatic true, replaces itemPosX with an empty list and picks the y-axis multiplier and
     * stroke width by screen width. For example, widthPixels 1080 falls under 1084 and gives 0.92
     * and 8. With false it only logs.
     */
    private void resetItemPos(boolean isStatic) {
        Log.d("CCC", "resetItemPos math:" + isStatic);
        if (isStatic) {
            itemPosX = new ArrayList<Float>();

            switch (displayType) {
                case KS3160:
                    if (widthPixels < 725) {
                        multiplier = 0.886f;
                        lineStroke = 6;
                    }
                    else if (widthPixels < 1084) {
                        multiplier = 0.92f;
                        lineStroke = 8;
                    }
                    else if (widthPixels < 1190) {
                        multiplier = 0.94f;
                        lineStroke = 6;
                    }
                    else if (widthPixels < 1445) {
                        multiplier = 0.95f;
                        lineStroke = 11;
                    } else if (widthPixels < 2570) {
                        multiplier = 0.972f;
                        lineStroke = 11;
                    } else {
                        // Widths of 2570 and more change only the stroke and keep whatever
                        // multiplier was set before.
                        lineStroke = 10;
                    }
                    break;

            }
        }

    }

    boolean isPOSInit = false;


    /**
     * Pulse value moved between 255 and 155 by the color runnable.
     */
    int tempColor = 255;
    Handler TempColor = new Handler();
    Boolean changeColor = true;
    boolean colorDrawn = false;
    /**
     * Steps tempColor down by 10 from 255 to 155 and back up. 255 - 155 = 100 is a multiple of 10,
     * so both turning values are hit exactly. Each half cycle takes ten steps of 100 ms.
     */
    private Runnable color = new Runnable() {
        public void run() {
            if (BeaconMeasure.this.tempColor == 255) {
                BeaconMeasure.this.changeColor = Boolean.valueOf(true);
            }
            if (BeaconMeasure.this.tempColor == 155) {
                BeaconMeasure.this.changeColor = Boolean.valueOf(false);
            }
            if (BeaconMeasure.this.changeColor.booleanValue()) {
                BeaconMeasure.this.tempColor -= 10;
            } else {
                BeaconMeasure.this.tempColor += 10;
            }
            // The runnable reschedules itself only if doDraw has set colorDrawn since the last
            // tick, and it clears the flag, so the pulse stops soon after frames stop being drawn.
            if (BeaconMeasure.this.colorDrawn) {
                BeaconMeasure.this.colorDrawn = false;
                BeaconMeasure.this.TempColor.removeCallbacks(BeaconMeasure.this.color);
                BeaconMeasure.this.TempColor.postDelayed(BeaconMeasure.this.color, 100);
            }
        }
    };

    final int redHT = Color.rgb(237, 3, 47);
    final int blueLT = Color.rgb(3, 116, 182);
    final int grayDL = Color.rgb(77, 74, 74);
    // gradient colours of the temperature trend line, from top to bottom
    final int[] colorArray = {redHT, redHT, Color.WHITE, blueLT, blueLT};
    /**
     * Stops for colorArray: solid red over the first quarter of the gradient, white at its middle
     * and solid blue over the last quarter.
     */
    final float[] colorZone = {0f, 0.25f, 0.5f, 0.75f, 1f};

    /**
     * Converts design-unit tables into pixel positions for orientation ori (0 portrait, 1
     * landscape) and rebuilds the trend graph geometry when the orientation changes. doDraw calls
     * it on every frame, so everything here runs per frame.
     */
    @Override
    public void POSInit(int ori, float scaleX, float scaleY, int lcdLength,
                        int lcdHeight) {

        // The arguments are saved so that doDraw and paintInit can reuse them; doDraw needs one
        // earlier call, because before it all of these are 0.
        heightPixels = WindowAttributes.getStaticScreenHeight(context);
        widthPixels = ScreenSize.getWidth(context);
        this.lastO = ori;
        this.lastSX = scaleX;
        this.lastSY = scaleY;
        this.lastLL = lcdLength;
        this.lastLH = lcdHeight;
        BMPX = scaleX;
        BMPY = scaleY;
        Lineorientation = ori;
        float px1;

        // px1 is the smaller scale factor; it keeps the button square.
        if (scaleX < scaleY)
            px1 = scaleX;
        else
            px1 = scaleY;


        for (int i = 0; i < 2; i++){
            igaugeHgPOS[i*2] = (int)(gaugeHgPos[displayType.ordinal()][ori][i*2] * scaleX);
            igaugeHgPOS[i*2+1] = (int)(gaugeHgPos[displayType.ordinal()][ori][i*2+1] * scaleY);
        }
        ihgwh[1] = lcdHeight;
        ihgwh[0] = hgWidth[ori] * scaleX;

        ilineStartFirst[0] = (int)(lineStart_firstDefault[displayType.ordinal()][ori][0] * scaleX);
        ilineStartFirst[1] = (int)(lineStart_firstDefault[displayType.ordinal()][ori][1] * scaleY);
        igridScreen[0] = (int)(gridScreen_default[ori][0] * scaleX);
        igridScreen[1] = (int)(gridScreen_default[ori][1] * scaleY);

        // In landscape this reads bottom_Bar_Position[1], which is refreshed only further down, so
        // it holds the previous call's value (0 before the first). The assignment at 663 repeats
        // this after the refresh, but only when the orientation changed.
        ilineEndFirst[0] = ori == 0 ? widthPixels : bottom_Bar_Position[ori];
        ilineEndFirst[1] = (int)(lineEnd_firstDefault[displayType.ordinal()][ori][1] * scaleY);

        ilineStartSecond[0] = (int)(lineStart_secondDefault[ori][0] * scaleX);
        ilineStartSecond[1] = (int)(lineStart_secondDefault[ori][1] * scaleY);
        ilineEndSecond[0] = (int)(lineEnd_secondDefault[ori][0] * scaleX);
        ilineEndSecond[1] = (int)(lineEnd_secondDefault[ori][1] * scaleY);

        istopBtnPOS[0] = (int)(stopBtnPos[ori][0] * scaleX);//x
        istopBtnPOS[1] = (int)(stopBtnPos[ori][1] * scaleY);//y
        istopBtnPOS[2] = (int)(stopBtnPos[ori][2] * px1);	//width
        istopBtnPOS[3] = (int)(stopBtnPos[ori][3] * px1);	//height

        iviewPOS[0] = (int)(FrameRef.BackGroundWH[ori][2][0] * scaleX);
        iviewPOS[1] = (int)(FrameRef.BackGroundWH[ori][2][1] * scaleY);


        // Portrait shrinks x to 80% and y to 85% of the scale; landscape uses 90% and 70%.
        if (ori == 0) {//直式
            changeX = scaleX * 0.8f;
            changeY = scaleY * 0.85f;

        } else {

            changeX = scaleX * 0.9f;
            changeY = scaleY * 0.7f;
        }

        if (ori == 0) {//直式
        	igridWigth = (int)(GRID_W_H * scaleY);
            // Portrait uses lcdLength·1.375/26 and landscape lcdLength·3/26 (integer arithmetic);
            // the vertical step is lcdHeight/300 in both.
            iperHgPOS[0] = (lcdLength * 1.375f / 26);
            iperHgPOS[1] = (float)(lcdHeight / 300.0);

          	idigtalTextSize = (int)(lcdLength * 0.3);

        } else {//橫式
        	igridWigth = (int)(GRID_W_H * scaleX);
            iperHgPOS[0] = (lcdLength * 3 / 26);
            iperHgPOS[1] = (float)(lcdHeight / 300.0);

          	idigtalTextSize = (int)(lcdLength * 0.2);

        }

        if (ori == 0) {//直式
            textPOS[0] = (int)(resutlPos[ori][0] * changeX);
            textPOS[1] = (int)(resutlPos[ori][1] * changeY);

        } else {
            textPOS[0] = (int)(resutlPos[ori][0] * changeX);
            textPOS[1] = (int)(resutlPos[ori][1] * changeY);
        }

        ilcdPOS[0] = (int)(lcdPos[displayType.ordinal()][ori][0] * changeX);
        ilcdPOS[1] = (int)(lcdPos[displayType.ordinal()][ori][1] * changeY);

        ialarmMove[0] = (int)(alarmmove[ori][0] * changeX);
        ialarmMove[1] = (int)(alarmmove[ori][1] * changeY);
        ialarmTem[0] = (int)(alarmtem[ori][0] * changeX);
        ialarmTem[1] = (int)(alarmtem[ori][1] * changeY);


        ibreatheImg[0] = (int)(breatheimg[ori][0] * changeX);
        ibreatheImg[1] = (int)(breatheimg[ori][1] * changeY);


        // Padding applies only in landscape: for PhoneW 1080 and PhoneH 1920, wide_padding = 135 -
        // 30 = 105 and high_padding = 76. In portrait high_padding keeps its previous value.
        PhoneH = SharedPrefsUtil.PHONE_HIGH;
        PhoneW = SharedPrefsUtil.PHONE_WIHGT;
        if (!ProductRef.isPortrait) {
            wide_padding = (PhoneW / 8) - 30;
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
        // paint5 and paint6 take lineStroke before resetItemPos runs at the end of this method, so
        // they use the stroke picked on the previous call.
        pen(paint5, lineStroke * 2, Color.argb(255, 255, 70, 48));
        paint6 = new Paint();
        pen(paint6, lineStroke, Color.argb(255, 255, 127, 80));
        paintForMatTime = new Paint();
        paintForMatTime.setTextSize(50);
        pen(paintForMatTime, 10, Color.argb(255, 0, 0, 0));

        // The sum is computed in ints before it becomes a float: for PhoneH 1920, (960 + 40 - 480)
        // / 8 = 65, so startYT[0] = 480 + 260 - high_padding.
        tempLine = (PhoneH / 2 + 40 - PhoneH / 4) / 8;
        startYT[0] = PhoneH / 4 + (tempLine * 4) - high_padding;
        startYT2[0] = startYT[0];
        // For PhoneH 1920: 480 - 50 + 640 + 320 + 30 = 1420, plus high_padding.
        startY2[0] = PhoneH / 4 - 50 + (PhoneH / 3) + (PhoneH / 6) + 30 + high_padding;
        startY3[0] = startY2[0];

        // alternate rising and falling wave segments, every five points
        for (int i = 0; i < 99; i++) {
            startYT[i + 1] = startYT[0];
            // In each run of ten points the first five sit below the base and the next five above
            // it. The offset is 125 - 4·sina²: sina 1 gives 121 and sina 5 gives 25.
            if ((i % 10) < 5) {
                startY2[i + 1] = startY2[0] + 125 - ((sina * sina) * 4);
            }
            if ((i % 10) >= 5) {
                startY2[i + 1] = startY2[0] - 125 + ((sina * sina) * 4);
            }
            sina = sina + 1;
            if (sina >= 6) {
                sina = 1;
            }
        }
        // dotted_line2 is left at its zero defaults.
        Arrays.fill(dotted_line, 30);

        // Entry 0 is scaled by scaleY and entry 1 by scaleX, so entry 1 serves as the landscape X
        // limit.
        bottom_Bar_Position[0] = (int) (BasicAPP.bottom_area_position[0] * scaleY);
        bottom_Bar_Position[1] = (int) (BasicAPP.bottom_area_position[1] * scaleX);

        // The unit label sits 20 px left of the right edge (full width in portrait) and 20 px
        // above the first line; both orientations use the same Y.
        temperature_Unit_Position[0] = (ori == 0 ? widthPixels : bottom_Bar_Position[1]) - 20;
        temperature_Unit_Position[1] = (ori == 0 ? ilineStartFirst[1] : ilineStartFirst[1]) - 20;
        Log.d("Paint", "widthPixels:" + widthPixels);
        Log.d("Paint", "heightPixels:" + heightPixels);
        // The graph geometry and the stored trend points are rebuilt only on the first call or on
        // an orientation change.
        if (preOrientation == -100 || preOrientation != ori) {
            preOrientation = ori;

            switch (displayType) {
                case KS3160:
                default:
                    float lineTop = ilineStartFirst[1];
                    // In portrait this reduces to bottom_Bar_Position[0]; in landscape the area
                    // runs to the full screen height.
                    float areaBottom = ori == 0 ? heightPixels - (heightPixels - bottom_Bar_Position[ori]) : heightPixels;
                    float areaH = areaBottom - lineTop;
                    // Example: lineTop 500 and areaBottom 1800 give areaH 1300, padding 195,
                    // origin Y 1605 and axis length 910, keeping 15% clear above and below.
                    float lg_padding = areaH * 0.15f;

                    float lgOriginX = widthPixels * (ori == 0 ? 0.23f : 0.27f);
                    float lgOriginY = areaBottom - lg_padding;
                    float lgLength = areaH - (2 * lg_padding);
                    temperature_Colorful_Basic_Line_Left_Position = lgOriginX;
                    temperature_Colorful_Basic_Line_Bottom_Position = lgOriginY;
                    temperature_Colorful_Basic_Line_Length = lgLength;
                    // lgSideLength is half the width of the trend area, since points span
                    // 2·lgSideLength.
                    lgSideLength = widthPixels * (ori == 0 ? 0.35f : 0.30f);

                    temperature_Colorful_Basic_Line_Middle_Y_Position = temperature_Colorful_Basic_Line_Bottom_Position
                            - temperature_Colorful_Basic_Line_Length / 2;

                    // Runs after the new geometry is stored, so the saved readings are re-plotted
                    // on the new axes instead of keeping old pixel positions.
                    reload_Temperature_Trend_Values();

                    Log.d("MAT", temperature_Colorful_Basic_Line_Bottom_Position + "  POSInit: " + lgSideLength);

                    lgX = new float[4];
                    lgY = new float[4];
                    lgX[0] = lgOriginX;
                    lgX[1] = lgOriginY;
                    lgX[2] = lgOriginX + lgLength;
                    lgX[3] = lgOriginY;
                    lgY[0] = lgOriginX;
                    lgY[1] = lgOriginY;
                    lgY[2] = lgOriginX;
                    lgY[3] = lgOriginY - lgLength;
                    // The reference line crosses the middle of the axis over the full trend width.
                    lgStandard = new float[4];
                    lgStandard[0] = lgOriginX;
                    lgStandard[1] = temperature_Colorful_Basic_Line_Middle_Y_Position;
                    lgStandard[2] = lgOriginX + lgSideLength * 2;
                    lgStandard[3] = temperature_Colorful_Basic_Line_Middle_Y_Position;

                    batteryX = widthPixels * (ori == 0 ? 0.16f : 0.24f);
                    batteryY = heightPixels * (ori == 0 ? 0.22f : 0.16f);

                    showBatteryX = widthPixels * (ori == 0 ? 0.85f : 0.80f);
                    showBatteryY = heightPixels * (ori == 0 ? 0.22f : 0.16f);

                    // Only KS3160 exists in the enum, so the default branch is never taken.
                    switch (displayType) {
                        case KS3160:
                            showTimeX = widthPixels * (ori == 0 ? 0.27f : 0.3f);
                            showTimeY = heightPixels * 0.65f;
                            break;
                        default:
                            showTimeX = widthPixels * (ori == 0 ? 0.25f : 0.24f);
                            showTimeY = heightPixels * (ori == 0 ? 0.53f : 0.65f);
                            break;
                    }

                    ilineEndFirst[0] = ori == 0 ? widthPixels : bottom_Bar_Position[ori];
                    ilineEndFirst[1] = (int)(lineEnd_firstDefault[displayType.ordinal()][ori][1] * scaleY);
                    break;
            }
        }
        resetItemPos(true);
        Log.d("CCC", "POSInit true");
    }

	/**
	 * Text sizes come from lastSX, so POSInit must have run first. Example: lastSX 1.5 gives a
	 * reading size of 180·1.5·0.7 = 189 px and a unit size of 54 px.
	 */
	@Override
	public void paintInit(Typeface tf) {

        ipaintGrid.setStrokeWidth(3);
        ipaintGrid.setColor(Color.argb(60, 238, 243, 250));

		float lcdLength;
        Rect boundsText = new Rect();
        lcdLength = 180;

        ipaintLCD.setTypeface(tf);
        ipaintLCD2.setTypeface(Typeface.DEFAULT);

        ipaintLCD.setTextSize((lcdLength * lastSX) * 0.7f);
        ipaintLCD2.setTextSize((lcdLength * lastSX) * 0.2f);

        ipaintLCD.setAntiAlias(true);
        ipaintLCD2.setAntiAlias(true);

        ipaintLCD.setTextAlign(Paint.Align.CENTER);
        ipaintLCD2.setTextAlign(Paint.Align.RIGHT);

        ipaintLCD.setColor(Color.argb(255, 104, 77, 0));
        ipaintLCD2.setColor(Color.argb(255, 104, 77, 0));

        ipaintWave = new Paint();
        ipaintWave.setColor(Color.BLUE);
        ipaintWave.setStrokeWidth(3);
        ipaintWave.setAntiAlias(true);

    }

    int PhoneW;
    int PhoneH;
    int lastLH;
	int lastLL;
	int lastO;
	float lastSX;
	float lastSY;
	
    /**
     * The whole frame sits in a try so that any drawing failure is only logged and does not leave
     * this method.
     */
    @Override
    public void doDraw(Activity activity, Canvas canvas) {
    	
    	try {
        // HH scales fixed 133-px images by the longer screen side; see PictureFormat.
        float HH = PictureFormat(widthPixels, heightPixels);//ratio of pill picture
		// Touch box of the pill image as left, top, right, bottom: the drawn size plus 50 px on
		// the right and bottom.
		Pill_XY[0] = igaugeHgPOS[2] + igaugeHgPOS[0];
		Pill_XY[1] = igaugeHgPOS[1];
		Pill_XY[2] = igaugeHgPOS[2] + igaugeHgPOS[0] + (HH * 133) + 50;
		Pill_XY[3] = igaugeHgPOS[1] + (HH * 133) + 50;
		// Recomputes the layout from the saved arguments, and it also recreates the instance
		// paints used below.
		POSInit(lastO, lastSX, lastSY, lastLL, lastLH);
        ipaintPill.setAlpha(PillAlpha);
        ipaintBMP.setAlpha(255);

		// Marks this frame as drawn and restarts the pulse timer 100 ms out, so the pulse runs
		// only while frames keep coming.
		colorDrawn = true;
		TempColor.removeCallbacks(color);
		TempColor.postDelayed(color, 100);

        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.momi_ic_pill, (int) (HH * 133), (int) (HH * 133)), igaugeHgPOS[2] + igaugeHgPOS[0] , igaugeHgPOS[1], ipaintPill);

        float HD = PictureFormat(widthPixels, heightPixels);//ratio of line picture
        Log.d("SIZE@@","widthPixels:" + widthPixels);
        Log.d("SIZE@@","heightPixels:" + heightPixels);
        Log.d("SIZE@@","HH:" + HD);
        Log.d("SIZE@@","HH 133:" + HD * 133);


        canvas.drawLine(ilineStartFirst[0], ilineStartFirst[1], ilineEndFirst[0], ilineEndFirst[1], paint3);

        Log.d("drawLine", "ilineStartFirst[0]:" + ilineStartFirst[0] + ", ilineStartFirst[1]:" + ilineStartFirst[1]);
        Log.d("drawLine", "ilineEndFirst[0]:" + ilineEndFirst[0] + ", ilineEndFirst[1]:" + ilineEndFirst[1]);

        /**
         * Draw gauge image
         * */
        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_gauge, igaugeHgPOS[2], igaugeHgPOS[3]) , igaugeHgPOS[0], igaugeHgPOS[1], ipaintBMP);
        /**
         * draw Hg Mercury
         *
         * */
        Log.d("draw_hg", "==============================================================");
        Log.d("draw_hg", "ilineStartFirst:" + ilineStartFirst[1]);
        Log.d("draw_hg", "==============================================================");

        // The column covers readings from 2800 to 4400 over the gauge height, in int arithmetic.
        // For a gauge 800 px high, 3600 gives 800·800/1600 = 400 px. Readings at or below 2800
        // give no column.
        try {
        	double hgTemp = 0;
			int hgloadHeight = 0;
            int stemp = 2800;
            if (getiTemp() > 4400)
                stemp = 4400;
            else
                stemp = getiTemp();
			hgTemp = igaugeHgPOS[3] * (stemp - 2800) / 1600;

			if (hgTemp > 0) {
				hgloadHeight = (int)hgTemp;

                Bitmap bmp = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_hg, (int) ihgwh[0], hgloadHeight);
                // The column is bottom-aligned inside the gauge and centred horizontally on it.
                canvas.drawBitmap(bmp, igaugeHgPOS[0] + (igaugeHgPOS[2] / 2) - ihgwh[0] / 2, igaugeHgPOS[1] + igaugeHgPOS[3] - hgloadHeight, ipaintBMP);
            }
		} catch (Exception e) {
			Log.d("draw_hg", "e:" + e);
		}

        // The reading is centred in a box that starts 10% below the gauge top and covers 80% of
        // the gap down to the first line.
        double MesHei = (ilineStartFirst[1] - igaugeHgPOS[1]) * 0.8;
        double MesX = igaugeHgPOS[2] + igaugeHgPOS[0];
        double MesY = igaugeHgPOS[1] + (int)((ilineStartFirst[1] - igaugeHgPOS[1]) * 0.10);

        Log.d("draw_hg", "widthPixels:" + widthPixels);
        /**
         * Draw Result text
         * */
        Log.d("PaintTemp", "ibreatheImg[0]:" + ibreatheImg[0]
        		+ ", ibreatheImg[1]" + ibreatheImg[1]
        		+ ", ilcdPOS[0]:" + ilcdPOS[0]
        		+ ", ilcdPOS[1]:" + ilcdPOS[1]);

        Rect r1 = new Rect();
        Rect r2 = new Rect();

        // Horizontal centre of the space between the gauge's right edge and the screen edge.
        MesX = igaugeHgPOS[2] + igaugeHgPOS[0] + (widthPixels - (igaugeHgPOS[2] + igaugeHgPOS[0]))*0.5;
        String BP;
        String tempStting;
        // Readings at or below 32 °C show L and at or above 44 °C show H. The Fahrenheit limits
        // 89.6 and 111.2 are the same two values converted. For example 36.5 shows "36.5" or, in
        // Fahrenheit, 97.7.
        if (ProductRef.Scale) {
            if (showTemp <= 32) {
                BP = "L";
            } else if (showTemp >= 44) {
                BP = "H";
            } else {
                BP = String.format("%4.1f", showTemp);
            }
            tempStting = "\u02DAC";
        } else {
            if (((showTemp * 9) / 5) + 32 <= 89.6) {
                BP = "L";
            } else if (((showTemp * 9) / 5) + 32 >= 111.2) {
                BP = "H";
            } else {
                BP = String.format("%4.1f", ((showTemp * 9) / 5) + 32);
            }
            tempStting = "\u02DAF";
        }
        ipaintLCD.getTextBounds(BP, 0, BP.length(), r1);
        // Half the text height is added to the box centre, so the centred glyphs sit in the middle
        // vertically.
        canvas.drawText(BP, (float) MesX, (float) (MesY + MesHei / 2) + (float) (r1.height() * 0.5), ipaintLCD);
        
        ipaintLCD2.getTextBounds(tempStting, 0, tempStting.length(), r2);
        canvas.drawText(tempStting, temperature_Unit_Position[0] , temperature_Unit_Position[1], ipaintLCD2);

        // More than 75 shows four bars, more than 50 three, more than 25 two, and anything lower
        // one.
        if (ProductRef.bat > 75){batteryPower = R.drawable.view_battery_four;}
        else if (ProductRef.bat > 50){batteryPower = R.drawable.view_battery_three;}
        else if(ProductRef.bat > 25){batteryPower = R.drawable.view_battery_two;}
        else{batteryPower = R.drawable.view_battery_one;}

        Log.d("ibettery", "ibettery:" + ProductRef.bat);
        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, batteryPower, (int) (HH * 133), (int)(80 * HH)), (int)showBatteryX, (int)showBatteryY, paint);
        switch (displayType) {
            case KS3160:
            default:{
                Log.d("From Sam", "Test KD-3160 : draw time text");
                 // The usage time is drawn 20 px above the first line.
                 canvas.drawText(String.format("%s hrs  %s  mins",
                		 ProductRef.matUseTimeHr,
                		 ProductRef.matUseTimeMin),
                         showTimeX,
                         ilineStartFirst[1] - 20,
                         paintForMatTime);
            }
            break;
        }

        // The reference line is 1 px wide, white in twenty-minute mode and yellow otherwise; then
        // paint gets the trend stroke and a gradient that runs from lgSideLength above the axis
        // bottom down to the bottom.
        paint.setStrokeWidth(1);       
        paint.setColor(isTwentyMinutes ? Color.WHITE : Color.YELLOW);
        canvas.drawLines(lgStandard, paint);
        paint.setStrokeWidth(lineStroke);
        paint.setShader(new LinearGradient(temperature_Colorful_Basic_Line_Left_Position,
                temperature_Colorful_Basic_Line_Bottom_Position - lgSideLength,
                temperature_Colorful_Basic_Line_Left_Position,
                temperature_Colorful_Basic_Line_Bottom_Position,
                colorArray,
                colorZone,
                Shader.TileMode.CLAMP));

        // With false, resetItemPos only logs.
        if (recordCount == 0 && recyclerCount == 1) {
            resetItemPos(false);
            Log.d("CCC", "resetItemPos4 doDraw false");
        }

        try {
			// Only segments that end at indices 1 to 48 are drawn, and empty slots (temperature 0)
			// are skipped.
			for (int i = 1; i < lineTemp.length - 1; i++) {
			    if (lineTemp[i] == 0) continue;

			    // setCount is the slot to be written next; once the ring has wrapped, the segment
			    // into it would join the newest point to the oldest, so it is left out.
			    if (i != setCount) {
                    canvas.drawLine(lineX[i - 1], lineY[i - 1], lineX[i], lineY[i], paint6);
                }
            }
		} catch (Exception e) {
			Log.d("error@@","Exception:" + e);
		}
        // The y-axis image is 6% of lgSideLength wide and as tall as the axis. Its X is the axis
        // origin times the width-dependent multiplier.
        Bitmap lg_y = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.mat_line_graph_y, (int) (lgSideLength * 0.06f), (int) temperature_Colorful_Basic_Line_Length);

        canvas.drawBitmap(lg_y, (int)(lgY[0] * multiplier), (int) lgY[3], paint);
    	} catch (Exception e) {
			Log.d("error@@error@@","Exception:" + e);
    	}
    }



    /**
     * Converts the stored left, top, width, height into a Rect with right = left + width and
     * bottom = top + height.
     */
    @Override
    public Rect startStopBtnRccts() {
        return new Rect(istopBtnPOS[0]
                , istopBtnPOS[1]
                , istopBtnPOS[0] + istopBtnPOS[2]
                , istopBtnPOS[1] + istopBtnPOS[3]);
    }

    /**
     * Current reading in degrees, Temp / 100.
     */
    public static float showTemp = 0;

    public static float[] Pill_XY = new float[4];////////pill的座標

    public static int PillAlpha = 100;

    
    /**
     * Capacity of the trend ring; lineTemp value 0 marks an empty slot.
     */
    public static int MaxSize = 50;
    public static float[] lineX = new float[MaxSize];
    public static float[] lineY = new float[MaxSize];
    public static float[] lineTemp = new float[MaxSize];

    public static int setCount = 0;

    /**
     * Evaluated at class load while lgSideLength is still 0, so it starts at 0 until DataInit or a
     * wrap in drawTempLine sets it to 2·lgSideLength/50.
     */
    public static float addX = lgSideLength * 2 / MaxSize;
    public static int FirstTemp = 0;

    public static int Temp = 0;
    public static int Temp2 = 0;

    public static int ibettery = 0;

    /**
     * Writes a reading into ring slot setCount. Slot k gets X = left + k·step, where step =
     * 2·lgSideLength/50. This runs on the timer thread while doDraw reads the same arrays.
     */
    public static void drawTempLine(int newY) {
        // FirstTemp keeps the first positive reading until DataInit clears it.
        if (FirstTemp == 0 && newY > 0) {
            FirstTemp = newY;
        }

        Log.d("drawTempLine", "lgOriginX" + temperature_Colorful_Basic_Line_Left_Position);
        Log.d("drawTempLine", "lgOriginY - lgSideLength" + (BeaconMeasure.temperature_Colorful_Basic_Line_Bottom_Position - lgSideLength));
        Log.d("drawTempLine", "lgOriginY" + BeaconMeasure.temperature_Colorful_Basic_Line_Bottom_Position);
        Log.d("drawTempLine", "lgOriginStandardY" + temperature_Colorful_Basic_Line_Middle_Y_Position);
        Log.d("drawTempLine", "lgOriginX + (lgSideLength * 2)" + (temperature_Colorful_Basic_Line_Left_Position + (lgSideLength * 2)));

        float setY = TemptoLine(newY);
        float setX = temperature_Colorful_Basic_Line_Left_Position;
        float STEM = newY;


        // Readings of 0 or less are dropped, and so is every reading before POSInit has placed the
        // axis (left position 0).
        if (newY > 0 && setX != 0) {
            // Slot 0 always sits at the axis origin, whatever addX holds.
            if (setCount == 0) {
                Log.d("drawTempLine", "setX 0:" + setX);
                lineX[setCount] = setX;
                lineY[setCount] = temperature_Colorful_Basic_Line_Middle_Y_Position + setY;
                lineTemp[setCount] = STEM;
                setCount++;
            } else if (setCount == 49) {
                Log.d("drawTempLine", "setX + addX 0:" + (setX + addX));
                lineX[setCount] = setX + addX;
                lineY[setCount] = temperature_Colorful_Basic_Line_Middle_Y_Position + setY;
                lineTemp[setCount] = STEM;
                addX = (float) (lgSideLength * 2 / MaxSize);
                setCount = 0;
            } else {
                Log.d("drawTempLine", "setX + addX 1:" + (setX + addX));
                lineX[setCount] = setX + addX;
                lineY[setCount] = temperature_Colorful_Basic_Line_Middle_Y_Position + setY;
                lineTemp[setCount] = STEM;
                // The 50.0 here equals MaxSize, so the spacing matches the reset values and
                // reload_Temperature_Trend_Values.
                addX = addX + (float) (lgSideLength * 2 / 50.0);
                setCount++;
            }
        }
    }

    /**
     * Re-plots every filled slot with the same spacing as drawTempLine, using the current origin,
     * middle line and axis length.
     */
    private void reload_Temperature_Trend_Values() {
        for(int i=0; i<lineTemp.length; i++) {
            if (lineTemp[i] == 0) continue;
            lineX[i] = temperature_Colorful_Basic_Line_Left_Position + lgSideLength * 2 * i / 50f;
            lineY[i] = temperature_Colorful_Basic_Line_Middle_Y_Position + TemptoLine((int) lineTemp[i]);
        }
    }

    /**
     * Returns the Y offset from the middle line for a reading in hundredths of a degree (setiTemp
     * divides by 100). 3700 maps to 0, higher readings go up (negative) and lower ones down.
     * Example: 4000 with an axis of 910 gives -300·910/1190 ≈ -229.4.
     */
    public static Float TemptoLine(int total) {
        final int NORM = 3700;
        final int MAX = NORM + 690;
        final int MIN = NORM - 500;
        final int RANGE = MAX - MIN;

        // 最差的狀況，溫度太高或太低會超出量測範圍，強制等於最大或最小值
        if (total > MAX) {
            // Clamped to 3200..4390, so the offset stays between about +0.42 and -0.58 of the axis
            // length.
            total = MAX;
        }
        else if (total < MIN) {
            total = MIN;
        }

        // 一半的高度 = 正常的位置。 依等差比例計算 偏差位置 與 一半
        if (total > NORM) {
            return -1f * (total - NORM) * temperature_Colorful_Basic_Line_Length/ RANGE;
        }
        else if (total < NORM) {
            return 1f * (NORM - total) * temperature_Colorful_Basic_Line_Length/ RANGE;
        }

        return 0f;
    }

    /**
     * Runs every 1000 ms after a 1000 ms delay. While scanning, it feeds ProductRef.Systolic both
     * to the displayed reading and to the trend ring.
     */
    private void DrawLineTimerTask(){
        lineTimer.schedule(new TimerTask() {

            @Override
            public void run() {

            	// Exceptions are caught inside run because an uncaught one would cancel the
            	// java.util.Timer and stop all later ticks.
            	try {
					if (ProductRef.isBleScan) {
	                    int iTemp = ProductRef.Systolic;
	        
	                    setiTemp(iTemp);
	        
	                    drawTempLine(ProductRef.Systolic);
	        
	                }
				} catch (Exception e) {
				}
            }
        }, 1000, 1000);
    }

    /**
     * Example: 3650 stores Temp 3650 and showTemp 36.5.
     */
    public static void setiTemp(int iTemp) {
        Temp = iTemp;
        showTemp = iTemp / 100f;
    }

    /**
     * Stores the value only; nothing else is updated.
     */
    public static void setiTemp2(int iTemp) {
        Temp2 = iTemp;
    }

    public static void setbat(int bat) {
    }

    public static int getiTemp() {
        return Temp;
    }

    /**
     * Scale factor for the fixed-size images: the longer screen side divided by 2094. For 1080 ×
     * 2160 it is about 1.0315, so a 133 px image becomes about 137 px.
     */
    public static float PictureFormat(int sW, int sH) {
        if (sH > sW ) {
            return (float) sH / 2094;
        } else {
            return (float) sW / 2094;
        }
    }

    /**
     * Empties all 50 trend slots, restarts writing at slot 0 with one-step spacing, and zeroes the
     * usage time fields in ProductRef.
     */
    public static void DataInit() {
        for (int i = 0; i < lineTemp.length; i++) {
            lineX[i] = 0;
            lineY[i] = 0;
            lineTemp[i] = 0;
        }

        setCount = 0;

        addX = (float) (lgSideLength * 2 / MaxSize);
        FirstTemp = 0;

        ProductRef.matUseTimeHr = 0;
        ProductRef.matUseTimeMin = 0;
        ProductRef.matUseTimeSec = 0;
    }
    
    /**
     * Like DataInit, except only the first itemTemperature.size() slots are cleared, none when
     * that list is empty.
     */
    public static void DataInit2() {
    	for (int i = 0; i < itemTemperature.size(); i++) {
            lineX[i] = 0;
            lineY[i] = 0;
            lineTemp[i] = 0;
        }

        setCount = 0;

        addX = (float) (lgSideLength * 2 / MaxSize);
        FirstTemp = 0;

        ProductRef.matUseTimeHr = 0;
        ProductRef.matUseTimeMin = 0;
        ProductRef.matUseTimeSec = 0;
    }

}

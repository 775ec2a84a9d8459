/*
 * Draws an averages result screen on a Canvas. POSInit takes row 0 or 1 of fixed layout tables,
 * chosen by plateType, and scales it into static pixel arrays and text sizes; paintInit then sets
 * up static Paint objects from those sizes. doDraw paints background panels, three values with one
 * decimal, icons and, on the averages screen, a mode label. The values come from
 * ProductRef.Systolic and ProductRef.Diastolic, read once when the object is built. All layout
 * arrays and Paints are static, so every instance shares them and the last POSInit call wins.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class AvgResult extends ResultPage {
	/**
	 * The Paints are static and shared by all instances; paintInit must run after POSInit because
	 * it reads the text sizes that POSInit computes.
	 */
	private static Paint paintLCD = new Paint();
	private static Paint paintLCD_S = new Paint();
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paintBG3 = new Paint();
	private static Paint paintItem = new Paint();
	private static Paint paint = new Paint();
	private static Paint paintUnit = new Paint();
	private static Paint plaintLine = new Paint();

	private static int pressureTextSize;
	private static int pluseTextsize;
	private static int itemTextsize;
	private static float text_Scale;

	/**
	 * Each layout table has one row per plate type, 0 and 1, holding unscaled {x, y} or {x, y,
	 * width, height}; POSInit picks the row and multiplies x and width by x_scale, y and height by
	 * y_scale.
	 */
	private static final int resultBg1_default[][] = { { 0, 172 },
			{ 90, 72 }, };

	private static final int resultBg2_default[][] = { { 480, 350 },
			{ 710, 308 }, };

	private static final int resultBg3_default[][] = { { 480, 716 }, { 710, 480 }, };

	private static final int resultBg4_default[][] = { { 0, 532 },
			{ 400, 72 },

	};

	private static final int sysDigtalPos[][] = { { 90, 160 }, { 50, 168 }, };
	private static final int diaDigtalPos[][] = { { 90, 342 }, { 160, 384 }, };
	private static final int pluseDigtalPos[][] = { { 90, 527 }, { 367, 168 } };

	private static final int datePos[][] = { { 130, 595 }, { 235, 345 } };
	private static final int timePos[][] = { { 130, 620 }, { 235, 370 } };

	private static final int heartPos[][] = { { 5, 390, 85, 130 },
			{ 100, 370, 51, 78 } };

	private static final int ipdPos[][] = { { 5, 240, 85, 90 },
			{ 100, 170, 51, 54 } };

	private static final int whoPos[][] = { { 5, 600, 85, 90 },
			{ 410, 170, 51, 54 } };

	private static final int whoWH_default[][] = { { 40, 80 },
			{ 42, 61 } };

	private static final int sysUnitPos[][] = { { 410, 330 },
			{ 355, 240 } };

	private static final int diaUnitPos[][] = { { 410, 515 },
			{ 665, 240 } };

	private static final int sysLebelPos[][] = { { 465, 295 },
			{ 320, 300 } };

	private static final int diaLebelPos[][] = { { 465, 490 },
			{ 595, 300 } };

	private static final int pluseLebelPos[][] = { { 410, 695 },
			{ 460, 455 } };
	private static final int dayIconPos[][] = { { 390, 175, 80, 40 },   
		{ 620, 320, 80, 40 } };  
	private static final int emailIconPos[][] = { { 80, 545, 45, 40 },  
		{ 410, 90, 45, 40 } };
	private static final int smsIconPos[][] = { { 130, 545, 45, 40 },
		{ 460, 90, 45, 40 } };
	
	private static final int cardInfoPos[][] = { { 465, 580 },
			{ 695, 335 } };
	/**
	 * resultBg1[2] resultBg2[2] resultBg3[2] resultBg4[2]
	 */

	private static int drawCount = 0;

	/**
	 * Scaled pixel positions written by POSInit and read by doDraw; they stay zero until POSInit
	 * runs.
	 */
	private static int[] resultBg1 = new int[2];

	private static int[] resultBg2 = new int[2];
	private static int[] resultBg3 = new int[2];
	private static int[] resultBg4 = new int[2];
	private static int[] viewPOS = new int[2];

	private static int[] sysDigtalPOS = new int[2];

	private static int[] diaDigtalPOS = new int[2];

	private static int[] pluseDigtalPOS = new int[2];
	private static int[] ipdPOS = new int[4];
	private static int[] whoPOS = new int[4];
	private static int[] whoWH = new int[2];
	private static int[] whoBarIntVer = new int[2];

	private static int[] sysUnitPOS = new int[2];
	private static int[] diaUnitPOS = new int[2];
	private static int[] sysLebelPOS = new int[2];
	private static int[] diaLebelPOS = new int[2];
	private static int[] pluseLebelPOS = new int[2];
	private static int[] emailIconPOS = new int[4];
	private static int[] smsIconPOS = new int[4];
	private static int[] dayIconPOS = new int[4];
	private static int[] cardIDPOS = new int[2];
	/**
	 * Field initialisers run once at construction, so this instance does not show later changes to
	 * ProductRef; e.g. Systolic 1205 and Diastolic 803 give 120.5, 80.3 and an average of
	 * 2008/20.0 = 100.4.
	 */
	float Max_temp = (float)(ProductRef.Systolic/10.0);
	float Min_temp = (float)(ProductRef.Diastolic/10.0);
	float Avg_temp = (float)((ProductRef.Systolic + ProductRef.Diastolic)/20.0);
	String[] mode;
	
	public AvgResult(ListActivity mctx) {
		super(mctx);
	}
	
	@Override
	public void POSInit(int plateType, float x_scale, float y_scale,
			int digtalRectTop) {

		// Two passes cover the four entries of each {x, y, w, h} row: i = 0 scales x and y, and i
		// = 1 scales width and height; e.g. heartPos row 0 {5, 390, 85, 130} with x_scale 2 and
		// y_scale 1.5 becomes {10, 585, 170, 195}.
		for (int i = 0; i < 2; i++) {
			heartPOS[i * 2] = (int) (heartPos[plateType][i * 2] * x_scale);
			heartPOS[i * 2 + 1] = (int) (heartPos[plateType][i * 2 + 1] * y_scale);
			ipdPOS[i * 2] = (int) (ipdPos[plateType][i * 2] * x_scale);
			ipdPOS[i * 2 + 1] = (int) (ipdPos[plateType][i * 2 + 1] * y_scale);
			whoPOS[i * 2] = (int) (whoPos[plateType][i * 2] * x_scale);
			whoPOS[i * 2 + 1] = (int) (whoPos[plateType][i * 2 + 1] * y_scale);
			
			emailIconPOS[i * 2] = (int) (emailIconPos[plateType][i * 2] * x_scale);
			emailIconPOS[i * 2 + 1] = (int) (emailIconPos[plateType][i * 2 + 1] * y_scale);
			smsIconPOS[i * 2] = (int) (smsIconPos[plateType][i * 2] * x_scale);
			smsIconPOS[i * 2 + 1] = (int) (smsIconPos[plateType][i * 2 + 1] * y_scale);
			dayIconPOS[i * 2] = (int) (dayIconPos[plateType][i * 2] * x_scale);
			dayIconPOS[i * 2 + 1] = (int) (dayIconPos[plateType][i * 2 + 1] * y_scale);
			
		}

		resultBg1[0] = (int) (resultBg1_default[plateType][0] * x_scale);
		resultBg1[1] = (int) (resultBg1_default[plateType][1] * y_scale);

		resultBg2[0] = (int) (resultBg2_default[plateType][0] * x_scale);
		resultBg2[1] = (int) (resultBg2_default[plateType][1] * y_scale);

		resultBg3[0] = (int) (resultBg3_default[plateType][0] * x_scale);
		resultBg3[1] = (int) (resultBg3_default[plateType][1] * y_scale);

		resultBg4[0] = (int) (resultBg4_default[plateType][0] * x_scale);
		resultBg4[1] = (int) (resultBg4_default[plateType][1] * y_scale);

		// Origin of the value area, taken from FrameRef.BackGroundWH; only the three digit
		// positions below add it, and every other position is absolute on the canvas.
		viewPOS[0] = (int) (FrameRef.BackGroundWH[plateType][2][0] * x_scale);
		viewPOS[1] = (int) (FrameRef.BackGroundWH[plateType][2][1] * y_scale);

		sysDigtalPOS[0] = (int) (sysDigtalPos[plateType][0] * x_scale)
				+ viewPOS[0];
		sysDigtalPOS[1] = (int) (sysDigtalPos[plateType][1] * y_scale)
				+ viewPOS[1];

		diaDigtalPOS[0] = (int) (diaDigtalPos[plateType][0] * x_scale)
				+ viewPOS[0];
		diaDigtalPOS[1] = (int) (diaDigtalPos[plateType][1] * y_scale)
				+ viewPOS[1];

		pluseDigtalPOS[0] = (int) (pluseDigtalPos[plateType][0] * x_scale)
				+ viewPOS[0];
		pluseDigtalPOS[1] = (int) (pluseDigtalPos[plateType][1] * y_scale)
				+ viewPOS[1];

		timePOS[0] = (int) (timePos[plateType][0] * x_scale);
		timePOS[1] = (int) (timePos[plateType][1] * y_scale);

		datePOS[0] = (int) (datePos[plateType][0] * x_scale);
		datePOS[1] = (int) (datePos[plateType][1] * y_scale);

		whoWH[0] = (int) (whoWH_default[plateType][0] * x_scale);
		whoWH[1] = (int) (whoWH_default[plateType][1] * y_scale);

		sysUnitPOS[0] = (int) (sysUnitPos[plateType][0] * x_scale);
		sysUnitPOS[1] = (int) (sysUnitPos[plateType][1] * y_scale);
		diaUnitPOS[0] = (int) (diaUnitPos[plateType][0] * x_scale);
		diaUnitPOS[1] = (int) (diaUnitPos[plateType][1] * y_scale);

		sysLebelPOS[0] = (int) (sysLebelPos[plateType][0] * x_scale);
		sysLebelPOS[1] = (int) (sysLebelPos[plateType][1] * y_scale);
		diaLebelPOS[0] = (int) (diaLebelPos[plateType][0] * x_scale);
		diaLebelPOS[1] = (int) (diaLebelPos[plateType][1] * y_scale);
		pluseLebelPOS[0] = (int) (pluseLebelPos[plateType][0] * x_scale);
		pluseLebelPOS[1] = (int) (pluseLebelPos[plateType][1] * y_scale);
		cardIDPOS[0] = (int) (cardInfoPos[plateType][0] * x_scale);
		cardIDPOS[1] = (int) (cardInfoPos[plateType][1] * y_scale);

		// The square root of the smaller scale softens font growth: scales 0.64 and 1.0 give 0.8,
		// so the 23-unit label text becomes 18.4.
		text_Scale = (float) Math.sqrt((x_scale < y_scale) ? x_scale : y_scale);
		// Digit sizes follow digtalRectTop rather than the scales; e.g. digtalRectTop 200 gives 74
		// and 50 on plate 0, but 38 and 26 on plate 1.
		if (plateType == 0) {
			pressureTextSize = (int) (digtalRectTop * 0.37);
			pluseTextsize = (int) (digtalRectTop * 0.25);
			itemTextsize = (int) (x_scale * 30);
		} else {
			pressureTextSize = (int) (digtalRectTop * 0.19);
			pluseTextsize = (int) (digtalRectTop * 0.13);
			itemTextsize = (int) (x_scale * 30);
		}
	}

	@Override
	public void paintInit(Typeface font) {
		paintLCD.setColor(Color.argb(255, 255, 255, 255));
		paintLCD.setTypeface(font);
		paintLCD.setTextSize(pressureTextSize);
		paintLCD.setAntiAlias(true);

		paintLCD_S.setColor(Color.argb(255, 255, 255, 255));
		paintLCD_S.setTypeface(font);
		paintLCD_S.setTextSize(pluseTextsize);
		paintLCD_S.setAntiAlias(true);

		paintBG1.setColor(Color.argb(255, 255, 148, 175));
		paintBG1.setAntiAlias(true);

		paintBG2.setColor(Color.argb(255, 154, 221, 232));
		paintBG2.setAntiAlias(true);

		paintBG3.setColor(Color.argb(255, 173, 234, 189));
		paintBG3.setAntiAlias(true);

		paintItem.setTypeface(Typeface.DEFAULT_BOLD);
		paintItem.setTextAlign(Paint.Align.RIGHT);
		paintItem.setTextSize(itemTextsize);
		paintItem.setAntiAlias(true);

		paint.setColor(Color.BLACK);
		paint.setTextSize(23 * text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		paintUnit.setColor(Color.BLACK);
	    paintUnit.setTextSize(23 * text_Scale);
	    paintUnit.setAntiAlias(true);
	    paintUnit.setTextAlign(Paint.Align.RIGHT);
	    
	    plaintLine.setColor(Color.WHITE);
	    plaintLine.setStrokeWidth(10);
	    plaintLine.setAntiAlias(true);
	    
	}

	@Override
	public void doDraw(Canvas canvas, boolean isNoSettingData) {

		// Fills are drawn in order and each one paints over the last, so the BG3 rectangle from
		// resultBg1 to resultBg3 is the base and the BG1 rectangle covers its upper part down to
		// resultBg2.
		canvas.drawRect(resultBg1[0], resultBg1[1], resultBg3[0], resultBg3[1],
				paintBG3);

		canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1],
				paintBG1);

		// With no setting data the BG2 panel spans from resultBg4 to resultBg3, otherwise only to
		// resultBg2; the white 10-pixel lines then mark the panel edges.
		if(isNoSettingData == true){
			canvas.drawRect(resultBg4[0], resultBg4[1], resultBg3[0], resultBg3[1],
					paintBG2);
			canvas.drawLine(resultBg4[0], resultBg4[1], resultBg3[0], resultBg4[1], plaintLine);
			canvas.drawLine(resultBg4[0], resultBg2[1], resultBg2[0], resultBg2[1], plaintLine);
			
		}else{
			canvas.drawRect(resultBg4[0], resultBg4[1], resultBg2[0], resultBg2[1],
					paintBG2);
			canvas.drawLine(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1], plaintLine);
			canvas.drawLine(resultBg4[0], resultBg2[1], resultBg4[0], resultBg4[1], plaintLine);
		}

		// %5.1f pads to five characters with one decimal, so 80.3 becomes " 80.3" while 120.5
		// fills the width.
		String String_H = String.format("%5.1f",Max_temp);
		canvas.drawText(String_H, sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);

		String String_D = String.format("%5.1f",Avg_temp);
		canvas.drawText(String_D, diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);

		String String_P = String.format("%5.1f",Min_temp);
		canvas.drawText(String_P, pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD);

		// Each icon is loaded at the scaled width and height in entries 2 and 3 of its position
		// array and drawn with its top-left corner at entries 0 and 1.
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
				(Integer) R.drawable.view_avg, heartPOS[2], heartPOS[3]),
				heartPOS[0], heartPOS[1], paint);		
	
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
				(Integer) R.drawable.view_up, ipdPOS[2], ipdPOS[3]),
				ipdPOS[0], ipdPOS[1], paint);

		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
				(Integer) R.drawable.view_do, whoPOS[2], whoPOS[3]),
				whoPOS[0], whoPOS[1], paint);
		
		// The # markers use the small text paint at the unit and label positions, which carry no
		// viewPOS offset.
		canvas.drawText("#", sysUnitPOS[0], sysUnitPOS[1], paintLCD_S);
		canvas.drawText("#", diaUnitPOS[0], diaUnitPOS[1], paintLCD_S);
		canvas.drawText("#", pluseLebelPOS[0], pluseLebelPOS[1], paintLCD_S);
		
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
						(Integer) R.drawable.view_list_sms, smsIconPOS[2], smsIconPOS[3]),
						smsIconPOS[0], smsIconPOS[1], paint);
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
						(Integer) R.drawable.view_list_email, emailIconPOS[2], emailIconPOS[3]),
						emailIconPOS[0], emailIconPOS[1], paint);

			// The day icon and mode label are drawn only when ProductRef.screen_type equals the
			// RESULT_AVG ordinal.
			if (ProductRef.screen_type == SCREEN_TYPE.RESULT_AVG
					.ordinal()) {

				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
						(Integer) R.drawable.view_day, dayIconPOS[2], dayIconPOS[3]),
						dayIconPOS[0], dayIconPOS[1], paint);
				// The string array is read from resources on every such draw; kd_Avg_mode must be
				// a valid index into it, or the lookup throws ArrayIndexOutOfBoundsException.
				mode = context.getResources().getStringArray(R.array.AVG_STR);
				// The centred paint puts the label at the icon's horizontal middle with its
				// baseline two thirds down; integer division comes first, so a height of 40 gives
				// 40/3*2 = 26 rather than 26.7.
				canvas.drawText(mode[ProductRef.kd_Avg_mode],
								dayIconPOS[0] + dayIconPOS[2]/2, dayIconPOS[1] + dayIconPOS[3]/3*2, paint);
			}

		drawCount++;

	}

	@Override
	public Rect avgBtnRccts() {
			// Returns a new Rect over the day icon's scaled x, y, width and height, matching where
			// doDraw places that icon; before POSInit it is an empty rect at the origin.
			return new Rect(dayIconPOS[0],
					dayIconPOS[1], dayIconPOS[0] + dayIconPOS[2],
					dayIconPOS[1] + dayIconPOS[3]);
	}				
}

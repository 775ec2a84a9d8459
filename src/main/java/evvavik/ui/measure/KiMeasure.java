/*
 * Draws one measurement page and maps its touch areas. POSInit scales fixed two-orientation layout
 * tables into static position arrays. paintInit then builds paints from the text sizes that
 * POSInit computed, so POSInit must run first or the text size is 0. Each doDraw copies the mode's
 * raw value from KiFunc.tempRam into ProductRef.value_pressure and draws either a large live
 * readout, while KiFunc.isMeasure is set, or a measure button with a small last-result line. Bus
 * messages go to KiFunc, and busIdelFunction also ends a measurement that has produced a value.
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

import com.evvavik.dev.R;

import evvavik.CMD_STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KiMeasure extends MeasurePage{
	private static int resutlTextSize , resutlSmTextSize ;
	private static final int txtSize=250; 
	private static final int txtSmSize=120;
	/**
	 * Scaled results are stored as left, top, width, height, and the rectangle getters read them
	 * in that form.
	 */
	private static int mainMeasurePOS[]=new int[4];
	private static int resutlPOS[]= new int [2];
	private static int resutlUnitPOS[]= new int [2];
	private static int typeIconPOS[]= new int [4];
	private static int resutlSmPOS[]= new int [2];
	private static int SMSPOS[]=new int[4];
	private static int EMAILPOS[]=new int[4];
	private static int SPEAKPOS[]=new int[4];//Speek button pos
	private static int BETTARYPOS[] = new int[4];//BettaryPOS
	/**
	 * Row 0 or 1 is picked by the orientation index passed to POSInit; each row holds x, y, width,
	 * height in base-layout units.
	 */
	private static int EMAILPos[][] = { { 296, 200, 72, 63 }, { 108, 321, 72, 63 } };
	private static int SMSPos[][] = { { 388, 200, 72, 63 }, { 108, 399, 72, 63 } };
	private static int bettaryPos[][]={{270,500,300,150},{500,250,300,150}};
	private static int speakPos[][] = { { 20, 640, 72, 63 }, { 620, 90, 72, 63 } };
	/**
	 * Two-element rows are a text anchor (x, y) and are only scaled, never resized.
	 */
	private static final int resutlPos[][] = { { 470, 520 }, { 590, 460 } };
	private static final int resutlUnitPos[][] = { { 470,700 },{ 690, 460 } };
	private static final int typeIconPos[][] = { { 16,192,125, 113 }, { 108,88,123,113 } };
	/**
	 * Unlike the other tables, x and y here are the button's centre; POSInit turns them into a
	 * top-left corner.
	 */
	private static final int mainMeasurPos[][] = { {240,440,184,160}, {400,280,184, 160 } };
	private static final int resutlSmPos[][] = { { 470, 700 }, { 690, 460 } };
	private static Paint paintLCD = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintMeasure = new Paint();
	/**
	 * Frame counter that doDraw increments once per call; its parity drives the blinking
	 * placeholder.
	 */
	private static int count=0;
	public KiMeasure(Context context){
		super(context);
		
	}
	@Override
	public void POSInit(int opentation, float ratioX, float ratioY, int statusHeight2, int dip2px) {
		// Using the smaller ratio for the measure button's size keeps its proportions. For
		// example, ratioX 2 and ratioY 1.5 give ratioS 1.5, width 184*1.5=276 and left
		// 240*2-138=342.
		float ratioS = ratioX;
		if(ratioX>ratioY)
			ratioS = ratioY;
		//for heat area
		mainMeasurePOS[2]=(int) (mainMeasurPos[opentation][2]*ratioS);
		mainMeasurePOS[3]=(int) (mainMeasurPos[opentation][3]*ratioS);
		// Subtracting half the scaled size moves the scaled centre to the left edge.
		mainMeasurePOS[0]=(int) (mainMeasurPos[opentation][0]*ratioX)-mainMeasurePOS[2]/2;
		mainMeasurePOS[1]=(int) (mainMeasurPos[opentation][1]*ratioY)-mainMeasurePOS[3]/2;
		//for result text
		resutlPOS[0]=(int) (resutlPos[opentation][0]*ratioX);
		resutlPOS[1]=(int) (resutlPos[opentation][1]*ratioY);
		//for result unit text
		resutlUnitPOS[0]=(int) (resutlUnitPos[opentation][0]*ratioX);
		resutlUnitPOS[1]=(int) (resutlUnitPos[opentation][1]*ratioY);
		//for text size
		resutlTextSize = (int)(txtSize* ratioX);
		resutlSmTextSize = (int)(txtSmSize*ratioX);
		//for type icon
		typeIconPOS[0]=(int) (typeIconPos[opentation][0]*ratioX);
		typeIconPOS[1]=(int) (typeIconPos[opentation][1]*ratioY);
		typeIconPOS[2]=(int) (typeIconPos[opentation][2]*ratioX);
		typeIconPOS[3]=(int) (typeIconPos[opentation][3]*ratioY);
		//for result unit Small text
		resutlSmPOS[0]=(int) (resutlSmPos[opentation][0]*ratioX);
		resutlSmPOS[1]=(int) (resutlSmPos[opentation][1]*ratioY);
		//for SMS button pos
		SMSPOS[0]=(int)(SMSPos[opentation][0]*ratioX);
		SMSPOS[1]=(int)(SMSPos[opentation][1]*ratioY);
		// The extra 10 px enlarges both the drawn SMS icon and its touch rectangle; the corner is
		// not shifted.
		SMSPOS[2]=(int)(SMSPos[opentation][2]*ratioX)+10;
		SMSPOS[3]=(int)(SMSPos[opentation][3]*ratioY)+10;
		//for email button pos
		EMAILPOS[0]=(int)(EMAILPos[opentation][0]*ratioX);
		EMAILPOS[1]=(int)(EMAILPos[opentation][1]*ratioY);
		EMAILPOS[2]=(int)(EMAILPos[opentation][2]*ratioX)+10;
		EMAILPOS[3]=(int)(EMAILPos[opentation][3]*ratioY)+10;
		//for Bettary pos
		BETTARYPOS[0]=(int)(bettaryPos[opentation][0]*ratioX);
		BETTARYPOS[1]=(int)(bettaryPos[opentation][1]*ratioY);
		BETTARYPOS[2]=(int)(bettaryPos[opentation][2]*ratioX);
		BETTARYPOS[3]=(int)(bettaryPos[opentation][3]*ratioY);
		//for Speek button pos
		SPEAKPOS[0]=(int)(speakPos[opentation][0]*ratioX);
		SPEAKPOS[1]=(int)(speakPos[opentation][1]*ratioY);
		SPEAKPOS[2]=(int)(speakPos[opentation][2]*ratioX);
		SPEAKPOS[3]=(int)(speakPos[opentation][3]*ratioY);
	}

	@Override
	public void paintInit(Typeface font) {
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255, 104, 77, 0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(font);
		// With right alignment, the x of each text anchor is where the text ends, so longer values
		// grow to the left.
		paintLCD.setTextAlign(Paint.Align.RIGHT);
		paintLCD.setTextSize(resutlTextSize);
		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(font);
		paintSmallLCD.setTextAlign(Paint.Align.RIGHT);
		paintSmallLCD.setTextSize(resutlSmTextSize);
		paintIcon = new Paint();
		paintMeasure = new Paint();
	}
	@Override
	public void doDraw(Activity activity, Canvas canvas) {
		Bitmap bp;
		
		// SelectMode indexes the MODE enum. Forehead reads slot 1 of tempRam and object reads slot
		// 0. Any other mode keeps the previous value.
		if(KiRef.MODE.values()[KiRef.SelectMode]==KiRef.MODE.FOREHEAD){
			ProductRef.value_pressure=KiFunc.tempRam[1];
		}else if(KiRef.MODE.values()[KiRef.SelectMode]==KiRef.MODE.OBJECT){
			ProductRef.value_pressure=KiFunc.tempRam[0];
		}
		
		// The icon for the current mode is loaded at the scaled icon size on every frame.
		bp=AsyncBitmapLoader.loadZoomDrawable(activity,KiRef.itemResid[KiRef.SelectMode], 
				typeIconPOS[2], typeIconPOS[3]);
		canvas.drawBitmap(bp, typeIconPOS[0], typeIconPOS[1], paintIcon);
		if(KiFunc.isMeasure==true){
			// A value of 0 is treated as "no reading yet" and shows a placeholder instead of a
			// number.
			if(ProductRef.value_pressure==0){
				// blink the placeholder while a measurement is running
				if(ProductRef.cmd_status==CMD_STATUS.START_MEASURE){
					// During START_MEASURE the placeholder is drawn only on odd frames, so it
					// blinks at half the redraw rate. In any other status it stays steady.
					if(count%2==1)
						canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
				}
				else
					canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
				
			}else{
				switch (KiRef.MODE.values()[KiRef.SelectMode]){
				case FOREHEAD:
					// Forehead values outside MIN_TEMP_C to MAX_TEMP_C show L or H instead of a
					// number.
					if(ProductRef.value_pressure<KiRef.MIN_TEMP_C){
						canvas.drawText(" L/// ", resutlPOS[0], resutlPOS[1], paintLCD);
					}else if(ProductRef.value_pressure>KiRef.MAX_TEMP_C){
						canvas.drawText(" H/// ", resutlPOS[0], resutlPOS[1], paintLCD);
					}else{
						// Values are in tenths. With Scale true, 365 prints as "36.5". With Scale
						// false, the value first goes through KiFunc.TempC2F and is then divided
						// by 10.
						if (ProductRef.Scale == true)
							canvas.drawText(String.format("%3.1f",ProductRef.value_pressure/10.0),
									resutlPOS[0], resutlPOS[1], paintLCD);
						else{
							canvas.drawText(String.format("%4.1f",KiFunc.TempC2F(ProductRef.value_pressure)/10.0),
								resutlPOS[0], resutlPOS[1], paintLCD);
						}
						if (ProductRef.Scale == true)
							canvas.drawText("#",resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
						else
							canvas.drawText("$",resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
					}
					break;
				// Object mode has no range check, so any nonzero value is printed.
				case OBJECT:
					if (ProductRef.Scale == true)
						canvas.drawText(String.format("%3.1f",ProductRef.value_pressure/10.0),
								resutlPOS[0], resutlPOS[1], paintLCD);
					else{
						canvas.drawText(String.format("%4.1f",KiFunc.TempC2F(ProductRef.value_pressure)/10.0),
								resutlPOS[0], resutlPOS[1], paintLCD);
					}
					break;
				}
			}
			// The unit glyph is drawn in every live case, including the placeholder and L/H.
			if (ProductRef.Scale == true)
				canvas.drawText("#",resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
			else
				canvas.drawText("$",resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
		}else{
			// The measure button is fully opaque only while a headset is plugged; otherwise it is
			// drawn at alpha 100 of 255.
			if(ProductRef.headsetPlugged){
				paintMeasure.setAlpha(255);
			}else{ 
				paintMeasure.setAlpha(100);
			}
			bp = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure,
					mainMeasurePOS[2],mainMeasurePOS[3]);
			canvas.drawBitmap(bp,mainMeasurePOS[0],mainMeasurePOS[1],paintMeasure);
			switch (KiRef.MODE.values()[KiRef.SelectMode]){
			case FOREHEAD:
				// Low is reported only for a nonzero value, so an empty reading of 0 falls through
				// to the "--.-" placeholder.
				if(ProductRef.value_pressure<KiRef.MIN_TEMP_C && ProductRef.value_pressure!=0){
					if (ProductRef.Scale == true)
						canvas.drawText(" L #",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
					else 
						canvas.drawText(" L $",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
				}else if(ProductRef.value_pressure>KiRef.MAX_TEMP_C){
					if (ProductRef.Scale == true)
						canvas.drawText(" H #",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
					else 
						canvas.drawText(" H $",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
				}else{
					if (ProductRef.Scale == true){
						// The small line joins the value and unit into one string, for example
						// "36.5/#", because it has no separate unit anchor.
						if(ProductRef.value_pressure!=0)
							canvas.drawText(String.format("%3.1f",ProductRef.value_pressure/10.0)+"/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
						else
							canvas.drawText("--.-/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
					}
					else{
						if(ProductRef.value_pressure!=0)
							canvas.drawText(String.format("%3.1f",KiFunc.TempC2F(ProductRef.value_pressure)/10.0)+"/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
						else
							canvas.drawText("--.-/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
					}
				}
				break;
			case OBJECT:
				if(ProductRef.Scale==true){
					if(ProductRef.value_pressure!=0)
						canvas.drawText(String.format("%3.1f",ProductRef.value_pressure/10.0)+"/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
					else
						canvas.drawText("--.-/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
				}
				else{
					if(ProductRef.value_pressure!=0)
						canvas.drawText(String.format("%3.1f",KiFunc.TempC2F(ProductRef.value_pressure)/10.0)+"/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
					else
						canvas.drawText("--.-/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
				}
				break;
			}
		}
		// The SMS and email icons appear only when GET_TEMPER is set, whatever the measuring
		// state.
		if(ProductRef.GET_TEMPER){
			bp = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.function_sms_send,SMSPOS[2],SMSPOS[3]);
			canvas.drawBitmap(bp, SMSPOS[0], SMSPOS[1], paintSmallLCD);
			bp = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.function_email_send,EMAILPOS[2],EMAILPOS[3]);
			canvas.drawBitmap(bp, EMAILPOS[0], EMAILPOS[1], paintSmallLCD);
		}
		// The counter is incremented after drawing, so the first frame (count 0) hides the
		// blinking placeholder.
		count++;
	}

	@Override
	public void handsetDetectFunction(EvvaVikActivity context,Message msg) throws RemoteException {
		// Handset detection is handled entirely by KiFunc.
		KiFunc.HandsetFunction(context,msg);
	}

	@Override
	public void busIdelFunction(EvvaVikActivity activity,Message msg) throws RemoteException {
		// After KiFunc handles the idle message, testCont counts idle messages that arrive while
		// measuring with a nonzero value. The first such message raises it from 0 to 1. On the
		// next one, unless KiFunc has changed these fields, isMeasure is cleared, the value is
		// reset to 0 and the count falls back to 0.
		KiFunc.busIdelFunction(activity, msg);
		if(KiFunc.testCont==1){
			KiFunc.isMeasure=false;ProductRef.value_pressure=0;
		}
		if(KiFunc.isMeasure==true && ProductRef.value_pressure!=0){
			KiFunc.testCont++;
		}else
			KiFunc.testCont = 0;
	}


	@Override
	public void dataEncoderFunction(EvvaVikActivity context,Message msg)
			throws RemoteException {
		// Decoding of incoming data is left to KiFunc.
		KiFunc.DCodeFunc(context,msg);
	}

	@Override
	public Rect startStopBtnRccts() {
		// The start/stop touch area is the measure button's scaled rectangle, right = left +
		// width.
		return new Rect(mainMeasurePOS[0],mainMeasurePOS[1],
			mainMeasurePOS[0]+mainMeasurePOS[2],mainMeasurePOS[1]+mainMeasurePOS[3]);
	}

	@Override
	public Rect modeBtnRccts() {
		// The mode button's touch area is the type icon's drawn rectangle.
		return new Rect(typeIconPOS[0],typeIconPOS[1],
				typeIconPOS[0]+typeIconPOS[2],typeIconPOS[1]+typeIconPOS[3]);
	}

	@Override
	public Rect smsBtnRccts() {
		// It includes the extra 10 px added in POSInit, matching the drawn SMS icon.
		return new Rect(SMSPOS[0],SMSPOS[1],
				SMSPOS[0]+SMSPOS[2],SMSPOS[1]+SMSPOS[3]);
	}

	@Override
	public Rect emailBtnRccts() {
		return new Rect(EMAILPOS[0],EMAILPOS[1],
				EMAILPOS[0]+EMAILPOS[2],EMAILPOS[1]+EMAILPOS[3]);
	}
	@Override
	public Rect speakBtnRccts() {
		// The speak area uses the scaled speak position, which has no extra padding.
		return new Rect(SPEAKPOS[0],SPEAKPOS[1],
				SPEAKPOS[0]+SPEAKPOS[2],SPEAKPOS[1]+SPEAKPOS[3]);
	}
}

/*
 * Lays out and paints the basal body temperature result screen, and keeps the stored result list
 * in step with the database. POSInit turns per-layout coordinate tables into pixel positions for a
 * given width and height factor. paintInit then builds the shared static Paints from the text
 * sizes POSInit computed. doDraw reads the current reading, mode and flag bits from ProductRef and
 * KdRef to draw the value, unit, date, icons and a gauge bar. The hit rectangles for the two
 * toggle icons come from the same scaled positions, so POSInit must run before them. setPeriodIcon
 * writes a flag column for the current result, and Data_Update reloads every stored result into
 * KdHistory.newData.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.PID;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.DataBank;
import evvavik.ui.history.KdHistory;

/**
 * Most layout and paint state is static, so every instance shares one set of positions and Paints,
 * and the last POSInit or paintInit call wins.
 */
public class KdBbtResult extends ResultPage {

	/**
	 * Each table holds one row per layout index passed to POSInit, as x, y, width, height; x and
	 * width are later multiplied by the width factor and y and height by the height factor.
	 */
	static final int[][] MENSESPos = new int[][]{ {410,640,35,55},{630,370,35,55}};
	/**
	 * Filled by POSInit; with layout 0 and factors w=2, h=1.5 it becomes {820, 960, 70, 82}.
	 */
	static int[] mensesPOS = new int[4];
	static final int[][] SEXPos = new int[][]{ {330,640,49,55},{550,370,49,55}};
	static int[] sexPOS = new int[4];
	static final int[][] emailIconPos = new int[][]{ {330,575,60,55},{390,370,60,55}};
	static final int[][] smsIconPos = new int[][]{ {410,575,60,55},{470,370,60,55}};
	public static int PerPosition;
	private static float hgW=0f;
	/**
	 * Mercury bar width per layout, turned into pixels in hgW by POSInit; layout 0 with w=2 gives
	 * 24.
	 */
	private final int[] hgWidth = new int[]{12,10};

	public KdBbtResult(ListActivity context) {
		super(context);
	}
	/**
	 * value selects the layout row and must be 0 or 1, the size of hgWidth; w and h are the
	 * horizontal and vertical scale factors, and wHeight is not read.
	 */
	@Override
	public void POSInit(int value,float w,float h,int wHeight){
		hgW=hgWidth[value]*w;
		// Box sizes use the smaller factor so the measure box keeps its proportions, while text
		// grows with the square root: scale 4 gives text_Scale 2.
		float scale = w < h ?w:h;
		text_Scale = (float)Math.sqrt(scale);
		mainMeasurePOS[2] = (int)(mainMeasurPos[value][2] * scale); //calc width
		mainMeasurePOS[3] = (int)(mainMeasurPos[value][3] * scale); //calc height
		// The table gives the box centre, so half the scaled width and height are subtracted to
		// get the top-left corner.
		mainMeasurePOS[0] = (int)(mainMeasurPos[value][0] * w) - mainMeasurePOS[2] /2;
		mainMeasurePOS[1] = (int)(mainMeasurPos[value][1] * h) - mainMeasurePOS[3] / 2;
		resutlPOS[0]=(int)(resutlPos[value][0] * w);
		// The result baseline is pulled up to 85% of the scaled y.
		resutlPOS[1]= (int)(resutlPos[value][1]*h*0.85f);

		resutlUnitPOS[0]=(int)(resutlUnitPos[value][0] *w);
		if(value==0){
			resutlUnitPOS[1]=(int)(resutlUnitPos[value][1] *h);
		}else{
			// Only layout 1 pushes the unit 35% lower.
			resutlUnitPOS[1]=(int)(resutlUnitPos[value][1] *h*1.35);
		}

		resutlTextSize= (int)(250.0f * w*0.7f);
		resutlSmTextSize= (int)(30.0f * w);

		typeIconPOS[0] =(int)(typeIconPos[value][0] * w);
		typeIconPOS[1] = (int)(typeIconPos[value][1] * h);
		typeIconPOS[2]= (int)(typeIconPos[value][2] * w);
		typeIconPOS[3]= (int)(typeIconPos[value][3] * h);

		// Shifted right by half the type icon width, so typeIconPOS has to be filled first, as it
		// is just above.
		resutlSmPOS[0]=(int)(resutlSmPos[value][0] * w) +typeIconPOS[2]/2;
		resutlSmPOS[1]=(int)(resutlSmPos[value][1] * h );
		resultBg1[0]= (int)(resultBg1_default[value][0] * w);
		resultBg1[1]=  (int)(resultBg1_default[value][1] * h);
		resultBg2[0]= (int)(resultBg2_default[value][0] * w);
		resultBg2[1]= (int)(resultBg2_default[value][1] * h);
		line[0]= (int)(line_default[value][0] * w);
		line[1]= (int)(line_default[value][1] * h);

		timePOS[0]=(int)(timePos[value][0] * w);
		timePOS[1]=(int)(timePos[value][1] * h);

		datePOS[0]=(int)(datePos[value][0] * w);
		datePOS[1]=(int)(datePos[value][1] * h);


		// Each pass fills one pair: i=0 scales x by w and y by h, and i=1 scales width by w and
		// height by h.
		for( int i=0;i<2;++i){
			heartPOS[i*2]= (int)(heartPos[value][i*2] * w);
			heartPOS[i*2+1]= (int)(heartPos[value][i*2+1] * h);

			emailIconPOS[i*2]=(int)(emailIconPos[value][i*2] *w);
			emailIconPOS[i*2+1]=(int)(emailIconPos[value][i*2+1] *h);

			smsIconPOS[i*2]=(int)(smsIconPos[value][i*2] *w);
			smsIconPOS[i*2+1]=(int)(smsIconPos[value][i*2+1] *h);

			gaugeHgPOS[i*2]=(int)(gaugeHgPos[value][i*2] *w);
			gaugeHgPOS[i*2+1]=(int)(gaugeHgPos[value][i*2+1] *h);

			mensesPOS[i*2]=(int)(MENSESPos[value][i*2] *w);
			mensesPOS[i*2+1]=(int)(MENSESPos[value][i*2+1] *h);

			sexPOS[i*2]=(int)(SEXPos[value][i*2] * w);
			sexPOS[i*2+1]=(int)(SEXPos[value][i*2+1] *h);
		}
	}
	/**
	 * Must run after POSInit, since it reads resutlTextSize, resutlSmTextSize and text_Scale from
	 * there; the LCD, small-LCD, icon and date Paints are replaced, while the others are
	 * reconfigured in place.
	 */
	@Override
	public void paintInit(Typeface tf){
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255, 104, 77, 0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(tf);
		// Right alignment makes resutlPOS[0] the right edge of the value, so values of different
		// widths end at the same spot.
		paintLCD.setTextAlign(Align.RIGHT);
		paintLCD.setTextSize(resutlTextSize);
		Log.d("showText", "resutlTextSize:"+resutlTextSize);
		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(tf);
		paintSmallLCD.setTextAlign(Align.CENTER);
		paintSmallLCD.setTextSize(resutlSmTextSize);

		paintIcon = new Paint();
		paintDatatime = new Paint();
		paintDatatime.setTextAlign(Align.RIGHT);
		paintDatatime.setTextSize(resutlSmTextSize);
		paintDatatime.setAntiAlias(true);
		paintBG1.setColor(APP.resultBg1Color);
		paintBG1.setAntiAlias(true);
		paintBG2.setColor(Color.argb(255, 239, 247, 231));
		paintBG2.setAntiAlias(true);

		paint.setColor(Color.BLACK);
		paint.setTextSize(23*text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paintUnit.setColor(Color.argb(255, 104, 77, 0));
		paintUnit.setTextSize(50*text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Align.RIGHT);

		paintUnit2.setColor(Color.RED);
		paintUnit2.setTextSize(50*text_Scale);
		paintUnit2.setAntiAlias(true);
		paintUnit2.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		paintUnit2.setTextAlign(Align.LEFT);

	}
	private static Paint paintBMP = new Paint();
	public static int resultCount=0;
	public static int dataValue=0;

	private static Paint paintLCD = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintDatatime = new Paint();
	private static Paint paintBG1= new Paint();
	private static Paint paintBG2= new Paint();
	private static Paint paint = new Paint();
	private static Paint paintUnit =new Paint();
	private static Paint paintUnit2 =new Paint();
	/**
	 * Counts finished doDraw calls and drives the blinking placeholder while a tag read is in
	 * progress.
	 */
	private static int drawCount = 0;
	/**
	 * empty_str is the placeholder and show_str the formatted value; each doDraw rewrites both
	 * before use.
	 */
	private static String empty_str = null;
	private static String show_str = null;
	public static int[] picTouch = {0, 0, 0, 0};
	public static int[] bloodTouch = {0, 0, 0, 0};
	public static int[] heartTouch = {0, 0, 0, 0};
	public static int[] TextTouch = {0, 0, 0, 0};
	public static int[] NextTouch = {0, 0, 0, 0};
	public static int[] PreNextTouch = {0, 0, 0, 0};
	public static int picRect = 0;
	public static boolean isbloodTouch = false;
	public static boolean isheartTouch = false;
	public static boolean isnextTouch = false;
	public static boolean isPernextTouch = false;

	private static boolean isnext=true;
	private static boolean isPnext=true;
	private static int CountP=0;
	public static int iconType = 0;
	/**
	 * Backgrounds are painted after the first icon draw, and the icon is then drawn again on top.
	 * Any exception is logged and ends the frame without counting it in drawCount.
	 */
	@Override
	public void doDraw(Canvas canvas,boolean v) {
		SurfaceDrawActivity.lockScreenOrientation(context);
		try{
			Log.d("NFCAKdRfcType", "KdRfcType ==>"+ProductRef.KdRfcType);
			int te = ProductRef.Systolic;
			int tf = ProductRef.Diastolic;


			String date = ProductRef.resultDate;
			String time = ProductRef.resultTime;
			int MAX=9999;
			int MIN=0;
			Log.d("Datasize", "Datasize:"+KdHistory.newData.size());
			isnext=false;
			isPnext=false;
			te = ProductRef.Systolic;
			tf = ProductRef.Diastolic;

			date = ProductRef.resultDate;
			time = ProductRef.resultTime;

			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, KdRef.getIconResId(),heartPOS[2],heartPOS[3]),heartPOS[0], heartPOS[1], paintIcon);

			canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
			canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1]+line[1], paintBG2);
			Bitmap bitmap =	AsyncBitmapLoader.loadZoomDrawable(context, KdRef.getIconResId(),heartPOS[2],heartPOS[3]);
			canvas.drawBitmap(bitmap,heartPOS[0], heartPOS[1], paintIcon);

			Log.d("CurryG", "D84 TempC: "+te);
			Log.d("CurryG", "D84 TempF: "+tf);
			Log.d("CurryG", "D84 KdRef.SelectMode: "+KdRef.SelectMode);
			Log.d("CurryG", "D84 KdRef.SelectMode_D64SA: "+KdRef.SelectMode_D64SA);
			//BBT
			if (KdRef.SelectMode_D64SA == 1)
			{
				// This branch is entered only when SelectMode_D64SA is 1, so the mode looked up is
				// always the MODE constant at ordinal 1.
				switch (KdRef.MODE.values()[KdRef.SelectMode_D64SA]) {
				// Basal readings are in hundredths, so te=3654 gives "36.54"; in this branch a
				// value equal to a bound counts as out of range, so te=3200 shows " L/ ".
				case BASAL:	{
					Log.d("isForD64SA", "is BASAL"+te+","+te);
					empty_str = "--.--";
					if(ProductRef.Scale) {
						if(te <= 3200){
							show_str = " L/ ";
						}else if(te > 4390){
							show_str = " H/ ";
						}else{
							String format_str = "%4.2f";
							double value = te / 100.0;
							show_str = String.format(format_str, value);
						}
						MAX=4390; //43.90
						MIN=3200; //32.00
					}
					else {
						// Fahrenheit uses tf on the same hundredths scale, so tf=9850 gives
						// "98.50", with 8960 and 11102 as the bounds.
						MAX=11102;
						MIN=8960;
						if((tf)<= 8960) {
							show_str = " L/ ";
						}else if((tf)> 11102){
							show_str = " H/ ";
						}else {
							String format_str = "%5.2f";
							double value = tf / 100.0;
							show_str = String.format(format_str, value);
						}
					}
				}
				break;
				default:
				{
					// Other modes here use tenths, so te=365 gives "36.5"; the Celsius bounds 320
					// and 439 replace the Fahrenheit 896 and 1111 set first.
					empty_str = "--.-";
					MAX=1111;
					MIN=896;
					if(ProductRef.Scale) {
						if(te <= 320) {
							show_str = " L/ ";
						}else if(te > 439 ) {
							show_str = " H/ ";
						}else{
							String format_str = "%3.1f";
							double value = te / 10.0;
							show_str = String.format(format_str, value);
						}
						MAX=439;
						MIN=320;
					}
					else {
						if((tf)<= 896) {
							show_str = " L/ ";
						}
						else if((tf)> 1111) {
							show_str = " H/ ";
						}
						else {
							String format_str = "%4.1f";
							double value = tf / 10.0;
							show_str = String.format(format_str, value);
						}
					}
				}
				}
			}
			else
			{ //非SA
				// Outside that mode the lookup uses SelectMode, which must be a valid MODE
				// ordinal; otherwise the array access throws and the outer catch drops the frame.
				switch (KdRef.MODE.values()[KdRef.SelectMode]) {
				case BASAL:	{
					empty_str = "--.--";
					MAX=4390; //43.90
					MIN=3200; //32.00

					if(ProductRef.Scale) {
						// Here the bounds themselves are valid readings, so te=3200 shows "32.00"
						// and only 3199 shows " L/ ".
						if(te < 3200) {
							show_str = " L/ ";
						}else if(te > 4390) {
							show_str = " H/ ";
						}else{
							String format_str = "%4.2f";
							double value = te / 100.0;
							show_str = String.format(format_str, value);
						}
					}
					else {
						MAX=11110;
						MIN=8960;
						if((tf)<8960) {
							show_str = " L/ ";
						}else if((tf)> 11110) {
							show_str = " H/ ";
						}else {
							String format_str = "%5.2f";
							double value = tf / 100.0;
							show_str = String.format(format_str, value);
						}
					}
				}
				break;
				// The non-basal case here also reads hundredths and prints two decimals, such as
				// "36.54", with the same bounds as BASAL.
				default:	{
					empty_str = "--.-";

					MAX=4390; //43.90
					MIN=3200; //32.00
					if(ProductRef.Scale) {
						MAX=4390;
						MIN=3200;
						if(te <3200) {
							show_str = " L/ ";
						}else if(te > 4390) {
							show_str = " H/ ";
						}else{
							String format_str = "%3.2f";
							double value = te / 100.0;
							show_str = String.format(format_str, value);
						}
					}
					else {
						MAX=11110;
						MIN=8960;
						if((tf)<8960) {
							show_str = " L/ ";
						}else if((tf)> 11110) {
							show_str = " H/ ";
						}else {
							String format_str = "%4.2f";
							double value = tf / 100.0;
							show_str = String.format(format_str, value);
						}
					}
				}
				}
			}


			Log.d("kdBbResult", "ProductRef.Systolic:"+ProductRef.Systolic);
			Log.d("kdBbResult", "KwRef.getCurProduct():"+KwRef.getCurProduct());
			// The value is hidden when the reading is negative, or when the selected product type
			// is not KD and the current product is not BBT.
			boolean ANS = (te < 0)? true:
						(  (ProductRef.select_type != PID.KD.ordinal()) &&  (KwRef.getCurProduct() != KwRef.PRODUCT.BBT)  );
			Log.d("kdBbResult", "ANS:"+ANS);
			if(te < 0) ANS = true;
			else if((ProductRef.select_type != PID.KD.ordinal()) &&  (KwRef.getCurProduct() != KwRef.PRODUCT.BBT)) ANS = true;
			else ANS = false;

			if(ANS){
				// While an NFC-V or ISO-DEP read is running, the placeholder shows only when
				// drawCount%4 is 2 or 3, so it is on for two frames and off for two; otherwise it
				// is always drawn.
				if(!(ProductRef.isReadNFCV || ProductRef.isReadISODEP) || (drawCount%4) >= 2) {
					//非讀取中顯示
					canvas.drawText(empty_str, resutlPOS[0], resutlPOS[1], paintLCD);
				}
			}else{
				canvas.drawText(show_str, resutlPOS[0], resutlPOS[1], paintLCD);
				Log.d("GradG", "doDraw:resutlPOS[0]=" + resutlPOS[0] + " resutlPOS[1]=" + resutlPOS[1]+" "+show_str);
			}

			if( (date!=null)||(time!=null))
			{
				canvas.drawText(date, datePOS[0], datePOS[1], paint);
				canvas.drawText(time, timePOS[0], timePOS[1], paint);
			}
			//temperature unit
			if(ProductRef.Scale)
				canvas.drawText("℃", resutlUnitPOS[0], resutlUnitPOS[1]* 0.75f , paintUnit);
			else
				canvas.drawText("℉", resutlUnitPOS[0], resutlUnitPOS[1]* 0.75f , paintUnit);


			//-----------------------------------
			//draw gauge
			//-----------------------------------
			bitmap	= AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_measure_gauge,gaugeHgPOS[2],gaugeHgPOS[3]);
			// The gauge bitmap is scaled to the gauge box, and the mercury bar is drawn later over
			// its bottom part.
			canvas.drawBitmap(bitmap, gaugeHgPOS[0], gaugeHgPOS[1], paintIcon);

			canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1]+line[1], paintBG2);
			Log.d("paintBG2", "resultBg1[0]:"+resultBg1[0]);
			Log.d("paintBG2", "resultBg2[1]:"+resultBg2[1]);
			Log.d("paintBG2", "resultBg2[0]:"+resultBg2[0]);
			Log.d("paintBG2", "resultBg2[1]+ line[1]:"+(resultBg2[1]+line[1]));
			// INFO is a bit set: 0x04 adds the SMS icon and 0x02 the email icon, each drawn only
			// when its bit is set.
			if((ProductRef.INFO&0x04)==0x04){
				bitmap= AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_sms,smsIconPOS[2],smsIconPOS[3]);
				canvas.drawBitmap(bitmap, smsIconPOS[0],smsIconPOS[1] , paintIcon);
			}
			if((ProductRef.INFO&0x02)==0x02){
				bitmap= AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_email,emailIconPOS[2],emailIconPOS[3]);
				canvas.drawBitmap(bitmap, emailIconPOS[0], emailIconPOS[1], paintIcon);
			}

			// Bits 0x08 and 0x10 choose filled or empty versions of the blood and heart icons, so
			// those two slots always show something.
			if((ProductRef.INFO&0x08)==0x08){
				bitmap = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_blood,mensesPOS[2],mensesPOS[3]);
				canvas.drawBitmap(bitmap, mensesPOS[0], mensesPOS[1], paintSmallLCD);
			}else{
				bitmap = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_blood_empty,mensesPOS[2],mensesPOS[3]);
				canvas.drawBitmap(bitmap, mensesPOS[0], mensesPOS[1], paintSmallLCD);
			}

			if((ProductRef.INFO&0x10)==0x10){
				bitmap = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_heart,sexPOS[2],sexPOS[3]);
				canvas.drawBitmap(bitmap, sexPOS[0], sexPOS[1], paintSmallLCD);
			}else{
				bitmap = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_heart_empty,sexPOS[2],sexPOS[3]);
				canvas.drawBitmap(bitmap, sexPOS[0], sexPOS[1], paintSmallLCD);
			}

			// MAX and MIN from the branch above map the reading onto the gauge height.
			int MM = ( MAX - MIN);
			int temp = 0;
			if(ProductRef.Scale) temp = ProductRef.Systolic ;
			else 				temp =ProductRef.Diastolic ;
			Log.d("temp", "temp:"+temp);
			Log.d("temp", "range:"+MM);
			Log.d("temp", "Min:"+MIN);
			Log.d("temp", "Max:"+MAX);
			try {
				// Integer arithmetic gives the bar height: with MIN 3200, MAX 4390, reading 3795
				// and gauge height 595, tt = 595*595/1190 = 297 pixels.
				int tt =  gaugeHgPOS[3]*(temp-MIN) /MM;
				// A reading at or below MIN gives zero or negative height, and no bar is drawn.
				if(tt>0){

					// The bar is centred horizontally on the gauge and aligned to its bottom, so
					// its top sits at the gauge bottom minus tt.
					canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_measure_hg,(int)hgW,tt),  gaugeHgPOS[0]+gaugeHgPOS[2]/2-hgW/2, gaugeHgPOS[1]+gaugeHgPOS[3] -tt, paintBMP);

				}
			} catch (Exception e) {
				// Errors in the bar alone are logged here, so drawCount still advances for the
				// frame.
				Log.d("draw_hg", "e:"+e);
			}
			drawCount++;

		}catch(Exception e){
			Log.d("CurryException", "Exception:"+e);
		}

	}

	/**
	 * Hit area of the heart icon at the sex position, in the pixels set by POSInit.
	 */
	@Override
	public Rect Btn1Rccts(){
		return new Rect(sexPOS[0],sexPOS[1],sexPOS[0] + sexPOS[2],sexPOS[1] + sexPOS[3]);
	}
	/**
	 * Hit area of the blood icon at the menses position, in the pixels set by POSInit.
	 */
	@Override
	public Rect Btn2Rccts(){
		return new Rect(mensesPOS[0],mensesPOS[1],mensesPOS[0]+mensesPOS[2],mensesPOS[1]+mensesPOS[3]);
	}
	/**
	 * The first two characters must each be a single decimal digit; they are combined as second +
	 * first*16 and cast to byte, and the sum must fall in 0..25 to pick a letter, so "16" gives
	 * 22, "W". Characters 2 to 10 follow the letter, so CARD needs at least 11 characters.
	 */
	private String INTCARDSTR(String CARD)
	{
		char[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z' };
		int num = (byte) ((Integer.parseInt("" + CARD.charAt(1)) + Integer
				.parseInt("" + CARD.charAt(0)) * 16));
		return  alphabet[num]
				+ CARD.substring(2, 11);
	}

	/**
	 * Writes on_off into the column named by type on the record ProductRef.RESULT_ID, so RESULT_ID
	 * must identify the shown result before this is called.
	 */
	public static void setPeriodIcon(String type,int on_off){
		ContentValues innerValues = new ContentValues();
		innerValues.put(type, on_off);
		DBConnection.editDb(context, innerValues, KdRef.getDatabaseName(), ProductRef.RESULT_ID, true);
	}
	/**
	 * Steps the text size one point at a time until it finds the largest size whose text width
	 * plus X does not exceed resultBg2[0]-10. Each call sets the size on the passed Paint, and
	 * the Paint is left at the size returned.
	 */
	public static int defaultTextSize(Paint Paint ,float X ,String str ,int size){
		// The text's right end may reach no closer than 10 pixels short of resultBg2[0], the right
		// edge of the result background.
		int Xsize=(int)((resultBg2[0]-10));
		Rect bounds = new Rect();
		Paint.setTextSize(size);
		Paint.getTextBounds(str, 0, str.length(), bounds);
		// When the text is narrower than the target, the next size up is tried first so the size
		// never flips between two values.
		if(bounds.width()+X > Xsize){
			// Each step down is one more recursive call, so a start size far too large costs one
			// call per point.
			return defaultTextSize(Paint,X,str,size-1);
		}else if(bounds.width()+X == Xsize){
			return size;
		}else if(bounds.width()+X < Xsize){
			// If size 40 fits and 41 overshoots, Paint is reset to 40 and 40 is returned; if 41
			// still fits, the search continues from 41.
			Paint.setTextSize(size+1);
			Paint.getTextBounds(str, 0, str.length(), bounds);
			if(bounds.width()+X > Xsize){
				Paint.setTextSize(size);
				return size;
			}
			return defaultTextSize(Paint,X,str,size+1);
		}
		// The three comparisons cover every outcome, so control does not arrive here; Java still
		// requires a return.
		return 0;
	}

	public static void Data_Update(){
		DBConnection dbconnection ;
		SQLiteDatabase db;
		// Each user has a separate database, named by the KD database name followed by userId.
		dbconnection = new DBConnection(context, KdRef.getDatabaseName()+ProductRef.userId);
		db = dbconnection.getWritableDatabase();
		// Newest first; rows that share a timestamp are ordered by descending id.
		Cursor cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");		//index by time
		String[] tempstring = new String[2];		//date,time

		Vector<DataBank> Data = new Vector<DataBank>();

		while (cursor.moveToNext()){
			Log.d("NFCA", "cursor.moveToNext()");
			// Both strings come from the same mydatetime value, one as yyyy-MM-dd and one in the
			// app's time format.
			tempstring[0]=DBConnection.getDateTimeFormat(cursor.getString(cursor
					.getColumnIndex("mydatetime")), "yyyy-MM-dd");
			tempstring[1]=DBConnection.getDateTimeFormat(cursor.getString(cursor
					.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			// The array order passed to DataBank is id, systonic, diastonic, heartrate, ipd,
			// temperature.
			int[] Databasetemp= new int[]{cursor.getInt(cursor
					.getColumnIndex("id")),cursor.getInt(cursor
							.getColumnIndex("systonic")),cursor.getInt(cursor
									.getColumnIndex("diastonic")),cursor.getInt(cursor
											.getColumnIndex("heartrate")),cursor.getInt(cursor
													.getColumnIndex("ipd")),cursor.getInt(cursor
															.getColumnIndex("temperature"))};
			String uid_tmp= cursor.getString(cursor.getColumnIndex("uid"));
			Log.d("getColumnIndex", "uid:"+uid_tmp);
			Data.add(new DataBank(tempstring, Databasetemp,uid_tmp,DataBank.TYPE.KD_2162));
		}
		cursor.close();
		db.close();
		// The list is replaced as a whole rather than edited, and an empty table leaves an empty
		// Vector.
		KdHistory.newData=Data;
	}

}

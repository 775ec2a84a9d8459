/*
 * Draws the result screen for a temperature reading onto a Canvas, using the shared static state
 * in ProductRef and KdRef. POSInit scales the base layout tables by the screen factors and fills
 * the position arrays. paintInit reads the text sizes and text_Scale that POSInit sets, so calling
 * it first would size text from whatever those fields held before. doDraw then runs once per
 * frame: it formats the value, and draws the background, icon, value or placeholder, date and
 * time, unit, gauge and UID lines. The paints, strings and frame counter are static, so every
 * instance shares them.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.evvavik.dev.R;

import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KdResult extends ResultPage {

	static final int[][] SPEAKPos = new int[][] { {410, 620, 60, 55 }, { 630, 370, 60, 55 } };
	/**
	 * Base layout tables indexed by the layout row i passed to POSInit: a width and height pair,
	 * and an x and y pair, each scaled into the instance arrays below.
	 */
	static final int[][] humidityDrawableSizeDefault = new int[][] { {200, 200}, {210, 210} };
	static final int[][] humidityDrawablePosDefault = new int[][] { {165, (53*5)}, {335, (22*5)} };

	/**
	 * Scaled copies of the humidity tables, filled by POSInit and read by doDraw in AnimalMode.
	 */
	int humidityDrawableSize[] = new int[2];
	int humidityDrawablePos[] = new int[2];

	/**
	 * Static paints shared by all instances; paintInit replaces paintLCD, paintLCD2,
	 * paintSmallLCD, paintIcon and paintDatatime with new objects, and reconfigures the rest in
	 * place.
	 */
	private static Paint paintLCD = new Paint();
	private static Paint paintLCD2 = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintDatatime = new Paint();
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paintBG3 = new Paint();
	private static Paint paint = new Paint();
	private static TextPaint paintUid = new TextPaint();
	private static Paint paintUnit = new Paint();
	private static Paint paintUnit2 = new Paint();

	/**
	 * Counts doDraw calls; the placeholder blink uses drawCount%4, so the count is shared across
	 * instances.
	 */
	private static int drawCount = 0;

	/**
	 * Set by the product switch in doDraw on every frame; because they are static, a branch that
	 * assigns nothing leaves the text from an earlier frame.
	 */
	private static String empty_str = null;
	private static String show_str = null;
	private static String show_str2 = null;

	public KdResult(ListActivity activity) {
		super(activity);
	}

	@Override
	public void POSInit(int i,float screenScale_w,float screenScale_h,int h) {

		// The smaller of the two factors scales sizes, so boxes keep their aspect ratio, while
		// positions use each axis factor.
		float screenScale;

		if(screenScale_w<screenScale_h){
			screenScale = screenScale_w;
		}
		else{
			screenScale = screenScale_h;
		}
		// Text scales by the square root of the smaller factor, so it grows more slowly than the
		// layout; a factor of 0.64 gives text_Scale 0.8.
		text_Scale = (float) Math.sqrt(screenScale);

		/**Main measure,LCD Layout******/
		mainMeasurePOS[2] = (int)(mainMeasurPos[i][2]*screenScale);
		mainMeasurePOS[3] = (int)(mainMeasurPos[i][3]*screenScale);
		//Central Alignment
		mainMeasurePOS[0] = (int)(mainMeasurPos[i][0]*screenScale_w)-(mainMeasurePOS[2]/2);
		// Subtracting half the scaled size turns the scaled centre point into the box's top-left
		// corner; with a base x of 400, width 100, screenScale_w 1.5 and screenScale_h 1.2, the
		// width is 120 and x is 600-60=540.
		mainMeasurePOS[1] = (int)(mainMeasurPos[i][1]*screenScale_h)-(mainMeasurePOS[3]/2);


		/**Bitmap Position Layout**/
		if(i == 0){
			// The value anchor gets an extra shrink per layout row; since paintLCD is
			// right-aligned, this point is the right end of the value text.
			resutlPOS[0] = (int)(resutlPos[i][0]*screenScale_w*0.8f);
			resutlPOS[1] = (int)(resutlPos[i][1]*screenScale_h*0.85f);
		}else{
			resutlPOS[0] = (int)(resutlPos[i][0]*screenScale_w*0.9f);
			resutlPOS[1] = (int)(resutlPos[i][1]*screenScale_h*0.7f);
		}

		if(i == 0){
			resutlPOS2[0] = (int)(resutlPos[i][0]*screenScale_w*0.8f);
			resutlPOS2[1] = (int)(resutlPos[i][1]*screenScale_h*0.85f);
		}else{
			// Unlike resutlPOS, row 1 here applies no extra x factor, and its y factor is 0.71
			// instead of 0.7.
			resutlPOS2[0] = (int)(resutlPos[i][0]*screenScale_w);
			resutlPOS2[1] = (int)(resutlPos[i][1]*screenScale_h*0.71f);
		}

		resutlUnitPOS[0] = (int)(resutlUnitPos[i][0]*screenScale_w);
		resutlUnitPOS[1] = (int)(resutlUnitPos[i][1]*screenScale_h);

		// BASAL mode uses 210 per unit of width scale, and every other mode uses 250*0.7=175; at
		// screenScale_w 2 that is 420 or 350, which paintLCD then scales by 0.7 again.
		switch( KdRef.MODE.values()[KdRef.SelectMode] )
		{
			case BASAL:
				resutlTextSize = (int)(210.0f*screenScale_w);
				break;
			default:
				resutlTextSize = (int)((250.0f*screenScale_w)*0.7f);
				break;
		}

	    resutlSmTextSize = (int)(30.0f*screenScale_w);
		typeIconPOS[0] = (int)(typeIconPos[i][0]*screenScale_w);
		typeIconPOS[1] = (int)(typeIconPos[i][1]*screenScale_h);
		typeIconPOS[2] = (int)(typeIconPos[i][2]*screenScale_w);
		typeIconPOS[3] = (int)(typeIconPos[i][3]*screenScale_h);
		// The small text is centre-aligned, so its x moves right by half of the type icon's scaled
		// width.
		resutlSmPOS[0] = (int)(resutlSmPos[i][0]*screenScale_w)+(typeIconPOS[2]/2);
		resutlSmPOS[1] = (int)(resutlSmPos[i][1]*screenScale_h);


		resultBg1[0] = (int)(resultBg1_default[i][0]*screenScale_w);
		resultBg1[1] = (int)(resultBg1_default[i][1]*screenScale_h);
		resultBg2[0] = (int)(resultBg2_default[i][0]*screenScale_w);
		resultBg2[1] = (int)(resultBg2_default[i][1]*screenScale_h);
		line[0] = (int)(line_default[i][0]*screenScale_w);
		line[1] = (int)(line_default[i][1]*screenScale_h);

	    timePOS[0] = (int)(timePos[i][0]*screenScale_w);
	    timePOS[1] = (int)(timePos[i][1]*screenScale_h);
	    datePOS[0] = (int)(datePos[i][0]*screenScale_w);
	    datePOS[1] = (int)(datePos[i][1]*screenScale_h);
	    uidPOS[0] = (int)(uidPos[i][0]*screenScale_w);
	    uidPOS[1] = (int)(uidPos[i][1]*screenScale_h);

	    // Each of these arrays holds x and y at [0] and [1] and width and height at [2] and [3];
	    // doDraw passes [2] and [3] to the bitmap loader as the target size.
	    for(int j=0; j<2; j++){
	    	heartPOS[j*2] = (int)(heartPos[i][j*2]*screenScale_w);
			heartPOS[j*2+1] = (int)(heartPos[i][j*2+1]*screenScale_h);
			emailIconPOS[j*2] = (int)(emailIconPos[i][j*2]*screenScale_w);
			emailIconPOS[j*2+1] = (int)(emailIconPos[i][j*2+1]*screenScale_h);
			smsIconPOS[j*2] = (int)(smsIconPos[i][j*2]*screenScale_w);
			smsIconPOS[j*2+1] = (int)(smsIconPos[i][j*2+1]*screenScale_h);
			gaugeHgPOS[j*2] = (int)(gaugeHgPos[i][j*2]*screenScale_w);
			gaugeHgPOS[j*2+1] = (int)(gaugeHgPos[i][j*2+1]*screenScale_h);
		}

	    // Both humidity dimensions scale by the width factor.
	    humidityDrawableSize[0] = (int)(humidityDrawableSizeDefault[i][0]*screenScale_w);
	    humidityDrawableSize[1] = (int)(humidityDrawableSizeDefault[i][0]*screenScale_w);
	    humidityDrawablePos[0] = (int)(humidityDrawablePosDefault[i][0]*screenScale_w);
	    humidityDrawablePos[1] = (int)(humidityDrawablePosDefault[i][1]*screenScale_h);

	}

	@Override
	public void paintInit(Typeface typeFace) {
		// The colours set here on paintLCD, paintLCD2, paintUnit and paintUnit2 are overwritten by
		// setARGB at the start of each doDraw value pass.
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255, 104,77,0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(typeFace);
		paintLCD.setTextAlign(Paint.Align.RIGHT);
		paintLCD.setTextSize((float) resutlTextSize*0.7f);

		paintLCD2 = new Paint();
		paintLCD2.setColor(Color.argb(255, 77,77,77));
		paintLCD2.setAntiAlias(true);
		paintLCD2.setTypeface(typeFace);
		paintLCD2.setTextAlign(Paint.Align.RIGHT);
		paintLCD2.setTextSize((float) resutlTextSize*0.4f);

		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255, 104,77,0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(typeFace);
		paintSmallLCD.setTextAlign(Paint.Align.CENTER);
		paintSmallLCD.setTextSize((float) resutlSmTextSize);

		paintIcon = new Paint();

		paintDatatime = new Paint();
		paintDatatime.setTextAlign(Paint.Align.RIGHT);
		paintDatatime.setTextSize((float) resutlSmTextSize);
		paintDatatime.setAntiAlias(true);

		paintBG1.setColor(Color.argb(255, 202,227,185));
		paintBG1.setAntiAlias(true);

		paintBG2.setColor(Color.argb(255, 239,247,231));
		paintBG2.setAntiAlias(true);

		paintBG3.setColor(Color.argb(255, 176,216,153));
		paintBG3.setAntiAlias(true);

		paint.setColor(Color.BLACK);
		paint.setTextSize(23.0f*text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);


		// The UID text is drawn with an offset shadow, centre-aligned, and with linear text
		// enabled.
		paintUid.setShadowLayer(0.5f, 5.0f, 5.0f, Color.argb(255, 104,77,0));
		paintUid.setColor(Color.argb(255, 255,243,82));

		paintUid.setTextSize(45.0f*text_Scale);
		paintUid.setStyle(Paint.Style.FILL);
		paintUid.setAntiAlias(true);
		paintUid.setTextAlign(Paint.Align.CENTER);
		paintUid.setLinearText(true);

		paintUnit.setColor(Color.BLACK);
		paintUnit.setTextSize(50.0f*text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT);

		paintUnit2.setColor(Color.argb(255, 77,77,77));
		paintUnit2.setTextSize(35.0f*text_Scale);
		paintUnit2.setAntiAlias(true);
		paintUnit2.setTextAlign(Paint.Align.RIGHT);

		// For the ANIMMAL type, paintUnit2 takes paintUnit's full size and paintUnit drops to 80%,
		// so at text_Scale 1 they become 50 and 40. paintUnit is reset to 50*text_Scale above, so
		// repeated calls do not compound the shrink.
		if( ProductRef.KdRfcType  == KdRef.MODE.ANIMMAL.ordinal())
		{
			paintUnit2.setTextSize(paintUnit.getTextSize());
			paintUnit.setTextSize(paintUnit.getTextSize()*0.8f);
		}
	}


	/**
	 * flag selects a layout variant; when it is false in AnimalMode, the background is taller and
	 * the heart icon, date, time and UID are pushed down by fixed factors.
	 */
	@Override
	public void doDraw(Canvas canvas, boolean flag) {


		boolean AnimalMode = (ProductRef.KdRfcType  == KdRef.MODE.ANIMMAL.ordinal()) ? true : false ;

		if(flag)
        {
			// resultBg1 holds the left and top corner and resultBg2 the right and bottom corner of
			// the background rectangle.
			canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
        }
        else
        {
        	if(AnimalMode)
        	{
        		// Stretching only the bottom edge by 1.2 makes room for the lower positions used
        		// in this variant.
        		canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],(float)(resultBg2[1]*1.2f), paintBG1);
        	}
        	else
        		canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
        }

		// A CBT product with a nonzero KdRfcType shows the drawable for that mode in the heart
		// slot; every other case shows KdRef.getIconResId(). Each frame asks loadZoomDrawable for
		// a bitmap of the scaled heart size.
		if( KdRef.getProduct().equals(KdRef.PRODUCT.CBT) && ProductRef.KdRfcType > 0)
		{
			if(AnimalMode && !flag)
			{
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, KdRef.getKdRfcTypeDrawableRes(false), heartPOS[2], heartPOS[3]), heartPOS[0], (float)(heartPOS[1]*1.04f), paintIcon);
			}
			else
			{
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, KdRef.getKdRfcTypeDrawableRes(false), heartPOS[2], heartPOS[3]), heartPOS[0], heartPOS[1], paintIcon);
			}
		}
		else
		{
			Bitmap heartBitmap = AsyncBitmapLoader.loadZoomDrawable(context, KdRef.getIconResId(), heartPOS[2], heartPOS[3]);
			canvas.drawBitmap(heartBitmap, heartPOS[0], heartPOS[1], paintIcon);
		}

		// In every branch, Scale true reads Systolic for the ℃ figure and false reads Diastolic
		// for the ℉ figure; readings outside the range become " L/ " or " H/ ".
		switch( KdRef.getProduct() )
		{
			// BBT values are in hundredths with inclusive bounds: Systolic 3675 formats as
			// "36.75", 3200 still formats, and 3199 shows " L/ ".
			case BBT:
				empty_str = "--.--";
				if(ProductRef.Scale )
				{
					if(ProductRef.Systolic < 3200){
						show_str = " L/ ";
					}
					else if(ProductRef.Systolic > 4390){
						show_str = " H/ ";
					}
					else{	//Normal Body Temp range
						show_str = String.format("%4.2f", ((double)ProductRef.Systolic / 100));
					}
				}
				else
				{
					if(ProductRef.Diastolic < 8960){
						show_str = " L/ ";
					}
					else if(ProductRef.Diastolic > 11110){
						show_str = " H/ ";
					}
					else{	//Normal Body Temp range
						// A Diastolic of 9850 gives "98.50".
						show_str = String.format("%5.2f", ((double)ProductRef.Diastolic / 100));
					}
				}
				break;
			// DTT and CBT values are in tenths and use the shorter placeholder.
			case DTT:
			case CBT:
				empty_str = "--.-";
				if( KdRef.getProduct().equals(KdRef.PRODUCT.CBT) && ProductRef.KdRfcType > 0)
				{
					// KdRfcType indexes MODE.values() directly; a mode with no case here assigns
					// neither string.
					switch (KdRef.MODE.values()[ProductRef.KdRfcType])
					{
						// Ambient readings are formatted without any L or H range check.
						case AMBIENT:
							if(ProductRef.Scale == true)
							{
								show_str = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
								show_str2 = String.format("%3.1f", ((double)ProductRef.Diastolic / 10));
							}
							else
							{
								show_str = String.format("%4.1f", ((double)ProductRef.Diastolic / 10));
								show_str2 = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
							}
							break;
						case AXILLARY:
						case FOREHEAD:
							if(ProductRef.Scale == true)
							{
								if(ProductRef.Systolic < 320){
									show_str = " L/ ";
									show_str2 = " L/ ";
								}
								else if(ProductRef.Systolic > 439){
									show_str = " H/ ";
									show_str2 = " H/ ";
								}
								else{	//Normal Body Temp range
									// Systolic 365 formats as "36.5"; the bounds 320 and 439 are
									// inclusive.
									show_str = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
									show_str2 = String.format("%3.1f", ((double)ProductRef.Diastolic / 10));
								}
							}
							else
							{
								if(ProductRef.Diastolic < 896){
									show_str = " L/ ";
									show_str2 = " L/ ";
								}
								else if(ProductRef.Diastolic > 1111){
									show_str = " H/ ";
									show_str2 = " H/ ";
								}else{	//Normal Body Temp range
									show_str = String.format("%4.1f", ((double)ProductRef.Diastolic / 10));
									show_str2 = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
								}
							}
							break;
						// Liquid mode accepts a wider range: 100 to 800 tenths on the ℃ side, and
						// 500 to 1760 on the ℉ side.
						case LIQUID:
							if(ProductRef.Scale == true)
							{
								if(ProductRef.Systolic < 100){
									show_str = " L/ ";
									show_str2 = " L/ ";
								}
								else if(ProductRef.Systolic > 800){
									show_str = " H/ ";
									show_str2 = " H/ ";
								}
								else{
									show_str = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
									show_str2 = String.format("%3.1f", ((double)ProductRef.Diastolic / 10));
								}
							}
							else
							{
								if(ProductRef.Diastolic < 500){
									show_str = " L/ ";
									show_str2 = " L/ ";
								}
								else if(ProductRef.Diastolic > 1760){
									show_str = " H/ ";
									show_str2 = " H/ ";
								}else{
									show_str = String.format("%4.1f", ((double)ProductRef.Diastolic / 10));
									show_str2 = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
								}
							}
							break;
					}
				}
				else
				{
					if(ProductRef.Scale == true)//℃
					{
						if(ProductRef.Systolic < 320){
							show_str = " L/ ";
							show_str2 = " L/ ";
						}
						else if(ProductRef.Systolic > 439){
							show_str = " H/ ";
							show_str2 = " H/ ";
						}
						else{	//Normal Body Temp range
							show_str = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
							show_str2 = String.format("%3.1f", ((double)ProductRef.Diastolic / 10));
						}
					}
					else//℉
					{
						if(ProductRef.Diastolic < 896){
							show_str = " L/ ";
							show_str2 = " L/ ";
						}
						else if(ProductRef.Diastolic > 1111){
							show_str = " H/ ";
							show_str2 = " H/ ";
						}else{	//Normal Body Temp range
							show_str = String.format("%4.1f", ((double)ProductRef.Diastolic / 10));
							show_str2 = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
						}
					}
				}
				break;
			// Any other product uses the same tenths formatting and ranges as CBT without a mode.
			default:
				empty_str = "--.-";
				if(ProductRef.Scale == true)//℃
				{
					if(ProductRef.Systolic < 320){
						show_str = " L/ ";
						show_str2 = " L/ ";
					}
					else if(ProductRef.Systolic > 439){
						show_str = " H/ ";
						show_str2 = " H/ ";
					}
					else{	//Normal Body Temp range
						show_str = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
						show_str2 = String.format("%3.1f", ((double)ProductRef.Diastolic / 10));
					}
				}
				else//℉
				{
					if(ProductRef.Diastolic < 896){
						show_str = " L/ ";
						show_str2 = " L/ ";
					}
					else if(ProductRef.Diastolic > 1111){
						show_str = " H/ ";
						show_str2 = " H/ ";
					}else{	//Normal Body Temp range
						show_str = String.format("%4.1f", ((double)ProductRef.Diastolic / 10));
						show_str2 = String.format("%3.1f", ((double)ProductRef.Systolic / 10));
					}
				}
				break;
		}
		// All four value and unit paints are set to one colour on each frame, overriding the grey
		// that paintInit gave paintLCD2 and paintUnit2.
		paintLCD.setARGB(255,  104, 77, 0);
		paintLCD2.setARGB(255, 104,77,0);
		paintUnit.setARGB(255, 104,77,0);
		paintUnit2.setARGB(255, 104,77,0);


//      temperature measurement result
		if( (ProductRef.Systolic >= 0) &&
				(   ProductRef.select_type == PID.KD.ordinal() ||
						(KwRef.getCurProduct() == KwRef.PRODUCT.CBT) ||
						(KwRef.getCurProduct() == KwRef.PRODUCT.BBT) ) ){

			// This branch runs only when Systolic is non-negative and the selected type is KD or
			// the current KwRef product is CBT or BBT. In AnimalMode a drawable chosen from
			// ProductRef.Humidity is drawn in place of the number.
			if(AnimalMode)
		  	{
		  		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, KdRef.getHumidityDrawableRes(ProductRef.Humidity), humidityDrawableSize[0], humidityDrawableSize[1]), humidityDrawablePos[0], humidityDrawablePos[1], paintIcon);
		  	}
		  	else
		  	{
				canvas.drawText(show_str, resutlPOS[0], resutlPOS[1], paintLCD);
		  	}
		}
		else
		{
			// While either NFC read flag is set, frames whose count mod 4 is 0 or 1 skip the
			// placeholder and frames 2 and 3 draw it; counts 4 and 5 hide it and 6 and 7 show it.
			if( (ProductRef.isReadNFCV ||
					ProductRef.isReadISODEP)  &&
					(drawCount%4) < 2 )
			{
				;// blink the placeholder while a tag is being read
			}
			else
			{

				canvas.drawText(empty_str, resutlPOS[0],resutlPOS[1], paintLCD);
			}
		}

		// INFO bit 0x04 shows the SMS icon, bit 0x02 the email icon, and a set 0x80 bit hides the
		// date and time; AnimalMode moves the icons right by 1.8 times their x.
		if(AnimalMode)
		{
			if((ProductRef.INFO&0x04) == 0x04){
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms, smsIconPOS[2],smsIconPOS[3]), (float)(smsIconPOS[0]*1.8f), (float)(smsIconPOS[1]*1.02f), paintIcon); //SMS icon
			}
			if((ProductRef.INFO&0x02) == 0x02){
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email, emailIconPOS[2],emailIconPOS[3]), (float)(emailIconPOS[0]*1.8f), (float)(emailIconPOS[1]*1.02f), paintIcon); //EMAIL icon
			}
			if(flag){
				if((ProductRef.INFO & 0x80 )==0){
					// Date and time are drawn only when they are non-null; when flag is false they
					// are pushed down by 13% and 12%.
					if(ProductRef.resultDate!=null)	canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1], paint); //Date
					if(ProductRef.resultTime!=null)	canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1], paint); //Time
				}
			}else{
			    if((ProductRef.INFO & 0x80 )==0){
					if(ProductRef.resultDate!=null)	canvas.drawText(ProductRef.resultDate, datePOS[0], (float)(datePOS[1]*1.13f), paint); //Date
					if(ProductRef.resultTime!=null)	canvas.drawText(ProductRef.resultTime, timePOS[0], (float)(timePOS[1]*1.12f), paint); //Time
				}
			}
		}
		else
		{
			if((ProductRef.INFO & 0x80 )==0){
				if(ProductRef.resultDate!=null)	canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1], paint); //Date
				if(ProductRef.resultTime!=null)	canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1], paint); //Time
			}
			if((ProductRef.INFO&0x04) == 0x04){
				// Outside AnimalMode the icon x is doubled in integer arithmetic, so an x of 55
				// draws at 110.
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms, smsIconPOS[2],smsIconPOS[3]), smsIconPOS[0]*(int)(2), smsIconPOS[1], paintIcon); //SMS icon
			}
			if((ProductRef.INFO&0x02) == 0x02){
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email, emailIconPOS[2],emailIconPOS[3]), emailIconPOS[0]*(int)(2), emailIconPOS[1], paintIcon); //EMAIL icon
			}
			// The unit symbol appears only outside AnimalMode; both flag branches draw it at 75%
			// of the scaled unit y.
			if(flag){
				if(ProductRef.Scale){
					canvas.drawText("℃",resutlUnitPOS[0],resutlUnitPOS[1]*0.75f, paintUnit); //Temp UNIT
				}else{
					canvas.drawText("℉",resutlUnitPOS[0],resutlUnitPOS[1]*0.75f, paintUnit); //Temp UNIT
				}
			}else{
				if(ProductRef.Scale){
					canvas.drawText("℃",resutlUnitPOS[0],resutlUnitPOS[1]*0.75f, paintUnit); //Temp UNIT
				}else{
					canvas.drawText("℉",resutlUnitPOS[0],resutlUnitPOS[1]*0.75f, paintUnit); //Temp UNIT
				}
			}
		}

		// The gauge image is drawn on every frame, whatever the product or mode.
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_measure_gauge, gaugeHgPOS[2], gaugeHgPOS[3]), gaugeHgPOS[0], gaugeHgPOS[1], paintIcon);

		// Each newline-separated UID is cut with an ellipsis to 300*text_Scale pixels, and the
		// next line moves down by the paint's descent minus ascent, which is one full line height.
		if( ProductRef.uidInDevice != null ){

			float pos_X = (float) uidPOS[0];
			float pos_Y = (float) (uidPOS[1]*0.97f);

			if(AnimalMode && !flag)
		  	{
				pos_X = (float)(uidPOS[0]*1.13f);
				pos_Y = (float)(uidPOS[1]*1.12f);
			}

			String[] uidlist = ProductRef.uidInDevice.split("\n");

			for( String uid: uidlist ){

				canvas.drawText(TextUtils.ellipsize(uid, paintUid, 300 * text_Scale, TextUtils.TruncateAt.END).toString(), pos_X, pos_Y, paintUid );
				pos_Y += (paintUid.descent() - paintUid.ascent());
			}
		}

	    // The counter advances once per call, after drawing, so the blink phase changes with every
	    // frame.
	    drawCount++;
	}

}

/*
 * Draws a thermometer result screen onto a Canvas. It paints the background bands, a mode icon,
 * the reading in °C or °F (or an L/H marker, or "--.-" when there is no reading), the date and
 * time, optional SMS and email icons, the unit symbol, and a vertical gauge whose fill height
 * follows the reading. POSInit scales per-device base coordinates into the position fields
 * inherited from ResultPage. paintInit then builds paints from the sizes POSInit produced, so the
 * order is POSInit, then paintInit, then doDraw. Readings are static ProductRef fields in tenths
 * of a degree: Systolic goes with the Celsius limits, Diastolic with the Fahrenheit limits, and
 * Scale picks between them.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;

public class KiResult extends ResultPage {

	/**
	 * Base width of the gauge fill bar for each device index; POSInit scales it by Switch0 into
	 * hgW[0], the only hgW slot written here.
	 */
	private final int[] hgWidth = { 12, 10 };
	private static Paint paintHG = new Paint();
	private static float[] hgW = new float[2];
	static final int[][] SPEAKPos = { { 410, 620, 60, 55 }, { 630, 370, 60, 55 } };

	/**
	 * The paints are static, so every KiResult instance shares them; paintInit replaces paintLCD,
	 * paintSmallLCD, paintIcon and paintDatatime with new objects and changes the rest in place.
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

	private static Paint paintUnit = new Paint();
	private static Paint paintUnit2 = new Paint();

	public KiResult(ListActivity activity) {
		super(activity);

	}

	@Override
	public void POSInit(int SelectDevice, float Switch0, float Switch1, int hgNum) {

		int Width = hgWidth[SelectDevice];
		hgW[0] = (float) (Width * Switch0);

		// Sizes use the smaller of the two factors so scaled boxes fit both axes; with Switch0 1.5
		// and Switch1 2.0, Scale is 1.5.
		float Scale = .0f;
		if (Switch0 < Switch1)
			Scale = Switch0;
		else
			Scale = Switch1;

		// Text grows with the square root of the layout scale, so it enlarges more slowly than the
		// boxes; a Scale of 2.25 gives a text_Scale of 1.5.
		text_Scale = (float) Math.sqrt(Scale);

		mainMeasurePOS[2] = (int) (mainMeasurPos[SelectDevice][2] * Scale);
		mainMeasurePOS[3] = (int) (mainMeasurPos[SelectDevice][3] * Scale);

		// Subtracting half the scaled size turns the base point into a centre; with base x 400,
		// Switch0 1.5 and scaled width 150, x becomes 600 - 75 = 525.
		mainMeasurePOS[0] = (int) (mainMeasurPos[SelectDevice][0] * Switch0) - mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int) (mainMeasurPos[SelectDevice][1] * Switch1) - mainMeasurePOS[3] / 2;

		// Device 0 and other devices pull the reading position in by different factors: 0.85 on y
		// for device 0, and 0.9 on x plus 0.7 on y otherwise.
		if (SelectDevice == 0) {

			resutlPOS[0] = (int) (resutlPos[SelectDevice][0] * Switch0);
			resutlPOS[1] = (int) (resutlPos[SelectDevice][1] * Switch1 * 0.85f);
		} else {

			resutlPOS[0] = (int) (resutlPos[SelectDevice][0] * Switch0 * 0.9f);
			resutlPOS[1] = (int) (resutlPos[SelectDevice][1] * Switch1 * 0.7f);
		}
		Log.d("GradG1", "doDraw:resutlPOS[0]=" + resutlPOS[0] + " resutlPOS[1]=" + resutlPOS[1]);
		if (SelectDevice == 0) {

			resutlPOS2[0] = (int) (resutlPos[SelectDevice][0] * Switch0 * 0.8f);
			resutlPOS2[1] = (int) (resutlPos[SelectDevice][1] * Switch1 * 0.85f);
		} else {

			resutlPOS2[0] = (int) (resutlPos[SelectDevice][0] * Switch0);
			resutlPOS2[1] = (int) (resutlPos[SelectDevice][1] * Switch1 * 0.7f);
		}

		resutlUnitPOS[0] = (int) (resutlUnitPos[SelectDevice][0] * Switch0);
		resutlUnitPOS[1] = (int) (resutlUnitPos[SelectDevice][1] * Switch1);

		// These sizes are read by paintInit; with Switch0 1.0 the main text is 175 and the small
		// text 30.
		resutlTextSize = (int) (250 * Switch0 * 0.7f);
		resutlSmTextSize = (int) (30 * Switch0);

		typeIconPOS[0] = (int) (typeIconPos[SelectDevice][0] * Switch0);
		typeIconPOS[1] = (int) (typeIconPos[SelectDevice][1] * Switch1);
		typeIconPOS[2] = (int) (typeIconPos[SelectDevice][2] * Switch0);
		typeIconPOS[3] = (int) (typeIconPos[SelectDevice][3] * Switch1);

		// Uses typeIconPOS[2], so the icon rectangle above must be scaled first; the small text is
		// shifted right by half the icon width.
		resutlSmPOS[0] = (int) (resutlSmPos[SelectDevice][0] * Switch0) + typeIconPOS[2] / 2;
		resutlSmPOS[1] = (int) (resutlSmPos[SelectDevice][1] * Switch1);

		resultBg1[0] = (int) (resultBg1_default[SelectDevice][0] * Switch0);
		resultBg1[1] = (int) (resultBg1_default[SelectDevice][1] * Switch1);

		resultBg2[0] = (int) (resultBg2_default[SelectDevice][0] * Switch0);
		resultBg2[1] = (int) (resultBg2_default[SelectDevice][1] * Switch1);

		line[0] = (int) (line_default[SelectDevice][0] * Switch0);
		line[1] = (int) (line_default[SelectDevice][1] * Switch1);

		timePOS[0] = (int) (timePos[SelectDevice][0] * Switch0);
		timePOS[1] = (int) (timePos[SelectDevice][1] * Switch1);

		datePOS[0] = (int) (datePos[SelectDevice][0] * Switch0);
		datePOS[1] = (int) (datePos[SelectDevice][1] * Switch1);

		// Width and height are both scaled by Switch0, so the icon keeps its proportions whatever
		// Switch1 is; the email and SMS icons below do the same.
		heartPOS[0] = (int) (heartPos[SelectDevice][0] * Switch0);
		heartPOS[1] = (int) (heartPos[SelectDevice][1] * Switch1);
		heartPOS[2] = (int) (heartPos[SelectDevice][2] * Switch0);
		heartPOS[3] = (int) (heartPos[SelectDevice][3] * Switch0);

		emailIconPOS[0] = (int) (emailIconPos[SelectDevice][0] * Switch0);
		emailIconPOS[1] = (int) (emailIconPos[SelectDevice][1] * Switch1);
		emailIconPOS[2] = (int) (emailIconPos[SelectDevice][2] * Switch0);
		emailIconPOS[3] = (int) (emailIconPos[SelectDevice][3] * Switch0);

		smsIconPOS[0] = (int) (smsIconPos[SelectDevice][0] * Switch0);
		smsIconPOS[1] = (int) (smsIconPos[SelectDevice][1] * Switch1);
		smsIconPOS[2] = (int) (smsIconPos[SelectDevice][2] * Switch0);
		smsIconPOS[3] = (int) (smsIconPos[SelectDevice][3] * Switch0);

		// gaugeHgPOS holds x and y in slots 0 and 1 and width and height in slots 2 and 3; even
		// slots scale by Switch0 and odd slots by Switch1.
		for (int i = 0; i < 2; i++) {

			gaugeHgPOS[0 + i * 2] = (int) (gaugeHgPos[SelectDevice][0 + i * 2] * Switch0);
			gaugeHgPOS[1 + i * 2] = (int) (gaugeHgPos[SelectDevice][1 + i * 2] * Switch1);

		}

	}

	@Override
	public void doDraw(Canvas canvas, boolean isBank2) {

		Log.d("resultPage", "doDraw:" + ProductRef.select_type);
		// Any exception ends the rest of this frame's drawing and is only logged, so items later
		// in the method are skipped.
		try {

			// Gauge range limits; only branches that draw a numeric reading or an L/H marker set
			// them, and otherwise both stay 0.
			int MaxG = 0;
			int MinG = 0;

			// With isBank2, a second band of height line[1] is drawn directly under the main
			// background.
			if (isBank2) {
				canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
				canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1] + line[1], paintBG2);
			} else {
				canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
			}

			canvas.drawBitmap(
					AsyncBitmapLoader.loadZoomDrawable(context,
							KiRef.itemResid[KiRef.SelectMode],
							heartPOS[2], heartPOS[3]),
					heartPOS[0],
					heartPOS[1],
					paintIcon);

			System.out.println("read data----------- " + KiRef.MODE.values()[KiRef.SelectMode]);
			switch (KiRef.MODE.values()[KiRef.SelectMode]) {
			case FOREHEAD:

				// A value is shown only when the reading is positive and the current product is
				// KI, by either select_type or KwRef.
				if (ProductRef.Systolic > 0  && (	ProductRef.select_type == PID.KI.ordinal() || KwRef.getCurProduct() == KwRef.PRODUCT.KI)){
					String high_low = "";
					// On a live result screen without the 8271 flag, an out-of-range Celsius
					// reading becomes an " L/ " or " H/ " marker, tested against the limits of the
					// active unit; 365 would format as "36.5".
					if ( SharedPrefsUtil.isShowDataFromKi8271 == false && ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal() && (ProductRef.Systolic < KiRef.MIN_TEMP_C_8271 || ProductRef.Systolic > KiRef.MAX_TEMP_C) ) {
						if (!ProductRef.Scale) {
							high_low = ProductRef.Diastolic < KiRef.MIN_TEMP_F_8271 ? " L/ " : ProductRef.Diastolic > KiRef.MAX_TEMP_F ? " H/ " : String.format("%4.1f", ProductRef.Diastolic / 10.0);
							MinG = KiRef.MIN_TEMP_F_8271;
							MaxG = KiRef.MAX_TEMP_F;
						} else {
							high_low = ProductRef.Systolic < KiRef.MIN_TEMP_C_8271 ? " L/ " : ProductRef.Systolic > KiRef.MAX_TEMP_C ? " H/ " : String.format("%3.1f", ProductRef.Systolic / 10.0);
							MinG = KiRef.MIN_TEMP_C_8271;
							MaxG = KiRef.MAX_TEMP_C;
						}
					} else if ( (SharedPrefsUtil.isShowDataFromKi8271 ||ProductRef.screen_type == SCREEN_TYPE.HISTORY_TO_RESULT.ordinal()) && (ProductRef.Systolic < KiRef.MIN_TEMP_C_8271 || ProductRef.Systolic > KiRef.MAX_TEMP_C) ) {
						if (ProductRef.Scale) {
							high_low = ProductRef.Systolic < KiRef.MIN_TEMP_C_8271 ? " L/ " : ProductRef.Systolic > KiRef.MAX_TEMP_C ? " H/ " : String.format("%3.1f", ProductRef.Systolic / 10.0);
							MaxG = KiRef.MAX_TEMP_C;
							MinG = KiRef.MIN_TEMP_C_8271;
						} else {
							high_low = ProductRef.Diastolic < KiRef.MIN_TEMP_F_8271 ? " L/ " : ProductRef.Diastolic > KiRef.MAX_TEMP_F ? " H/ " : String.format("%4.1f", ProductRef.Diastolic / 10.0);
							MinG = KiRef.MIN_TEMP_F_8271;
							MaxG = KiRef.MAX_TEMP_F;
						}
					} else {
						// An in-range reading is drawn directly, and high_low stays empty.
						if (!ProductRef.Scale) {
							canvas.drawText(String.format("%4.1f", ProductRef.Diastolic / 10.0), resutlPOS[0],
									resutlPOS[1], paintLCD);
							MinG = KiRef.MIN_TEMP_F_8271;
							MaxG = KiRef.MAX_TEMP_F;
						} else {
							canvas.drawText(String.format("%3.1f", ProductRef.Systolic / 10.0), resutlPOS[0], resutlPOS[1],
									paintLCD);
							MinG = KiRef.MIN_TEMP_C_8271;
							MaxG = KiRef.MAX_TEMP_C;
						}
					}

					// Draws the marker built above; for in-range readings the string is empty and
					// adds nothing.
					if (ProductRef.Scale) {

						canvas.drawText(high_low, resutlPOS[0], resutlPOS[1], paintLCD);
					} else {

						canvas.drawText(high_low, resutlPOS[0], resutlPOS[1], paintLCD);

					}
				}

				else {

					// Without a valid reading, "--.-" is drawn and the gauge limits stay 0.
					if (ProductRef.Scale) {

						canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
					} else {

						canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
					}
				}

				break;
			case EAR:
			case OBJECT:
				// A null ndefName makes the string switch throw, and the outer catch then ends the
				// draw.
				final String ndefName = ProductRef.ndefName;

				int typeIndex = -1;
				switch (ndefName)
				{
					case "KI-8190":
						typeIndex = 0;
						break;
					case "KI-8130":
						typeIndex = 1;
						break;
					case "KI-8192":
						typeIndex = 2;
						break;
					case "KI-8270":
						typeIndex = 3;
						break;
					case "KI-8271":
						typeIndex = 4;
						break;
					case "KI-8280":
						typeIndex = 5;
						break;
					default:
						break;
				}

				// Known models and all others draw the reading the same way, using the standard C
				// or F limits rather than the 8271 low limit.
				if(typeIndex==0 || typeIndex==1 || typeIndex==2 || typeIndex==3 || typeIndex==4 || typeIndex==5  )
				{
					if (ProductRef.Systolic > 0 && ( ProductRef.select_type == PID.KI.ordinal() || KwRef.getCurProduct() == KwRef.PRODUCT.KI)) {
						if (ProductRef.Scale) {
							canvas.drawText(String.format("%3.1f", ProductRef.Systolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
							MinG = KiRef.MIN_TEMP_C;
							MaxG = KiRef.MAX_TEMP_C;
						} else {
							canvas.drawText(String.format("%4.1f", ProductRef.Diastolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
							MinG = KiRef.MIN_TEMP_F;
							MaxG = KiRef.MAX_TEMP_F;
						}
					} else {

						if (ProductRef.Scale) {

							canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
						} else {

							canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
						}
					}
				}
				else
				{
					if (ProductRef.Systolic > 0 && (ProductRef.select_type == PID.KI.ordinal() || KwRef.getCurProduct() == KwRef.PRODUCT.KI)) {
						if (ProductRef.Scale) {
							canvas.drawText(String.format("%3.1f", ProductRef.Systolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
							MinG = KiRef.MIN_TEMP_C;
							MaxG = KiRef.MAX_TEMP_C;
						} else {
							canvas.drawText(String.format("%4.1f", ProductRef.Diastolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
							MinG = KiRef.MIN_TEMP_F;
							MaxG = KiRef.MAX_TEMP_F;
						}

					} else {

						if (ProductRef.Scale) {

							canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
						} else {

							canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
						}
					}

				}
				break;
			}

			Log.d("GradG", "doDraw:resutlPOS[0]=" + resutlPOS[0] + " resutlPOS[1]=" + resutlPOS[1]);
			// Uses the stored result date when there is one; otherwise it formats the current date
			// with ProductRef.DATE_FORMAT on every draw.
			if (ProductRef.resultDate != null) {

				canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1], paint);
			} else {
				Date date = new Date();

				SimpleDateFormat dateFormat = new SimpleDateFormat(ProductRef.DATE_FORMAT);
				String currentDate = dateFormat.format(date);
				canvas.drawText(currentDate, datePOS[0], datePOS[1], paint);

			}

			if (ProductRef.resultTime != null) {
				canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1], paint);
			} else {
				Date date = new Date();

				SimpleDateFormat timeFormat = new SimpleDateFormat(ProductRef.TIME_FORMAT);
				String currentTime = timeFormat.format(date);
				canvas.drawText(currentTime, timePOS[0], timePOS[1], paint);

			}

			// INFO is a bit set: the bit with value 4 shows the SMS icon and the bit with value 2
			// shows the email icon, each at twice its scaled x.
			if ((ProductRef.INFO & 4) == 4) {
				final int resid;

				resid = R.drawable.view_list_sms;
				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(context,
								resid,
								smsIconPOS[2], smsIconPOS[3]),
						smsIconPOS[0] * 2,
						smsIconPOS[1],
						paintIcon);
			}

			if ((ProductRef.INFO & 2) == 2) {

				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(context,
								R.drawable.view_list_email, emailIconPOS[2],
								emailIconPOS[3]),
						emailIconPOS[0]
								* 2,
						emailIconPOS[1], paintIcon);
			}

			// Both background states draw the unit symbol at the same place, 75% of the scaled
			// unit y.
			if (isBank2) {
				if (ProductRef.Scale) {

					canvas.drawText("℃", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
				} else

					canvas.drawText("℉", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
			} else {
				if (ProductRef.Scale) {

					canvas.drawText("℃", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
				} else

					canvas.drawText("℉", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
			}

			canvas.drawBitmap(
					AsyncBitmapLoader.loadZoomDrawable(context,
							R.drawable.view_measure_gauge,
							gaugeHgPOS[2], gaugeHgPOS[3]),
					gaugeHgPOS[0],
					gaugeHgPOS[1],
					paintIcon);

			// Chooses the reading that matches the gauge limits set for the active unit.
			final int DISPLAY_DATA = ProductRef.Scale ? ProductRef.Systolic : ProductRef.Diastolic;

			// scale the reading within [MinG, MaxG] to the gauge height
			final int config_g = MaxG - MinG;
			// Integer math maps the reading onto the gauge height. With limits 320 and 420, a
			// reading of 370 and a height of 200, the result is 50*200/100 = 100 px. With both
			// limits at 0, the division by zero throws and the catch skips the fill.
			final int g_product = (DISPLAY_DATA - MinG) * gaugeHgPOS[3] / config_g;

			// A reading at or below MinG gives zero or a negative height, so no fill is drawn;
			// readings above MaxG make the bar taller than the gauge.
			if (g_product > 0) {
				// The bar is centred on the gauge horizontally, and its bottom sits on the gauge
				// bottom because y = top + height - g_product.
				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(EvvaVikActivity.activity,
								R.drawable.view_measure_hg,
								(int) hgW[0],
								g_product),
						gaugeHgPOS[0] + (float) (gaugeHgPOS[2] * 0.5) - hgW[0] / 2,
						(float) (gaugeHgPOS[1] + gaugeHgPOS[3] - g_product),
						paintHG);
			}

		} catch (Exception e) {
			Log.d("resultPage", "Exception:" + e);
		}
	}

	/**
	 * Text sizes come from resutlTextSize, resutlSmTextSize and text_Scale, so POSInit must run
	 * first or the sizes stay at their earlier values.
	 */
	@Override
	public void paintInit(Typeface Mainfont) {

		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255, 104, 77, 0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(Mainfont);
		// Right alignment makes resutlPOS x the right edge of the reading text, which keeps the
		// number's end fixed as its length changes.
		paintLCD.setTextAlign(Paint.Align.RIGHT);
		paintLCD.setTextSize(resutlTextSize);

		paintLCD2.setColor(Color.argb(255, 77, 77, 77));
		paintLCD2.setAntiAlias(true);
		paintLCD2.setTypeface(Mainfont);
		paintLCD2.setTextAlign(Paint.Align.RIGHT);
		paintLCD2.setTextSize(resutlTextSize * 0.5f);

		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(Mainfont);
		paintSmallLCD.setTextAlign(Paint.Align.CENTER);
		paintSmallLCD.setTextSize(resutlSmTextSize);

		paintIcon = new Paint();

		paintDatatime = new Paint();
		paintDatatime.setTextAlign(Paint.Align.RIGHT);
		paintDatatime.setTextSize(resutlSmTextSize);
		paintDatatime.setAntiAlias(true);

		paintBG1.setColor(APP.resultBg1Color);
		paintBG1.setAntiAlias(true);
		paintBG2.setColor(Color.argb(255, 239, 247, 231));
		paintBG2.setAntiAlias(true);

		paintBG3.setColor(Color.argb(255, 176, 216, 153));
		paintBG3.setAntiAlias(true);

		paint.setColor(Color.BLACK);

		// The date and time paint is centred on datePOS and timePOS and scales with text_Scale, 23
		// at a scale of 1.
		paint.setTextSize(23 * text_Scale);

		paint.setAntiAlias(true);

		paint.setTextAlign(Paint.Align.CENTER);

		paintUnit.setColor(Color.argb(205, 104, 77, 0));
		// The unit symbol paint is right-aligned at resutlUnitPOS, with partly transparent alpha
		// 205.
		paintUnit.setTextSize(50 * text_Scale);

		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT);

		paintUnit2.setColor(Color.argb(255, 77, 77, 77));
		paintUnit2.setTextSize(35 * text_Scale);
		paintUnit2.setAntiAlias(true);
		paintUnit2.setTextAlign(Paint.Align.RIGHT);

	}
}

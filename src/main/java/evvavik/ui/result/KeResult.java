/*
 * Lays out and draws a result panel that shows one reading with a Celsius or Fahrenheit unit.
 * POSInit turns the inherited per-product layout tables into pixel positions for the current
 * screen scale. paintInit then builds the paints from the sizes POSInit stored. doDraw paints the
 * panel on each call from the static ProductRef and KeRef state. The paints are static, so every
 * instance shares whatever the last paintInit set.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KeResult extends ResultPage {
	/**
	 * These paints are shared by all instances. paintInit creates new text and icon paints, and
	 * changes the background, label and unit paints in place.
	 */
	private static Paint paintLCD = new Paint(), paintSmallLCD = new Paint(),
			paintIcon = new Paint(), paintDatatime = new Paint(),
			paintBG1 = new Paint(), paintBG2 = new Paint(), paint = new Paint(),
			paintUnit = new Paint();
	/**
	 * Counts doDraw calls to drive the placeholder blink. Because it is static, it keeps counting
	 * across instances.
	 */
	private static int drawCount = 0;

	static final int[][] SPEAKPos = {{410, 620, 60, 55},
			{630, 370, 60, 55}};

	public KeResult(ListActivity activity) {
		super(activity);
	}

	/**
	 * Both scale factors are reduced to the smaller of POS_X and POS_Y, so boxes keep their aspect
	 * ratio while positions still scale on each axis separately. For example, POS_X=1.5 and
	 * POS_Y=2 give a size scale of 1.5 and a text_Scale of about 1.22.
	 */
	@Override
	public void POSInit(int product, float POS_X, float POS_Y, int product1) {
		float sclx = POS_X;
		float scly = POS_Y;
		if (sclx < scly) {
			scly = sclx;
		} else {
			sclx = scly;
		}
		text_Scale = (float) Math.sqrt(sclx);
		mainMeasurePOS[2] = (int)(sclx * mainMeasurPos[product][2]);
		mainMeasurePOS[3] = (int)(scly * mainMeasurPos[product][3]);
		// The main measurement box is centred on its table point: its origin is the scaled centre
		// minus half the scaled width and height.
		mainMeasurePOS[0] = (int)(POS_X * mainMeasurPos[product][0]) - mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int)(POS_Y * mainMeasurPos[product][1]) - mainMeasurePOS[3] / 2;

		resutlPOS[0] = (int)(POS_X * resutlPos[product][0]);
		resutlPOS[1] = (int)(POS_Y * resutlPos[product][1]);
		
		resutlUnitPOS[0] = (int)(POS_X * resutlUnitPos[product][0]);
		resutlUnitPOS[1] = (int)(POS_Y * resutlUnitPos[product][1]);

		// Text sizes follow only the horizontal scale, so POS_X=2 gives 500 px reading text and 60
		// px small text.
		resutlTextSize = (int)(POS_X * 250);
		resutlSmTextSize = (int)(POS_X * 30);
		typeIconPOS[0] = (int)(POS_X * typeIconPos[product][0]);
		typeIconPOS[1] = (int)(POS_Y * typeIconPos[product][1]);
		typeIconPOS[2] = (int)(POS_X * typeIconPos[product][2]);
		typeIconPOS[3] = (int)(POS_Y * typeIconPos[product][3]);

		// The small text is shifted right by half the type icon width, so typeIconPOS must be
		// filled before this line runs.
		resutlSmPOS[0] = (int)(POS_X * resutlSmPos[product][0]) + typeIconPOS[2]/2;
		resutlSmPOS[1] = (int)(POS_Y * resutlSmPos[product][1]);
		
		resultBg1[0] = (int)(POS_X * resultBg1_default[product][0]);
		resultBg1[1] = (int)(POS_Y * resultBg1_default[product][1]);
		resultBg2[0] = (int)(POS_X * resultBg2_default[product][0]);
		resultBg2[1] = (int)(POS_Y * resultBg2_default[product][1]);
		line[0] = (int)(POS_X * line_default[product][0]);
		line[1] = (int)(POS_Y * line_default[product][1]);
		timePOS[0] = (int)(POS_X * timePos[product][0]);
		timePOS[1] = (int)(POS_Y * timePos[product][1]);
		datePOS[0] = (int)(POS_X * datePos[product][0]);
		datePOS[1] = (int)(POS_Y * datePos[product][1]);
		// Pass 0 fills each x,y corner and pass 1 fills the width and height, each scaled on its
		// own axis.
		for (int y = 0; y < 2; y++) {
			heartPOS[2 * y] = (int)(POS_X * heartPos[product][2 * y]);
			heartPOS[2 * y + 1] = (int)(POS_Y * heartPos[product][2 * y + 1]);

			emailIconPOS[2 * y] = (int)(POS_X * emailIconPos[product][2 * y]);
			emailIconPOS[2 * y + 1] = (int)(POS_Y * emailIconPos[product][2 * y + 1]);

			smsIconPOS[2 * y] = (int)(POS_X * smsIconPos[product][2 * y]);
			smsIconPOS[2 * y + 1] = (int)(POS_Y * smsIconPos[product][2 * y + 1]);

			gaugeHgPOS[2 * y] = (int)(POS_X * gaugeHgPos[product][2 * y]);
			gaugeHgPOS[2 * y + 1] = (int)(POS_Y * gaugeHgPos[product][2 * y + 1]);
		}
	}

	/**
	 * Must run after POSInit, because it reads resutlTextSize, resutlSmTextSize and text_Scale. If
	 * it runs first, text is sized from whatever those fields held before.
	 */
	public void paintInit(Typeface tf) {
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(0xff, 104, 77, 0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(tf);
		paintLCD.setTextAlign(Paint.Align.RIGHT);
		paintLCD.setTextSize(resutlTextSize);

		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(0xff, 104, 77, 0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(tf);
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

		paint.setColor(Color.BLACK);
		paint.setTextSize(23 * text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		
		paintUnit.setColor(Color.BLACK);
		paintUnit.setTextSize(50 * text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT);
	}

	public void doDraw(Canvas canvas, boolean withme) {
			// The first rectangle spans the two corner points. A strip of height line[1] is then
			// drawn directly beneath it.
			canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
					resultBg2[1], paintBG1);
			canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0],
					resultBg2[1] + line[1], paintBG2);

				// Entries 2 and 3 of heartPOS are passed as the size arguments, and entries 0 and
				// 1 give the top-left corner.
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
						R.drawable.main_ki_8160, heartPOS[2], heartPOS[3]),
						heartPOS[0], heartPOS[1], paintIcon);

			drawCount++;
			// A negative Systolic means there is no reading yet, so a placeholder is shown instead
			// of a number.
			if (ProductRef.Systolic < 0) {
				// while an NFC read is in progress the placeholder blinks
				if ((ProductRef.isReadNFCV || ProductRef.isReadISODEP) && (drawCount % 4) < 2){
					//do nothing
				} else {
					// While a read is in progress, the placeholder is drawn only when drawCount
					// mod 4 is 2 or 3, so it is on for two calls and off for two.
					canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
				}
			} else {
				// SelectMode is used as an index into KeRef.MODE.values(), so it must be a valid
				// ordinal or the lookup throws.
				switch (KeRef.MODE.values()[KeRef.SelectMode]){
					case EAR:
						// Values are stored in tenths. With Scale set, Systolic 365 shows as 36.5;
						// otherwise Diastolic is shown, so 976 shows as 97.6.
						if (ProductRef.Scale) {
							canvas.drawText(String.format("%3.1f", ProductRef.Systolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
						} else {
							canvas.drawText(String.format("%4.1f", ProductRef.Diastolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
						}
						break;
					default:
						if (ProductRef.Scale) {
							canvas.drawText(String.format("%3.1f", ProductRef.Systolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
						} else {
							canvas.drawText(String.format("%4.1f", ProductRef.Diastolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
						}
						break;
				}
			}

				// Date and time are checked separately, so either one can appear without the
				// other.
				if (ProductRef.resultDate != null || ProductRef.resultTime != null) {
					if (ProductRef.resultDate != null) canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1], paint);
					if (ProductRef.resultTime != null) canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1], paint);
				}
				// INFO is a bit set: 0x04 shows the SMS icon and 0x02 the email icon, so INFO 0x06
				// shows both.
				if ((ProductRef.INFO & 0x04) == 0x04) {
					canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
							R.drawable.view_list_sms, smsIconPOS[2],
							smsIconPOS[3]), smsIconPOS[0], smsIconPOS[1],
							paintIcon);
				}
				if ((ProductRef.INFO & 0x02) == 0x02) {
					canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
							R.drawable.view_list_email, emailIconPOS[2],
							emailIconPOS[3]), emailIconPOS[0], emailIconPOS[1],
							paintIcon);
				}

				String unit;
				// The unit follows the same Scale flag that picked the value above: Celsius when
				// set, Fahrenheit otherwise.
				if(ProductRef.Scale){
					unit = "℃";
				} else {
					unit = "℉";
				}
				canvas.drawText(unit, resutlUnitPOS[0], resutlUnitPOS[1], paintUnit);

			// The gauge is drawn last, so it is painted over anything beneath it.
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
					R.drawable.view_measure_gauge, gaugeHgPOS[2],
					gaugeHgPOS[3]), gaugeHgPOS[0], gaugeHgPOS[1], paintIcon);
	}
}

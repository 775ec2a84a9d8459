/*
 * Lays out and draws a result panel that shows one reading in mg/dL or mmol/L. POSInit scales the
 * inherited per-product tables to the current screen, plus two local tables for the reading and
 * heart-icon positions. paintInit then builds paints from the sizes POSInit stored. doDraw reads
 * the static ProductRef, PID and KwRef state on each call. It draws the value only when a reading
 * exists for the KG product, and shows a dashed placeholder otherwise. The paints are static and
 * shared by every instance.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import evvavik.PID;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KgResult extends ResultPage {
	/**
	 * These paints are shared by all instances. paintInit replaces some of them and changes the
	 * rest in place.
	 */
	private static Paint paintLCD = new Paint(), paintSmallLCD = new Paint(),
			paintIcon = new Paint(), paintDatatime = new Paint(),
			paintBG1 = new Paint(), paintBG2 = new Paint(), paint = new Paint(),
			paintUnit = new Paint();
	static final int[][] SPEAKPos = {{410, 620, 60, 55}, {630, 370, 60, 55}};

	public KgResult(ListActivity activity) {
		super(activity);
	}

	/**
	 * Sizes use the smaller of POS_X and POS_Y so boxes keep their aspect ratio, while positions
	 * use each axis separately. For example, POS_X=1.5 and POS_Y=2 give a size scale of 1.5 and a
	 * text_Scale of about 1.22.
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
		// These local tables replace the inherited reading and heart positions. They have only two
		// rows, so product must be 0 or 1. For example, product 1 with POS_X=2 puts the reading's
		// right edge at x=1120.
		int[][] text = {{470, 440}, {560, 275}};
		int[][] heart = {{80, 655, 48, 36}, {190, 420, 48, 36}};
		text_Scale = (float) Math.sqrt(sclx);
		mainMeasurePOS[2] = (int)(sclx * mainMeasurPos[product][2]);
		mainMeasurePOS[3] = (int)(scly * mainMeasurPos[product][3]);
		// The measurement box is centred on its table point by subtracting half the scaled width
		// and height.
		mainMeasurePOS[0] = (int)(POS_X * mainMeasurPos[product][0]) - mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int)(POS_Y * mainMeasurPos[product][1]) - mainMeasurePOS[3] / 2;

		resutlPOS[0] = (int)(text[product][0] * POS_X);
		resutlPOS[1] = (int)(text[product][1] * POS_Y);

		resutlUnitPOS[0] = (int)(resutlUnitPos[product][0] * POS_X);
		resutlUnitPOS[1] = (int)(resutlUnitPos[product][1] * POS_Y);

		// Product 0 gets the full reading size and any other product gets 80% of it, so POS_X=2
		// gives 500 px or 400 px.
		if (product == 0) {
			resutlTextSize = (int)(250 * POS_X);
		} else {
			resutlTextSize = (int)(250 * POS_X * 0.8f);
		}

		resutlSmTextSize = (int)(30 * POS_X);
		typeIconPOS[0] = (int)(POS_X * typeIconPos[product][0]);
		typeIconPOS[1] = (int)(POS_Y * typeIconPos[product][1]);
		typeIconPOS[2] = (int)(POS_X * typeIconPos[product][2]);
		typeIconPOS[3] = (int)(POS_Y * typeIconPos[product][3]);

		// The small text is shifted right by half the type icon width, so typeIconPOS must already
		// be filled.
		resutlSmPOS[0] = (int)(POS_X * resutlSmPos[product][0]) + typeIconPOS[2]/2;
		resutlSmPOS[1] = (int)(resutlSmPos[product][1] * POS_Y);
		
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

		// Entries 0 and 1 are the icon's top-left corner, and entries 2 and 3 are the size passed
		// when it is drawn. Both size entries here use the horizontal scale.
		emailIconPOS[0] = (int)(POS_X * emailIconPos[product][0]);
		emailIconPOS[1] = (int)(POS_Y * emailIconPos[product][1]);
		emailIconPOS[2] = (int)(POS_X * emailIconPos[product][2]);
		emailIconPOS[3] = (int)(POS_X * emailIconPos[product][3]);

		smsIconPOS[0] = (int)(POS_X * smsIconPos[product][0]);
		smsIconPOS[1] = (int)(POS_Y * smsIconPos[product][1]);
		smsIconPOS[2] = (int)(POS_X * smsIconPos[product][2]);
		smsIconPOS[3] = (int)(POS_X * smsIconPos[product][3]);

		// Pass 0 fills each x,y corner and pass 1 fills the width and height.
		for (int y = 0; y < 2; y++) {
			heartPOS[2 * y] = (int)(POS_X * heart[product][2 * y]);
			heartPOS[2 * y + 1] = (int)(POS_Y * heart[product][2 * y + 1]);

			gaugeHgPOS[2 * y] = (int)(POS_X * gaugeHgPos[product][2 * y]);
			gaugeHgPOS[2 * y + 1] = (int)(POS_Y * gaugeHgPos[product][2 * y + 1]);
		}
	}

	private int[] newScale(int[][] org, int position, float scaleX, float scaleY) {
		int[] temp = new int[4];
		temp[0] = (int)(org[position][0] * scaleX);
		temp[1] = (int)(org[position][1] * scaleY);
		temp[2] = (int)(org[position][2] * scaleX);
		temp[3] = (int)(org[position][3] * scaleX);
		return temp;
	}

	/**
	 * Must run after POSInit, because text sizes and text_Scale come from the fields POSInit sets.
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
			// The background spans the two corner points, and a strip of height line[1] sits
			// directly below it.
			canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
			canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1] + line[1], paintBG2);

			// Date and time are checked separately, so either one can be drawn alone.
			if (ProductRef.resultDate != null || ProductRef.resultTime != null) {
				if (ProductRef.resultDate != null) canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1], paint);
				if (ProductRef.resultTime != null) canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1], paint);
			}

			// A value is shown only when Systolic is not -1 and the KG product is active, either
			// through the selected type or through KwRef's current product. Otherwise the
			// placeholder branch runs.
			if (ProductRef.Systolic != -1 && (ProductRef.select_type == PID.KG.ordinal() || KwRef.getCurProduct() == KwRef.PRODUCT.KG)){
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
				// deviceName is tested for null first, so the equals call below cannot throw.
				if (ProductRef.deviceName == null) {
					// Values are stored in tenths. mg/dL uses integer division, so Systolic 1234
					// shows as 123. mmol/L keeps one decimal, so 65 shows as 6.5. The unit is
					// drawn at three quarters of its table height in this branch.
					if (ProductRef.KGUNIT) {
						canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
						canvas.drawText(String.format("%3d", ProductRef.Systolic / 10), resutlPOS[0], resutlPOS[1], paintLCD);
					} else {
						canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
						canvas.drawText(String.format("%3.1f", ProductRef.Systolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
					}
				} else if (ProductRef.deviceName.equals("KP-6525")) {
					if (ProductRef.KGUNIT) {
						canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
						canvas.drawText(String.format("%3d", ProductRef.Systolic / 10), resutlPOS[0], resutlPOS[1], paintLCD);
					} else {
						canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
						canvas.drawText(String.format("%3.1f", ProductRef.Diastolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
					}
				} else {
					if (ProductRef.KGUNIT) {
						canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
						canvas.drawText(String.format("%3d", ProductRef.Systolic / 10), resutlPOS[0], resutlPOS[1], paintLCD);
					} else {
						canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f, paintUnit);
						canvas.drawText(String.format("%3.1f", ProductRef.Systolic / 10.0), resutlPOS[0], resutlPOS[1], paintLCD);
					}
				}
			} else {
				// With no value, the unit is drawn at its full table height, and the dashes match
				// the digit layout of the chosen unit.
				if (ProductRef.KGUNIT) {
					canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1], paintUnit);
					canvas.drawText("---", resutlPOS[0], resutlPOS[1], paintLCD);
				} else {
					canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1], paintUnit);
					canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
				}
			}

			// ACPC 0 selects the ac bar. Any other value draws the pc bar, plus the list marker at
			// the heart-icon position.
			if (ProductRef.ACPC == 0) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_bar_ac, gaugeHgPOS[2], gaugeHgPOS[3]),
						gaugeHgPOS[0], gaugeHgPOS[1], paintIcon);
			} else {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_bar_pc, gaugeHgPOS[2], gaugeHgPOS[3]),
						gaugeHgPOS[0], gaugeHgPOS[1], paintIcon);
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_acpc, heartPOS[2], heartPOS[3]),
						heartPOS[0], heartPOS[1], paint);
			}
	}
}

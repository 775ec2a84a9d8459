/*
 * Draws the result panel for a blood-pressure reading onto a Canvas, in portrait and landscape
 * layouts. POSInit scales the fixed per-orientation coordinate tables into shared static arrays
 * and text sizes. paintInit then configures the static Paints from those sizes and caches the
 * colour-bar level. doDraw reads ProductRef on every frame to draw the systolic, diastolic and
 * pulse values, the units, labels, date, time, icons and a six-bar level column. POSInit must run
 * before paintInit, and both before doDraw, because every later step reads the arrays and sizes
 * set by the earlier one.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.evvavik.dev.R;

import evvavik.PID;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;

/**
 * Keeps all layout and paint state in static fields, so every instance shares one layout, and the
 * last POSInit call wins.
 */
public class KpResult extends ResultPage {
	private static Paint paintLCD = new Paint();
	private static Paint paintLCD_S = new Paint();
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paintWho = new Paint();
	private static Paint paintItem = new Paint();
	private static Paint paint = new Paint();

	private static Paint paintUnit = new Paint();

	/**
	 * Each table holds one row per orientation, selected by the orientation argument of POSInit (0
	 * or 1); its values are reference coordinates that POSInit multiplies by scaleX and scaleY.
	 */
	private static final int resultBg1_default[][] = {
			{ 55, 172 },
			{ 162, 72 } };
	private static final int resultBg2_default[][] = {
			{ 480, 558 },
			{ 710, 308 } };
	private static final int line_default[][] = {
			{ 383, 6 },
			{ 433, 6 } };
	private static final int temperaturePos[][] = {
			{ 140, 50 },
			{ 140, 30 } };

	private static final int sysDigtalPos[][] = {
			{ 141, 171 },
			{ 71, 168 } };
	private static final int diaDigtalPos[][] = {
			{ 141, 370 },
			{ 357, 168 } };
	private static final int pluseDigtalPos[][] = {
			{ 155, 527 },
			{ 202, 384 } };
	private static final int datePos[][] = {
			{ 130, 595 },
			{ 235, 345 } };
	private static final int timePos[][] = {
			{ 130, 620 },
			{ 235, 370 } };
	/**
	 * Rows of four values read as x, y, width, height and are scaled by newScale.
	 */
	private static final int heartPos[][] = {
			{ 80, 650, 53, 46 },
			{ 195, 395, 53, 46 } };
	private static final int ipdPos[][] = {
			{ 375, 600, 77, 56 },
			{ 530, 350, 55, 40 } };
	private static final int afibPos[][] = {
			{ 390, 600, 40, 45 },
			{ 538, 350, 32, 32 + 4 } };
	/**
	 * Read as left, top, right, bottom of the level-bar column; doDraw passes them straight to
	 * drawRect.
	 */
	private static final int whoPos[][] = {
			{ 4, 172, 53, 712 },
			{ 99, 72, 151, 476 } };
	private static final int[][] whoWH_default = {
			{ 40, 80 },
			{ 42, 61 } };
	private static final int[][] sysUnitPos = {
			{ 455 + 10, 325 },
			{ 410 + 10, 300 } };
	private static final int[][] diaUnitPos = {
			{ 455 + 10, 520 },
			{ 695, 300 } };

	private static final int[][] sysLebelPos = {
			{ 455 + 10, 295 },
			{ 320, 300 } };
	private static final int[][] diaLebelPos = {
			{ 455 + 10, 490 },
			{ 595, 300 } };
	private static final int[][] pluseLebelPos = {
			{ 455 + 10, 690 },
			{ 610, 445 } };

	private static final int[][] emailIconPos = {
			{ 150, 620, 45, 45 },
			{ 270, 370, 45, 45 } };
	private static final int[][] smsIconPos = {
			{ 150, 665, 45, 45 },
			{ 270, 420, 45, 45 } };
	private static final int[][] cardInfoPos = {
			{ 465, 580 },
			{ 695, 335 } };

	private static final int[][] SPEAKPos = {
			{ 410, 200, 60, 55 },
			{ 170, 255, 60, 55 } };
	/**
	 * Scaled copies of the tables above, filled by POSInit and read by doDraw; two-value arrays
	 * are x, y and four-value arrays follow newScale's layout.
	 */
	private static int[] resultBg1 = new int[2];
	private static int[] resultBg2 = new int[2];
	private static int[] line = new int[2];
	private static int[] viewPOS = new int[2];
	private static int[] tempPOS = new int[2];
	private static int[] sysDigtalPOS = new int[2];
	private static int[] diaDigtalPOS = new int[2];
	private static int[] pluseDigtalPOS = new int[2];
	private static int[] datePOS = new int[2];
	private static int[] timePOS = new int[2];
	private static int[] heartPOS = new int[4];
	private static int[] ipdPOS = new int[4];
	private static int[] afibPOS = new int[4];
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
	private static int[] cardIDPOS = new int[2];
	private static int pressureTextSize;
	private static int pluseTextsize;
	private static float text_Scale;
	private static int itemTextsize;

	public KpResult(ListActivity context2) {
		super(context2);

	}

	/**
	 * Overwrites all the static positions for the given orientation index; fontSize sets only the
	 * two LCD digit sizes.
	 */
	@Override
	public void POSInit(int orientation, float scaleX, float scaleY, int fontSize) {
		heartPOS = newScale(heartPos, orientation, scaleX, scaleY);
		ipdPOS = newScale(ipdPos, orientation, scaleX, scaleY);
		afibPOS = newScale(afibPos, orientation, scaleX, scaleY);
		emailIconPOS = newScale(emailIconPos, orientation, scaleX, scaleY);
		smsIconPOS = newScale(smsIconPos, orientation, scaleX, scaleY);
		// Scales the column bounds pairwise, so indices 0 and 2 take scaleX and indices 1 and 3
		// take scaleY.
		for (int i = 0; i < 2; i++) {
			whoPOS[i * 2] = (int) (whoPos[orientation][i * 2] * scaleX);
			whoPOS[i * 2 + 1] = (int) (whoPos[orientation][i * 2 + 1] * scaleY);
		}

		resultBg1[0] = (int) (resultBg1_default[orientation][0] * scaleX);
		resultBg1[1] = (int) (resultBg1_default[orientation][1] * scaleY);

		resultBg2[0] = (int) (resultBg2_default[orientation][0] * scaleX);
		resultBg2[1] = (int) (resultBg2_default[orientation][1] * scaleY);
		if (orientation == 0) {
			line[0] = (int) (line_default[orientation][0] * scaleY);
		} else {
			line[0] = (int) (line_default[orientation][0] * scaleX);
		}

		line[1] = (int) (line_default[orientation][1] * scaleY);

		// The third BackGroundWH entry of FrameRef is used as the origin of the reading area; the
		// temperature, systolic, diastolic and pulse digit positions are offsets from it.
		viewPOS[0] = (int) (FrameRef.BackGroundWH[orientation][2][0] * scaleX);
		viewPOS[1] = (int) (FrameRef.BackGroundWH[orientation][2][1] * scaleY);
		tempPOS[0] = (int) (temperaturePos[orientation][0] * scaleX) + viewPOS[0];
		tempPOS[1] = (int) (temperaturePos[orientation][1] * scaleY) + viewPOS[1];
		int sysPOS[] = new int[2];
		int diaPOS[] = new int[2];
		if (orientation == 0) {
			sysPOS[0] = (int) (sysDigtalPos[orientation][0] * scaleX) + viewPOS[0];
			sysPOS[1] = (int) (sysDigtalPos[orientation][1] * scaleY) + viewPOS[1];
			diaPOS[0] = (int) (diaDigtalPos[orientation][0] * scaleX) + viewPOS[0];
			diaPOS[1] = (int) (diaDigtalPos[orientation][1] * scaleY) + viewPOS[1];
		} else {
			// With orientation 1, the systolic x gets an extra factor of 1.5 and the diastolic x a
			// factor of 1.08 on top of scaleX, so the x spacing of the two numbers differs from
			// the reference table.
			sysPOS[0] = (int) (sysDigtalPos[orientation][0] * scaleX * 1.5F) + viewPOS[0];
			sysPOS[1] = (int) (sysDigtalPos[orientation][1] * scaleY) + viewPOS[1];
			diaPOS[0] = (int) (diaDigtalPos[orientation][0] * scaleX * 1.08F) + viewPOS[0];
			diaPOS[1] = (int) (diaDigtalPos[orientation][1] * scaleY) + viewPOS[1];
		}
		sysDigtalPOS[0] = sysPOS[0];
		sysDigtalPOS[1] = sysPOS[1];
		diaDigtalPOS[0] = diaPOS[0];
		diaDigtalPOS[1] = diaPOS[1];

		pluseDigtalPOS[0] = (int) (pluseDigtalPos[orientation][0] * scaleX) + viewPOS[0];
		pluseDigtalPOS[1] = (int) (pluseDigtalPos[orientation][1] * scaleY) + viewPOS[1];

		// Date, time, unit, label and card positions are not offset by viewPOS, so they stay in
		// absolute scaled screen coordinates.
		timePOS[0] = (int) (timePos[orientation][0] * scaleX);
		timePOS[1] = (int) (timePos[orientation][1] * scaleY);
		datePOS[0] = (int) (datePos[orientation][0] * scaleX);
		datePOS[1] = (int) (datePos[orientation][1] * scaleY);

		whoWH[0] = (int) (whoWH_default[orientation][0] * scaleX);
		whoWH[1] = (int) (whoWH_default[orientation][1] * scaleY);

		sysUnitPOS[0] = (int) (sysUnitPos[orientation][0] * scaleX);
		sysUnitPOS[1] = (int) (sysUnitPos[orientation][1] * scaleY);
		diaUnitPOS[0] = (int) (diaUnitPos[orientation][0] * scaleX);
		diaUnitPOS[1] = (int) (diaUnitPos[orientation][1] * scaleY);
		sysLebelPOS[0] = (int) (sysLebelPos[orientation][0] * scaleX);
		sysLebelPOS[1] = (int) (sysLebelPos[orientation][1] * scaleY);
		diaLebelPOS[0] = (int) (diaLebelPos[orientation][0] * scaleX);
		diaLebelPOS[1] = (int) (diaLebelPos[orientation][1] * scaleY);
		pluseLebelPOS[0] = (int) (pluseLebelPos[orientation][0] * scaleX);
		pluseLebelPOS[1] = (int) (pluseLebelPos[orientation][1] * scaleY);

		cardIDPOS[0] = (int) (cardInfoPos[orientation][0] * scaleX);
		cardIDPOS[1] = (int) (cardInfoPos[orientation][1] * scaleY);

		// Text grows with the square root of the smaller scale factor, so it shrinks more slowly
		// than the layout; for example, a min scale of 0.64 gives 0.8, and the paints set to 23 *
		// 0.8 come out at 18.4.
		text_Scale = (float) Math.sqrt(scaleX < scaleY ? scaleX : scaleY);

		if (orientation == 0) {

			// Splits the column height left after six bars into seven equal gaps (above, between
			// and below the bars); with the first reference row unscaled, (712 - 172 - 80 * 6) / 7
			// = 8, and the horizontal margin is (53 - 4 - 40) / 2 = 4.
			whoBarIntVer[1] = (whoPOS[3] - whoPOS[1] - whoWH[1] * 6) / (7);
			whoBarIntVer[0] = (whoPOS[2] - whoPOS[0] - whoWH[0]) / (2);
			// Text sizes derive from fontSize: orientation 0 uses 40% and 25%, orientation 1 uses
			// 27% and 20%.
			pressureTextSize = (int) (fontSize * 0.4);
			pluseTextsize = (int) (fontSize * 0.25);
			itemTextsize = (int) (30 * scaleX);

		} else {

			whoBarIntVer[1] = (whoPOS[3] - whoPOS[1] - whoWH[1] * 6) / (7);
			whoBarIntVer[0] = (whoPOS[2] - whoPOS[0] - whoWH[0]) / (2);
			pressureTextSize = (int) (fontSize * 0.27);
			pluseTextsize = (int) (fontSize * 0.20);
			itemTextsize = (int) (30 * scaleX);
		}

	}

	/**
	 * Reads pressureTextSize, pluseTextsize, itemTextsize and text_Scale, so it must follow
	 * POSInit; the shared Paints keep these settings until the next call.
	 */
	public void paintInit(Typeface fontFace) {

		paintLCD.setColor(Color.argb(255, 255, 255, 255));
		paintLCD.setTypeface(fontFace);
		paintLCD.setTextSize(pressureTextSize);
		paintLCD.setAntiAlias(true);

		paintLCD_S.setColor(Color.argb(255, 255, 255, 255));
		paintLCD_S.setTypeface(fontFace);
		paintLCD_S.setTextSize(pluseTextsize);
		paintLCD_S.setAntiAlias(true);

		paintBG1.setColor(APP.resultBg1Color);
		paintBG1.setAntiAlias(true);

		paintBG2.setColor(Color.argb(125, 239, 247, 231));
		paintBG2.setAntiAlias(true);
		paintItem.setTypeface(Typeface.DEFAULT_BOLD);
		paintItem.setTextAlign(Paint.Align.RIGHT);
		paintItem.setTextSize(itemTextsize);
		paintItem.setAntiAlias(true);

		paint.setColor(Color.BLACK);
		paint.setTextSize(text_Scale * 23);
		paint.setAntiAlias(true);

		paint.setTextAlign(Paint.Align.CENTER);

		paintUnit.setColor(Color.BLACK);
		paintUnit.setTextSize(text_Scale * 23);
		paintUnit.setAntiAlias(true);

		paintUnit.setTextAlign(Paint.Align.RIGHT);

		// The level is computed once, from ProductRef as it stands now, so doDraw keeps showing
		// this level even if the reading changes later, until paintInit runs again.
		whoLevel = whoLeavel();
	}

	/**
	 * Frame counter that drives both blink effects in doDraw; it is increased once per doDraw
	 * call.
	 */
	private static int drawCount = 0;

	/**
	 * Checks the live configuration orientation on each frame, separately from the index given to
	 * POSInit, so the branch taken follows the device even if the two disagree.
	 */
	@Override
	public void doDraw(Canvas canvas, boolean isEmpty) {

		// Divides the column height, minus two separator bands of thickness line[1], into three
		// equal rows; unscaled first-row values give (712 - 172 - 12) / 3 = 176, so the rows start
		// at 172, 354 and 536.
		int h3 = (whoPOS[3] - whoPOS[1] - line[1] * 2) / 3;
		int h31 = whoPOS[1] + h3;
		int h32 = whoPOS[1] + h3 + line[1];
		int h33 = whoPOS[1] + h3 * 2 + line[1];
		int h34 = whoPOS[1] + h3 * 2 + line[1] * 2;

		if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Separator bands between the systolic, diastolic and pulse rows.
			canvas.drawRect(resultBg1[0], h31, resultBg2[0], h32, paintBG2);
			canvas.drawRect(resultBg1[0], h33, resultBg2[0], h34, paintBG2);
		} else {
			// In landscape, v is one bar plus one gap, so h is the y offset just past the third
			// bar's trailing gap; the reference landscape row gives gap 5, v = 66 and h = 203.
			int v = (whoWH[1] + whoBarIntVer[1]);
			int h = v * 3 + whoBarIntVer[1];
			canvas.drawRect(resultBg1[0] - 50, whoPOS[1] + h, resultBg2[0], whoPOS[1] + h + line[1], paintBG2);
			canvas.drawRect(line[0], resultBg1[1], line[0] + line[1], resultBg1[1] + h, paintBG2);
		}

		// Numbers are shown only when all three values are positive and the current product is KP;
		// any other state falls through to the dash placeholders.
		if (ProductRef.Systolic > 0 && ProductRef.Diastolic > 0 && ProductRef.Pulse > 0
				&& (ProductRef.select_type == PID.KP.ordinal() || KwRef.getCurProduct() == KwRef.PRODUCT.KP)) {

			// The pulse string, measured with paintLCD, supplies the text height and width used to
			// place all three numbers, including the landscape ones drawn with the smaller
			// paintLCD_S.
			String displayPulse = String.format("%3d", ProductRef.Pulse);
			Rect bound = new Rect();
			paintLCD.getTextBounds(displayPulse, 0, displayPulse.length(), bound);
			int bh = bound.height();
			int bw = bound.width();
			if (ProductRef.is_mmHg) {
				if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					String dis = String.format("%3d", ProductRef.Systolic);
					// The baseline is set at row top + h3/2 + bh/2, which centres the digit height
					// vertically within the row.
					canvas.drawText(dis, sysDigtalPOS[0], whoPOS[1] + (h3) / 2 + bh / 2, paintLCD);
					String diaString = String.format("%3d", ProductRef.Diastolic);
					canvas.drawText(diaString, diaDigtalPOS[0], h32 + (h3) / 2 + bh / 2, paintLCD);

				} else {

					String dis = String.format("%3d", ProductRef.Systolic);
					// The x position moves right by a third of the pulse width measured at the
					// larger LCD size.
					int poxX = (int) ((sysDigtalPOS[0] + bw / 3));
					canvas.drawText(dis, poxX, sysDigtalPOS[1], paintLCD_S);

					String diaString = String.format("%3d", ProductRef.Diastolic);
					int poxDX = (int) ((diaDigtalPOS[0] + bw / 3));
					canvas.drawText(diaString, poxDX, diaDigtalPOS[1], paintLCD_S);
				}

			} else {
				// Converts mmHg to kPa by dividing by 7.5 and prints one decimal; for example, 120
				// mmHg gives "16.0".
				String dis = String.format("%4.1f", (float) ((float) ProductRef.Systolic / 7.5));
				canvas.drawText(dis, sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);
				String diaString = String.format("%4.1f", (float) ((float) ProductRef.Diastolic / 7.5));
				canvas.drawText(diaString, diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
			}
			if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				int posX = diaDigtalPOS[0];
				canvas.drawText(displayPulse, posX, h34 + (h3) / 2 + bh / 2, paintLCD);
			} else {
				canvas.drawText(String.format("%3d", ProductRef.Pulse), line[0] - bw / 2, pluseDigtalPOS[1],
						paintLCD_S);
			}
		} else {
			// While an NFC read is flagged, the dashes are skipped on two of every four frames, so
			// the placeholders blink.
			if ((ProductRef.isReadNFCV || ProductRef.isReadISODEP) && (drawCount % 4 < 2)) {
				// just wait for result.
			} else {
				if (ProductRef.is_mmHg) {
					canvas.drawText("---", sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);
					canvas.drawText("---", diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
				} else {
					canvas.drawText("--.-", sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);
					canvas.drawText("--.-", diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
				}

				canvas.drawText("---", pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD);
			}

		}

		// Left edge of the date, time and heart icon: 50 px to the right of the bars inside the
		// level column.
		int startDra = whoPOS[0] + whoWH[0] + whoBarIntVer[0] + 50;

		if (ProductRef.resultDate == null || ProductRef.resultTime == null) {
		} else {
			String dateString = ProductRef.resultDate;
			Rect boundDate = new Rect();
			paint.getTextBounds(dateString, 0, dateString.length(), boundDate);
			int wid = boundDate.width();
			int heDate = boundDate.height();
			String timeString = ProductRef.resultTime;
			Rect boundTime = new Rect();
			paint.getTextBounds(timeString, 0, timeString.length(), boundTime);

			int widTime = boundTime.width();
			if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				// paint is centre-aligned, so an x of wid/2 + startDra puts the left edge of the
				// date at startDra.
				canvas.drawText(ProductRef.resultDate, wid / 2 + startDra, (int) (heDate * 1.5) + h34, paint);
				// Centres the time at wid - widTime/2 from startDra, so its right edge lines up
				// with the right edge of the date.
				canvas.drawText(ProductRef.resultTime, wid - widTime + widTime / 2 + startDra,
						h34 + (int) (heDate * 3.5), paint);
			} else {

				canvas.drawText(ProductRef.resultDate, wid / 2 + startDra,
						whoPOS[1] + (whoWH[1] + whoBarIntVer[1]) * 3 + whoBarIntVer[1] + line[1] * 4, paint);
				canvas.drawText(ProductRef.resultTime, wid - widTime + widTime / 2 + startDra,
						whoPOS[1] + (whoWH[1] + whoBarIntVer[1]) * 3 + whoBarIntVer[1] + line[1] * 8, paint);
			}

		}

		// The heart icon shares the startDra x of the date and time, but its y comes from the
		// scaled heartPOS table.
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_heart, heartPOS[2], heartPOS[3]),
				startDra, heartPOS[1], null);

		if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			DisplayMetrics dm = new DisplayMetrics();
			EvvaVikActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// In portrait, the IPD and AFIB icons are placed against the display width rather than
			// a table x, so they sit flush to the right screen edge (AFIB 50 px further in).
			int vGap = dm.widthPixels;
			if (ProductRef.IPD) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_ipd, ipdPOS[2],
						ipdPOS[3]), vGap - ipdPOS[2], h3 / 2 + h34 - ipdPOS[3], null);
			}
			if (ProductRef.AFIB) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.afib, afibPOS[2], afibPOS[3]),
						vGap - afibPOS[2] - 50, h34 + h3 / 2, null);
			}

		} else {

			// In landscape, the icons are shifted right by half the width of the localized pulse
			// label, so their position follows the label's length.
			String displayPulse = context.getString(R.string.label_pulse);
			Rect bound = new Rect();
			paintItem.getTextBounds(displayPulse, 0, displayPulse.length(), bound);

			int bw = bound.width();
			if (ProductRef.IPD) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_ipd, ipdPOS[2],
						ipdPOS[3]), ipdPOS[0] + bw / 2 + ipdPOS[2] / 2 - 25, resultBg2[1] - line[1] * 4, null);
			}
			if (ProductRef.AFIB) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.afib, afibPOS[2], afibPOS[3]),
						afibPOS[0] + bw / 2 + ipdPOS[2] / 2 - 25, resultBg2[1] + ipdPOS[3] - line[1] * 2, null);
			}

		}

		// Draws the column background with paint, the black text paint, before the six bars are
		// drawn over it.
		canvas.drawRect(whoPOS[0], whoPOS[1], whoPOS[2], whoPOS[3], paint);
		for (int i = 0; i < 6; i++) {

			// Coloured bars blink by cycling their alpha with the draw counter.
			if (who_bar[whoLevel][i] != R.drawable.who_gray) {
				// Alpha traces a triangle wave with a 10-frame period: drawCount % 10 values 0 to
				// 5 give 55, 95, up to 255, and 6 to 9 give 215, 175, 135, 95; gray bars stay
				// opaque.
				if (drawCount % 10 < 6) {
					paintWho.setAlpha(55 + drawCount % 10 * 40);
				} else {
					paintWho.setAlpha(255 + -40 * (drawCount % 10 - 5));
				}
			} else {
				paintWho.setAlpha(255);
			}
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, who_bar[whoLevel][i], whoWH[0], whoWH[1]),
					whoPOS[0] + whoBarIntVer[0], whoPOS[1] + (whoWH[1] + whoBarIntVer[1]) * i + whoBarIntVer[1],
					paintWho);
		}

		if (ProductRef.is_mmHg) {

			if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// paintUnit is right-aligned, so each unit ends at the table x, with its baseline
				// at 70% of the row height.
				canvas.drawText("mmHg", sysUnitPOS[0], whoPOS[1] + (int) (h3 * 0.7), paintUnit);
				canvas.drawText("mmHg", diaUnitPOS[0], h32 + (int) (h3 * 0.7), paintUnit);
			} else {

				// Same offset as h in the landscape separator, so the landscape units sit three
				// line thicknesses above that separator band.
				int hh = (whoWH[1] + whoBarIntVer[1]) * 3 + whoBarIntVer[1];

				canvas.drawText("mmHg", sysUnitPOS[0], (whoPOS[1] + hh - line[1] * 3), paintUnit);
				canvas.drawText("mmHg", diaUnitPOS[0], (whoPOS[1] + hh - line[1] * 3), paintUnit);

			}
		} else {

			canvas.drawText("kPa", sysUnitPOS[0], sysUnitPOS[1], paintUnit);
			canvas.drawText("kPa", diaUnitPOS[0], diaUnitPOS[1], paintUnit);

		}

		String sysString = context.getString(R.string.label_sys);
		String diaString = context.getString(R.string.label_dia);
		if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			canvas.drawText(sysString, sysLebelPOS[0], whoPOS[1] + h3 / 2, paintItem);
			canvas.drawText(diaString, diaLebelPOS[0], h32 + h3 / 2, paintItem);
			canvas.drawText(context.getString(R.string.label_pulse), pluseLebelPOS[0], pluseLebelPOS[1], paintItem);
		} else {
			String displayPulse = context.getString(R.string.label_pulse);
			Rect bound = new Rect();
			paintItem.getTextBounds(displayPulse, 0, displayPulse.length(), bound);
			int bh = bound.height();
			int bw = bound.width();
			// Labels are right-aligned, so the systolic and diastolic labels shift left by the
			// pulse label's width and up by its height.
			canvas.drawText(sysString, sysLebelPOS[0] - bw, sysLebelPOS[1] - bh, paintItem);
			canvas.drawText(diaString, diaLebelPOS[0] - bw, diaLebelPOS[1] - bh, paintItem);
			canvas.drawText(context.getString(R.string.label_pulse), pluseLebelPOS[0] + bw / 2,
					pluseLebelPOS[1] + line[1] * 2, paintItem);
		}

		// INFO is used as a bit set: bit 2 shows the SMS icon and bit 1 the email icon, each on
		// its own.
		if ((ProductRef.INFO & (1 << 2)) == (1 << 2)) {
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms, smsIconPOS[2],
					smsIconPOS[3]), smsIconPOS[0], smsIconPOS[1], paint);
		}

		if ((ProductRef.INFO & (1 << 1)) == (1 << 1)) {
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email, emailIconPOS[2],
					emailIconPOS[3]), emailIconPOS[0], emailIconPOS[1], paint);
		}
		// Prints the card ID and name right-aligned at cardIDPOS, using the unit paint.
		if (ProductRef.isCardMode) {
			String str = ProductRef.CardID + "   " + ProductRef.CardName;
			canvas.drawText(str, cardIDPOS[0], cardIDPOS[1], paintUnit);
		}

		// Increasing the counter after drawing makes the next frame advance both blink cycles; it
		// is a static int with no wrap handling.
		drawCount++;

	}

	/**
	 * Rows are indexed by whoLevel and columns by bar, top to bottom; whoLeavel returns only 1 to
	 * 6, so row 0, which has a single entry, is never read by doDraw's six-bar loop.
	 */
	private static final int[][] who_bar = {
			{ R.drawable.who_gray },
			{ R.drawable.who_green,
					R.drawable.who_green,
					R.drawable.who_green,
					R.drawable.who_green,
					R.drawable.who_green,
					R.drawable.who_green },
			{ R.drawable.who_gray,
					R.drawable.who_gray,
					R.drawable.who_gray,
					R.drawable.who_green,
					R.drawable.who_green,
					R.drawable.who_green },
			{ R.drawable.who_yellow,
					R.drawable.who_yellow,
					R.drawable.who_yellow,
					R.drawable.who_yellow,
					R.drawable.who_yellow,
					R.drawable.who_yellow },
			{ R.drawable.who_gray,
					R.drawable.who_gray,
					R.drawable.who_gray,
					R.drawable.who_gray,
					R.drawable.who_red,
					R.drawable.who_red },
			{ R.drawable.who_gray,
					R.drawable.who_gray,
					R.drawable.who_red,
					R.drawable.who_red,
					R.drawable.who_red,
					R.drawable.who_red },
			{ R.drawable.who_red,
					R.drawable.who_red,
					R.drawable.who_red,
					R.drawable.who_red,
					R.drawable.who_red,
					R.drawable.who_red } };

	private static int whoLevel = 0;

	/**
	 * Maps systolic and diastolic each to a level from 1 to 6 and returns the higher of the two;
	 * for example, 150/85 gives systolic 3 + 30/20 = 4 and diastolic 1 + 10/5 = 3, so row 4 is
	 * used: four gray bars and two red.
	 */
	private static int whoLeavel() {

		int sysLevel = 1;
		int diaLevel = 1;

		// Bands by integer division: 180 and up gives 6, 140 to 179 gives 4 or 5, 120 to 139 gives
		// 2 or 3, and anything lower, including zero or negative, gives 1.
		if (ProductRef.Systolic >= 180) {
			sysLevel = 6;
		} else if ((ProductRef.Systolic >= 140)) {
			sysLevel = 3 + (ProductRef.Systolic - 120) / 20;
		} else if ((ProductRef.Systolic > 119)) {
			sysLevel = 1 + (ProductRef.Systolic - 110) / 10;
		}

		// Same scheme for diastolic: 110 and up gives 6, 90 to 109 gives 4 or 5, 80 to 89 gives 2
		// or 3, and below 80 gives 1.
		if (ProductRef.Diastolic >= 110) {
			diaLevel = 6;
		} else if (ProductRef.Diastolic >= 90) {
			diaLevel = 3 + (ProductRef.Diastolic - 80) / 10;
		} else if (ProductRef.Diastolic > 79) {
			diaLevel = 1 + (ProductRef.Diastolic - 75) / 5;
		}

		return sysLevel > diaLevel ? sysLevel : diaLevel;
	}

	/**
	 * Returns a new array of x and y scaled by scaleX and scaleY, with width and height both
	 * scaled by scaleX, so an icon's size ignores scaleY.
	 */
	int[] newScale(int posX[][], int orientation, float scaleX, float scaleY) {
		int pos[] = new int[4];
		pos[0] = (int) (posX[orientation][0] * scaleX);
		pos[1] = (int) (posX[orientation][1] * scaleY);
		pos[2] = (int) (posX[orientation][2] * scaleX);
		pos[3] = (int) (posX[orientation][3] * scaleX);
		return pos;

	}

}

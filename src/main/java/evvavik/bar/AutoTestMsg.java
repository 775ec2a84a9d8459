/*
 * Draws the auto-test result screen onto a Canvas, keeping all positions and paints in static
 * fields. POSInit must run first to scale per-screen-mode base coordinates into pixels, then
 * paintInit sizes the paints from those values. doDraw reads ProductRef.AutoTestStatus and paints
 * a green PASS panel, a red FAIL panel, or the raw status text for any other value. When no device
 * is connected, PASS and FAIL also show a prompt and a button bitmap, and modBtnRcct turns that
 * button's scaled position and size into a Rect.
 */
package evvavik.bar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.evvavik.dev.R;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class AutoTestMsg {
	private static final int EVVAVIK_TEXT_SIZE = 82;
	/**
	 * Button area as left, top, right, bottom, built by modBtnRcct; it stays null until that runs.
	 */
	static Rect modeRcct;

	/**
	 * Each base table has one row per screen mode (index 0 or 1), and each row holds unscaled x
	 * and y values that POSInit multiplies by the width and height scale.
	 */
	private static final int[][] titlePos = { { 47, 115 }, { 49, 110 } };
	private static int versionTextSize;
	private static int evvavikTextSize;
	private static final int[][] centerPos = { { 240, 300 }, { 400, 240 } };
	private static final int[][] passPos = { { 240, 250 }, { 400, 130 } };
	private static final int[][] msgPos = { { 240, 330 }, { 400, 200 } };
	/**
	 * The top-left corner of the result background; resultBg2_default holds the bottom-right
	 * corner, so mode 1 spans from (88,72) to (710,480) before scaling.
	 */
	private static final int[][] resultBg1_default = { { 0, 172 }, { 88, 72 } };
	private static final int[][] resultBg2_default = { { 480, 718 }, { 710, 480 } };
	/**
	 * Each row is x, y, width, height, so index 2 is scaled by the width factor and index 3 by the
	 * height factor.
	 */
	private static final int[][] NextSTEP = { { 130, 640, 220, 68 }, { 290, 400, 220, 68 } };

	private static int[] centerPOS = new int[2];
	private static	 int[] passPOS = new int[2];
	private static	 int[] msgPOS = new int[2];
	private static int[] titlePOS = new int[2];
	public static	 int[] hospitalPOS = new int[4];
	public static int[] walgreensPOS = new int[4];
	public static int[] walgreensLogoPOS = new int[4];
	private  static int[] resultBg1 = new int[2];
	private  static int[] resultBg2 = new int[2];
	public static Paint paintProductName = new Paint();
	public static Paint paintPASS = new Paint();
	public static Paint paintPASSBG = new Paint();
	public static Paint paintFAIL = new Paint();
	public static Paint paintFAILBG = new Paint();
	public static Paint paintSubTitel = new Paint();
	public static Paint paintVersion = new Paint();
	public static Paint paintIcon = new Paint();

	/**
	 * Every index here assumes screenMode is 0 or 1; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void POSInit(int screenMode, float scalePixelWidth, float scalePixelHeight ) {
		resultBg1[0] = (int) (resultBg1_default[screenMode][0] * scalePixelWidth);
		resultBg1[1] = (int) (resultBg1_default[screenMode][1] * scalePixelHeight);

		resultBg2[0] = (int) (resultBg2_default[screenMode][0] * scalePixelWidth);
		resultBg2[1] = (int) (resultBg2_default[screenMode][1] * scalePixelHeight);
		centerPOS[0] = (int) (centerPos[screenMode][0] * scalePixelWidth);
		centerPOS[1] = (int) (centerPos[screenMode][1] * scalePixelHeight);
		passPOS[0] = (int) (passPos[screenMode][0] * scalePixelWidth);
		passPOS[1] = (int) (passPos[screenMode][1] * scalePixelHeight);
		msgPOS[0] = (int) (msgPos[screenMode][0] * scalePixelWidth);
		msgPOS[1] = (int) (msgPos[screenMode][1] * scalePixelHeight);
		titlePOS[0] = (int) (titlePos[screenMode][0] * scalePixelWidth);
		titlePOS[1] = (int) (titlePos[screenMode][1] * scalePixelHeight);
		versionTextSize = (int) (18 * scalePixelWidth);
		// At a scale of 1.0 this is 82, and paintInit derives the PASS and FAIL size from it.
		evvavikTextSize = (int) (EVVAVIK_TEXT_SIZE * scalePixelWidth);

		// Two passes fill the four slots, x and y first, then width and height. For mode 0 at a
		// scale of 1.5, the button becomes x 195, y 960, width 330, height 102.
		for (int i = 0; i < 2; i++) {
			hospitalPOS[i * 2] = (int) (APP.hospitalPOS[screenMode][i * 2] * scalePixelWidth);
			hospitalPOS[i * 2 + 1] = (int) (APP.hospitalPOS[screenMode][i * 2 + 1] * scalePixelHeight);
			walgreensPOS[i * 2] = (int) (APP.walgreensPOS[screenMode][i * 2] * scalePixelWidth);
			walgreensPOS[i * 2 + 1] = (int) (APP.walgreensPOS[screenMode][i * 2 + 1] * scalePixelHeight);

			// the result button takes its place and size from NextSTEP
			walgreensLogoPOS[i * 2] = (int) (NextSTEP[screenMode][i * 2] * scalePixelWidth);
			walgreensLogoPOS[i * 2 + 1] = (int) (NextSTEP[screenMode][i * 2 + 1] * scalePixelHeight);
		}
	}

	/**
	 * Needs POSInit first: with evvavikTextSize still 0, every text size here would be 0. The
	 * typeface argument is not used, and PASS and FAIL are drawn in the default bold face.
	 */
	public static void paintInit(Typeface typeface) {
		paintPASS.setColor(Color.argb(0xff, 0x00, 0xcc, 0x00));
		paintPASS.setTypeface(Typeface.DEFAULT_BOLD);
		// At a scale of 1.0 this is 82 × 1.6 = 131.2.
		paintPASS.setTextSize((float) (evvavikTextSize*1.6));
		paintPASS.setAntiAlias(true);
		paintPASS.setTextAlign(Paint.Align.CENTER);

		paintPASSBG.setColor(Color.argb(0xff, 0x99, 0xff, 0x99));

		paintFAIL.setColor(Color.argb(0xff, 0xff, 0x00, 0x00));
		paintFAIL.setTypeface(Typeface.DEFAULT_BOLD);
		paintFAIL.setTextSize((float) (evvavikTextSize*1.6));
		paintFAIL.setAntiAlias(true);
		paintFAIL.setTextAlign(Paint.Align.CENTER);

		paintFAILBG.setColor(Color.argb(0xff, 0xff, 0x99, 0x99));

		paintProductName.setTextAlign(Paint.Align.CENTER);
		paintProductName.setAntiAlias(true);
		paintProductName.setColor(Color.DKGRAY);

		paintVersion.setColor(Color.GRAY);
		paintVersion.setAntiAlias(true);
		// At a scale of 1.0 the version and message text is 18 × 1.5 = 27.
		paintVersion.setTextSize((float) (versionTextSize*1.5));
		paintVersion.setTextAlign(Paint.Align.CENTER);

		paintProductName.setTextSize(evvavikTextSize);

	}

	public static void doDraw(Activity act, Canvas canvas) {
		// AutoTestStatus is dereferenced, so a null status throws NullPointerException, and the
		// comparison is case-sensitive.
		if (ProductRef.AutoTestStatus.equals("PASS")) {
			canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintPASSBG);
			// The y value is multiplied before the integer divide: passPos for mode 0 at a scale
			// of 1.0 gives 250 × 9 / 5 = 450.
			canvas.drawText(ProductRef.AutoTestStatus, passPOS[0], passPOS[1]*9/5, paintPASS);

			// The prompt and button are drawn only while no device is connected.
			if(ProductRef.connectbleDevice == null){
				canvas.drawText("測試完畢,請將 KD-2070 關機", msgPOS[0], msgPOS[1]*9/5, paintVersion);
				Bitmap temp_bmp;
				// The bitmap is loaded on every draw, scaled to the button's width and height.
				temp_bmp = AsyncBitmapLoader.loadZoomDrawableByCatch(act, R.drawable.box_ok, walgreensLogoPOS[2], walgreensLogoPOS[3]);
				canvas.drawBitmap(temp_bmp, walgreensLogoPOS[0], walgreensLogoPOS[1], paintIcon);
			}
		} else if (ProductRef.AutoTestStatus.equals("FAIL")) {
			canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintFAILBG);
			canvas.drawText(ProductRef.AutoTestStatus, passPOS[0], passPOS[1]*9/5, paintFAIL);

			if(ProductRef.connectbleDevice == null) {
				canvas.drawText("測試失敗,請重試", msgPOS[0], msgPOS[1]*9/5, paintVersion);
				Bitmap temp_bmp;
				temp_bmp = AsyncBitmapLoader.loadZoomDrawableByCatch(act, R.drawable.box_ok, walgreensLogoPOS[2], walgreensLogoPOS[3]);
				canvas.drawBitmap(temp_bmp, walgreensLogoPOS[0], walgreensLogoPOS[1], paintIcon);
			}
		} else {
			// The color and size are set again on every draw, so changes that other code makes to
			// this shared public paint do not carry over.
			paintProductName.setColor(Color.DKGRAY);
			paintProductName.setTextSize(evvavikTextSize);
			canvas.drawText(ProductRef.AutoTestStatus, centerPOS[0], centerPOS[1]*9/5,paintProductName);

		}

	}
	public static void modBtnRcct() {
		// Rect takes right and bottom edges, so the width and height are added to the left and
		// top.
		modeRcct = new Rect(walgreensLogoPOS[0], walgreensLogoPOS[1], walgreensLogoPOS[0] + walgreensLogoPOS[2], walgreensLogoPOS[1] + walgreensLogoPOS[3]);
	}

	public static void onTouchEvent(Activity act, MotionEvent event) {
		int tempX, tempY;
		tempX = (int) event.getX();
		tempY = (int) event.getY();

	}


}

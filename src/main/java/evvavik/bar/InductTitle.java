/*
 * Draws the header of the main page: the model name, a localized title, a fixed subtitle and, for
 * the lite version, a version string. POSInit scales per-screen-mode base positions and text
 * sizes, and paintInit must follow it because it reads those sizes. doDraw then only draws text at
 * the stored positions.
 */
package evvavik.bar;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.Language_UI;

public class InductTitle {
	private static final int EVVAVIK_TEXT_SIZE = 82;
	private static final int MOMISURE_TEXT_SIZE = 68;
	private static final int PRODUCT_TEXT_SIZE = 26;
	private static final int SUB_EVVAVIK_TEXT_SIZE = 19;
	private static final int SUB_TITLE_OFFSET_POS = 22;

	private static final int[][] titlePos = { { 47, 115 }, { 49, 110 } };
	private static int versionTextSize;
	private static int evvavikTextSize;
	private static int subEvvavikTextSize;
	private static int productTextSize;
	private static int subTitleOffset;
	private static final int[][] centerPos = { { 240, 400 }, { 534, 240 } };
	private static final int[][] versionPos = { { 470, 790 }, { 790, 470 } };
	/**
	 * One value per screen mode, used as the product name's x coordinate: 240 in mode 0 and 160 in
	 * mode 1 before scaling.
	 */
	private static final int[] selectTitlePos = { 240,	160 };

	private static int[] centerPOS = new int[2];
	private static int selectTitlePOS;
	private static int[] titlePOS = new int[2];
	public static int[] hospitalPOS = new int[4];
	public static int[] walgreensPOS = new int[4];
	public static int[] walgreensLogoPOS = new int[4];
	private static int[] versionPOS = new int[2];
	public static Paint paintProductName = new Paint();
	public static Paint paintTitel = new Paint();
	public static Paint paintSubTitel = new Paint();
	public static Paint paintVersion = new Paint();
	public static Paint paintIcon = new Paint();

	/**
	 * screenMode must be 0 or 1, because every table here has only two rows.
	 */
	public static void POSInit(int screenMode, float scalePixelWidth,
			float scalePixelHeight) {
		centerPOS[0] = (int) (centerPos[screenMode][0] * scalePixelWidth);
		centerPOS[1] = (int) (centerPos[screenMode][1] * scalePixelHeight);
		titlePOS[0] = (int) (titlePos[screenMode][0] * scalePixelWidth);
		titlePOS[1] = (int) (titlePos[screenMode][1] * scalePixelHeight);
		versionPOS[0] = (int) (versionPos[screenMode][0] * scalePixelWidth);
		versionPOS[1] = (int) (versionPos[screenMode][1] * scalePixelHeight);

		// Scaled by the width factor because it is an x coordinate; in mode 1 at a scale of 1.5 it
		// becomes 240.
		selectTitlePOS = (int)(selectTitlePos[screenMode] * scalePixelWidth);
		// The subtitle offset is scaled by height because it moves the subtitle down; 22 at a
		// scale of 1.5 is 33.
		subTitleOffset = (int)(SUB_TITLE_OFFSET_POS * scalePixelHeight);
		versionTextSize = (int) (18 * scalePixelWidth);
		evvavikTextSize = (int) (EVVAVIK_TEXT_SIZE * scalePixelWidth);
		subEvvavikTextSize = (int) (SUB_EVVAVIK_TEXT_SIZE * scalePixelWidth);
		productTextSize = (int) (PRODUCT_TEXT_SIZE * scalePixelWidth);

		for (int i = 0; i < 2; i++) {
			hospitalPOS[i * 2] = (int) (APP.hospitalPOS[screenMode][i * 2] * scalePixelWidth);
			hospitalPOS[i * 2 + 1] = (int) (APP.hospitalPOS[screenMode][i * 2 + 1] * scalePixelHeight);
			walgreensPOS[i * 2] = (int) (APP.walgreensPOS[screenMode][i * 2] * scalePixelWidth);
			walgreensPOS[i * 2 + 1] = (int) (APP.walgreensPOS[screenMode][i * 2 + 1] * scalePixelHeight);
			walgreensLogoPOS[i * 2] = (int) (APP.walgreensLogoPOS[screenMode][i * 2] * scalePixelWidth);
			walgreensLogoPOS[i * 2 + 1] = (int) (APP.walgreensLogoPOS[screenMode][i * 2 + 1] * scalePixelHeight);
		}
	}

	/**
	 * POSInit must run first; otherwise every text size set here is 0.
	 */
	public static void paintInit(Typeface typeface) {
		paintTitel.setColor(APP.titleColor);
		paintTitel.setTypeface(typeface);
		paintTitel.setAntiAlias(true);
		// The shadow is offset 2 pixels right and down with a 1-pixel blur.
		paintTitel.setShadowLayer(1.0f, 2, 2, Color.argb(100, 0, 56, 23));
		paintTitel.setTextAlign(Paint.Align.LEFT);

		paintSubTitel.setColor(Color.argb(200,134,196,203));
		paintSubTitel.setAntiAlias(true);
		paintSubTitel.setTextAlign(Paint.Align.LEFT);
		paintSubTitel.setTypeface(Typeface.DEFAULT_BOLD);
		paintSubTitel.setTextSkewX(-0.1f);

		paintProductName.setTextAlign(Paint.Align.CENTER);
		paintProductName.setAntiAlias(true);
		paintVersion.setColor(Color.argb(80,31,138,154));
		paintVersion.setAntiAlias(true);
		paintVersion.setTextSize(versionTextSize);
		// With right alignment, versionPOS marks where the text ends, so in mode 0 the string
		// finishes at x 470 × scale.
		paintVersion.setTextAlign(Paint.Align.RIGHT);

		// The base title size is multiplied by a factor for the display country, so different
		// languages can get a larger or smaller title.
		paintTitel.setTextSize(evvavikTextSize
				* Language_UI.getTitleTextSize(ProductRef.DISPLAY_COUNTRY));
		paintSubTitel.setTextSize(subEvvavikTextSize);
		paintProductName.setTextSize(productTextSize);
	}

	public static void doDraw(Activity act, Canvas canvas) {
		// The y value is centerPos y × 9 / 5, so mode 0 at a scale of 1.0 places the name at 400 ×
		// 9 / 5 = 720.
		canvas.drawText(ProductRef.modelName, selectTitlePOS, centerPOS[1]*9/5,paintProductName);
		canvas.drawText(Language_UI.getTitle(), titlePOS[0], titlePOS[1],paintTitel);
		// The subtitle shares the title's x and sits subTitleOffset pixels lower.
		canvas.drawText("We Care ALL YOU CARE", titlePOS[0], titlePOS[1]+subTitleOffset,paintSubTitel);
		if(ProductRef.isLiteVersion) {
			canvas.drawText("OU-6001AN v1.1.1 (2024.11.01.2030)", versionPOS[0], versionPOS[1],paintVersion);
		}
	}

}

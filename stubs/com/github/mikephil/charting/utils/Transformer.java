/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/** Maps (x index, value) pairs to pixels: the axis ranges onto the content area, then the touch matrix. */
public class Transformer {
	private final ViewPortHandler mViewPortHandler;
	private final Matrix mValueToPx = new Matrix();

	public Transformer(ViewPortHandler viewPortHandler) {
		mViewPortHandler = viewPortHandler;
	}

	/** x from xMin to xMin + deltaX across the content width, y from yMin to yMin + deltaY up its height. */
	public void prepareMatrix(float xMin, float deltaX, float yMin, float deltaY) {
		RectF c = mViewPortHandler.getContentRect();
		mValueToPx.reset();
		mValueToPx.postTranslate(-xMin, -yMin);
		mValueToPx.postScale(c.width() / deltaX, -c.height() / deltaY);
		mValueToPx.postTranslate(c.left, c.bottom);
	}

	public void pointValuesToPixel(float[] pts) {
		mValueToPx.mapPoints(pts);
		mViewPortHandler.getMatrixTouch().mapPoints(pts);
	}

	public void pixelsToValue(float[] pixels) {
		Matrix inverse = new Matrix();
		mViewPortHandler.getMatrixTouch().invert(inverse);
		inverse.mapPoints(pixels);
		mValueToPx.invert(inverse);
		inverse.mapPoints(pixels);
	}
}

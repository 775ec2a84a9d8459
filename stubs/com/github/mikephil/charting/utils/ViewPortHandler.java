/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/** The chart's content area in pixels and the touch matrix (zoom and drag) applied over it. */
public class ViewPortHandler {
	protected final RectF mContentRect = new RectF();
	protected final Matrix mMatrixTouch = new Matrix();

	public void setContent(float left, float top, float right, float bottom) {
		mContentRect.set(left, top, right, bottom);
	}

	public RectF getContentRect() {
		return mContentRect;
	}

	public Matrix getMatrixTouch() {
		return mMatrixTouch;
	}

	/** Takes over the given touch matrix (e.g. another chart's) and redraws the chart if asked. */
	public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
		// Unlike MPAndroidChart, this stub applies no zoom or drag limits to the matrix it takes
		// over.
		mMatrixTouch.set(newMatrix);
		if (invalidate) chart.invalidate();
		return mMatrixTouch;
	}

	public boolean isInBoundsLeft(float x) {
		return mContentRect.left <= x + 1;
	}

	public boolean isInBoundsRight(float x) {
		return mContentRect.right >= x - 1;
	}

	public boolean isInBoundsY(float y) {
		return mContentRect.top <= y + 1 && mContentRect.bottom >= y - 1;
	}
}

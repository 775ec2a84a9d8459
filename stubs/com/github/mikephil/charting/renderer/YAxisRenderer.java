/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Computes a y axis' label values for the visible range and draws them beside the content area. */
public class YAxisRenderer {
	protected final ViewPortHandler mViewPortHandler;
	protected final YAxis mYAxis;
	protected final Transformer mTrans;
	protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
		mViewPortHandler = viewPortHandler;
		mYAxis = yAxis;
		mTrans = trans;
		mAxisLabelPaint.setTextSize(20f);
	}

	public Paint getPaintAxisLabels() {
		return mAxisLabelPaint;
	}

	/** Labels for the values min to max now shown. */
	public void computeAxis(float min, float max) {
		// Unlike MPAndroidChart, this stub does not narrow min and max to the zoomed viewport.
		computeAxisValues(min, max);
	}

	/**
	 * Forced labels: the label count, evenly from min to max. Else the multiples of a round
	 * interval (range / label count, to one significant digit) that lie between min and max.
	 */
	protected void computeAxisValues(float min, float max) {
		int count = mYAxis.getLabelCount();
		double range = max - min;
		if (count <= 0 || range <= 0) {
			mYAxis.mEntries = new float[0];
			mYAxis.mEntryCount = 0;
			return;
		}
		double interval = Utils.roundToNextSignificant(range / count);
		if (mYAxis.isForceLabelsEnabled() && count > 1) {
			interval = range / (count - 1);
			mYAxis.mEntries = new float[count];
			for (int i = 0; i < count; i++) mYAxis.mEntries[i] = (float) (min + i * interval);
		} else {
			double first = Math.ceil(min / interval) * interval;
			int n = (int) Math.floor((Utils.nextUp(Math.floor(max / interval) * interval) - first) / interval + 1e-6) + 1;
			mYAxis.mEntries = new float[Math.max(n, 0)];
			for (int i = 0; i < n; i++) mYAxis.mEntries[i] = (float) (first + i * interval);
		}
		mYAxis.mEntryCount = mYAxis.mEntries.length;
		mYAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
	}

	/** The labels, left of the content area for the left axis, right of it for the right one. */
	public void renderAxisLabels(Canvas c) {
		if (!mYAxis.isEnabled()) return;
		RectF content = mViewPortHandler.getContentRect();
		boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
		mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float x = left ? content.left - 5 : content.right + 5;
		// MPAndroidChart draws the axis line in renderAxisLine, not with the labels.
		c.drawLine(left ? content.left : content.right, content.top, left ? content.left : content.right, content.bottom, mAxisLabelPaint);
		for (int i = 0; i < mYAxis.mEntryCount; i++) {
			float[] pt = { 0, mYAxis.mEntries[i] };
			mTrans.pointValuesToPixel(pt);
			if (mViewPortHandler.isInBoundsY(pt[1]))
				c.drawText(mYAxis.getFormattedLabel(i), x, pt[1] + mAxisLabelPaint.getTextSize() / 3, mAxisLabelPaint);
		}
	}
}

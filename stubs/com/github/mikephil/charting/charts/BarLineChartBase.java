/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A chart of data sets over the x values of its data: grid background, y axes (range from the
 * axis or the data), x labels, legend and description, with the data drawn by the subclass. One
 * finger drags, two zoom (x and y as enabled), a double tap zooms in where enabled, and a tap
 * highlights the x index under it where enabled; the touch matrix never shows past the data.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<?>>> extends View {
	protected T mData;
	protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
	protected final ChartAnimator mAnimator = new ChartAnimator();
	protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
	protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
	protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
	protected final YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
	private final XAxis mXAxis = new XAxis();
	private final Legend mLegend = new Legend();
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mDescription = "";
	private int mGridBackgroundColor = Color.rgb(240, 240, 240);
	private boolean mTouchEnabled = true, mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true;
	private boolean mDoubleTapToZoomEnabled = true, mHighlightEnabled = true;
	private float mVisibleXRangeMaximum = Float.NaN, mMoveToX = Float.NaN;
	private float mLastX, mLastY, mLastSpanX, mLastSpanY;
	private long mLastDown;
	private boolean mMoved;
	private int mHighlightX = -1;

	public BarLineChartBase(Context context) {
		super(context);
		mPaint.setTextSize(20f);
	}

	/** Half the x space added before the first and after the last x value. */
	protected abstract float xSpace();

	protected abstract void drawData(Canvas canvas);

	public void setData(T data) {
		mData = data;
	}

	public T getData() {
		return mData;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	public Transformer getTransformer(YAxis.AxisDependency axis) {
		return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
	}

	public YAxisRenderer getRendererLeftYAxis() {
		return mAxisRendererLeft;
	}

	public void setRendererLeftYAxis(YAxisRenderer renderer) {
		mAxisRendererLeft = renderer;
	}

	public void setGridBackgroundColor(int color) {
		mGridBackgroundColor = color;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		mScaleYEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	/** A drag stops when the finger lifts here (no fling), whatever the coefficient. */
	public void setDragDecelerationFrictionCoef(float coef) {
	}

	/** At most this many x units show at once; more are reached by dragging. */
	public void setVisibleXRangeMaximum(float range) {
		mVisibleXRangeMaximum = range;
	}

	/** Shows x value x at the left edge (as far as the data reaches). */
	public void moveViewToX(float x) {
		mMoveToX = x;
		invalidate();
	}

	/** Zooms by scaleX and scaleY about the pixel (x, y). */
	public void zoom(float scaleX, float scaleY, float x, float y) {
		mViewPortHandler.getMatrixTouch().postScale(scaleX, scaleY, x, y);
		limit();
		invalidate();
	}

	/** Keeps the zoom at 1 or more and the content area covered by the data's area. */
	private void limit() {
		RectF c = mViewPortHandler.getContentRect();
		Matrix m = mViewPortHandler.getMatrixTouch();
		float[] v = new float[9];
		m.getValues(v);
		v[Matrix.MSCALE_X] = Math.max(1, v[Matrix.MSCALE_X]);
		v[Matrix.MSCALE_Y] = Math.max(1, v[Matrix.MSCALE_Y]);
		v[Matrix.MTRANS_X] = Math.max(c.right * (1 - v[Matrix.MSCALE_X]), Math.min(c.left * (1 - v[Matrix.MSCALE_X]), v[Matrix.MTRANS_X]));
		v[Matrix.MTRANS_Y] = Math.max(c.bottom * (1 - v[Matrix.MSCALE_Y]), Math.min(c.top * (1 - v[Matrix.MSCALE_Y]), v[Matrix.MTRANS_Y]));
		m.setValues(v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		if (mData == null) {
			canvas.drawText("No chart data available.", 10, getHeight() / 2f, mPaint);
			return;
		}
		List<? extends DataSet<?>> sets = mData.getDataSets();
		boolean legendBelow = mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT;
		float text = mPaint.getTextSize(), bottomSpace = text * 1.5f * (1 + (legendBelow ? 1 : 0) + (mDescription.isEmpty() ? 0 : 1));
		boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
		mViewPortHandler.setContent(mAxisLeft.isEnabled() ? text * 3 : 10, xTop ? text * 1.5f : 10,
				getWidth() - (mAxisRight.isEnabled() ? text * 3 : 10), getHeight() - (xTop ? text * 1.5f : bottomSpace));
		RectF content = mViewPortHandler.getContentRect();
		float xMin = -xSpace(), deltaX = Math.max(mData.getXValCount() - 1, 1) + 2 * xSpace();
		float[] left = mAxisLeft.range(mData.getYMin(), mData.getYMax()), right = mAxisRight.range(mData.getYMin(), mData.getYMax());
		mLeftAxisTransformer.prepareMatrix(xMin, deltaX, left[0], left[1] - left[0]);
		mRightAxisTransformer.prepareMatrix(xMin, deltaX, right[0], right[1] - right[0]);
		Matrix touch = mViewPortHandler.getMatrixTouch();
		if (!Float.isNaN(mVisibleXRangeMaximum) && deltaX > mVisibleXRangeMaximum) {
			float[] v = new float[9];
			touch.getValues(v);
			if (v[Matrix.MSCALE_X] < deltaX / mVisibleXRangeMaximum)
				touch.postScale(deltaX / mVisibleXRangeMaximum / v[Matrix.MSCALE_X], 1, content.left, 0);
		}
		if (!Float.isNaN(mMoveToX)) {
			float[] pt = { mMoveToX, 0 };
			mLeftAxisTransformer.pointValuesToPixel(pt);
			touch.postTranslate(content.left - pt[0], 0);
			mMoveToX = Float.NaN;
		}
		limit();

		mPaint.setColor(mGridBackgroundColor);
		canvas.drawRect(content, mPaint);
		float[] visible = { content.left, content.bottom, content.left, content.top };
		mLeftAxisTransformer.pixelsToValue(visible);
		mAxisRendererLeft.computeAxis(visible[1], visible[3]);
		mAxisRendererLeft.renderAxisLabels(canvas);
		visible = new float[] { content.left, content.bottom, content.left, content.top };
		mRightAxisTransformer.pixelsToValue(visible);
		mAxisRendererRight.computeAxis(visible[1], visible[3]);
		mAxisRendererRight.renderAxisLabels(canvas);

		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		List<String> xVals = mData.getXVals();
		float lastEnd = -Float.MAX_VALUE;
		for (int i = 0; i < xVals.size(); i++) {
			float[] pt = { i, 0 };
			mLeftAxisTransformer.pointValuesToPixel(pt);
			float w = mPaint.measureText(xVals.get(i));
			if (pt[0] - w / 2 <= lastEnd || !mViewPortHandler.isInBoundsLeft(pt[0]) || !mViewPortHandler.isInBoundsRight(pt[0]))
				continue;
			canvas.drawText(xVals.get(i), pt[0], xTop ? content.top - text / 3 : content.bottom + text, mPaint);
			lastEnd = pt[0] + w / 2 + 4;
		}
		canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);

		canvas.save();
		canvas.clipRect(content);
		drawData(canvas);
		// The highlight is one vertical line at the rounded x index across the content area, while
		// MPAndroidChart marks the entry itself, a shaded bar on a bar chart and crossing lines on
		// a line chart.
		if (mHighlightEnabled && mHighlightX >= 0) {
			float[] pt = { mHighlightX, 0 };
			mLeftAxisTransformer.pointValuesToPixel(pt);
			mPaint.setColor(Color.rgb(255, 187, 115));
			canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mPaint);
		}
		canvas.restore();

		mPaint.setTextAlign(Paint.Align.LEFT);
		float x = content.left, y = getHeight() - text / 2;
		if (!legendBelow) {
			float width = 0;
			for (DataSet<?> set : sets) width = Math.max(width, mPaint.measureText(set.getLabel()));
			x = content.right - mLegend.getXOffset() - width - text * 1.5f;
			y = content.top + text;
		}
		for (DataSet<?> set : sets) {
			if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
			mPaint.setColor(set.getColor());
			canvas.drawRect(x, y - text * 0.8f, x + text, y, mPaint);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(set.getLabel(), x + text * 1.5f, y, mPaint);
			if (legendBelow) x += text * 3 + mPaint.measureText(set.getLabel());
			else y += text * 1.3f;
		}
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDescription, getWidth() - 10, getHeight() - text / 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!mTouchEnabled || mData == null) return false;
		Matrix touch = mViewPortHandler.getMatrixTouch();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMoved = false;
			// Only the time between downs decides a double tap here, so a second tap anywhere
			// within 300 ms zooms in, while the library detects it with the platform's
			// GestureDetector, which also needs the second tap near the first.
			if (mDoubleTapToZoomEnabled && e.getEventTime() - mLastDown < 300)
				zoom(mScaleXEnabled ? 1.4f : 1f, mScaleYEnabled ? 1.4f : 1f, e.getX(), e.getY());
			mLastDown = e.getEventTime();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastSpanX = Math.abs(e.getX(0) - e.getX(1));
			mLastSpanY = Math.abs(e.getY(0) - e.getY(1));
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() == 1 && mDragEnabled) {
				touch.postTranslate(e.getX() - mLastX, e.getY() - mLastY);
				mMoved |= Math.abs(e.getX() - mLastX) + Math.abs(e.getY() - mLastY) > 2;
			} else if (e.getPointerCount() > 1) {
				float spanX = Math.abs(e.getX(0) - e.getX(1)), spanY = Math.abs(e.getY(0) - e.getY(1));
				float sx = mScaleXEnabled && mLastSpanX > 0 && spanX > 0 ? spanX / mLastSpanX : 1;
				float sy = mScaleYEnabled && mLastSpanY > 0 && spanY > 0 ? spanY / mLastSpanY : 1;
				touch.postScale(sx, sy, (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
				mLastSpanX = spanX;
				mLastSpanY = spanY;
				mMoved = true;
			}
			limit();
			break;
		case MotionEvent.ACTION_UP:
			// A tap on an already highlighted x index keeps it highlighted here, while the library
			// clears a highlight that is tapped again.
			if (!mMoved && mHighlightEnabled) {
				float[] pt = { e.getX(), e.getY() };
				mLeftAxisTransformer.pixelsToValue(pt);
				mHighlightX = Math.round(pt[0]);
			}
			break;
		}
		mLastX = e.getX();
		mLastY = e.getY();
		invalidate();
		return true;
	}
}

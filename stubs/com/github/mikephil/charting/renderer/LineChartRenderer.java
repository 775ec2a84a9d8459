/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws a line chart's data sets: a line through the entries, a circle at each, and their values. */
public class LineChartRenderer {
	protected final LineDataProvider mChart;
	protected final ChartAnimator mAnimator;
	protected final ViewPortHandler mViewPortHandler;
	protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The x indexes at the left and right edge of the content area. */
	protected int mMinX, mMaxX;
	protected CircleBuffer[] mCircleBuffers = new CircleBuffer[0];

	public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		mChart = chart;
		mAnimator = animator;
		mViewPortHandler = viewPortHandler;
		mValuePaint.setTextAlign(Paint.Align.CENTER);
	}

	public void drawData(Canvas c) {
		List<LineDataSet> sets = mChart.getLineData().getDataSets();
		RectF content = mViewPortHandler.getContentRect();
		mCircleBuffers = new CircleBuffer[sets.size()];
		for (int i = 0; i < sets.size(); i++) {
			LineDataSet set = sets.get(i);
			mCircleBuffers[i] = new CircleBuffer(set.getEntryCount() * 2);
			Transformer trans = mChart.getTransformer(set.getAxisDependency());
			float[] edges = { content.left, 0, content.right, 0 };
			trans.pixelsToValue(edges);
			mMinX = (int) Math.floor(edges[0]);
			mMaxX = (int) Math.ceil(edges[2]);
			float[] pts = points(set, trans);
			Path path = new Path();
			for (int j = 0; j < pts.length; j += 2) {
				if (j == 0) path.moveTo(pts[j], pts[j + 1]);
				else path.lineTo(pts[j], pts[j + 1]);
			}
			mRenderPaint.setStyle(Paint.Style.STROKE);
			// The stroke width is fixed at 2 here, whereas the library takes each data set's own
			// line width.
			mRenderPaint.setStrokeWidth(2f);
			mRenderPaint.setColor(set.getColor());
			c.drawPath(path, mRenderPaint);
			// Values are drawn inside drawData in this stub, while the library draws them in its
			// separate drawValues call.
			if (set.isDrawValuesEnabled()) {
				mValuePaint.setTextSize(set.getValueTextSize());
				mValuePaint.setColor(set.getColor());
				for (int j = 0; j < pts.length; j += 2)
					c.drawText(set.formatValue(set.getYVals().get(j / 2).getVal()), pts[j], pts[j + 1] - set.getCircleSize(), mValuePaint);
			}
		}
		// Circles are drawn from drawData here, whereas the library draws them from drawExtras
		// instead.
		drawCircles(c);
	}

	private float[] points(LineDataSet set, Transformer trans) {
		List<Entry> entries = set.getYVals();
		float[] pts = new float[entries.size() * 2];
		for (int j = 0; j < entries.size(); j++) {
			pts[2 * j] = entries.get(j).getXIndex();
			pts[2 * j + 1] = entries.get(j).getVal() * mAnimator.getPhaseY();
		}
		trans.pointValuesToPixel(pts);
		return pts;
	}

	protected void drawCircles(Canvas c) {
		mRenderPaint.setStyle(Paint.Style.FILL);
		List<LineDataSet> sets = mChart.getLineData().getDataSets();
		for (int i = 0; i < sets.size(); i++) {
			LineDataSet set = sets.get(i);
			if (!set.isVisible() || !set.isDrawCirclesEnabled()) continue;
			float[] pts = points(set, mChart.getTransformer(set.getAxisDependency()));
			mCirclePaintInner.setColor(set.getCircleHoleColor());
			for (int j = 0; j < pts.length; j += 2) {
				if (!mViewPortHandler.isInBoundsLeft(pts[j]) || !mViewPortHandler.isInBoundsRight(pts[j])) continue;
				mRenderPaint.setColor(set.getCircleColor(j / 2));
				c.drawCircle(pts[j], pts[j + 1], set.getCircleSize() / 2, mRenderPaint);
				if (set.isDrawCircleHoleEnabled())
					c.drawCircle(pts[j], pts[j + 1], set.getCircleSize() / 4, mCirclePaintInner);
			}
		}
	}
}

/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;

/** A chart of line data sets, drawn by its LineChartRenderer. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
	protected LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);

	public LineChart(Context context) {
		super(context);
	}

	@Override
	public LineData getLineData() {
		return mData;
	}

	@Override
	protected float xSpace() {
		return 0;
	}

	@Override
	protected void drawData(Canvas canvas) {
		mRenderer.drawData(canvas);
	}
}

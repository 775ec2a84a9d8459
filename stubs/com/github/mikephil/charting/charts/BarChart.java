/* Small replacement for the MPAndroidChart 2.x chart library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** A chart of bar data sets: at each x value one bar per data set, side by side, with its value on top. */
public class BarChart extends BarLineChartBase<BarData> {

	public BarChart(Context context) {
		super(context);
	}

	@Override
	protected float xSpace() {
		return 0.5f;
	}

	@Override
	protected void drawData(Canvas canvas) {
		int n = mData.getDataSets().size();
		float width = 0.8f / n;
		for (int i = 0; i < n; i++) {
			BarDataSet set = mData.getDataSets().get(i);
			for (BarEntry e : set.getYVals()) {
				float[] rect = { e.getXIndex() - 0.4f + i * width, e.getVal(), e.getXIndex() - 0.4f + (i + 1) * width, 0 };
				getTransformer(set.getAxisDependency()).pointValuesToPixel(rect);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor());
				canvas.drawRect(rect[0], Math.min(rect[1], rect[3]), rect[2], Math.max(rect[1], rect[3]), mPaint);
				if (set.isDrawValuesEnabled()) {
					float size = mPaint.getTextSize();
					mPaint.setTextSize(set.getValueTextSize());
					mPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(set.formatValue(e.getVal()), (rect[0] + rect[2]) / 2, rect[1] - 4, mPaint);
					mPaint.setTextSize(size);
				}
			}
		}
	}
}

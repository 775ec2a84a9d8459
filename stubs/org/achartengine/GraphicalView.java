/* Small replacement for the achartengine chart library, which no registry here serves: only the members the app calls. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * A chart view of a dataset with its renderer: each series is drawn with the series renderer at
 * its position, as a line through its points (an XYSeriesRenderer) or as bars (a plain one, the
 * bars of one x side by side), between the renderer's axis limits or, where unset, the data's.
 * A y of NaN or +-Double.MAX_VALUE is no point. One finger pans x, two fingers zoom x, within the
 * renderer's limits.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double xMin = Double.NaN, xMax, yMin, yMax;
	private float left, top, right, bottom, lastX, lastSpan;

	/**
	 * The library's GraphicalView is made by ChartFactory from a chart object; this one takes the
	 * dataset and renderer directly, and onDraw draws each series as a line or as bars by its
	 * renderer's class.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	private static boolean gap(double y) {
		return Double.isNaN(y) || Math.abs(y) >= Double.MAX_VALUE;
	}

	private void fitRange() {
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				if (gap(s.getY(k))) continue;
				data[0] = Math.min(data[0], s.getX(k));
				data[1] = Math.max(data[1], s.getX(k));
				data[2] = Math.min(data[2], s.getY(k));
				data[3] = Math.max(data[3], s.getY(k));
			}
		}
		boolean none = data[0] > data[1];
		xMin = !Double.isNaN(renderer.getXAxisMin()) ? renderer.getXAxisMin() : none ? 0 : data[0];
		xMax = !Double.isNaN(renderer.getXAxisMax()) ? renderer.getXAxisMax() : none ? 1 : data[1];
		yMin = !Double.isNaN(renderer.getYAxisMin()) ? renderer.getYAxisMin() : none ? 0 : data[2];
		yMax = !Double.isNaN(renderer.getYAxisMax()) ? renderer.getYAxisMax() : none ? 1 : data[3];
		if (xMax <= xMin) xMax = xMin + 1;
		if (yMax <= yMin) yMax = yMin + 1;
	}

	private float px(double x) {
		return (float) (left + (x - xMin) * (right - left) / (xMax - xMin));
	}

	private float py(double y) {
		return (float) (bottom - (y - yMin) * (bottom - top) / (yMax - yMin));
	}

	private String label(double v, boolean x) {
		// The library gives date labels only to a time chart made by ChartFactory, whatever the
		// series class; here a TimeSeries in first place is enough, and the format is always
		// MM/dd.
		if (x && dataset.getSeriesCount() > 0 && dataset.getSeriesAt(0) instanceof TimeSeries)
			return new SimpleDateFormat("MM/dd", Locale.ENGLISH).format(new Date((long) v));
		if (x && renderer.isXRoundedLabels() || v == Math.rint(v))
			return String.valueOf(Math.round(v));
		return String.format(Locale.ENGLISH, "%.1f", v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The range is fitted once, on the first draw, so points added later do not widen it; the
		// library fits unset axes to the data at every draw.
		if (Double.isNaN(xMin)) fitRange();
		int[] m = renderer.getMargins();
		int legend = renderer.isShowLegend() ? Math.max(renderer.getLegendHeight(), (int) (2 * renderer.getLegendTextSize())) : 0;
		left = m[1];
		top = m[0];
		right = getWidth() - m[3];
		bottom = getHeight() - m[2] - legend;
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		float text = renderer.getLabelsTextSize();
		paint.setTextSize(text);
		int ny = renderer.getYLabels();
		for (int i = 0; i <= ny && ny > 0; i++) {
			double v = yMin + (yMax - yMin) * i / ny;
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(left, py(v), right, py(v), paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			paint.setTextAlign(renderer.getYLabelsAlign());
			canvas.drawText(label(v, false), left - 4, py(v) + text / 3, paint);
		}
		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(renderer.getXLabelsAlign());
		for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
			if (e.getKey() >= xMin && e.getKey() <= xMax)
				canvas.drawText(e.getValue(), px(e.getKey()), bottom + text + 4, paint);
		}
		int nx = renderer.getXLabels();
		String last = null;
		for (int i = 0; i <= nx && nx > 0; i++) {
			double v = xMin + (xMax - xMin) * i / nx;
			if (!label(v, true).equals(last)) canvas.drawText(label(v, true), px(v), bottom + text + 4, paint);
			last = label(v, true);
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), (left + right) / 2, top / 2 + renderer.getChartTitleTextSize() / 3, paint);
		paint.setTextSize(renderer.getAxisTitleTextSize());
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + text + 8 + renderer.getAxisTitleTextSize(), paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(renderer.getYTitle(), left, top - 4, paint);

		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		int bars = 0;
		for (int i = 0; i < count; i++)
			if (!(renderer.getSeriesRendererAt(i) instanceof XYSeriesRenderer)) bars++;
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0, bar = 0; i < count; i++) {
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
			if (r instanceof XYSeriesRenderer) drawLine(canvas, dataset.getSeriesAt(i), (XYSeriesRenderer) r);
			else drawBars(canvas, dataset.getSeriesAt(i), r, bar++, bars);
		}
		canvas.restore();

		if (legend > 0) {
			float x = left, y = getHeight() - legend / 2f, size = renderer.getLegendTextSize();
			paint.setTextSize(size);
			paint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < count; i++) {
				paint.setColor(renderer.getSeriesRendererAt(i).getColor());
				canvas.drawRect(x, y - size / 2, x + size, y + size / 2, paint);
				String title = dataset.getSeriesAt(i).getTitle();
				canvas.drawText(title, x + size * 1.5f, y + size / 3, paint);
				x += size * 3 + paint.measureText(title);
			}
		}
	}

	private void drawValue(Canvas canvas, SimpleSeriesRenderer r, double y, float x) {
		if (!r.isDisplayChartValues()) return;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r.getChartValuesTextSize());
		paint.setTextAlign(r.getChartValuesTextAlign());
		canvas.drawText(label(y, false), x, py(y) - r.getChartValuesSpacing(), paint);
	}

	private void drawLine(Canvas canvas, XYSeries s, XYSeriesRenderer r) {
		Path line = new Path(), fill = new Path();
		float runStart = 0, last = 0;
		boolean pen = false;
		for (int k = 0; k <= s.getItemCount(); k++) {
			boolean end = k == s.getItemCount() || gap(s.getY(k));
			if (end) {
				if (pen) {
					fill.lineTo(last, bottom);
					fill.lineTo(runStart, bottom);
					fill.close();
				}
				pen = false;
				continue;
			}
			float x = px(s.getX(k)), y = py(s.getY(k));
			if (pen) {
				line.lineTo(x, y);
				fill.lineTo(x, y);
			} else {
				line.moveTo(x, y);
				fill.moveTo(x, y);
				runStart = x;
			}
			pen = true;
			last = x;
		}
		if (r.isFillBelowLine()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getFillBelowLineColor());
			canvas.drawPath(fill, paint);
		}
		paint.setColor(r.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r.getLineWidth());
		canvas.drawPath(line, paint);
		float size = renderer.getPointSize();
		for (int k = 0; k < s.getItemCount(); k++) {
			if (gap(s.getY(k))) continue;
			float x = px(s.getX(k)), y = py(s.getY(k));
			paint.setColor(r.getColor());
			paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			if (r.getPointStyle() == PointStyle.CIRCLE) canvas.drawCircle(x, y, size, paint);
			else if (r.getPointStyle() == PointStyle.SQUARE) canvas.drawRect(x - size, y - size, x + size, y + size, paint);
			drawValue(canvas, r, s.getY(k), x);
		}
		paint.setStrokeWidth(0);
	}

	private void drawBars(Canvas canvas, XYSeries s, SimpleSeriesRenderer r, int bar, int bars) {
		float group = (float) ((px(xMin + 1) - px(xMin)) / (1 + renderer.getBarSpacing()));
		float width = group / bars;
		float base = py(Math.min(Math.max(0, yMin), yMax));
		for (int k = 0; k < s.getItemCount(); k++) {
			double v = s.getY(k);
			if (gap(v)) continue;
			float l = px(s.getX(k)) - group / 2 + bar * width, y = py(v);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getColor());
			canvas.drawRect(l, Math.min(y, base), l + width, Math.max(y, base), paint);
			drawValue(canvas, r, v, l + width / 2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastSpan = 0;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && right > left && !Double.isNaN(xMin)) {
			// Only x moves here; the library also pans and zooms y when the renderer enables it.
			if (e.getPointerCount() == 1 && renderer.isPanXEnabled()) {
				double dx = (lastX - e.getX()) * (xMax - xMin) / (right - left);
				window(xMin + dx, xMax + dx, renderer.getPanLimits());
			} else if (e.getPointerCount() == 2 && renderer.isZoomXEnabled()) {
				float span = Math.abs(e.getX(0) - e.getX(1));
				if (lastSpan > 0 && span > 0) {
					double c = (xMin + xMax) / 2, half = (xMax - xMin) / 2 * lastSpan / span;
					window(c - half, c + half, renderer.getZoomLimits());
				}
				lastSpan = span;
			}
			invalidate();
		}
		lastX = e.getX();
		return true;
	}

	/** Shows x from min to max, shifted (and cut) into the limits where they are a range. */
	private void window(double min, double max, double[] limits) {
		// Only the x pair of the limits is read; in the library the third and fourth values bound
		// y as well.
		if (limits != null && limits[0] < limits[1]) {
			if (min < limits[0]) { max += limits[0] - min; min = limits[0]; }
			if (max > limits[1]) { min -= max - limits[1]; max = limits[1]; }
			min = Math.max(min, limits[0]);
		}
		// The new range stays in this view and the renderer's axis limits are left as set, whereas
		// the library writes a pan or zoom back into the renderer.
		if (max > min) { xMin = min; xMax = max; }
	}
}

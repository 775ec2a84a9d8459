/* Small replacement for the achartengine chart library, which no registry here serves: only the members the app calls. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How a chart view draws a dataset: the series renderers (paired with the series by position), the
 * axis limits (NaN: fitted to the data), labels, margins (top, left, bottom, right), colours,
 * legend, and the x pan and zoom of touches within their limits (xMin, xMax, yMin, yMax).
 */
public class XYMultipleSeriesRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private String chartTitle = "", xTitle = "", yTitle = "";
	private float chartTitleTextSize = 15, axisTitleTextSize = 12, labelsTextSize = 10, legendTextSize = 12;
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private int axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	private int marginsColor = Color.TRANSPARENT, backgroundColor = Color.BLACK, gridColor = Color.GRAY;
	private boolean applyBackgroundColor, showLegend = true, showGrid, xRoundedLabels;
	private int xLabels = 5, yLabels = 5, legendHeight;
	private int[] margins = { 20, 30, 10, 20 };
	private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	private float pointSize = 3;
	private double barSpacing;
	private double[] panLimits, zoomLimits;
	private boolean panX = true, zoomX = true;

	public void addSeriesRenderer(SimpleSeriesRenderer r) { renderers.add(r); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

	public void setChartTitle(String title) { chartTitle = title; }
	public String getChartTitle() { return chartTitle; }
	public void setXTitle(String title) { xTitle = title; }
	public String getXTitle() { return xTitle; }
	public void setYTitle(String title) { yTitle = title; }
	public String getYTitle() { return yTitle; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public float getChartTitleTextSize() { return chartTitleTextSize; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public float getLegendTextSize() { return legendTextSize; }

	public void setXAxisMin(double v) { xMin = v; }
	public double getXAxisMin() { return xMin; }
	public void setXAxisMax(double v) { xMax = v; }
	public double getXAxisMax() { return xMax; }
	public void setYAxisMin(double v) { yMin = v; }
	public double getYAxisMin() { return yMin; }
	public void setYAxisMax(double v) { yMax = v; }
	public double getYAxisMax() { return yMax; }

	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }
	/** Colour of the titles; the axis labels take their own colours. */
	public void setLabelsColor(int color) { labelsColor = color; }
	public int getLabelsColor() { return labelsColor; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public int getXLabelsColor() { return xLabelsColor; }
	/**
	 * The scale is ignored, so one colour serves the y labels of every scale; the library keeps a
	 * colour per scale.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
	public int getYLabelsColor() { return yLabelsColor; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public void setGridColor(int color) { gridColor = color; }
	public int getGridColor() { return gridColor; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public boolean isShowGrid() { return showGrid; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public boolean isShowLegend() { return showLegend; }
	public void setLegendHeight(int height) { legendHeight = height; }
	public int getLegendHeight() { return legendHeight; }

	/** Number of numeric x labels (0: only the text labels). */
	public void setXLabels(int n) { xLabels = n; }
	public int getXLabels() { return xLabels; }
	public void setYLabels(int n) { yLabels = n; }
	public int getYLabels() { return yLabels; }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
	public void setXRoundedLabels(boolean rounded) { xRoundedLabels = rounded; }
	public boolean isXRoundedLabels() { return xRoundedLabels; }
	public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	public void setMargins(int[] margins) { this.margins = margins; }
	public int[] getMargins() { return margins; }
	public void setPointSize(float size) { pointSize = size; }
	public float getPointSize() { return pointSize; }
	/** Gap between bar groups, as a share of a group's width. */
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public double getBarSpacing() { return barSpacing; }

	/**
	 * The y flag is dropped, as the view pans x only; the library keeps it and pans y when it is
	 * true.
	 */
	public void setPanEnabled(boolean x, boolean y) { panX = x; }
	public boolean isPanXEnabled() { return panX; }
	/**
	 * The y flag is dropped here too; the library zooms y when it is true.
	 */
	public void setZoomEnabled(boolean x, boolean y) { zoomX = x; }
	public boolean isZoomXEnabled() { return zoomX; }
	public void setPanLimits(double[] limits) { panLimits = limits; }
	public double[] getPanLimits() { return panLimits; }
	public void setZoomLimits(double[] limits) { zoomLimits = limits; }
	public double[] getZoomLimits() { return zoomLimits; }
}

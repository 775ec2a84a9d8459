/* Small replacement for the achartengine chart library, which no registry here serves: only the members the app calls. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series one chart shows, in order; the renderer's series renderers pair with them by position. */
public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}

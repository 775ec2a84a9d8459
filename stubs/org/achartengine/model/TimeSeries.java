/* Small replacement for the achartengine chart library, which no registry here serves: only the members the app calls. */
package org.achartengine.model;

/** A series whose x values are times in milliseconds; the chart labels them as dates. */
public class TimeSeries extends XYSeries {
	public TimeSeries(String title) {
		super(title, 0);
	}
}

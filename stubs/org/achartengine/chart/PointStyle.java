/* Small replacement for the achartengine chart library, which no registry here serves: only the members the app calls. */
package org.achartengine.chart;

/** How a line series marks its points. */
public enum PointStyle {
	CIRCLE,
	SQUARE
}

// Stand-in for AChartEngine's PointStyle (not served by any registry): the mark drawn at each point
// of a series.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}

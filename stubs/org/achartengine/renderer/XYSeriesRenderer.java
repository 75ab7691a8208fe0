// Stand-in for AChartEngine's XYSeriesRenderer (not served by any registry): how one series is
// drawn: line, point marks and the value texts beside its points. Sizes are in pixels.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

import java.text.NumberFormat;

public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private PointStyle pointStyle;
    private float pointStrokeWidth = 3f;
    private float lineWidth = 1f;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10f;
    private float chartValuesSpacing = 5f;
    private NumberFormat chartValuesFormat;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The mark drawn at each point; none while null. */
    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    /** Radius of the point marks. */
    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    public void setPointStrokeWidth(float width) {
        this.pointStrokeWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    /** Whether each point's y is written beside it. */
    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    /** Distance between a point and its value text. */
    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    /** Format of the value texts; without one the number is written as it is. */
    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }

    public void setChartValuesFormat(NumberFormat format) {
        this.chartValuesFormat = format;
    }

    /** Pixel distance below which a chart may leave out the value text of a crowded point. */
    public int getDisplayChartValuesDistance() {
        return 30;
    }
}

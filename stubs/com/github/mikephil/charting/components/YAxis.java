// Stand-in for MPAndroidChart's YAxis (not served by any registry): the left or right value axis
// of a chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The y axis a data set is plotted against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** Whether the labels sit beside the plot area or inside it. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency axisDependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawTopYLabelEntry = true;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public YAxisLabelPosition getPosition() {
        return position;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    /** Whether the topmost label is drawn. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }
}

// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): the entries of one line
// with its style. The entry list and the circle colour list are kept by reference, so changes the
// caller makes to them show on the next draw.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;

    private float yMin;
    private float yMax;
    private float xMin;
    private float xMax;

    private boolean visible = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    /**
     * MPAndroidChart's own default line colour is rgb(140, 234, 255); this stub starts every set
     * with a different colour.
     */
    private int color = Color.rgb(64, 128, 255);
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private List<Integer> circleColors;
    private boolean drawHighlightIndicators = true;
    /**
     * MPAndroidChart's default highlight colour is rgb(255, 187, 115); this stub uses a different
     * one.
     */
    private int highLightColor = Color.rgb(255, 160, 0);
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
        calcMinMax();
    }

    /** Recalculates the x and y bounds after the entries changed. */
    public void notifyDataSetChanged() {
        calcMinMax();
    }

    private void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (Entry e : entries) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryIndex(Entry e) {
        return entries.indexOf(e);
    }

    @Override
    public Entry getEntryForXValue(float xValue, float closestToY) {
        // MPAndroidChart finds this entry by binary search, so there the entries must be sorted by
        // x. This stub scans every entry and works on any order. It gives null when the set is
        // empty.
        Entry best = null;
        for (Entry e : entries) {
            if (best == null) {
                best = e;
                continue;
            }
            float dx = Math.abs(e.getX() - xValue);
            float bestDx = Math.abs(best.getX() - xValue);
            if (dx < bestDx || (dx == bestDx
                    && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    public boolean removeEntry(Entry e) {
        boolean removed = entries.remove(e);
        if (removed) {
            calcMinMax();
        }
        return removed;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** Width in dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    /** One colour per entry index (repeating when shorter); without a list the line colour is used. */
    public void setCircleColors(List<Integer> colors) {
        this.circleColors = colors;
    }

    @Override
    public int getCircleColor(int index) {
        if (circleColors == null || circleColors.isEmpty()) {
            return color;
        }
        return circleColors.get(index % circleColors.size());
    }

    @Override
    public boolean isDrawHighlightIndicatorsEnabled() {
        return drawHighlightIndicators;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawHighlightIndicators = enabled;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() { };
        }
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}

// Stand-in for MPAndroidChart's IDataSet (not served by any registry): what a chart reads of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {

    /** Smallest y of the entries, as of the last (re)calculation. */
    float getYMin();

    /** Largest y of the entries, as of the last (re)calculation. */
    float getYMax();

    float getXMin();

    float getXMax();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** Position of this very entry object, or -1. */
    int getEntryIndex(T e);

    /** The entry whose x is closest to xValue; among entries with that x, the one closest to closestToY. */
    T getEntryForXValue(float xValue, float closestToY);

    boolean removeEntry(T e);

    boolean isVisible();

    void setVisible(boolean visible);

    YAxis.AxisDependency getAxisDependency();

    String getLabel();

    int getColor();

    ValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();
}

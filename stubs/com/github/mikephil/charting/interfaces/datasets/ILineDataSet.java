// Stand-in for MPAndroidChart's ILineDataSet (not served by any registry): the line styling a chart reads.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    /** Line width in dp. */
    float getLineWidth();

    boolean isDrawCirclesEnabled();

    /** Colour of the circle drawn at the entry with this index. */
    int getCircleColor(int index);

    boolean isDrawHighlightIndicatorsEnabled();

    int getHighLightColor();
}

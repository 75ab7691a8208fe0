// Stand-in for MPAndroidChart's ValueFormatter (not served by any registry): turns axis values and
// entries into the texts a chart draws. Subclasses override the method they need.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    private DecimalFormat format;

    /** Default text of a value: at most one decimal, e.g. 12.34 gives "12.3" and 5 gives "5". */
    public String getFormattedValue(float value) {
        if (format == null) {
            format = new DecimalFormat("0.#");
        }
        return format.format(value);
    }

    /** Text of an axis label; by default the formatted value. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** Text drawn at an entry; by default its formatted y. */
    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}

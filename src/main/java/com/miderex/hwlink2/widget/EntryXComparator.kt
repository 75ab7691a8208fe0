/*
 * Orders chart entries by ascending x value, for sorting points along the horizontal axis.
 */
package com.miderex.hwlink2.widget

import com.github.mikephil.charting.data.Entry
import kotlin.comparisons.compareValues

internal class EntryXComparator : Comparator<Entry> {
    override fun compare(p0: Entry, p1: Entry): Int {
        return compareValues(p0.x, p1.x)
    }
}

/*
 * Formats chart axis labels as whole numbers for index 0 or 2 and with one decimal otherwise, e.g.
 * 2.46 gives "2.5".
 */
package com.miderex.hwlink2.ui

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

class ChartAxisFormatter2(private val index: Int) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String =
        if (index == 0 || index == 2) "%.0f".format(Locale.ENGLISH, value) else "%.1f".format(Locale.ENGLISH, value)
}

/*
 * Formats chart axis labels as whole numbers for index 2 or 4 and with one decimal otherwise, e.g.
 * 7.8 gives "8".
 */
package com.miderex.hwlink2.ui

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

class ChartAxisFormatter3(private val index: Int) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String =
        if (index == 2 || index == 4) "%.0f".format(Locale.ENGLISH, value) else "%.1f".format(Locale.ENGLISH, value)
}

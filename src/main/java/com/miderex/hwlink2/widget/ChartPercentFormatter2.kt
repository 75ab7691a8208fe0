/*
 * Shows a value divided by 10 as a percentage with one decimal. The English locale keeps the dot
 * separator, so 37 becomes "3.7%".
 */
package com.miderex.hwlink2.widget

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

class ChartPercentFormatter2 : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return String.format(Locale.ENGLISH, "%.1f%%", value / 10)
    }
}

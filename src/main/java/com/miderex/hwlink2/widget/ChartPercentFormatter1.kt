/*
 * Divides the value by 10 and shows one decimal with a percent sign, so 125 becomes "12.5%".
 */
package com.miderex.hwlink2.widget

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

class ChartPercentFormatter1 : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return String.format(Locale.ENGLISH, "%.1f%%", value / 10)
    }
}

/*
 * Labels chart values as percentages with one decimal.
 */
package com.miderex.hwlink2.widget

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

/**
 * by x Percentage value
 */
internal class PercentValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // For example, 456 divided by 10 prints as 45.6%, and the %% in the pattern emits the
        // literal percent sign.
        return String.format(Locale.ENGLISH, "%.1f%%", value.div(10))
    }

}

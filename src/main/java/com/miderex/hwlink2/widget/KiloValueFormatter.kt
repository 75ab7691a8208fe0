/*
 * Labels chart values with a k suffix at one decimal.
 */
package com.miderex.hwlink2.widget

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

/**
 * by y kilo value
 */
internal class KiloValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // For example, 300 divides by 2 and then by 10, which prints as 15.0k.
        return String.format(Locale.ENGLISH, "%.1fk", value.div(2).div(10))

    }

}

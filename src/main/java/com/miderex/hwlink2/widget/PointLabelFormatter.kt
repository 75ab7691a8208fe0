/*
 * Builds a two-line label, split by CRLF, with x and y each divided by 10. For example, (250, 800)
 * gives "X: 25.0%" and "Y: 80.0%". A null entry gives an empty string.
 */
package com.miderex.hwlink2.widget

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

class PointLabelFormatter : ValueFormatter() {

    override fun getPointLabel(entry: Entry?): String {
        return entry?.let {
            String.format(Locale.ENGLISH, "X: %.1f%%\r\nY: %.1f%%", it.x / 10, it.y / 10)
        } ?: ""
    }
}

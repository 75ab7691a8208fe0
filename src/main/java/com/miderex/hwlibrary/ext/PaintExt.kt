/*
 * Returns abs(ascent) minus descent; ascent -20 and descent 5 give 15.
 */
package com.miderex.hwlibrary.ext

import android.graphics.Paint
import kotlin.math.abs

fun Paint.measureTextHeight(): Float {
    return abs(fontMetrics.ascent) - fontMetrics.descent
}

package com.miderex.hwlink2.utils

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Lets a decimal field hold only digits with at most one point and two digits after it, e.g.
 * "12.34"; an edit that would give "1.234" or "1.2.3" is dropped.
 */
class CashierInputFilter : InputFilter {

    private val pattern = Pattern.compile("^\\d*(\\.\\d{0,2})?$")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dStart: Int, dEnd: Int): CharSequence? {
        // The text as it would read after this edit.
        val result = dest.subSequence(0, dStart).toString() + source.subSequence(start, end) + dest.subSequence(dEnd, dest.length)
        return if (pattern.matcher(result).matches()) null else ""
    }
}

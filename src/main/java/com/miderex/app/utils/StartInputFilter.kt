/*
 * Android calls filter before each edit with the new text charSeq and the current text span.
 * Returning charSeq accepts the edit, and any other value takes the place of the inserted range,
 * which is how the prefix startWith is kept.
 */
package com.miderex.app.utils

import android.text.InputFilter
import android.text.Spanned

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.help.Common

// Keeps the edited text starting with startWith, showing toast when an edit would break it
class StartInputFilter(
    private val startWith: String,
    private val toast: String = ""
) : InputFilter {
    override fun filter(
        charSeq: CharSequence?,
        start: Int,
        end: Int,
        span: Spanned?,
        dStart: Int,
        dEnd: Int
    ): CharSequence? {
        if (charSeq != null && span != null) {

            LogUtils.d("${Common.now()} charSeq: $charSeq , start: $start , end: $end , span: $span , dStart: $dStart , dEnd: $dEnd")

            // When the text is exactly the prefix, a deletion gets the prefix's last character
            // back. With startWith "0x", a backspace on "x" puts "x" back.
            if (span.toString() == startWith) {
                if (charSeq.isEmpty()) {
                    if (toast.isNotEmpty()) ToastUtils.showLong(toast)
                    return startWith.last().toString()
                }
                return charSeq
            }

            if (!span.toString().startsWith(startWith, true)) {
                if (toast.isNotEmpty()) ToastUtils.showLong(toast)
                // A one-character insert is dropped, and a longer one is answered with the slice
                // it would replace, so the text stays unchanged.
                return if (charSeq.length == 1) "" else span.subSequence(dStart, dEnd)
            }

            if (dStart == 1 && charSeq.isEmpty()) return startWith.last().toString()

            // An edit at position 0 is replaced by the whole prefix.
            if (dStart == 0) return startWith

            return charSeq
        }
        return charSeq
    }
}

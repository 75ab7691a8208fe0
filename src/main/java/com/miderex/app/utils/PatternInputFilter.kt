package com.miderex.app.utils

import android.text.InputFilter
import android.text.Spanned
import com.blankj.utilcode.util.ToastUtils
import java.util.regex.Pattern

class PatternInputFilter(private val pattern: Pattern, private val toast: String = "") : InputFilter {
    /**
     * Each character is matched on its own, so the pattern must describe a single character. An
     * insertion holding a rejected character is dropped whole.
     */
    override fun filter(charSeq: CharSequence?, start: Int, end: Int, span: Spanned?, dStart: Int, dEnd: Int): CharSequence? {
        if (charSeq != null)
            for (i in charSeq.indices)
                if (!pattern.toRegex().matches("${charSeq[i]}")) {
                    if (toast.isNotEmpty()) ToastUtils.showLong(toast)
                    return ""
                }
        return charSeq
    }
}

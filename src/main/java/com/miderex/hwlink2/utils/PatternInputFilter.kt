/*
 * Checks each inserted character on its own against the pattern. If any one fails, the whole
 * insertion is dropped and the optional toast is shown.
 */
package com.miderex.hwlink2.utils

import android.text.InputFilter
import android.text.Spanned
import com.blankj.utilcode.util.ToastUtils
import java.util.regex.Pattern

class PatternInputFilter(private val pattern: Pattern, private val toast: String = "") : InputFilter {
    override fun filter(charSeq: CharSequence?, start: Int, end: Int, span: Spanned?, dStart: Int, dEnd: Int): CharSequence? {
        charSeq?.forEach {
            // The pattern has to match one whole character.
            if (!pattern.toRegex().matches("$it")) {
                if (toast.isNotEmpty()) ToastUtils.showLong(toast)
                // A bad typed character, or a pasted text holding one, is dropped.
                return ""
            }
        }
        return charSeq
    }
}

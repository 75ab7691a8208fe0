/*
 * Keeps an edit field's text starting with a fixed prefix. When the text is exactly the prefix,
 * edits may only add to it. Deletions at the start are answered with prefix characters. Text that
 * does not start with the prefix (case ignored) has each edit undone, with an optional toast.
 */
package com.miderex.hwlink2.utils

import android.text.InputFilter
import android.text.Spanned
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.help.Common

class StartInputFilter(private val startWith: String, private val toast: String = "") : InputFilter{
    override fun filter(charSeq: CharSequence?, start: Int, end: Int, span: Spanned?, dStart: Int, dEnd: Int): CharSequence? {
        charSeq ?: return charSeq
        span ?: return charSeq
        LogUtils.d("${Common.now()} charSeq: $charSeq , start: $start , end: $end , span: $span , dStart: $dStart , dEnd: $dEnd")
        if (span.toString() == startWith) {
            return if (charSeq.isEmpty()) {
                if (toast.isNotEmpty()) ToastUtils.showLong(toast)
                // A deletion from text equal to the prefix puts the prefix's last character back,
                // so the prefix stays whole.
                startWith.last().toString()
            } else {
                charSeq
            }
        }
        if (!span.toString().startsWith(startWith, true)) {
            if (toast.isNotEmpty()) ToastUtils.showLong(toast)
            // Returning the replaced range of the current text cancels the edit. A single inserted
            // character is simply dropped.
            return if (charSeq.length == 1) "" else span.subSequence(dStart, dEnd)
        }
        // Typing at offset 0, or deleting at offset 1, is swapped for the prefix or for its last
        // character, instead of landing inside it.
        if (dStart == 1 && charSeq.isEmpty()) {
            return startWith.last().toString()
        } else if (dStart == 0) {
            return startWith
        }
        return charSeq
    }
}

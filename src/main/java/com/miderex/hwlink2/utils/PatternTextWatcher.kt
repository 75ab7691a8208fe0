/*
 * Blocks edits in an InputDialog that break a regex: beforeTextChanged saves the current text in
 * old while it matches or old is empty, and onTextChanged puts old back when the new text fails.
 * Clearing the field is never undone.
 */
package com.miderex.hwlink2.utils

import android.text.Editable
import android.text.TextWatcher
import com.kongzue.dialogx.dialogs.InputDialog
import java.util.regex.Pattern

class PatternTextWatcher constructor(regex: String, private val target: InputDialog) :
    TextWatcher {

    var pattern = Pattern.compile(regex)
    var old: CharSequence = ""

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        if (old.isEmpty() || pattern.matcher(charSequence).matches()) {
            old = charSequence.toString()
        }
    }

    // Restores the last accepted text when the new input does not match the pattern
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isNotEmpty() && old != s.toString() && !pattern.matcher(s).matches()) {
            target.dialogImpl.txtInput.apply {
                // Detached during setText so the restore does not re-enter onTextChanged.
                removeTextChangedListener(this@PatternTextWatcher)
                val selection = this.selectionStart
                val newLength = s.length
                val oldLength = old.length
                setText(old)
                // Cursor moves back by the added length: old of 3 chars, 2 bad chars typed leaving
                // the cursor at 5, gives 5-(5-3)=3.
                setSelection((selection - (newLength - oldLength)).coerceIn(0, old.length))
                addTextChangedListener(this@PatternTextWatcher)
            }
        }
    }

    override fun afterTextChanged(editable: Editable) {
    }
}

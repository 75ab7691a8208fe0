/*
 * Keeps an InputDialog's text field matching a regex. beforeTextChanged records the last accepted
 * text in old. When new non-empty text fails the pattern, onTextChanged writes old back and moves
 * the cursor back by the length difference. Empty text is always allowed.
 */
package com.miderex.app.utils

import android.text.Editable
import android.text.TextWatcher
import com.kongzue.dialogx.dialogs.InputDialog
import java.util.regex.Pattern

class InputTextWatcher(s: String, private val dialog: InputDialog) :
    TextWatcher {
    var pattern = Pattern.compile(s)
    var old: CharSequence = ""
    override fun beforeTextChanged(
        charSequence: CharSequence,
        i: Int,
        i1: Int,
        i2: Int
    ) {
        // While old is empty, any text is taken, even text that doesn't match. After that, only
        // full matches replace it.
        if (old.length == 0) {
            old = charSequence.toString()
        } else if (pattern.matcher(charSequence).matches()) {
            old = charSequence.toString()
        }
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        if (charSequence.isNotEmpty() && old != charSequence.toString()) {
            val m = pattern.matcher(charSequence)
            if (!m.matches()) {
                // 输入不符合规则时恢复为上一次的合法内容
                dialog.dialogImpl.txtInput.removeTextChangedListener(this)
                val selectionStart: Int = dialog.dialogImpl.txtInput.selectionStart
                // Example: old "12" becomes "12a" with the cursor at 3. ll is 1, so the cursor
                // moves to 2, clamped to 0..2.
                val ll: Int = charSequence.length - old.length
                dialog.dialogImpl.txtInput.setText(old)
                dialog.dialogImpl.txtInput.setSelection((selectionStart - ll).coerceIn(0, old.length))
                dialog.dialogImpl.txtInput.addTextChangedListener(this)
            }
        }
    }

    override fun afterTextChanged(editable: Editable) {}
}

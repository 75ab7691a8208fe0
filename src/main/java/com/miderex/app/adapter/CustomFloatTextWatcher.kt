/*
 * Normalises typed text in the float dialog and enables the dialog's positive button only while
 * the text parses as a float between item.mincustomF and item.maxcustomF, inclusive.
 */
package com.miderex.app.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.blankj.utilcode.util.RegexUtils
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.MessageDialog

class CustomFloatTextWatcher(
    private val custom: EditText,
    private val dialog: MessageDialog?,
    private val item: ITEM
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val input = s.toString()
        // A leading dot gets a zero in front (".5" becomes "0.5"), and a leading zero before
        // digits is dropped. Because setText runs this method again, "007" becomes "07" and then
        // "7". The cursor is put back at the end each time.
        if (input.isNotEmpty() && input.startsWith(".")) {
            custom.setText("0$input");
            custom.setSelection(custom.text.length)
        } else if (input.isNotEmpty() && RegexUtils.isMatch("0\\d+(\\.\\d+)?\$", input)) {
            custom.setText(input.drop(1))
            custom.setSelection(custom.text.length)
        }
        var isEnable = false
        s?.toString()?.toFloatOrNull()?.let {
            val minVal:Float = item.mincustomF
            isEnable = it <= item.maxcustomF && minVal <= it
        }
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(s == null || s.isEmpty() || !isEnable)

    }


}

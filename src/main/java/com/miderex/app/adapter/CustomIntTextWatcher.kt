/*
 * Strips leading zeros from typed integers and enables the dialog's positive button only when the
 * text parses as an Int between item.mincustom and item.maxcustom, inclusive.
 */
package com.miderex.app.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.blankj.utilcode.util.RegexUtils
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.MessageDialog

class CustomIntTextWatcher(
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
        // Because setText runs this method again, "007" loses one zero per pass until it is "7". A
        // lone "0" is kept, since the pattern needs a digit after it.
        if (input.isNotEmpty() && RegexUtils.isMatch("0\\d+\$", input)) {
            custom.setText(input.drop(1))
            custom.setSelection(custom.text.length)
        }
        var isEnable = false
        s?.toString()?.toIntOrNull()?.let {
            isEnable = !(it > item.maxcustom || item.mincustom > it)
        }
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(s == null || s.isEmpty() || !isEnable)
    }


}

/*
 * Keeps a decimal input tidy and enables the dialog's positive button only while the text parses
 * as a float within item.mincustomF to item.maxcustomF inclusive.
 */
package com.miderex.hwlink2.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.blankj.utilcode.util.RegexUtils
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.MessageDialog

class CustomFTextWatcher(private val editText: EditText,
                        private val dialog: MessageDialog?,
                        private val item: ITEM,
                    ):TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val value = s?.toString()?:""
        val length = value.length
        if (length > 0 && value.startsWith(".")) {
            // 在前面添加0
            editText.setText("0${value}")
            // setText puts the caret at the start, so it is moved back to the end; ".5" becomes
            // "0.5".
            editText.setSelection(editText.text.length)
        } else if (length > 0 && RegexUtils.isMatch("0\\d+(\\.\\d+)?$",value)) {
            // 去掉开头多余的0
            editText.setText(value.substring(1))
            // One leading zero is dropped per pass, and setText re-enters this watcher, so "007.5"
            // becomes "07.5" and then "7.5", while "0.5" is left as it is.
            editText.setSelection(editText.text.length)
        }

        val num = s?.toString()?.toFloatOrNull()
        val yesNo = if (num!=null) {
            num<=item.maxcustomF && item.mincustomF<=num
        } else {
            false
        }

        // Empty, unparsable or out-of-range text disables the button.
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(s.isNullOrEmpty() || !yesNo)
    }
}

/*
 * Works as the integer form of the decimal watcher: it removes redundant leading zeros and enables
 * the dialog's positive button only while the text parses as an Int within item.mincustom to
 * item.maxcustom inclusive.
 */
package com.miderex.hwlink2.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.RegexUtils
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.MessageDialog

class CustomITextWatcher(view: View,private val editText: EditText,
                        private val dialog: MessageDialog?,
                        private val item: ITEM,
                    ):TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val length = s?.toString()?.length?:0
        if (length > 0 && RegexUtils.isMatch("0\\d+$",s.toString())) {
            // 去掉开头多余的0
            editText.setText(s?.substring(1))
            // Each setText re-runs this watcher, so "007" becomes "07" and then "7", while a lone
            // "0" stays; the caret is moved back to the end.
            editText.setSelection(editText.text.length)
        }

        val num = s?.toString()?.toIntOrNull()
        val yesNo = if (num!=null) {
            num<=item.maxcustom && item.mincustom<=num
        } else {
            false
        }

        // Empty, unparsable or out-of-range text, such as "25" with a maximum of 20, disables the
        // button.
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(s.isNullOrEmpty() || !yesNo)
    }
}

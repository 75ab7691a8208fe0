/*
 * Gates the hosting message dialog's positive button on both the watched text and etPwd having
 * lengths inside their own inclusive ranges.
 */
package com.miderex.hwlink2.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.kongzue.dialogx.dialogs.MessageDialog

class PwdTextWatcher(
    private val dialog: MessageDialog?,
    private val min1: Int,
    private val max1: Int,
    private val etPwd: EditText,
    private val min2: Int,
    private val max2: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Here s is checked against min1..max1 and etPwd against min2..max2, the reverse pairing of
     * NameTextWatcher's parameters; a null dialog or button skips the update.
     */
    override fun afterTextChanged(s: Editable?) {
        dialog?.dialogImpl?.btnSelectPositive?.let {
            it.isEnabled = (!(s.isNullOrEmpty() || !(min1..max1).contains(s.length)
                    || etPwd.text.isNullOrEmpty() || !(min2..max2).contains(etPwd.text.length)))
        }
    }
}

/*
 * Enables the hosting message dialog's positive button only while both watched texts have lengths
 * within their own inclusive ranges.
 */
package com.miderex.hwlink2.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.kongzue.dialogx.dialogs.MessageDialog

class NameTextWatcher(
    private val dialog: MessageDialog?,
    private val min2: Int,
    private val max2: Int,
    private val etName: EditText,
    private val min1: Int,
    private val max1: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * s must fit min2..max2 and etName must fit min1..max1; with 1..16 for both, typing "abc"
     * beside an empty etName still leaves the button disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        dialog?.dialogImpl?.btnSelectPositive?.let {
            it.isEnabled =
                (!(s.isNullOrEmpty() || !(min2..max2).contains(s.length) ||
                        etName.text.isNullOrEmpty() || !(min1..max1).contains(etName.text.length)))
        }
    }
}

/*
 * Enables the dialog's positive button only while the name length is within min1..max1 and the
 * password field's length is within min2..max2.
 */
package com.miderex.app.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.kongzue.dialogx.dialogs.MessageDialog

//字符变化监听
class NameWatcher(private val dialog: MessageDialog?, private val min1: Int, private val max1: Int, private val etPwd: EditText, private val min2: Int, private val max2: Int) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // With min2=max2=6, the name "bob" and a five-character password keep the button disabled.
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = ((s?.isNotEmpty() == true && s.count() in min1..max1)
                && (!etPwd.text.isNullOrEmpty() && etPwd.text.count() in min2..max2))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}

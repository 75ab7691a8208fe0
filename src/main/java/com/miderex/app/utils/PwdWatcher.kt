/*
 * Makes the same check as the name watcher, from the password side: the positive button is enabled
 * only while the password length is in min2..max2 and the name length is in min1..max1.
 */
package com.miderex.app.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.kongzue.dialogx.dialogs.MessageDialog

class PwdWatcher(private val dialog: MessageDialog?, private val min2: Int, private val max2: Int, private val etName: EditText, private val min1: Int, private val max1: Int) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null dialog or a missing button skips the update.
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = ((s?.isNotEmpty() == true && s.count() in min2..max2)
                && (!etName.text.isNullOrEmpty() && etName.text.count() in min1..max1))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}

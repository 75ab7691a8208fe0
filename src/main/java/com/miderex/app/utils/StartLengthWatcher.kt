/*
 * Applies the same rule as the simple watcher: any text enables the positive button, or, with
 * isMatchLen, only text exactly max characters long.
 */
package com.miderex.app.utils

import android.text.Editable
import android.text.TextWatcher
import com.kongzue.dialogx.dialogs.MessageDialog

class StartLengthWatcher(private val isMatchLen: Boolean, private val dialog: MessageDialog?, private val max: Int) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null dialog or a missing dialogImpl leaves btn null, and the update is skipped.
        val btn = dialog?.dialogImpl?.btnSelectPositive
        if (isMatchLen) btn?.isEnabled = s?.isNotEmpty() == true && s.count() == max
        else btn?.isEnabled = s?.isNotEmpty() == true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}

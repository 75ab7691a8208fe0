/*
 * Enables a MessageDialog's positive button from the text length after each edit. With isMin, the
 * button is enabled only when the length equals max exactly. Otherwise it is enabled whenever the
 * text is non-empty.
 */
package com.miderex.hwlink2.utils

import android.text.Editable
import android.text.TextWatcher
import com.kongzue.dialogx.dialogs.MessageDialog

class SetNameWatcher(private val isMin: Boolean, private val dialog: MessageDialog?, private val max: Int) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun afterTextChanged(p0: Editable?) {
        if (isMin) {
            dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(p0.isNullOrEmpty() || p0.length != max)
        } else {
            dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !p0.isNullOrEmpty()
        }
    }
}

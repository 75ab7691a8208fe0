package com.miderex.hwlink2.adapter

import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Passes the dialog showing the choice (it may be null) along with the chosen position.
 */
fun interface OnDialogSingleSelectListener {
    fun onSelected(dialog: MessageDialog?, position: Int)
}

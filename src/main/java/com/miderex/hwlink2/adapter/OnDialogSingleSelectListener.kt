package com.miderex.hwlink2.adapter

import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Passes the dialog showing the choice along with the chosen position.
 */
interface OnDialogSingleSelectListener {
    fun onSelected(dialog: MessageDialog, position: Int)
}

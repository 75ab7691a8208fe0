/*
 * Shows a one-button dialog saying the ESC read failed; onGetParamsFailed calls it after loading
 * closes.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

fun MainActivity.showReadEscFailedDialog() {
    // Message state is reset before the dialog is built.
    DialogUtils.initMsg()
    DialogUtils.showDialog(
        R.string.read_esc_failed,
        okRes = R.string.ok,
        okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false },
    )
}

/*
 * Shows a one-button load-failed dialog; unlike the read-failure and delete dialogs, it does not
 * call initMsg first.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

fun MainActivity.showLoadFailedDialog() {
    DialogUtils.showDialog(
        R.string.load_failed,
        okRes = R.string.ok,
        okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false },
    )
}

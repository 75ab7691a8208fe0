/*
 * Closes the loading dialog after a 100 ms pause and reports a parsing failure.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlinx.coroutines.delay

suspend fun parsingFailed() {
    delay(100L)
    // The failure message is shown from the close callback, after the loading dialog is dismissed.
    DialogUtils.closeLoading {
        DialogUtils.initMsg()
        DialogUtils.showDialog(
            R.string.parsing_failed,
            okButton = R.string.ok,
            okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
        )
    }
}

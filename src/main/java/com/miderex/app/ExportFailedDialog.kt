/*
 * Singleton no-argument callback: invoking it calls DialogUtils.initMsg, then shows the
 * export-failed message with one OK button.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

object ExportFailedDialog : () -> Unit {
    override fun invoke() {
        DialogUtils.initMsg()
        DialogUtils.showDialog(R.string.export_failed, okText = R.string.ok, okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
    }
}

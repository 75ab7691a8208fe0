/*
 * Singleton no-argument callback that prepares DialogUtils through initMsg, then displays the
 * export-success message with a single OK button.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

object ExportSuccessDialog : () -> Unit {
    override fun invoke() {
        DialogUtils.initMsg()
        DialogUtils.showDialog(R.string.export_success, okText = R.string.ok, okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
    }
}

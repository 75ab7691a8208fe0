/*
 * Invoked as a no-argument function, it shows a dialog saying that clearing failed, with one OK
 * button, after calling DialogUtils.initMsg.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

/**
 * 清除失败弹窗
 */
private object ClearFailedDialog : Function0<Unit> {
    override fun invoke() {
        DialogUtils.initMsg()
        // Returning false lets DialogX close the dialog on tap.
        DialogUtils.showDialog(
            R.string.clear_failed,
            btnText = R.string.ok,
            onBtnClick = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
        )
    }
}

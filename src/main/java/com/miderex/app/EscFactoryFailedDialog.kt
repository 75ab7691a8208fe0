/*
 * Invoked as a no-argument function, it shows a dialog saying that factory reset failed, with one
 * OK button. handleEscFactoryFailed passes it to closeLoading.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

/**
 * 恢复出厂设置失败弹窗
 */
internal object EscFactoryFailedDialog : Function0<Unit> {
    override fun invoke() {
        DialogUtils.initMsg()
        DialogUtils.showDialog(
            R.string.factory_reset_failed,
            btnText = R.string.ok,
            onBtnClick = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
        )
    }
}

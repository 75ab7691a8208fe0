/*
 * Invoked as a no-argument function, it shows a dialog saying that reading info failed, with one
 * OK button, after calling DialogUtils.initMsg.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

/**
 * 读取信息失败弹窗
 */
private object GetInfoFailedDialog : Function0<Unit> {
    override fun invoke() {
        DialogUtils.initMsg()
        DialogUtils.showDialog(
            R.string.read_info_failed,
            btnText = R.string.ok,
            onBtnClick = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
        )
    }
}

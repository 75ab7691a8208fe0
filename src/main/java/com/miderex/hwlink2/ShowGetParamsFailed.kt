/*
 * Closes the loading indicator and, from the callback passed to closeLoading, shows an independent
 * dialog with the read_esc_failed message and one OK button.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

/**
 * 显示“读取参数失败”的提示框
 */
fun showGetParamsFailed() {
    DialogUtils.closeLoading {
        // The cancel listener always returns false and does nothing else.
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            messageRes = R.string.read_esc_failed,
            cancelRes = R.string.ok,
            cancelListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
        )
    }
}

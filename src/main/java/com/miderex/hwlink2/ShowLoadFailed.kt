/*
 * Sets the progress to zero, then closes the loading indicator and the progress display before
 * showing the load failure dialog.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

/**
 * 显示“载入失败”的提示框
 */
fun showLoadFailed() {
    DialogUtils.setProgress(0f)
    DialogUtils.closeLoading {
        DialogUtils.closeProgress {
            // Runs only from closeProgress's callback, which is itself passed to closeLoading, so
            // the dialog comes after both close calls.
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.load_failed,
                cancelRes = R.string.ok,
                cancelListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
            )
        }
    }
}

/*
 * Reports a failed info read by handing DialogUtils.closeLoading a block that shows an independent
 * message dialog whose OK listener returns false.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

suspend fun getInfoFailed() {
        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT, messageRes = R.string.read_info_failed,
                okRes = R.string.ok,
                okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
            )
        }
}

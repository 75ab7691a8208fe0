/*
 * Reports a failed factory reset by handing DialogUtils.closeLoading a block that shows an
 * independent message dialog with an OK button.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

suspend fun escFactoryFailedCoroutine() {
        DialogUtils.closeLoading {
            // The OK listener ignores both arguments and just returns false.
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT, messageRes = R.string.factory_reset_failed,
                okRes = R.string.ok,
                okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
            )
        }
}

/*
 * Shows a one-button dialog reporting whether a history deletion succeeded, after resetting
 * message state with initMsg.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

fun MainActivity.showHistoryDeleteResult(isSuccess: Boolean) {
    DialogUtils.initMsg()
    // The OK listener returns false, so the click is not intercepted and the dialog closes
    // normally.
    DialogUtils.showDialog(
        msgRes = if (isSuccess) R.string.del_success else R.string.del_failed,
        okRes = R.string.ok,
        okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false },
    )
}

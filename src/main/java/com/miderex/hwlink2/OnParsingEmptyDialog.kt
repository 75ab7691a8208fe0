/*
 * Waits 100 ms, then closes the loading indicator and shows an independent dialog with the no-data
 * message and an OK button.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun showNoDataAfterDelay() {
    delay(100.milliseconds)
    // The dialog is shown from the callback passed to closeLoading, not by a separate call after
    // it.
    DialogUtils.closeLoading {
        DialogUtils.showDialog(
            mode = DialogUtils.DialogMode.INDEPENDENT,
            messageRes = R.string.no_data,
            okRes = R.string.ok,
            okListener = OnDialogButtonClickListener<MessageDialog> { _, _ ->
                false
            }
        )
    }
}

/*
 * Handles a record-fetch error by clearing the displayed record list and, for a few error codes,
 * showing a failure dialog.
 */
package com.miderex.app

import androidx.lifecycle.lifecycleScope

import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

import kotlinx.coroutines.launch

fun MainActivity.showRecordFailedDialog(error: Int) {
    DialogUtils.initMsg()
    // The list is cleared for every error code, in a coroutine because emit suspends; the dialog
    // below does not wait for it.
    lifecycleScope.launch {
        emitEmptyRecordList()
    }
    // Only these record error codes get a dialog
    when (error) {
        // Any other code, such as 200, still clears the list but shows no dialog.
        193,
        194,
        195,
        -> DialogUtils.showDialog(
            R.string.get_record_info_failed,
            okRes = R.string.ok,
            okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false },
        )
    }
}

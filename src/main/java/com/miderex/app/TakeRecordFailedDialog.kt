/*
 * Used as a no-argument function: calls DialogUtils.initMsg, then shows a take-data-failed dialog
 * whose OK handler returns false.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

object TakeRecordFailedDialog : () -> Unit {
    override fun invoke() {

        DialogUtils.initMsg()

        DialogUtils.showDialog(
            R.string.take_data_failed,
            okTextId = R.string.ok,
            okButtonClickListener = { _, _ -> false }
        )
    }

}

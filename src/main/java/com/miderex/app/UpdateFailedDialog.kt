/*
 * Used as a no-argument function: calls DialogUtils.initMsg, then shows an update-failed dialog
 * whose OK handler returns false.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

object UpdateFailedDialog : () -> Unit {
    override fun invoke() {

        DialogUtils.initMsg()

        DialogUtils.showDialog(
            R.string.update_failed,
            okTextId = R.string.ok,
            okButtonClickListener = { _, _ -> false }
        )
    }

}

/*
 * Used as a no-argument function: calls DialogUtils.initMsg, then shows an export-failed dialog
 * whose OK handler returns false.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

object ExportFailDialog : () -> Unit {
    override fun invoke() {

        DialogUtils.initMsg()

        DialogUtils.showDialog(
            R.string.export_failed,
            okTextId = R.string.ok,
            okButtonClickListener = { _, _ -> false }
        )
    }

}

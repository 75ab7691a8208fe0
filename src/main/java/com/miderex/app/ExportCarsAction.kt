/*
 * Saves the cars rows as a CSV file when invoked, then shows an export success or failure dialog
 * with a single OK button.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import java.util.LinkedList

class ExportCarsAction(
    private val filename: String,
    private val cars: LinkedList<Array<Any>>,
    private val heads: Array<String>
) : () -> Unit {
    override fun invoke() {
        DialogUtils.initMsg()
        // The heads array is spread into createCSVFile's varargs; invoke returns nothing, so the
        // outcome reaches the user only through the dialog.
        if (Common.createCSVFile(filename, cars, *heads)) {
            /**
             * Export success
             */
            DialogUtils.showDialog(R.string.export_success, okText = R.string.ok, okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
        } else {
            /**
             * Export failed
             */
            DialogUtils.showDialog(R.string.export_failed, okText = R.string.ok, okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
        }
    }
}

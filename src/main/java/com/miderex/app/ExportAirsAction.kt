/*
 * Writes the given rows to a CSV file when invoked and reports the outcome in a dialog. Because it
 * is a () -> Unit, an instance can be passed wherever a no-argument callback is expected.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import java.util.LinkedList

class ExportAirsAction(
    private val filename: String,
    private val airs: LinkedList<Array<Any>>,
    private val heads: Array<String>
) : () -> Unit {
    override fun invoke() {
        DialogUtils.initMsg()
        // heads is spread into the vararg parameter, and the Boolean result alone decides which
        // message appears.
        if (Common.createCSVFile(filename, airs, *heads)) {
            /**
             * Export success
             */
            DialogUtils.showDialog(R.string.export_success,
                okText = R.string.ok,
                okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
        } else {
            /**
             * Export failed
             */
            DialogUtils.showDialog(R.string.export_failed,
                okText = R.string.ok,
                okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
        }
    }
}

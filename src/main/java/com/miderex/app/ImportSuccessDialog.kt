/*
 * Singleton callback that calls DialogUtils.initMsg and then shows the import-success message.
 * Pressing OK posts a sticky bus event, which a subscriber that registers later still receives.
 */
package com.miderex.app

import com.blankj.utilcode.util.BusUtils
import com.miderex.app.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

object ImportSuccessDialog : () -> Unit {
    override fun invoke() {
        DialogUtils.initMsg()
        DialogUtils.showDialog(R.string.import_success, okText = R.string.ok, okListener = OnDialogButtonClickListener<MessageDialog> { _, _ ->
            // Ask the service to reload the parameters after a successful import
            BusUtils.postSticky("TagServiceGetParams")
            false
        })
    }
}

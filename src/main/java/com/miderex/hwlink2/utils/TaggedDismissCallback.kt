/*
 * On dismiss, logs a timestamped debug line with the tag, then passes the dialog to
 * DialogUtils.popDialog.
 */
package com.miderex.hwlink2.utils

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class TaggedDismissCallback constructor(private val tag: String) :
    DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog) {
        LogUtils.d(Common.now() + " Dialog onDismiss tag: $tag")
        DialogUtils.popDialog(dialog)
    }
}

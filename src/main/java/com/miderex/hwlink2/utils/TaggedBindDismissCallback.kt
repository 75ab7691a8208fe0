/*
 * On dismiss, logs a timestamped debug line naming the tag and noting a bound view, then passes
 * the dialog to DialogUtils.popDialog.
 */
package com.miderex.hwlink2.utils

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class TaggedBindDismissCallback constructor(private val tag: String) :
    DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog) {
        LogUtils.d(
            Common.now() + " Dialog (with onBindView) onDismiss tag: $tag"
        )
        DialogUtils.popDialog(dialog)
    }

}

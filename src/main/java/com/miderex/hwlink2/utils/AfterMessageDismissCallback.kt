/*
 * On dismiss, runs any earlier MessageDialog callback first, then passes the stored target
 * MessageDialog to go, so dismissing one dialog leads to the next.
 */
package com.miderex.hwlink2.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class AfterMessageDismissCallback constructor(
    private val previous: DialogLifecycleCallback<MessageDialog>?,
    private val go: (MessageDialog) -> Unit,
    private val target: MessageDialog
) :
    DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog) {
        previous?.onDismiss(dialog)
        go(target)
    }

}

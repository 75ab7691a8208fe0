/*
 * On dismiss, runs go with the MessageDialog given at construction, not with the one the callback
 * receives.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class MessageDialogAfterCallback(
    val go: (MessageDialog) -> Unit,
    val target: MessageDialog
) : DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog?) {
        go(target)
    }

}

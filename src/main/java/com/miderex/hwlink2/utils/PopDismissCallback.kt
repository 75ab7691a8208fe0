/*
 * Hands each dismissed MessageDialog to DialogUtils.popDialog, doing nothing else.
 */
package com.miderex.hwlink2.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class PopDismissCallback: DialogLifecycleCallback<MessageDialog>(){
    override fun onDismiss(dialog: MessageDialog) {
        DialogUtils.popDialog(dialog)
    }
}

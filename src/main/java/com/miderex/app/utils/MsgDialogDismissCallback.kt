/*
 * On dismiss, sets DialogUtils.msgDialog to null, ignoring the dialog passed in.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class MsgDialogDismissCallback : DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog?) {
        DialogUtils.msgDialog = null
    }
}

/*
 * On dismiss, sets DialogUtils.msgCustomDialog to null, the same effect as
 * ChoiceDialogDismissCallback.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class MsgCustomDialogDismissCallback : DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog?) {
        DialogUtils.msgCustomDialog = null
    }
}

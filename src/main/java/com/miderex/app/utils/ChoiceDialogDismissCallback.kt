/*
 * On dismiss, clears DialogUtils.msgCustomDialog, whichever dialog is passed in.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class ChoiceDialogDismissCallback : DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog?) {
        DialogUtils.msgCustomDialog = null
    }
}

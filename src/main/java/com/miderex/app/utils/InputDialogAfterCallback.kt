/*
 * Typed as a MessageDialog callback, yet on dismiss it runs go with the stored InputDialog target
 * and ignores the received dialog.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class InputDialogAfterCallback(val go: (InputDialog) -> Unit, val target: InputDialog) :
    DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog?) {
        go(target)
    }

}

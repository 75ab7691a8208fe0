/*
 * Lets an input prompt follow a message: when the MessageDialog dismisses, any earlier callback
 * gets the dismiss first, then go receives the stored InputDialog target.
 */
package com.miderex.hwlink2.utils

import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class AfterInputDismissCallback constructor(
    private val previous: DialogLifecycleCallback<MessageDialog>?,
    private val go: (InputDialog) -> Unit,
    private val target: InputDialog
) :
    DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog) {
        previous?.onDismiss(dialog)
        go(target)
    }

}

/*
 * On dismiss, runs go with the target given at construction, not with the dialog the callback
 * receives.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class CustomDialogAfterCallback(val go: (CustomDialog) -> Unit, val target: CustomDialog) :
    DialogLifecycleCallback<CustomDialog>() {

    override fun onDismiss(dialog: CustomDialog?) {
        go(target)
    }

}

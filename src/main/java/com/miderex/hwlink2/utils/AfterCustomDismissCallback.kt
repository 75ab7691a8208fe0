/*
 * Chains dialogs: on dismiss it first runs any earlier lifecycle callback, then hands the stored
 * target CustomDialog to go, so one dialog can follow another.
 */
package com.miderex.hwlink2.utils

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class AfterCustomDismissCallback constructor(
    private val previous: DialogLifecycleCallback<CustomDialog>?,
    private val go: (CustomDialog) -> Unit,
    private val target: CustomDialog
) :
    DialogLifecycleCallback<CustomDialog>() {

    override fun onDismiss(dialog: CustomDialog) {
        previous?.onDismiss(dialog)
        go(target)
    }

}

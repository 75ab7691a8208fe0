/*
 * Dismiss hook for the loading dialog: it drops DialogUtils' reference to that dialog, then
 * reinitialises the custom message dialog.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class LoadingDismissCallback : DialogLifecycleCallback<MessageDialog>() {
    override fun onDismiss(dialog: MessageDialog?) {
        DialogUtils.loadingDialog = null
        //设置成非loading对话框
        DialogUtils.initMsgCustom()
    }
}

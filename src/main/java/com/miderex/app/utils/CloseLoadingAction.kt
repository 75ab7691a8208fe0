/*
 * Ignores its MessageDialog argument, sets DialogUtils.loadingDialog to null, then calls
 * DialogUtils.initMsgCustom.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog

internal object CloseLoadingAction : (MessageDialog) -> Unit {
    override fun invoke(p1: MessageDialog) {
        // 设置标识位
        DialogUtils.loadingDialog = null
        DialogUtils.initMsgCustom()
    }
}

/*
 * Ignores its MessageDialog argument, sets DialogUtils.mProgressDialog to null, then calls
 * DialogUtils.initMsgCustom.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog

internal object CloseProgressAction : (MessageDialog) -> Unit {
    override fun invoke(p1: MessageDialog) {
        // 设置标识位
        DialogUtils.mProgressDialog = null
        DialogUtils.initMsgCustom()
    }
}

/*
 * Does the CloseLoadingAction steps: null loadingDialog, then call initMsgCustom. It runs go last,
 * after both.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog

internal class CloseLoadingThenAction(val go: () -> Unit) : (MessageDialog) -> Unit {

    // 回调接口
    override fun invoke(p1: MessageDialog) {
        // 设置标识位
        DialogUtils.loadingDialog = null
        DialogUtils.initMsgCustom()
        go()
    }
}

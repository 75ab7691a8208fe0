/*
 * Nulls DialogUtils.mProgressDialog and calls initMsgCustom, as CloseProgressAction does, then
 * runs go after both steps.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog

internal class CloseProgressThenAction(val go: () -> Unit) : (MessageDialog) -> Unit {

    // 回调接口
    override fun invoke(p1: MessageDialog) {
        // 设置标识位
        DialogUtils.mProgressDialog = null
        DialogUtils.initMsgCustom()
        go()
    }

}

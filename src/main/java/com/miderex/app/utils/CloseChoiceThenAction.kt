/*
 * Clears DialogUtils.msgCustomDialog first, then runs go, so anything go stores there is kept.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog

internal class CloseChoiceThenAction(val go: () -> Unit) : (MessageDialog) -> Unit {

    // 回调接口
    override fun invoke(p1: MessageDialog) {
        // 设置标识位
        DialogUtils.msgCustomDialog = null;
        go()
    }
}

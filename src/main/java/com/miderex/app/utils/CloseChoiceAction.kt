/*
 * Ignores its MessageDialog argument and sets DialogUtils.msgCustomDialog to null.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog

internal object CloseChoiceAction : (MessageDialog) -> Unit {
    override fun invoke(p1: MessageDialog) {
        // 设置标识位
        DialogUtils.msgCustomDialog = null
    }
}

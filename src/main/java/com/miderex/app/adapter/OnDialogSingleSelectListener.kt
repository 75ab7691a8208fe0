/*
 * Callback receiving the dialog, possibly null, and the chosen item's position.
 */
package com.miderex.app.adapter

import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * 单选对话框的自定义监听
 */
fun interface OnDialogSingleSelectListener {
    fun onSelected(dialog: MessageDialog?, position: Int)
}

/*
 * Shows a loading indicator with the ESC-connecting text from resources.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

/**
 * 显示连接中加载
 */
private fun showEscConnecting() {
    DialogUtils.showLoading(R.string.esc_connecting)
}

/*
 * Passes the factory-reset-failed dialog to closeLoading as its callback.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

/**
 * 处理恢复出厂设置失败
 */
private fun handleEscFactoryFailed() {
    DialogUtils.closeLoading(EscFactoryFailedDialog)
}

/*
 * Waits 50 ms, calls DialogUtils.closeCurve, then shows the module-connecting loading text.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

import kotlinx.coroutines.delay

/**
 * 显示连接模块中加载
 */
private suspend fun showConnectingModuleLoading() {
    delay(50)
    DialogUtils.also {
        it.closeCurve()
        it.showLoading(R.string.module_connecting)
    }
}

/*
 * Shows factory-reset-success loading, waits 200 ms, then posts the sticky TagServiceObtainParams
 * bus event.
 */
package com.miderex.app

import com.blankj.utilcode.util.BusUtils
import com.miderex.app.utils.DialogUtils

import kotlinx.coroutines.delay

/**
 * 显示恢复出厂成功加载
 */
private suspend fun showEscFactorySuccess() {
    DialogUtils.showLoading(R.string.factory_reset_success)
    delay(200)
    BusUtils.postSticky("TagServiceObtainParams")
}

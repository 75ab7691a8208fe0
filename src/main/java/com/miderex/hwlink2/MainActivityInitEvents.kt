/*
 * Launches child coroutines in the receiver scope that run the connection, mode and privacy-policy
 * observers and copy the model's ESC, BLE, params and monitor flows into MainActivity fields.
 */
package com.miderex.hwlink2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * 注册MainActivity初始化事件监听
 */
suspend fun CoroutineScope.observeInitEvents(activity: MainActivity) {
    with(activity) {
        launch { watchConnected() }
        launch { watchConnectMode() }
        launch { watchPrivacyPolicy() }
        // Null emissions are skipped, so the field keeps its last non-null value.
        launch { model.escInfo.filterNotNull().collect { escInfo = it } }
        launch { model.bleInfo.filterNotNull().collect { bleInfo = it } }
        launch { model.escParams.collect { escParams = it } }
        // A fresh ArrayList is stored for each emission.
        launch { model.monitorList.filterNotNull().collect { monitorList = ArrayList(it) } }
    }
}

/**
 * 连接状态
 */
private suspend fun MainActivity.watchConnected() = observeConnected(this)

/**
 * 连接方式, Wifi或蓝牙
 */
private suspend fun MainActivity.watchConnectMode() = observeConnectMode(this)

/**
 * 隐私政策是否已同意
 */
private suspend fun MainActivity.watchPrivacyPolicy() = observePrivacyPolicy(this)

/*
 * Waits 500 ms, resets the counters, clears hasInfo, marks the params step skipped and sets mode
 * 0, then restarts idle.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.resetWithParamsAndIdle() {
    delay(500L)
    initCounter()
    // 标记连接信息已清理
    hasInfo = false
    // 标记已跳过读取参数环节
    isSkipParams = true
    // 重置模式
    nowMode = 0
    // 标记空闲已取消
    isIdleBusy = false
    //执行空闲
    if (nowProtocol == -1) {
        startIdle(fastTimeout, 136)
    } else {
        if (isWiFiMode) {
            startIdle(wifiDelay, 136)
        } else {
            // The BLE link waits twice bleDelay here, unlike the other reset paths.
            startIdle(2 * bleDelay, 136)
        }
    }
}

/*
 * Waits 500 ms, clears only hasInfo and isIdleBusy, then restarts idle; the params and file flags
 * keep their values.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.resetInfoAndIdle() {
    delay(500L)
    // 标记连接信息已清理
    hasInfo = false
    // 标记空闲已取消
    isIdleBusy = false
    //执行空闲
    if (nowProtocol == -1) {
        startIdle(fastTimeout, 137)
    } else {
        if (isWiFiMode) {
            startIdle(wifiDelay, 137)
        } else {
            startIdle(bleDelay, 137)
        }
    }
}

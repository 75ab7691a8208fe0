/*
 * Waits 500 ms, clears the idle-busy and info flags, then restarts idle with a delay chosen by
 * protocol and link type.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.idleAfterInfoReset() {
    delay(500L)
    // 标记空闲已取消
    isIdleBusy = false
    // 标记已清理通信信息
    hasInfo = false
    // 重新启动空闲
    if (nowProtocol == -1) {
        // When nowProtocol is -1, fastTimeout applies whatever the WiFi mode.
        startIdle(fastTimeout, 138)
    } else {
        if (isWiFiMode) {
            startIdle(wifiDelay, 138)
        } else {
            startIdle(bleDelay, 138)
        }
    }
}

/*
 * Like resetAndObtainInfo, but keeps the counters, mode and skip flag, and starts the RC
 * bootstrap or idle polling with code 137.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun Core.obtainInfo() {
    delay(500.milliseconds)
    hasInfo = false
    isIdleBusy = false
    if (isHbusSessionActive()) {
        // Unlike resetAndObtainInfo, BLE waits a single bleDelay here; a protocol of -1 still picks
        // the fast timeout.
        val d = if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay
        beginHbusServiceBootstrap(d)
    } else if (isRcSessionActive()) {
        val d = if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay
        beginRcServiceBootstrap(137, d, Core.RcBootstrapGoal.INFO)
    } else {
        val d = if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay
        startIdle(d, 137)
    }
}

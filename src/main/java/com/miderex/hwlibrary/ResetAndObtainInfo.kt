/*
 * After a half-second pause, resets the counters and read flags, selects mode 0, and restarts
 * traffic through the active session: HBUS bootstrap, RC bootstrap with code 136, or idle polling.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun Core.resetAndObtainInfo() {
    delay(500.milliseconds)
    initCounter()
    hasInfo = false
    isSkipParams = true
    nowMode = 0
    isIdleBusy = false
    if (isHbusSessionActive()) {
        // A protocol of -1 picks the fast timeout; BLE waits twice its delay, so a bleDelay of 100
        // gives 200.
        val d =
            if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay * 2
        beginHbusServiceBootstrap(d)
    } else if (isRcSessionActive()) {
        val d =
            if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay * 2
        beginRcServiceBootstrap(136, d, Core.RcBootstrapGoal.INFO)
    } else {
        val d =
            if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay * 2
        startIdle(d, 136)
    }
}

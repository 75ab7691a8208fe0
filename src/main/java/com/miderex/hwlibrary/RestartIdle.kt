/*
 * Waits half a second, clears the info flag and restarts idle polling with code 138 at the
 * protocol-dependent delay.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun Core.restartIdle() {
    delay(500.milliseconds)
    isIdleBusy = false
    hasInfo = false
    val d = if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay
    startIdle(d, 138)
}

/*
 * Waits tim milliseconds, then sends a WiFi command only if the core is still connected, setting
 * nowMode from flag first.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private suspend fun Core.wifiCmd(tim: Long, flag: Int, baudrate: Int, name: String, pwd: String) {
    delay(tim.milliseconds)
    if (this.isConnected) {
        // Flags 6, 7, 5 and 1 map to modes 16, 14, 17 and 15, and any other flag sets 0.
        this.nowMode = when (flag) {
                6 -> 16
                7 -> 14
                5 -> 17
                1 -> 15
                else -> 0
        }
        sendWifi(
                flag,
            baudrate,
            name,
            pwd
        )
    }
}

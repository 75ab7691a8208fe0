/*
 * After 200 ms, sends one of two baud AT commands as raw bytes, chosen by isOld.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.sendBaudAfterDelay(isOld: Boolean) {
    delay(200L)
    if (isOld) {
        sendDataByTimeout("AT+BAUD[D]".toByteArray(), true)
    } else {
        sendDataByTimeout("AT+BAUD[G]".toByteArray(), true)
    }
}
